/*
 * Shows goout orders with a check box on each row and records the checked rows as a list of goout
 * IDs rather than positions, so the selection is matched to entities by ID whenever rows are drawn
 * or read back. The selection changes either through setSelectedIds, which selectEntities and
 * selectAll both call, or through a check box click; both paths report the new count to the
 * registered SelectionListener. The editable flag, set in the constructor and by
 * onSelectionChanged, only controls whether the check boxes are visible. Row views are bound into
 * the holder by xUtils field injection.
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
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GooutSelectAdapter extends BaseListAdapter<GooutOrderEntity>
        implements SelectableAdapter {

    /**
     * When false the check boxes are hidden, but the selection list is kept.
     */
    private boolean editable;
    private com.fenrebex.personneltreasure.d.SelectionListener listener;
    /**
     * Created once in the constructor and afterwards only cleared, refilled or toggled in place,
     * never replaced, so the list handed out by getSelectedIds stays the live selection.
     */
    private List<String> selectedIds;
    /**
     * Drawable resource applied to each row's background in getView.
     */
    private int itemBackground;

    public GooutSelectAdapter(Context context, List<GooutOrderEntity> items,
                              boolean editable, int itemBackground) {
        super(context, items);
        selectedIds = new ArrayList<>();
        this.editable = editable;
        this.itemBackground = itemBackground;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GooutSelectAdapter setSelectionChangeListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Maps the given entities to their goout IDs and replaces the selection with them; a null or
     * empty list clears it.
     */
    public void selectEntities(List<GooutOrderEntity> subItems) {
        List<String> subs = new ArrayList<>();
        if (!super.isListEmpty(subItems)) {
            for (GooutOrderEntity entity : subItems) {
                subs.add(entity.getGooutId());
            }
        }

        setSelectedIds(subs);
    }

    @Override
    public void selectAll(boolean flag) {
        List<String> subItems = new ArrayList<>();
        // With flag false the list stays empty, so setSelectedIds clears the selection; with true,
        // each row's ID is collected through getGooutIdAt.
        if (flag) {
            for (int i = 0; i < items.size(); i++) {
                String id = getGooutIdAt(i);
                subItems.add(id);
            }
        }

        setSelectedIds(subItems);
    }

    @Override
    public void setSelectedIds(List<String> ids) {
        // Clearing first makes this replace the selection rather than merge into it: selecting [a,
        // b] and then passing [c] leaves only [c].
        selectedIds.clear();

        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }

        // Redraws so that getView re-evaluates isSelected for each visible row before the listener
        // is told the new count.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(selectedIds.size());
        }
    }

    @Override
    public List<String> getSelectedIds() {
        // Returns the field itself, not a copy, so changes a caller makes to the result alter this
        // adapter's selection.
        return selectedIds == null ? new ArrayList<String>() : selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean flag) {
        editable = flag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GooutSelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_goout_cell, null);
            holder = new GooutSelectViewHolder();
            // xUtils fills the holder's @ViewInject fields from the inflated row.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GooutSelectViewHolder) convertView.getTag();
        }

        holder.reasonText.setText("");
        holder.timeText.setText("");
        holder.numberText.setText("");

        // The box is reset to unchecked before selection is tested, because a recycled row may
        // still show the checked image.
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.checkBox.setImageResource(R.mipmap.ic_oval_b_bg);

        // The ID is captured on each bind so the click listener, which is replaced every time the
        // row is reused, toggles this position's entity.
        final String id = getGooutIdAt(position);
        if (isSelected(items.get(position))) {
            holder.checkBox.setImageResource(R.mipmap.ic_checked);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the ID in place and swaps only this box's image, without
                // notifyDataSetChanged, then reports the count; with two IDs selected, tapping a
                // third row reports 3.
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
        GooutOrderEntity entity = super.getItem(position);
        if (entity != null) {
            holder.reasonText.setText(entity.getReason());

            String time = TimeUtil.longToYearMonthDayTime(entity.getStartTime()) + " "
                    + AppHelper.getString2(R.string.label_to) + " "
                    + TimeUtil.longToYearMonthDayTime(entity.getEndTime());
            holder.timeText.setText(time);

            // 审批流程列表头像
            holder.avatarImage.setImageResource(R.mipmap.ic_bussniess_yellow);
            // 审批流程列表头像的背景
            holder.container.setBackgroundResource(R.mipmap.ic_order_type_bg);
        }

        // Applied on every bind, including rows whose entity is null.
        convertView.setBackgroundResource(itemBackground);

        return convertView;
    }

    public String getGooutIdAt(int position) {
        GooutOrderEntity entity = super.getItem(position);

        // Gives null when getItem returns no entity for the position; getAllGooutIds skips those
        // nulls.
        return entity != null ? entity.getGooutId() : null;
    }

    public List<String> getAllGooutIds() {
        List<String> ids = new ArrayList<>();
        if (!super.isListEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                String id = getGooutIdAt(i);

                if (id != null) {
                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * Walks items in list order, so the result follows display order, not the order in which IDs
     * were selected.
     */
    public List<GooutOrderEntity> getSelectedEntities() {
        List<GooutOrderEntity> entities = new ArrayList<>();
        for (GooutOrderEntity entity : items) {
            if (isSelected(entity)) {
                entities.add(entity);
            }
        }

        return entities;
    }

    protected boolean isSelected(GooutOrderEntity entity) {
        // Returns false for an empty selection or a null entity before doing the contains lookup.
        return !super.isListEmpty(selectedIds)
                && entity != null
                && selectedIds.contains(entity.getGooutId());
    }

    private static class GooutSelectViewHolder {
        @ViewInject(R.id.check_box) ImageView checkBox;
        @ViewInject(R.id.avatar_image) CircleImageView avatarImage;
        @ViewInject(R.id.reason_text) TextView reasonText;
        @ViewInject(R.id.number_text) TextView numberText;
        @ViewInject(R.id.time_text) TextView timeText;
        @ViewInject(R.id.container) LinearLayout container;
    }
}
