/*
 * Lists overtime orders with a check box on each row and records the checked rows as overtime IDs,
 * which are matched to entities when rows are drawn and when getSelectedEntities is called.
 * setSelectedIds replaces the selection, redraws and reports the count to the SelectionListener;
 * selectAll builds the ID list and routes through it. A check box click toggles one ID in place
 * and reports the count without a redraw. Each row shows the overtime type's name and icon, the
 * reason, the time range, and a use-flag image when the entity's flag is set.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks selection by overtime ID. Editable defaults to true, so checkboxes show until
 * onSelectionChanged(false) is called.
 */
public class OverTimeSelectAdapter extends BaseListAdapter<OverTimeOrderEntity>
        implements SelectableAdapter {

    private boolean editable = true;
    private com.fenrebex.personneltreasure.d.SelectionListener listener;
    /**
     * Allocated in the constructor and mutated in place afterwards, so getSelectedIds hands out
     * the live list.
     */
    private List<String> selectedIds;

    public OverTimeSelectAdapter(Context context, List<OverTimeOrderEntity> items) {
        super(context, items);
        selectedIds = new ArrayList<>();
    }

    /**
     * Looks the raw ID up in the selection; both getView and getSelectedEntities match entities
     * through this method.
     */
    private boolean isSelectedId(String id) {
        return selectedIds.contains(id);
    }

    @Override
    public void selectAll(boolean flag) {
        List<String> subItems = new ArrayList<>();
        if (flag) {
            // With flag false the list stays empty, so the selection is cleared.
            for (int i = 0; i < items.size(); i++) {
                String id = getOvertimeIdAt(i);
                subItems.add(id);
            }
        }

        setSelectedIds(subItems);
    }

    @Override
    public void setSelectedIds(List<String> ids) {
        // Clears first, so the given IDs replace the selection rather than add to it.
        selectedIds.clear();

        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }

        // Redraws before notifying, so the visible boxes already match when the listener runs.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(selectedIds.size());
        }
    }

    @Override
    public List<String> getSelectedIds() {
        // Returns the field itself, so callers that change the result change this adapter's
        // selection.
        return selectedIds == null ? new ArrayList<String>() : selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean flag) {
        // Only box visibility depends on this flag; the selected IDs are kept.
        editable = flag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the holder is set up so the entity is available to the bind code below; this
        // List.get call has no range check.
        final OverTimeOrderEntity entity = items.get(position);
        OverTimeSelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_overtime_cell, null);
            holder = new OverTimeSelectViewHolder();

            convertView.setTag(holder);

            holder.titleText = (TextView) convertView.findViewById(R.id.index_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            holder.reasonText = (TextView) convertView.findViewById(R.id.reason_text);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.check_image);
            holder.useFlagImage = (ImageView) convertView.findViewById(R.id.image_use_flag);
        } else {
            holder = (OverTimeSelectViewHolder) convertView.getTag();
        }

        holder.reasonText.setText("");
        holder.timeText.setText("");
        holder.titleText.setText("");
        holder.useFlagImage.setVisibility(View.GONE);
        // The box is reset to unchecked and the use flag hidden, because a recycled row may show
        // the previous item's state.
        holder.checkBox.setImageResource(R.mipmap.ic_oval_b_bg);

        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);

        // Captured for the click handler so each bind's listener toggles this position's ID.
        final String id = getOvertimeIdAt(position);
        if (isSelectedId(id)) {
            holder.checkBox.setImageResource(R.mipmap.ic_checked);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the ID in place and swaps this box's image directly; with a and b
                // selected, tapping a leaves [b] and reports 1.
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    ((ImageView) v).setImageResource(R.mipmap.ic_oval_b_bg);
                } else {
                    selectedIds.add(id);
                    ((ImageView) v).setImageResource(R.mipmap.ic_checked);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selectedIds.size());
                }
            }
        });

        if (entity != null) {
            OvertimeType2 type = OvertimeType2.fromType(entity.getOvertimeType());
            if (type != null) {
                holder.titleText.setText(type.getName());
                holder.titleText.setBackgroundResource(type.getIconResId());
            }

            holder.reasonText.setText(entity.getReason());
            String time = TimeUtil.longToYearMonthDayTime(entity.getStartTime()) + " "
                    + AppHelper.getString2(R.string.label_to) + " "
                    + TimeUtil.longToYearMonthDayTime(entity.getEndTime());
            holder.timeText.setText(time);

            // Sets the box image again from the entity's own overtime ID, the same value
            // getOvertimeIdAt returned for this valid position.
            holder.checkBox.setImageResource(isSelectedId(entity.getOvertimeId()) ?
                    R.mipmap.ic_checked : R.mipmap.ic_oval_b_bg);

            // The use-flag image shows only when getIsUseFlag is true; otherwise it stays gone.
            holder.useFlagImage.setVisibility(entity.getIsUseFlag() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * 获取申请 ID
     *
     * @param position 下标
     * @return 申请 ID
     */
    public String getOvertimeIdAt(int position) {
        // Positions that fail isValidIndex give an empty string rather than null.
        if (!super.isValidIndex(items, position)) {
            return "";
        }

        return items.get(position).getOvertimeId();
    }

    public ArrayList<OverTimeOrderEntity> getSelectedEntities() {
        ArrayList<OverTimeOrderEntity> entities = new ArrayList<>();
        // Follows list order, so the result matches display order, not the order in which IDs were
        // chosen.
        for (OverTimeOrderEntity item : items) {
            if (isSelectedId(item.getOvertimeId())) {
                entities.add(item);
            }
        }

        return entities;
    }

    /**
     * Returns this so the listener can be set in the same expression as construction.
     */
    public OverTimeSelectAdapter setSelectionChangeListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    static class OverTimeSelectViewHolder {
        TextView titleText;
        TextView timeText;
        TextView reasonText;
        ImageView checkBox;
        ImageView useFlagImage;
    }
}
