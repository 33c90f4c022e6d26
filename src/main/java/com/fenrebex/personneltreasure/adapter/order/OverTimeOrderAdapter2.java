/*
 * Feeds a list view with overtime orders, each row showing the overtime type and reason, a
 * start-to-end time span and an optional checkbox, and tracks which orders are ticked by their
 * overtime id. All selection state lives in one id list. The bulk calls selectByOrders, selectAll
 * and setSelectedIds replace that list, redraw every row and report the new count to the listener.
 * A checkbox tap edits the list in place and reports the count without a redraw. Rows are recycled
 * through an xUtils-injected view holder, so getView resets texts and the checkbox image before
 * filling them.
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
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OverTimeOrderAdapter2 extends BaseListAdapter<OverTimeOrderEntity> implements SelectableAdapter {
    /**
     * Whether rows show the checkbox; set at construction and switched later by
     * onSelectionChanged(boolean).
     */
    private boolean showCheckBox;

    /**
     * Ids of ticked orders, compared with getOvertimeId(). setSelectedIds clears and refills this
     * same instance instead of replacing it, so the list returned by getSelectedIds stays current.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * Drawable applied to every row's root view as the last step of getView.
     */
    private int itemBackgroundRes;

    /**
     * Receives the selected count after each bulk change and each checkbox tap. It may stay null,
     * so every call is guarded.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener listener;

    public OverTimeOrderAdapter2(Context context, List<OverTimeOrderEntity> list, boolean showCheckBox, int itemBgRes) {
        super(context, list);
        this.showCheckBox = showCheckBox;
        this.itemBackgroundRes = itemBgRes;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public OverTimeOrderAdapter2 setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Turns orders into their overtime ids and hands them to setSelectedIds. A null or empty list
     * therefore clears the selection; for example, orders with ids "a" and "b" leave exactly those
     * two ticked.
     */
    public void selectByOrders(List<OverTimeOrderEntity> selectedItems) {
        List<String> selectedIds = new ArrayList<>();
        if (!super.isListEmpty(selectedItems)) {
            for (OverTimeOrderEntity item : selectedItems) {
                selectedIds.add(item.getOvertimeId());
            }
        }
        this.setSelectedIds(selectedIds);
    }

    @Override
    public void selectAll(boolean selectAll) {
        List<String> selectedIds = new ArrayList<>();
        // With false the list stays empty and the selection is cleared. With true one id per
        // position is added in list order, taken from getOrderId.
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                selectedIds.add(this.getOrderId(i));
            }
        }
        this.setSelectedIds(selectedIds);
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        // Clearing first makes this a replace rather than a merge. notifyDataSetChanged then
        // repaints every checkbox from the new ids.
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
        // Returns the internal list itself, not a copy, so a caller that changes it changes the
        // selection.
        return this.selectedIds == null ? new ArrayList<String>() : this.selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean showCheckBox) {
        // Only visibility changes here; the selected ids are kept, so ticks reappear when the
        // boxes are shown again.
        this.showCheckBox = showCheckBox;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OverTimeOrderViewHolder holder = null;

        // Only a freshly inflated row gets a new holder bound to its views; a recycled row reuses
        // the holder kept in its tag.
        if (convertView == null) {
            int resId = R.layout.layout3_list_order;
            convertView = inflater.inflate(resId, null);

            holder = new OverTimeOrderViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (OverTimeOrderViewHolder) convertView.getTag();
        }

        // A recycled row still holds the previous item's texts, so they are blanked before
        // binding. numberView is cleared here and never filled.
        holder.titleView.setText("");
        holder.numberView.setText("");
        holder.timeView.setText("");

        holder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // The unticked image is set first so that a recycled row that was ticked does not keep the
        // tick.
        holder.checkBox.setImageResource(R.drawable.checkbox_normal);

        // Captured as final for the click listener. The listener is replaced on every bind, so a
        // tap always toggles the id of the row currently shown.
        final String orderId = getOrderId(position);
        if (isSelected(items.get(position))) {
            holder.checkBox.setImageResource(R.drawable.checkbox_selected);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;

                // Toggles membership and swaps this row's image directly without
                // notifyDataSetChanged, so only the tapped row repaints.
                if (OverTimeOrderAdapter2.this.selectedIds.contains(orderId)) {
                    OverTimeOrderAdapter2.this.selectedIds.remove(orderId);
                    iv.setImageResource(R.drawable.checkbox_normal);
                } else {
                    OverTimeOrderAdapter2.this.selectedIds.add(orderId);
                    iv.setImageResource(R.drawable.checkbox_selected);
                }

                if (listener != null) {
                    listener.onSelectionChanged(OverTimeOrderAdapter2.this.selectedIds.size());
                }
            }
        });

        OverTimeOrderEntity item = super.getItem(position);
        if (item != null) {
            // Title reads as "<type name> :<reason>", with the name resolved from the overtime
            // type code.
            holder.titleView.setText(OvertimeType2.getNameByType(item.getOvertimeType()) + " :" + item.getReason());

            String start = TimeUtil.longToYearMonthDayTime(item.getStartTime());
            String end = AppHelper.getString(R.string.str_to);
            String endText = TimeUtil.longToYearMonthDayTime(item.getEndTime());
            // The time line is the start, the localized "to" text and the end, joined by single
            // spaces.
            holder.timeView.setText(start + " " + end + " " + endText);
            holder.containerView.setBackgroundResource(R.drawable.layout_br_selector_background);
            holder.avatarView.setImageResource(R.drawable.icon_add_red);
        }

        // This runs outside the null check, so even a row without an item gets the configured
        // background.
        convertView.setBackgroundResource(this.itemBackgroundRes);

        return convertView;
    }

    /**
     * Gives null when the base adapter returns no item for the position.
     */
    public String getOrderId(int pos) {
        OverTimeOrderEntity item = super.getItem(pos);
        return item == null ? null : item.getOvertimeId();
    }

    /**
     * Unlike selectAll, this skips positions whose id is null, so the result can be shorter than
     * the list.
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
     * Walks the items in order and keeps those that isSelected accepts.
     */
    public List<OverTimeOrderEntity> getSelectedOrders() {
        List<OverTimeOrderEntity> selectedOrders = new ArrayList<>();
        for (OverTimeOrderEntity item : items) {
            if (isSelected(item)) {
                selectedOrders.add(item);
            }
        }
        return selectedOrders;
    }

    protected boolean isSelected(OverTimeOrderEntity item) {
        // An empty selection or a null item never counts as selected.
        if (super.isListEmpty(selectedIds) || item == null) {
            return false;
        }
        return selectedIds.contains(item.getOvertimeId());
    }

    private static class OverTimeOrderViewHolder {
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
