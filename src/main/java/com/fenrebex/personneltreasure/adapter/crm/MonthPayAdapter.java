/*
 * Fills the shared client-and-deal row with a client's name and status, the total paid on a deal,
 * the time of its final pay entry and a payment-status icon. bindItem reads the ClientEntity and
 * DealEntity from each item map by class name. It derives the amount and the time from the deal's
 * pay list through sumPayCash and lastPayTime.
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

public class MonthPayAdapter extends ClientDealAdapter {

  public MonthPayAdapter(Context context, List<Map<String, Object>> data) {
    super(context, data);
  }

  @Override protected void bindItem(Map<String, Object> item, ClientDealHolder holder) {
    if (super.isMapEmpty(item)) {
      return;
    }
    holder.nameText.setText("");
    holder.infoText.setText("");
    ClientEntity clientEntity = (ClientEntity) super.getMapValue(ClientEntity.class.getName(), item);
    DealEntity dealEntity = (DealEntity) super.getMapValue(DealEntity.class.getName(), item);
    if (clientEntity != null && StringMoneyUtils.isNotBlank(clientEntity.getName())) {
      holder.nameText.setText(clientEntity.getName());
      holder.statusText.setText(clientEntity.getStatus());
    }
    holder.avatar.setImageResource(R.drawable.ic_default_avatar);
    // The paid amount is summed over the pay entries rather than read from a deal field, and the
    // time line is appended after a separate newline.
    if (dealEntity != null) {
      holder.infoText.setText(AppHelper.getString2(R.string.pay_amount)
          + StringMoneyUtils.formatMoney(Double.valueOf(sumPayCash(dealEntity))));
      holder.infoText.append("\n");
      holder.infoText.append(
          AppHelper.getString2(R.string.recent_pay_time) + TimeUtil.longToDay(lastPayTime(dealEntity)));
      // When PaymentStatus has no match for the deal's status, the icon keeps what it had.
      PaymentStatus status = PaymentStatus.fromType(dealEntity.getStatus());
      if (status != null) {
        holder.statusIcon.setImageResource(status.getStatusId());
      }
    }
  }

  /**
   * Adds each entry's pay cash; for entries of 100.0 and 250.5 the result is 350.5, and a null
   * deal or an empty pay list gives 0.
   */
  private double sumPayCash(DealEntity dealEntity) {
    double amount = 0;
    if (dealEntity == null || super.isListEmpty(dealEntity.getPayList())) {
      return amount;
    }
    for (DealEntity.PayListBean payListBean : dealEntity.getPayList()) {
      amount += payListBean.getPayCash();
    }
    return amount;
  }

  /**
   * Returns the pay time of the list's last entry, so the list order decides which time is shown;
   * a null deal or an empty list gives 0L.
   */
  private Long lastPayTime(DealEntity dealEntity) {
    Long lastPayTime = 0L;
    if (dealEntity == null || super.isListEmpty(dealEntity.getPayList())) {
      return lastPayTime;
    }
    return dealEntity.getPayList().get(dealEntity.getPayList().size() - 1).getPayTime();
  }
}
