/*
 * Feeds a list view with purchase orders, each row showing the joined goods names, the apply date,
 * a purchase icon and an optional checkbox, and tracks ticked orders by apply id. Bulk selection
 * calls replace the shared id list, redraw all rows and report the count to the listener. A
 * checkbox tap toggles one id in place and reports the count without a redraw.
 * onSelectionChanged(boolean) only shows or hides the checkboxes. Rows are recycled through an
 * xUtils-injected holder, so each bind resets texts and the checkbox image first.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PurchaseOrderAdapter extends BaseListAdapter<PurchaseOrderEntity> implements SelectableAdapter {
    /**
     * Whether rows show the checkbox; replaced by onSelectionChanged(boolean).
     */
    private boolean showCheckBox;

    /**
     * Apply ids of ticked orders. It is always the same instance: setSelectedIds clears and
     * refills it.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * Drawable set on each row's root view at the end of getView.
     */
    private int itemBackgroundRes;

    /**
     * Told the selected count after every selection change; may be null.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener listener;

    public PurchaseOrderAdapter(Context context, List<PurchaseOrderEntity> list, boolean showCheckBox, int itemBgRes) {
        super(context, list);
        this.showCheckBox = showCheckBox;
        this.itemBackgroundRes = itemBgRes;
    }

    /**
     * Joins the goods names with "、", e.g. "A、B" for goods A and B. Without goods it gives the
     * localized "unknown" text.
     */
    private String joinGoodsNames(PurchaseOrderEntity order) {
        String goodsNames = AppHelper.getString(R.string.str_unknown);
        if (order != null && order.getGoodsList() != null && !order.getGoodsList().isEmpty()) {
            goodsNames = "";
            for (GoodsEntity item : order.getGoodsList()) {
                goodsNames += item.getName() + "、";
            }
            // Each name is followed by one separator character, so cutting the last character
            // removes only the final "、".
            goodsNames = goodsNames.substring(0, goodsNames.length() - 1);
        }

        return goodsNames;
    }

    /**
     * Matches by apply id; a null item or an empty selection is never selected.
     */
    protected boolean isSelected(PurchaseOrderEntity item) {
        if (super.isListEmpty(selectedIds) || item == null) {
            return false;
        }
        return selectedIds.contains(item.getApplyId());
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public PurchaseOrderAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Maps orders to apply ids and replaces the selection. Null or empty input leaves nothing
     * ticked.
     */
    public void selectByOrders(List<PurchaseOrderEntity> selectedItems) {
        List<String> selectedIds = new ArrayList<>();
        if (!super.isListEmpty(selectedItems)) {
            for (PurchaseOrderEntity item : selectedItems) {
                selectedIds.add(item.getApplyId());
            }
        }
        this.setSelectedIds(selectedIds);
    }

    @Override
    public void selectAll(boolean selectAll) {
        List<String> selectedIds = new ArrayList<>();
        // false clears the selection; true takes one id per position from getOrderId, in list
        // order.
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                selectedIds.add(this.getOrderId(i));
            }
        }
        this.setSelectedIds(selectedIds);
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        // Clearing before adding makes the call a replace; the redraw then repaints every checkbox
        // from the new ids.
        this.selectedIds.clear();
        if (!super.isListEmpty(selectedIds)) {
            this.selectedIds.addAll(selectedIds);
        }
        this.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(this.selectedIds.size());
        }
    }

    @Override
    public List<String> getSelectedIds() {
        // Hands out the live internal list rather than a copy.
        return this.selectedIds == null ? new ArrayList<String>() : this.selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean showCheckBox) {
        // Selection is untouched; only checkbox visibility changes, followed by a full redraw.
        this.showCheckBox = showCheckBox;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PurchaseOrderViewHolder holder = null;

        // New rows are inflated and bound once; recycled rows fetch their holder from the tag.
        if (convertView == null) {
            int resId = R.layout.layout3_list_order;
            convertView = inflater.inflate(resId, null);

            holder = new PurchaseOrderViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseOrderViewHolder) convertView.getTag();
        }

        // Blanks text left by the previous item on a recycled row. numberView stays empty because
        // nothing fills it here.
        holder.titleView.setText("");
        holder.numberView.setText("");
        holder.timeView.setText("");

        holder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // The unticked image is set first so a recycled row cannot keep an old tick.
        holder.checkBox.setImageResource(R.drawable.checkbox_normal);

        // Final so the click listener can use it; the listener is reassigned on each bind, so it
        // always acts on this row's id.
        final String orderId = getOrderId(position);
        if (isSelected(items.get(position))) {
            holder.checkBox.setImageResource(R.drawable.checkbox_selected);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView iv = (ImageView) view;

                // Adds or removes the id and swaps only this checkbox image, without
                // notifyDataSetChanged, before reporting the new count.
                if (PurchaseOrderAdapter.this.selectedIds.contains(orderId)) {
                    PurchaseOrderAdapter.this.selectedIds.remove(orderId);
                    iv.setImageResource(R.drawable.checkbox_normal);
                } else {
                    PurchaseOrderAdapter.this.selectedIds.add(orderId);
                    iv.setImageResource(R.drawable.checkbox_selected);
                }

                if (listener != null) {
                    listener.onSelectionChanged(PurchaseOrderAdapter.this.selectedIds.size());
                }
            }
        });

        PurchaseOrderEntity item = super.getItem(position);
        if (item != null) {
            holder.titleView.setText(joinGoodsNames(item));
            // The time line is the localized apply-time label followed directly by the apply date,
            // with no separator added.
            holder.timeView.setText(AppHelper.getString(R.string.str_apply_time) + TimeUtil.longToDay(item.getApplyTime()));
            holder.avatarView.setImageResource(R.drawable.icon_purchase);
            holder.containerView.setBackgroundResource(R.drawable.layout_br_selector_background);
        }

        // Applied even when the item is null, after any item-specific styling.
        convertView.setBackgroundResource(this.itemBackgroundRes);

        return convertView;
    }

    /**
     * null when getItem returns nothing for the position.
     */
    public String getOrderId(int pos) {
        PurchaseOrderEntity item = super.getItem(pos);
        return item == null ? null : item.getApplyId();
    }

    /**
     * Skips null ids, so the result may have fewer entries than there are items.
     */
    public List<String> getAllOrderIds() {
        List<String> orderIds = new ArrayList<>();
        if (!super.isListEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                String id = getOrderId(i);
                if (id != null) {
                    orderIds.add(id);
                }
            }
        }
        return orderIds;
    }

    /**
     * Returns the selected entities in list order.
     */
    public List<PurchaseOrderEntity> getSelectedOrders() {
        List<PurchaseOrderEntity> selectedOrders = new ArrayList<>();
        for (PurchaseOrderEntity item : items) {
            if (isSelected(item)) {
                selectedOrders.add(item);
            }
        }
        return selectedOrders;
    }

    private static class PurchaseOrderViewHolder {
        @ViewInject(R.id.ll_container)
        LinearLayout containerView;

        @ViewInject(R.id.cb_status_icon)
        ImageView checkBox;

        @ViewInject(R.id.tv_order_title)
        TextView titleView;

        @ViewInject(2131298095)
        TextView numberView;

        @ViewInject(R.id.tv_time)
        TextView timeView;

        @ViewInject(R.id.img_avatar)
        CircleImageView avatarView;
    }
}
