/*
 * Shows one row per MonthQuotaEntity with a month name and a target amount. The amount appears
 * either as read-only text or, when the adapter is built editable, as an EditText that writes
 * typed values back into the entity. Each bind first removes the TextWatcher left on a recycled
 * EditText, then attaches a new one tied to the current item and keeps it in the EditText's tag
 * for the next bind. A focus listener switches the field between the raw number while editing and
 * the formatted amount afterwards, and each parsed change is reported to the optional
 * TargetChangeListener.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;

public class MonthQuotaAdapter extends BaseListAdapter<MonthQuotaEntity> {

  /**
   * Set at construction; decides for every row whether the EditText or the cash text is shown.
   */
  private boolean editable;

  public MonthQuotaAdapter(Context context, List<MonthQuotaEntity> data, boolean editable) {
    super(context, data);
    this.editable = editable;
  }

  @Override
  public View getView(int position, View convertView, final ViewGroup parent) {
    View view;
    final QuotaViewHolder finalHolder;

    QuotaViewHolder holder;

    if (convertView == null) {
      holder = new QuotaViewHolder();
      view = inflater.inflate(R.layout.b_list_item_month_quota, null);
      view.setTag(holder);
      holder.indexView = (TextView) view.findViewById(R.id.tv_quota_month);
      holder.cashView = (TextView) view.findViewById(R.id.tv_quota_cash);
      holder.inputView = (EditText) view.findViewById(R.id.et_input);
    } else {
      view = convertView;
      holder = (QuotaViewHolder) view.getTag();
    }
    finalHolder = holder;
    final MonthQuotaEntity quota = items.get(position);
    // Removing the earlier watcher is needed because otherwise a recycled row keeps writing into
    // the entity it was first bound to.
    if (finalHolder.inputView.getTag() instanceof TextWatcher) {
      finalHolder.inputView.removeTextChangedListener((TextWatcher) finalHolder.inputView.getTag());
    }
    if (editable) {
      finalHolder.inputView.setVisibility(View.VISIBLE);
      finalHolder.inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override public void onFocusChange(View v, boolean hasFocus) {
          if (quota == null) { return; }
          // 获取焦点
          if (hasFocus) {
            finalHolder.inputView.setText(quota.getTargetCash() + "");
          } else {
            finalHolder.inputView.setText(StringMoneyUtils.formatMoney(quota.getTargetCash()));
          }
        }
      });

      final TextWatcher watcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override public void afterTextChanged(Editable s) {
          // Currency signs and thousands separators are stripped before parsing, so "￥1,500.00"
          // becomes "1500.00" and sets a target of 1500.0; text that still fails to parse is
          // ignored and leaves the target unchanged.
          String input = s.toString().replace("￥", "").replace(",", "");
          double targetCash;
          try {
            targetCash = Double.parseDouble(input);
            quota.setTargetCash(targetCash);
            if (listener != null) {
              listener.onTargetChanged();
            }
          } catch (Exception e) {
          }
        }
      };
      finalHolder.inputView.addTextChangedListener(watcher);
      finalHolder.inputView.setTag(watcher);
      finalHolder.cashView.setVisibility(View.GONE);
    } else {
      finalHolder.cashView.setVisibility(View.VISIBLE);
      finalHolder.inputView.setVisibility(View.GONE);
    }

    // In editable mode the watcher is already attached here, so these setText calls also pass
    // through afterTextChanged; the empty string fails parsing and is ignored.
    finalHolder.cashView.setText("");
    finalHolder.indexView.setText("");
    finalHolder.inputView.setText("");
    if (quota != null) {
      // The month name comes from position + 1, so the first row is month 1.
      finalHolder.indexView.setText(AppHelper.getMonthName(position + 1));
      finalHolder.cashView.setText(StringMoneyUtils.formatMoney(quota.getTargetCash()));
      finalHolder.inputView.setText(StringMoneyUtils.formatMoney(quota.getTargetCash()));
    }
    return view;
  }

  private static class QuotaViewHolder {

    TextView indexView;
    TextView cashView;
    EditText inputView;
  }

  public interface TargetChangeListener {

    void onTargetChanged();
  }

  private TargetChangeListener listener = null;

  /**
   * Returns this so the listener can be set in the same expression as the construction.
   */
  public MonthQuotaAdapter setListener(TargetChangeListener listener) {
    this.listener = listener;
    return this;
  }
}
