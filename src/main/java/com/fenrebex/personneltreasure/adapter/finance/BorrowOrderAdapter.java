/*
 * Lists borrow orders as selectable rows showing reason, end date, amount and a checkbox that is
 * visible only while editable is true. Selection is held as a list of apply ids rather than
 * positions, so isSelected, the cash sums and getSelectedEntities all match items against that id
 * list. Bulk changes go through setSelectedIds, which replaces the list, refreshes every row and
 * reports the new count to the listener. A checkbox tap instead edits the list in place, swaps
 * only the tapped image and then reports the count.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BorrowOrderAdapter extends BaseListAdapter<BorrowOrderEntity> implements SelectableAdapter {
    /**
     * Apply ids of the selected rows. One list object is kept for the adapter's whole life and
     * getSelectedIds returns it directly, so callers holding it see later changes.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Read in getView to show or hide each row's checkbox, and replaced through
     * onSelectionChanged.
     */
    private boolean editable;
    private com.fenrebex.personneltreasure.d.SelectionListener selectionListener;
    /**
     * Drawable resource id that getView sets as the background of every row.
     */
    private int itemBackground;

    public BorrowOrderAdapter(Context context, List<BorrowOrderEntity> items, boolean isEditable, int itemBg) {
        super(context, items);
        this.editable = isEditable;
        itemBackground = itemBg;
    }

    /**
     * Adds cash over all items and skips entries whose cash is null; an empty list gives 0.
     * Example: cash 100.5, null and 20 sums to 120.5.
     */
    public double sumAllCash() {
        double result = 0d;
        for (BorrowOrderEntity borrowOrderEntity : items) {
            if (borrowOrderEntity.getCash() != null) {
                result += borrowOrderEntity.getCash();
            }
        }
        return result;
    }

    /**
     * Works like sumAllCash but counts only items whose apply id is in selectedIds, so it returns
     * 0 when nothing is selected.
     */
    public double sumSelectedCash() {
        double result = 0d;
        for (BorrowOrderEntity borrowOrderEntity : items) {
            if (isSelected(borrowOrderEntity) && borrowOrderEntity.getCash() != null) {
                result += borrowOrderEntity.getCash();
            }
        }
        return result;
    }

    /**
     * Walks items in list order, so the result follows display order rather than the order the ids
     * were picked. Ids that match no item are ignored.
     */
    public List<BorrowOrderEntity> getSelectedEntities(){
        List<BorrowOrderEntity> results = new ArrayList<>();
        for(BorrowOrderEntity entity : items){
            if(isSelected(entity)) {
                results.add(entity);
            }
        }
        return results;
    }

    /**
     * Matching is by apply id, so entities sharing an id are selected together. A null entity or
     * an empty selection gives false.
     */
    protected boolean isSelected(BorrowOrderEntity borrowOrderEntity) {
        return !isListEmpty(selectedIds) && borrowOrderEntity != null &&
                selectedIds.contains(borrowOrderEntity.getApplyId());
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public BorrowOrderAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    /**
     * select some entities
     *
     * @param entities
     */
    public void selectEntities(List<BorrowOrderEntity> entities) {
        // Only apply ids are collected. An argument that isListEmpty reports as empty hands an
        // empty list to setSelectedIds and so clears the selection.
        List<String> ids = new ArrayList<>();
        if (!isListEmpty(entities)) {
            for (BorrowOrderEntity entity : entities) {
                ids.add(entity.getApplyId());
            }
        }
        setSelectedIds(ids);
    }

    @Override
    public void selectAll(boolean selectAll) {
        List<String> ids = new ArrayList<>();
        // With false the empty list clears everything. With true each position's id is added,
        // which is null for a position holding no entity.
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                ids.add(getApplyIdAt(i));
            }
        }
        setSelectedIds(ids);
    }

    @Override
    public void setSelectedIds(List<String> applyIds) {
        // Clearing first makes this a replacement, not a merge: selecting [a, b] and then [b]
        // leaves only b.
        selectedIds.clear();
        if (!isListEmpty(applyIds)) {
            selectedIds.addAll(applyIds);
        }
        // The refresh comes before the listener call so rows redraw with the new checkbox images,
        // and the listener receives the size after replacement.
        this.notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedIds.size());
        }
    }


    @Override
    public void onSelectionChanged(boolean editable) {
        // The selection is kept; the full refresh makes every visible row re-read editable for its
        // checkbox visibility.
        this.editable = editable;
        this.notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds == null ? new ArrayList<String>() : selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BorrowViewHolder holder;
        // A holder is built only for a newly inflated row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_borrow_order, null);
            holder = new BorrowViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (BorrowViewHolder) convertView.getTag();
        }

        // Text is cleared first because a recycled row still carries the previous item's values,
        // and a null entity below would otherwise leave them in place.
        holder.reasonText.setText("");
        holder.amountText.setText("");
        holder.dateText.setText("");

        //处理点击事件
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Reset to unselected before the check, since a recycled row may still show the selected
        // image from another position.
        holder.checkBox.setImageResource(R.drawable.icon_checked_box_unselected);

        // Captured as final for the click listener. A new listener is attached on every bind, so a
        // tap always toggles the id of the position this row currently shows.
        final String id = getApplyIdAt(position);
        if (isSelected(items.get(position))) {
            holder.checkBox.setImageResource(R.drawable.icon_checked_box_selected);
        }


        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the id in place and changes only the tapped image without a full
                // refresh, then still reports the new count.
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    ((ImageView) v).setImageResource(R.drawable.icon_checked_box_unselected);
                } else {
                    selectedIds.add(id);
                    ((ImageView) v).setImageResource(R.drawable.icon_checked_box_selected);
                }

                if (selectionListener != null) {
                    selectionListener.onSelectedCountChanged(selectedIds.size());
                }
            }
        });

        BorrowOrderEntity borrowOrderEntity = super.getItem(position);
        if (borrowOrderEntity != null) {
            holder.reasonText.setText(AppHelper.getString(R.string.borrow_reason) + borrowOrderEntity.getReason());
            holder.dateText.setText(AppHelper.getString(R.string.borrow_end_date) + TimeUtil.longToDay(borrowOrderEntity.getEndTime()));
            // The amount stays blank when cash is null, consistent with the sums skipping null
            // cash.
            if (borrowOrderEntity.getCash() != null) {
                holder.amountText.setText(StringMoneyUtils.formatMoney(borrowOrderEntity.getCash()));
            }
            holder.avatarImage.setImageResource(R.drawable.icon_borrow_default);
            holder.container.setBackgroundResource(R.drawable.shape_hollow_background);
        }
        convertView.setBackgroundResource(itemBackground);

        return convertView;

    }

    /**
     * Returns null when getItem gives no entity at that position.
     */
    public String getApplyIdAt(int position) {
        BorrowOrderEntity entity = super.getItem(position);
        return entity != null ? entity.getApplyId() : null;
    }

    /***
     * get all ids
     * @return
     */
    public List<String> getAllApplyIds() {
        // Unlike the ids selectAll collects, null ids are left out here, so the result can be
        // shorter than items.
        List<String> applyIds = new ArrayList<>();
        if (!isListEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                String apply = getApplyIdAt(i);
                if (apply != null) {
                    applyIds.add(apply);
                }
            }
        }
        return applyIds;
    }


    /**
     * Views of one item_borrow_order row, looked up by id once and kept in the row's tag.
     */
    private static class BorrowViewHolder {
        @ViewInject(R.id.label_container)
        LinearLayout container;

        @ViewInject(R.id.avatar_img)
        CircleImageView avatarImage;

        @ViewInject(R.id.amount_text)
        TextView amountText;

        @ViewInject(R.id.title_text)
        TextView reasonText;

        @ViewInject(R.id.date_text)
        TextView dateText;

        @ViewInject(R.id.checkbox_img)
        ImageView checkBox;
    }


}
