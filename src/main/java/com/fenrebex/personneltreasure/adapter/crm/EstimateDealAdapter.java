/*
 * Binds estimated-deal rows on the same item_client_subscriber layout the deal adapters use, with
 * the name slot showing the amount and the info slot showing the expected date. getView inflates
 * or recycles a row and caches its views in an EstimateDealHolder. bindItem then reads the
 * EstimateDealEntity stored in the item map under its class name, and getEstimateId returns that
 * entity's id for a position.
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
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class EstimateDealAdapter extends BaseListAdapter<Map<String, Object>> {
    public EstimateDealAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Views are named by role rather than by layout id: amountText is name_tv and dateText is
     * info_tv.
     */
    protected static class EstimateDealHolder {
        LinearLayout container;
        CircleImageView avatar;
        TextView amountText;
        TextView dateText;
        TextView statusText;
        TextView hiddenText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        EstimateDealHolder holder;

        if (convertView == null) {
            holder = new EstimateDealHolder();
            v = inflater.inflate(R.layout.item_client_subscriber, null);
            v.setTag(holder);
            holder.amountText = (TextView) v.findViewById(R.id.name_tv);
            holder.dateText = (TextView) v.findViewById(R.id.info_tv);
            holder.statusText = (TextView) v.findViewById(R.id.status_tv);
            holder.hiddenText = (TextView) v.findViewById(R.id.hidden_tv);
            holder.avatar = (CircleImageView) v.findViewById(R.id.avatar_civ);
            holder.container = (LinearLayout) v.findViewById(R.id.info_container_ll);
            // Set only at inflation; recycled rows keep this background.
            holder.container.setBackgroundResource(R.drawable.bg_list_item);
            ImageView statusIcon = (ImageView) v.findViewById(R.id.icon_iv);
        } else {
            v = convertView;
            holder = (EstimateDealHolder) v.getTag();
        }

        Map<String, Object> item = items.get(position);
        bindItem(item, holder);

        return v;
    }

    /**
     * position must be a valid index into items. Returns null when the item holds no
     * EstimateDealEntity.
     */
    public String getEstimateId(int position) {
        EstimateDealEntity estimateDeal = (EstimateDealEntity) getMapValue(EstimateDealEntity.class.getName(),
                items.get(position));
        return estimateDeal != null ? estimateDeal.getId() : null;
    }

    /**
     * Returns before any reset when isMapEmpty rejects the item. Otherwise both texts are cleared
     * and the status text hidden, so a row without an estimate shows only the avatar.
     */
    protected void bindItem(Map<String, Object> item, EstimateDealHolder holder) {
        if (isMapEmpty(item)) return;

        holder.amountText.setText("");
        holder.dateText.setText("");
        holder.statusText.setVisibility(View.GONE);

        EstimateDealEntity e = (EstimateDealEntity) getMapValue(EstimateDealEntity.class.getName(), item);

        holder.avatar.setImageResource(R.drawable.deal_avatar);
        if (e != null) {
            // Each line is a label string followed directly by its value, for example the approve
            // label plus formatMoney of the estimated cash.
            holder.amountText.setText(AppHelper.getString2(R.string.text_approve) +
                    StringMoneyUtils.formatMoney(e.getEstimateDealCash()));
            holder.dateText.setText(AppHelper.getString2(R.string.text_estimate_deal_time) +
                    TimeUtil.longToDay(e.getEstimateDealTime()));
        }
    }
}
