/*
 * Binds deal-record rows on the item_client_subscriber layout. getView inflates or recycles a row,
 * caches its views in a ClientDealHolder, and passes the item map to bindItem. Items hold a
 * ClientEntity and a DealEntity under their class names, read through getMapValue, which
 * getClientId and getDealId also use for a single position. bindItem is protected and takes the
 * holder, so subclasses reuse this row setup and replace only the binding.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class ClientDealAdapter extends BaseListAdapter<Map<String, Object>> {
    public ClientDealAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Protected so subclasses such as DealStageAdapter can receive it in their own bindItem.
     */
    protected static class ClientDealHolder {
        LinearLayout container;
        CircleImageView avatar;
        ImageView statusIcon;
        TextView nameText;
        TextView statusText;
        TextView infoText;
        TextView hiddenText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ClientDealHolder holder;
        if (convertView == null) {
            holder = new ClientDealHolder();
            v = inflater.inflate(R.layout.item_client_subscriber, null);
            v.setTag(holder);
            // The hidden text view is set to GONE once at inflation; no bind code here changes it
            // afterwards.
            holder.hiddenText = (TextView) v.findViewById(R.id.hidden_tv);
            holder.hiddenText.setVisibility(View.GONE);
            holder.nameText = (TextView) v.findViewById(R.id.name_tv);
            holder.infoText = (TextView) v.findViewById(R.id.info_tv);
            holder.statusText = (TextView) v.findViewById(R.id.status_tv);
            holder.avatar = (CircleImageView) v.findViewById(R.id.avatar_civ);
            holder.container = (LinearLayout) v.findViewById(R.id.info_container_ll);
            // The background is applied once per inflated view and stays on reuse.
            holder.container.setBackgroundResource(R.drawable.bg_list_item);
            holder.statusIcon = (ImageView) v.findViewById(R.id.status_iv);
        } else {
            v = convertView;
            holder = (ClientDealHolder) v.getTag();
        }

        Map<String, Object> item = items.get(position);
        bindItem(item, holder);

        return v;
    }

    /**
     * position must be a valid index into items. A row without a ClientEntity gives null.
     */
    public String getClientId(int position) {
        ClientEntity client = (ClientEntity) getMapValue(ClientEntity.class.getName(), items.get(position));
        return client != null ? client.getId() : null;
    }

    /**
     * Same lookup as getClientId, returning the DealEntity's id.
     */
    public String getDealId(int position) {
        DealEntity deal = (DealEntity) getMapValue(DealEntity.class.getName(), items.get(position));
        return deal != null ? deal.getId() : null;
    }

    /**
     * An item that isMapEmpty rejects returns before any reset. Otherwise the name, info text and
     * both status views are reset first, so a recycled row shows nothing from a previous item when
     * this item lacks a client or a deal.
     */
    protected void bindItem(Map<String, Object> item, ClientDealHolder holder) {
        if (isMapEmpty(item)) return;

        holder.nameText.setText("");
        holder.infoText.setText("");
        holder.statusText.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);

        ClientEntity client = (ClientEntity) getMapValue(ClientEntity.class.getName(), item);
        DealEntity dealEntity = (DealEntity) getMapValue(DealEntity.class.getName(), item);

        if (client != null && StringMoneyUtils.isNotBlank(client.getName())) {
            holder.nameText.setText(client.getName());
        }

        // Info is two lines: the formatted deal cash put into the text_deal_record_deal_cash_time
        // template, then the second label followed by the deal day from TimeUtil.longToDay.
        holder.avatar.setImageResource(R.drawable.deal_avatar);
        if (dealEntity != null) {
            holder.infoText.setText(String.format(AppHelper.getString2(R.string.text_deal_record_deal_cash_time),
                    StringMoneyUtils.formatMoney(dealEntity.getDealCash())));
            holder.infoText.append("\n" + AppHelper.getString2(R.string.text_deal_record_deal_cash_time_2)
                    + TimeUtil.longToDay(dealEntity.getDealTime()));

            // When the status is unknown or the deal is missing, the icon stays hidden from the
            // reset above.
            PaymentStatus paymentStatus = PaymentStatus.fromType(dealEntity.getStatus());
            if (paymentStatus != null) {
                holder.statusIcon.setImageResource(paymentStatus.getStatusId());
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
