package com.fenrebex.personneltreasure.adapter.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Product list showing index, name, sale amount and price text.
 */
public class ProductAdapter extends BaseListAdapter<ProductEntity> {

  public ProductAdapter(Context context, List<ProductEntity> data) {
    super(context, data);
  }

  @SuppressLint("InflateParams") @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ProductViewHolder holder;

    if (convertView == null) {
      view = inflater2.inflate(R.layout.b_list_item_product, null);
      holder = new ProductViewHolder();
      x.view().inject(holder, view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ProductViewHolder) view.getTag();
    }

    ProductEntity entity = items.get(position);
    holder.sellView.setText("");
    holder.nameView.setText("");
    holder.indexView.setText(position + 1 + "");

    if (entity != null) {
      holder.nameView.setText(entity.getName());
      if (entity.getSellNum() != null) {
        holder.sellView.setText(buildAmountSpan(entity));
      } else {
        // The sell view is hidden when there is no sell number, but it is never made visible
        // again, so a recycled row may stay hidden.
        super.setVisibilityAll(View.GONE, holder.sellView);
      }
      holder.priceView.setText(buildPriceText(entity));
    }

    return view;
  }

  private SpannableString buildAmountSpan(ProductEntity entity) {
    // Returns empty text if the sell number or the unit price is missing, even though only the
    // deal cash is displayed.
    if (entity == null || entity.getSellNum() == null || entity.getSinglePrice() == null) {
      return new SpannableString("");
    }
    StringBuilder builder = new StringBuilder();
    final String moneyLabel = AppHelper.getString2(R.string.label_money);
    String dealCash = null;
    if (entity.getDealCash() != null) {
      dealCash = StringMoneyUtils.formatMoney(entity.getDealCash());
      builder.append(moneyLabel + dealCash);
    }
    final SpannableString span = new SpannableString(builder.toString());
    final int color = AppHelper.getContext().getResources().getColor(R.color.money_color);

    if (StringMoneyUtils.isNotBlank(dealCash)) {
      // Colours only the amount: its span starts at the total length minus the amount length,
      // after the money label.
      span.setSpan(new ForegroundColorSpan(color), builder.length() - dealCash.length(),
          builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return span;
  }

  private String buildPriceText(ProductEntity entity) {
    StringBuilder builder = new StringBuilder();

    if (entity != null && entity.getSinglePrice() != null) {
      builder.append(
          AppHelper.getString2(R.string.product_price) + StringMoneyUtils.formatMoney(
              entity.getSinglePrice()));
    }
    if (entity != null && StringMoneyUtils.isNotBlank(entity.getUnit())) {
      builder.append("/" + entity.getUnit());
    }

    builder.append("  ");
    // There is no null check on entity here, so a null entity would throw at this line.
    if (entity.getDiscount() != null) {
      builder.append(
          AppHelper.getString2(R.string.discount) + String.format("%.2f", entity.getDiscount()) + "%");
    }

    return builder.toString();
  }

  static class ProductViewHolder {

    @ViewInject(R.id.tv_client_unit) TextView nameView;
    @ViewInject(R.id.tv_node_state) TextView priceView;
    @ViewInject(R.id.tv_quota_cash) TextView sellView;
    @ViewInject(R.id.item_client_index) TextView indexView;
  }
}
