/*
 * Reuses ClientDealAdapter's row layout and holder but overrides bindItem to show a deal stage.
 * Each row shows the client name with its status, then either the closed deal's amount and day or,
 * when there is no deal, the estimated amount and expected day.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class DealStageAdapter extends ClientDealAdapter {
    public DealStageAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Only the name and info texts are cleared here. The status text is set only when the client
     * has a non-blank name.
     */
    @Override
    protected void bindItem(Map<String, Object> item, ClientDealHolder holder) {
        if (isMapEmpty(item)) return;

        holder.nameText.setText("");
        holder.infoText.setText("");

        ClientEntity client = (ClientEntity) getMapValue(ClientEntity.class.getName(), item);
        DealEntity deal = (DealEntity) getMapValue(DealEntity.class.getName(), item);
        EstimateDealEntity estimateDeal = (EstimateDealEntity) getMapValue(EstimateDealEntity.class.getName(), item);

        if (client != null && StringMoneyUtils.isNotBlank(client.getName())) {
            holder.nameText.setText(client.getName());
            holder.statusText.setText(client.getStatus());
        }

        holder.avatar.setImageResource(R.drawable.deal_stage_avatar);
        // A deal takes priority: the early return skips the estimate block, so an item with both
        // shows only the deal's cash and day.
        if (deal != null) {
            holder.infoText.setText(AppHelper.getString2(R.string.text_deal_amount) +
                    StringMoneyUtils.formatMoney(deal.getDealCash()));
            holder.infoText.append("\n");
            holder.infoText.append(AppHelper.getString2(R.string.text_deal_record_deal_cash_time_2)
                    + TimeUtil.longToDay(deal.getDealTime()));
            return;
        }

        // Estimate lines put the text_approve label before the amount, the same label
        // EstimateDealAdapter uses.
        if (estimateDeal != null) {
            holder.infoText.setText(AppHelper.getString2(R.string.text_approve) +
                    StringMoneyUtils.formatMoney(estimateDeal.getEstimateDealCash()));
            holder.infoText.append("\n");
            holder.infoText.append(AppHelper.getString2(R.string.text_estimate_deal_time) +
            TimeUtil.longToDay(estimateDeal.getEstimateDealTime()));
        }
    }
}
