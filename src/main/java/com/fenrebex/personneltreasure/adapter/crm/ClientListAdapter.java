/*
 * Fills the shared client-and-deal row, whose views come from ClientDealAdapter's
 * ClientDealHolder, with a client's name and status and a deal's refund amount and refund time.
 * Each item is a map holding a ClientEntity and a DealEntity under their class names.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class ClientListAdapter extends ClientDealAdapter {

  public ClientListAdapter(Context context, List<Map<String, Object>> data) {
    super(context, data);
  }

  @Override protected void bindItem(Map<String, Object> item, ClientDealHolder holder) {
    if (super.isMapEmpty(item)) {
      return;
    }
    // Texts are cleared first so a recycled row keeps no old values; name and status are set only
    // when the client has a non-blank name.
    holder.nameText.setText("");
    holder.infoText.setText("");
    ClientEntity clientEntity = (ClientEntity) super.getMapValue(ClientEntity.class.getName(), item);
    DealEntity dealEntity = (DealEntity) super.getMapValue(DealEntity.class.getName(), item);
    if (clientEntity != null && StringMoneyUtils.isNotBlank(clientEntity.getName())) {
      holder.nameText.setText(clientEntity.getName());
      holder.statusText.setText(clientEntity.getStatus());
    }
    holder.avatar.setImageResource(R.drawable.ic_default_avatar);
    // The info text has two lines: the refund label with the formatted refund cash, then the
    // refund_time label with the refund time as a day.
    if (dealEntity != null) {
      holder.infoText.setText(AppHelper.getString2(R.string.refund)
          + StringMoneyUtils.formatMoney(dealEntity.getRefundCash()));
      holder.infoText.append(
          "\n" + AppHelper.getString2(R.string.refund_time) + TimeUtil.longToDay(dealEntity.getRefundTime()));
    }
  }
}
