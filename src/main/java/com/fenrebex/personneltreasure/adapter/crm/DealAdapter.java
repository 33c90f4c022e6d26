/*
 * Fills the shared client-and-deal row with a client's name and status, a deal's amount and date,
 * and a payment-status icon. Each item map holds a ClientEntity and a DealEntity under their class
 * names, read through the base class.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class DealAdapter extends ClientDealAdapter {

  public DealAdapter(Context context, List<Map<String, Object>> data) {
    super(context, data);
  }

  @Override protected void bindItem(Map<String, Object> item, ClientDealHolder holder) {
    if (super.isMapEmpty(item)) {
      return;
    }
    // Clearing the texts first keeps a recycled row from showing the previous item; name and
    // status are set only for a non-blank client name.
    holder.nameText.setText("");
    holder.infoText.setText("");
    ClientEntity clientEntity = (ClientEntity) super.getMapValue(ClientEntity.class.getName(), item);
    DealEntity dealEntity = (DealEntity) super.getMapValue(DealEntity.class.getName(), item);
    if (clientEntity != null && StringMoneyUtils.isNotBlank(clientEntity.getName())) {
      holder.nameText.setText(clientEntity.getName());
      holder.statusText.setText(clientEntity.getStatus());
    }
    holder.avatar.setImageResource(R.drawable.ic_default_avatar);
    // The info text has two lines: text_high_line with the formatted deal cash, then deal_time
    // with the deal time as a day.
    if (dealEntity != null) {
      holder.infoText.setText(AppHelper.getString2(R.string.text_high_line)
          + StringMoneyUtils.formatMoney(Double.valueOf(dealEntity.getDealCash())));
      holder.infoText.append(
          "\n" + AppHelper.getString2(R.string.deal_time) + TimeUtil.longToDay(dealEntity.getDealTime()));

      // The icon comes from the PaymentStatus matching the deal's status; when fromType finds
      // none, the icon is left as it was.
      PaymentStatus status = PaymentStatus.fromType(dealEntity.getStatus());
      if (status != null) {
        holder.statusIcon.setImageResource(status.getStatusId());
      }
    }
  }
}
