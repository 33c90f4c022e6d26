/*
 * Binds maps holding a ClientEntity and an EstimateDealEntity, keyed by class name, into
 * EstimateDealAdapter's row holder to show a client together with an estimated deal. The amount
 * text holds the client's name and the hidden text holds the client's status. The date text has
 * two lines: the estimated amount and the estimated deal day.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class MonthEstimateAdapter extends EstimateDealAdapter {

  public MonthEstimateAdapter(Context context, List<Map<String, Object>> data) {
    super(context, data);
  }

  @Override protected void bindItem(Map<String, Object> item, EstimateDealHolder holder) {
    if (super.isMapEmpty(item)) {
      return;
    }
    // All three texts are cleared before filling, so when either entity is missing, its part of a
    // recycled row stays empty instead of showing the previous item.
    holder.amountText.setText("");
    holder.dateText.setText("");
    holder.hiddenText.setText("");
    ClientEntity clientEntity = (ClientEntity) super.getMapValue(ClientEntity.class.getName(), item);
    EstimateDealEntity dealEntity =
        (EstimateDealEntity) super.getMapValue(EstimateDealEntity.class.getName(), item);
    holder.avatar.setImageResource(R.drawable.ic_default_avatar);
    if (clientEntity != null) {
      holder.amountText.setText(clientEntity.getName());
      holder.hiddenText.setText(clientEntity.getStatus());
    }
    // The second line is appended after a leading newline, so the day always sits under the
    // amount.
    if (dealEntity != null) {
      holder.dateText.setText(AppHelper.getString2(R.string.estimate_deal_amount)
          + StringMoneyUtils.formatMoney(dealEntity.getEstimateDealCash()));
      holder.dateText.append("\n"
          + AppHelper.getString2(R.string.estimate_deal_time)
          + TimeUtil.longToDay(dealEntity.getEstimateDealTime()));
    }
  }
}
