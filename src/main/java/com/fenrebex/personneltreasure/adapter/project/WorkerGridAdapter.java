/*
 * Shows workers as a grid of avatar, name and tip-count badge, and keeps a multi-selection of them
 * in selectionMap, keyed by item entity. The tip count drives the selection helpers: countTipped
 * counts workers that have tips, setAllSelected(true) skips them, and toggleNextUnchecked flips
 * the first worker whose tip count is zero. Every selection change calls notifyDataSetChanged, so
 * getView redraws each name in white when selected and dark purple otherwise. getSelectedStaffIds
 * and getSelectedNames read back the map's true entries.
 */
package com.fenrebex.personneltreasure.adapter.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.WorkerGridViewItemEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorkerGridAdapter extends BaseListAdapter<WorkerGridViewItemEntity> {
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public WorkerGridAdapter(Context context, List<WorkerGridViewItemEntity> items) {
        super(context, items);
    }

    /**
     * Scans from the start for the first item with zero tips and returns getCount() when every
     * item has tips. For example, tips [2,0,1] give 1 and tips [1,3] give 2.
     */
    private int findFirstUncheckedIndex() {
        if (super.isEmpty()) {
            return 0;
        }

        int idx = 0;
        while (idx < getCount() && getTipCount(idx) != 0) {
            idx++;
        }

        return idx;
    }

    /**
     * A null item counts as zero tips, so the scan above stops at it.
     */
    private int getTipCount(int index) {
        return getItem(index) != null ? getItem(index).getTips() : 0;
    }

    public int countTipped() {
        if (super.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (WorkerGridViewItemEntity entity : items) {
            // Counts workers with a positive tip count, not the total of tips: tips [3,0,1] give
            // 2.
            count += (entity.getTips() > 0) ? 1 : 0;
        }

        return count;
    }

    public boolean hasTips(int index) {
        return getTipCount(index) > 0;
    }

    public boolean toggleNextUnchecked() {
        int begin = findFirstUncheckedIndex();
        // begin equal to getCount() means no zero-tip worker exists, so nothing is toggled and
        // false is returned.
        if (begin >= getCount()) {
            return false;
        }

        toggleSelection(begin);
        return true;
    }

    public void toggleSelection(int index) {
        // reverse
        boolean selected = isTrue(selectionMap.get(super.getItem(index)));
        selectionMap.put(super.getItem(index), !selected);
        super.notifyDataSetChanged();
    }

    public void setAllSelected(boolean selectAll) {
        // Because the map is cleared first, deselect-all leaves it empty, and getSelectedStaffIds
        // and getSelectedNames then return null.
        selectionMap.clear();
        if (!selectAll) {
            notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            // Workers with tips are left out of select-all, so selecting all with tips [0,2,0]
            // marks items 0 and 2.
            if (hasTips(i) && selectAll) {
                continue;
            }
            selectionMap.put(items.get(i), true);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkerGridViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_worker_card_view_mode, null);
            holder = new WorkerGridViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (WorkerGridViewHolder) convertView.getTag();
        }

        WorkerGridViewItemEntity item = super.getItem(position);
        // The badge is hidden and the name cleared before binding, so a recycled cell from a
        // worker with tips does not keep that badge.
        holder.tipView.setVisibility(View.GONE);
        holder.nameView.setText("");
        if (item != null) {
            holder.nameView.setText(item.getStaffName());
            super.loadImage(new ImageViewAware(holder.avatarView, false), item.getPhotoId(), true, photoOptions);
            // formatBadge turns the tip count into badge text; a blank result leaves the badge
            // hidden.
            String tips = super.formatBadge(item.getTips());
            if (StringMoneyUtils.isNotBlank(tips)) {
                holder.tipView.setText(tips);
                holder.tipView.setVisibility(View.VISIBLE);
            }
        }
        // Selection is shown only through the name colour: white when isSelected reports the item,
        // dark purple otherwise.
        holder.nameView.setTextColor(context.getResources().getColor(super.isSelected(item) ?
                R.color.white : R.color.dark_purple));
        return convertView;
    }

    /**
     * Returns the index of the first worker with this staff id. A blank id, an empty list and no
     * match all return 0, which looks the same as a match at the first position.
     */
    public int getPositionByStaffId(String staffId) {
        if (StringMoneyUtils.isBlank(staffId) || super.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < items.size(); i++) {
            String sid = items.get(i).getStaffId();
            if (staffId.equals(sid)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Returns null when the map is empty, but an empty list when entries exist and none is true,
     * as after toggling a worker on and off again.
     */
    public List<String> getSelectedStaffIds() {
        if (super.isMapEmpty(selectionMap)) {
            return null;
        }

        List<String> staffIds = new ArrayList<>();
        for (Map.Entry<WorkerGridViewItemEntity, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                if (entry.getKey() != null) {
                    staffIds.add(entry.getKey().getStaffId());
                }
            }
        }
        return staffIds;
    }

    public String getSelectedNames() {
        if (super.isMapEmpty(selectionMap)) {
            return null;
        }

        StringBuilder names = new StringBuilder();
        Iterator<Map.Entry<WorkerGridViewItemEntity, Boolean>> iterator = selectionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<WorkerGridViewItemEntity, Boolean> iter = iterator.next();
            if (iter.getValue()) {
                // Names are joined with a full-width comma, and the final substring drops the
                // trailing one, so A and B give A，B.
                names.append(iter.getKey().getStaffName() + "，");
            }
        }
        // No true entries leave the builder empty, which is reported as null, the same as an empty
        // map.
        if (names.length() == 0) {
            return null;
        }
        return names.substring(0, names.length() - 1);
    }

    public String getStaffIdAt(int index) {
        WorkerGridViewItemEntity item = super.getItem(index);
        // Null when the item at this index is null.
        return item == null ? null : item.getStaffId();
    }

    /**
     * x.view().inject fills these fields from their annotated ids when a cell is first inflated.
     */
    public static class WorkerGridViewHolder {
        @ViewInject(R.id.iv_worker_avatar)
        CircleImageView avatarView;
        @ViewInject(R.id.tv_worker_name)
        TextView nameView;
        @ViewInject(R.id.tv_tip_count)
        TextView tipView;
    }
}
