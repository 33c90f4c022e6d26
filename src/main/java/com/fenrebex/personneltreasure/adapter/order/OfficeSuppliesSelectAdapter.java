/*
 * Shows office-supplies orders with a check box on each row, recording the checked rows as a list
 * of apply IDs that is matched against each entity when rows are drawn or the selection is read
 * back. The selection is replaced as a whole through setSelectedIds, which selectEntities and
 * selectAll both call, or toggled one ID at a time by a check box click; both paths pass the new
 * count to the registered SelectionListener. The editable flag only toggles check box visibility.
 * Rows reuse the item_select_goout_cell layout, with the reason view showing goods names and the
 * time view showing the apply day.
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
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OfficeSuppliesSelectAdapter extends BaseListAdapter<OfficeSuppliesOrderEntity>
        implements SelectableAdapter {

    /**
     * Set by the constructor and by onSelectionChanged; when false the boxes are hidden, but
     * selectedIds is left untouched.
     */
    private boolean editable;
    private com.fenrebex.personneltreasure.d.SelectionListener listener;
    /**
     * Allocated once and afterwards only cleared, filled or toggled in place, so the list returned
     * by getSelectedIds stays the live selection.
     */
    private List<String> selectedIds;
    /**
     * Background resource applied to each row on every bind.
     */
    private int itemBackground;

    public OfficeSuppliesSelectAdapter(Context context, List<OfficeSuppliesOrderEntity> items,
                                       boolean editable, int itemBackground) {
        super(context, items);
        selectedIds = new ArrayList<>();
        this.editable = editable;
        this.itemBackground = itemBackground;
    }

    /**
     * 获取物品名
     */
    private String buildGoodsNames(OfficeSuppliesOrderEntity entity) {
        // Starts from the goods-name label, so a null entity or a null goods list returns just the
        // label.
        String names = AppHelper.getString2(R.string.goods_name);
        if (entity != null && entity.getGoodsList() != null) {
            for (GoodsEntity goods : entity.getGoodsList()) {
                names += goods.getName() + "、";
            }
            // Drops the separator after the last name: for goods A and B the loop builds the label
            // plus "A、B、", and this leaves the label plus "A、B".
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }

    protected boolean isSelected(OfficeSuppliesOrderEntity entity) {
        // False for an empty selection or a null entity; otherwise true when the entity's apply ID
        // is in the list.
        return !super.isListEmpty(selectedIds)
                && entity != null
                && selectedIds.contains(entity.getApplyId());
    }

    /**
     * Returns this so registration can be chained.
     */
    public OfficeSuppliesSelectAdapter setSelectionChangeListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 选择记录条目
     *
     * @param subItems 要选中的条目
     */
    public void selectEntities(List<OfficeSuppliesOrderEntity> subItems) {
        // A null or empty list clears the selection, since setSelectedIds then receives an empty
        // list.
        List<String> subs = new ArrayList<>();
        if (!super.isListEmpty(subItems)) {
            for (OfficeSuppliesOrderEntity entity : subItems) {
                subs.add(entity.getApplyId());
            }
        }

        setSelectedIds(subs);
    }

    @Override
    public void selectAll(boolean flag) {
        List<String> subItems = new ArrayList<>();
        // With flag false, subItems stays empty and the selection is cleared; with true, each
        // row's apply ID from getApplyIdAt is collected as returned.
        if (flag) {
            for (int i = 0; i < items.size(); i++) {
                String id = getApplyIdAt(i);
                subItems.add(id);
            }
        }

        setSelectedIds(subItems);
    }

    @Override
    public void setSelectedIds(List<String> ids) {
        // Clearing first makes this replace rather than merge: a call with [c] after [a, b] leaves
        // only [c].
        selectedIds.clear();

        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }

        // Redraws before notifying, so the visible check boxes already match the new selection
        // when the listener runs.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(selectedIds.size());
        }
    }

    @Override
    public List<String> getSelectedIds() {
        // Returns the field itself, not a copy, so callers that modify it change this adapter's
        // selection directly.
        return selectedIds == null ? new ArrayList<String>() : selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean flag) {
        // Only visibility depends on this flag; selected IDs survive edit mode being turned off
        // and on.
        editable = flag;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfficeSuppliesSelectViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_goout_cell, null);
            holder = new OfficeSuppliesSelectViewHolder();
            // xUtils injects each @ViewInject view into the holder fields.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (OfficeSuppliesSelectViewHolder) convertView.getTag();
        }

        holder.nameText.setText("");
        holder.numberText.setText("");
        holder.timeText.setText("");

        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Reset to unchecked first, because a recycled row may still carry the checked image.
        holder.checkBox.setImageResource(R.mipmap.ic_oval_b_bg);

        // Captured for the click handler so the toggle acts on this position's ID after the row
        // view is rebound.
        final String id = getApplyIdAt(position);
        if (isSelected(items.get(position))) {
            holder.checkBox.setImageResource(R.mipmap.ic_checked);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the ID in place and updates only the tapped image instead of redrawing
                // the list; with one ID selected, tapping another row reports 2 to the listener.
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    ((ImageView) (v)).setImageResource(R.mipmap.ic_oval_b_bg);
                } else {
                    selectedIds.add(id);
                    ((ImageView) v).setImageResource(R.mipmap.ic_checked);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selectedIds.size());
                }
            }
        });

        OfficeSuppliesOrderEntity entity = super.getItem(position);

        if (entity != null) {
            // nameText is the view injected from reason_text, so the goods names fill the reason
            // slot of the shared layout.
            holder.nameText.setText(buildGoodsNames(entity));
            // Shows only the day of the apply time, after the apply-time label.
            holder.timeText.setText(AppHelper.getString2(R.string.work_apply_time)
                    + TimeUtil.longToDay(entity.getApplyTime()));

            // 审批流程列表头像
            holder.avatarImage.setImageResource(R.mipmap.ic_goods_yellow);
            // 审批流程列表头像的背景
            holder.container.setBackgroundResource(R.mipmap.ic_order_type_bg);
        }

        convertView.setBackgroundResource(itemBackground);

        return convertView;
    }

    /**
     * 获取申请 ID
     *
     * @param position 下标
     * @return 申请 ID
     */
    public String getApplyIdAt(int position) {
        OfficeSuppliesOrderEntity entity = super.getItem(position);

        // Gives null for a position with no entity; getAllApplyIds filters these out.
        return entity != null ? entity.getApplyId() : null;
    }

    /**
     * 获得当前列表内所有申请 ID
     *
     * @return List<String> 申请ID列表
     */
    public List<String> getAllApplyIds() {
        List<String> ids = new ArrayList<>();
        if (!super.isListEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                String id = getApplyIdAt(i);

                if (id != null) {
                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * 获取选择过的对象集合
     *
     * @return List of {@link OfficeSuppliesOrderEntity}
     */
    public List<OfficeSuppliesOrderEntity> getSelectedEntities() {
        List<OfficeSuppliesOrderEntity> entities = new ArrayList<>();
        // Iterates items in list order, so the results follow display order rather than selection
        // order.
        for (OfficeSuppliesOrderEntity entity : items) {
            if (isSelected(entity)) {
                entities.add(entity);
            }
        }

        return entities;
    }

    private static class OfficeSuppliesSelectViewHolder {
        /**
         * Field names follow this adapter's use of the shared layout: reason_text holds goods
         * names.
         */
        @ViewInject(R.id.check_box) ImageView checkBox;
        @ViewInject(R.id.avatar_image) CircleImageView avatarImage;
        @ViewInject(R.id.reason_text) TextView nameText;
        @ViewInject(R.id.number_text) TextView numberText;
        @ViewInject(R.id.time_text) TextView timeText;
        @ViewInject(R.id.container) LinearLayout container;
    }
}
