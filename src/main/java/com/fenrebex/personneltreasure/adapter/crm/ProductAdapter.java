/*
 * Binds ProductEntity items to one of two row layouts chosen by canEdit. In read-only mode getView
 * fills a ProductViewHolder with the index, the name, the deal amount span from buildAmountSpan
 * and the price line from buildPriceText. In edit mode getEditView fills an EditProductViewHolder
 * with a quantity field, the total-and-deal span from buildPriceSpan and the price line from
 * buildPriceInfo. xUtils injects both holders from their @ViewInject ids, and each holder is
 * stored as its row's tag. canEdit is only set in the constructor, so a recycled view always comes
 * from the same layout and the tag casts hold.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.OnSelectListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Product list showing index, name, sale amount and price text. Built with canEdit, the rows are
 * the selectable form with a quantity field and the total price.
 */
public class ProductAdapter extends BaseListAdapter<ProductEntity> {

  private Map<ProductEntity, Boolean> seleteMap = new HashMap<>();

  /**
   * False unless the three-argument constructor sets it; it picks the layout for every row of the
   * adapter.
   */
  private boolean canEdit;

  private OnSelectListener selectListener;

  public ProductAdapter(Context context, List<ProductEntity> data) {
    super(context, data);
  }

  public ProductAdapter(Context context, List<ProductEntity> items, boolean canEdit) {
    super(context, items);
    this.canEdit = canEdit;
  }

  @SuppressLint("InflateParams") @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Returning early keeps the edit layout and its holder apart from the read-only path below.
    if (canEdit) {
      return getEditView(position, convertView, parent);
    }
    View view;
    ProductViewHolder holder;

    if (convertView == null) {
      view = inflater.inflate(R.layout.b_list_item_product, null);
      holder = new ProductViewHolder();
      x.view().inject(holder, view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ProductViewHolder) view.getTag();
    }

    ProductEntity entity = items.get(position);
    // Clearing first keeps a recycled row from showing the previous product's name or amount; the
    // index shown is 1-based.
    holder.sellView.setText("");
    holder.nameView.setText("");
    holder.indexView.setText(position + 1 + "");

    if (entity != null) {
      holder.nameView.setText(entity.getName());
      if (entity.getSellNum() != null) {
        super.setVisibilityAll(View.VISIBLE, holder.sellView);
        holder.sellView.setText(buildAmountSpan(entity));
      } else {
        // The sell view is hidden when there is no sell number, and shown again when a
        // recycled row gets one.
        super.setVisibilityAll(View.GONE, holder.sellView);
      }
      holder.priceView.setText(buildPriceText(entity));
    }

    return view;
  }

  /**
   * Builds the money label followed by the formatted deal cash and colors only the cash part with
   * money_color. It returns an empty span when the sell number or the single price is null, and a
   * span with no text when only the deal cash is null.
   */
  private SpannableString buildAmountSpan(ProductEntity entity) {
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
    final int color = AppHelper.getAppContext().getResources().getColor(R.color.money_color);

    if (StringMoneyUtils.isNotBlank(dealCash)) {
      // The colored range runs from the end minus the cash length to the end; with a 2-character
      // label and an 8-character formatted cash, it covers characters 2 to 10.
      span.setSpan(new ForegroundColorSpan(color), builder.length() - dealCash.length(),
          builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return span;
  }

  /**
   * Produces the product_price label with the formatted single price, "/unit" when a unit is set,
   * two spaces, and then the discount label with the discount to two decimals and a percent sign,
   * so a discount of 85 ends in "85.00%".
   */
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

    /**
     * Edit-mode counterpart of buildAmountSpan. Its first line is the price label with the total,
     * single price times sell number, and a second line holds the deal amount when one exists; for
     * a price of 12.5 and 4 units the total passed to formatMoney is 50.0. Both amounts get
     * purple_color: the total's range starts right after the label text, and the deal's range is
     * the last deal.length() characters.
     */
    private SpannableString buildPriceSpan(ProductEntity entity) {
        if (entity == null || entity.getSellNum() == null || entity.getSinglePrice() == null) {
            return new SpannableString("");
        }
        StringBuilder sb = new StringBuilder();
        String price = StringMoneyUtils.formatMoney(entity.getSinglePrice() * entity.getSellNum());
        String priceTxt = AppHelper.getString2(R.string.string_price_labal) ;
        String dealLabel = "\n" + AppHelper.getString2(R.string.str_deal_money_label);
        sb.append(priceTxt + price);
        String deal = null;
        if (entity.getDealCash() != null) {
            deal = StringMoneyUtils.formatMoney(entity.getDealCash());
            sb.append(dealLabel + deal);
        }

        SpannableString ss = new SpannableString(sb.toString());
        int priceColor = AppHelper.getAppContext().getResources().getColor(R.color.purple_color);
        ss.setSpan(new ForegroundColorSpan(priceColor), priceTxt.length(), (priceTxt + price).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (StringMoneyUtils.isNotBlank(deal)) {
            ss.setSpan(new ForegroundColorSpan(priceColor), sb.length() - deal.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }



    /**
     * Same layout as buildPriceText, using the str_single_price and str_discount_lable labels.
     */
    private String buildPriceInfo(ProductEntity entity) {

        StringBuilder builder = new StringBuilder();
        if (entity != null && entity.getSinglePrice() != null) {
            builder.append(AppHelper.getString2(R.string.str_single_price)  + StringMoneyUtils.formatMoney(entity.getSinglePrice()));
        }
        if (entity != null && StringMoneyUtils.isNotBlank(entity.getUnit())) {
            builder.append("/" + entity.getUnit());
        }
        builder.append("  ");
        if (entity.getDiscount() != null) {
            builder.append(AppHelper.getString2(R.string.str_discount_lable)
                    + (String.format("%.2f", entity.getDiscount())) + "%");
        }
        return builder.toString();
    }

    @SuppressLint("InflateParams")
    private View getEditView(int position, View convertView, ViewGroup parent) {
        EditProductViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_invoiceneed_product, null);
            viewHolder = new EditProductViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.findViewById(R.id.selected_layout).setVisibility(View.GONE);
            convertView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EditProductViewHolder) convertView.getTag();
        }

        final ProductEntity entity = items.get(position);

        viewHolder.amountView.setText("");
        viewHolder.nameView.setText("");
        viewHolder.detailView.setText("");
        viewHolder.indexView.setText(position + 1 + "");
        viewHolder.quantityEdit.setText("");

        // The container is hidden only on the row the base class's isLastPosition reports as last.
        viewHolder.containerView.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);

        if (null != entity) {
            viewHolder.nameView.setText(entity.getName());
            // With a sell number the quantity shows two decimals, e.g. 3 becomes "3.00", and the
            // amount span is filled; without one, the icon is made invisible.
            if (entity.getSellNum() != null) {
                viewHolder.quantityEdit.setText(String.format("%.2f", entity.getSellNum()));
                viewHolder.amountView.setText(buildPriceSpan(entity));
            } else {
                setVisibilityAll(View.INVISIBLE, viewHolder.iconView);
            }

            viewHolder.detailView.setText(buildPriceInfo(entity));
        }

        return convertView;
    }

    static class EditProductViewHolder {

        @ViewInject(R.id.index)
        TextView indexView;
        @ViewInject(R.id.product_name)
        TextView nameView;
        @ViewInject(R.id.amount_view)
        TextView amountView;
        @ViewInject(R.id.product_detail)
        TextView detailView;
        @ViewInject(R.id.quantity_edit)
        EditText quantityEdit;
        @ViewInject(R.id.container_layout)
        View containerView;
        @ViewInject(R.id.icon_view)
        ImageView iconView;

    }

    public void refreshWithMap(HashMap<ProductEntity, Double> selectedMap) {
        notifyDataSetChanged();
    }

    public void setSelectListener(OnSelectListener productSeleter) {
        this.selectListener = productSeleter;
    }
}
