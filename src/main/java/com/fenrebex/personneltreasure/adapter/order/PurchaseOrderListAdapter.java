/*
 * Shows purchase orders in a read-only list, each row with the joined goods names, a "No." serial,
 * the apply date-time and either a draft label or a running number plus a payment status icon.
 * getView resets each recycled row, then fills it only when the entry is not null. Drafts are
 * counted across the whole list on every bind so that they can be left out of the numbering.
 * getOrderId gives callers the apply id behind a position.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class PurchaseOrderListAdapter extends BaseListAdapter<PurchaseOrderEntity> {

    public PurchaseOrderListAdapter(Context context, List<PurchaseOrderEntity> list) {
        super(context, list);
    }

    /**
     * Counts every item flagged as draft through the base class isTrue check; it rescans the whole
     * list on each call.
     */
    private int countDrafts() {
        int draft = 0;
        for (PurchaseOrderEntity item : items) {
            if (super.isTrue(item.getIsDraft())) {
                draft++;
            }
        }
        return draft;
    }

    /**
     * Joins goods names with "、"; an order that is null or has no goods shows the localized
     * "unknown" text.
     */
    private String joinGoodsNames(PurchaseOrderEntity order) {
        String goodsName = AppHelper.getString(R.string.str_unknown);
        if (order != null && order.getGoodsList() != null && !order.getGoodsList().isEmpty()) {
            goodsName = "";
            for (GoodsEntity item : order.getGoodsList()) {
                goodsName += item.getName() + "、";
            }
            // Drops the trailing separator.
            goodsName = goodsName.substring(0, goodsName.length() - 1);
        }

        return goodsName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseOrderListViewHolder holder = null;

        if (convertView == null) {
            int resId = R.layout.layout_list_order_common;
            convertView = inflater.inflate(resId, null);

            holder = new PurchaseOrderListViewHolder();
            convertView.setTag(holder);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_order_number);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_order_title);
            holder.statusIconView = (ImageView) convertView.findViewById(R.id.status_icon);
        } else {
            holder = (PurchaseOrderListViewHolder) convertView.getTag();
        }

        // Texts and the status icon are reset before the null check, so a null entry renders as a
        // blank row.
        PurchaseOrderEntity order = items.get(position);
        holder.titleView.setText("");
        holder.numberView.setText("");
        holder.timeView.setText("");
        holder.indexView.setText("");
        holder.statusIconView.setVisibility(View.GONE);
        if (order == null) {
            return convertView;
        }

        // For example, with drafts at positions 0 and 1 and a normal order at position 2,
        // draftCount is 2 and that order is labelled 2 - 2 + 1 = 1.
        int draftCount = this.countDrafts();
        holder.indexView.setBackgroundResource(R.drawable.icon_purchase_circle_cp);
        holder.titleView.setText(joinGoodsNames(order));
        holder.numberView.setVisibility(View.VISIBLE);
        // Serial shown as "No. <serial>"; the view is made visible explicitly in case the layout
        // hides it.
        holder.numberView.setText(String.format("No. %s", order.getApplicationSerialNo()));
        // Unboxes getApplyTime() to a long before formatting it as date and time.
        holder.timeView.setText(TimeUtil.longToYearMonthDayTime(order.getApplyTime().longValue()));
        if (super.isTrue(order.getIsDraft())) {
            holder.indexView.setText(AppHelper.getString(R.string.str_draft));
        } else {
            // numbering leaves out the draft orders
            holder.indexView.setText("" + (position - draftCount + 1));
            // Only non-draft orders get a status icon, and only when their status code maps to a
            // PaymentStatus.
            PaymentStatus status = PaymentStatus.fromType(order.getStatus());
            if (status != null) {
                holder.statusIconView.setBackgroundResource(status.getStatusId());
                holder.statusIconView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    public String getOrderId(int position) {
        // Returns an empty string, not null, for a position outside the list.
        return position >= 0 && position < items.size() ? items.get(position).getApplyId() : "";
    }

    /**
     * Views looked up once by id when the row is inflated and kept in the row's tag.
     */
    static class PurchaseOrderListViewHolder {
        TextView indexView;
        TextView titleView;
        TextView timeView;
        TextView numberView;
        ImageView statusIconView;
    }

}
