/*
 * Lists consumption entries as selectable rows, reusing the borrow-order row layout. Each row
 * shows a title with the expense type name in purple, the start-to-end period, the fee, and an
 * icon chosen from the expense type. Selection is tracked by entity id in selectedIds, and
 * isSelected, sumSelectedFee and getSelectedEntities all test items against that list.
 * setSelectedIds replaces the whole selection, refreshes the rows and reports the count to the
 * listener. A checkbox tap edits the list in place, swaps only the tapped image and reports the
 * count; the editable flag governs only checkbox visibility.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.ExpenseType;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ConsumptionAdapter extends BaseListAdapter<ConsumptionEntity> implements SelectableAdapter {
    /**
     * Ids of the selected entries. One list object is kept for the adapter's life and
     * getSelectedIds returns it directly.
     */
    private List<String> selectedIds = new ArrayList<>();
    private boolean editable;
    private com.fenrebex.personneltreasure.d.SelectionListener selectionListener;
    private int itemBackground;


    public ConsumptionAdapter(Context context, List<ConsumptionEntity> items, boolean isEditable, int itemBg) {
        super(context, items);
        this.editable = isEditable;
        itemBackground = itemBg;
    }

    /**
     * Puts the type name and two spaces before the description and colors just the name. Example:
     * type "Taxi" with description "Airport" gives "Taxi  Airport" with the first 4 characters
     * purple. A null type yields the description alone.
     */
    private SpannableString buildTitle(String description, String typeName){
        SpannableString title;
        if(typeName != null) {
            title = new SpannableString(typeName+"  " + description);
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppHelper.getAppContext(), R.color.purple)),
                    0, typeName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            title = new SpannableString(description);
        }
        return title;
    }

    /**
     * Adds each item's fee; an empty list gives 0.
     */
    public double sumAllFee() {
        double result = 0d;
        for (ConsumptionEntity consumptionEntity : items) {
                result += consumptionEntity.getFee();
        }
        return result;
    }


    /**
     * Matches by entity id; a null entity or an empty selection gives false.
     */
    protected boolean isSelected(ConsumptionEntity entity) {
        return !isListEmpty(selectedIds) && entity != null &&
                selectedIds.contains(entity.getId());
    }


    public ConsumptionAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    /**
     * select some entities
     *
     * @param entities
     */
    public void selectEntities(List<ConsumptionEntity> entities) {
        // Collects the ids of the given entities and passes them to setSelectedIds, so an empty
        // argument clears the selection.
        List<String> ids = new ArrayList<>();
        if (!isListEmpty(entities)) {
            for (ConsumptionEntity entity : entities) {
                ids.add(entity.getId());
            }
        }
        setSelectedIds(ids);
    }

    @Override
    public void selectAll(boolean selectAll) {
        List<String> ids = new ArrayList<>();
        // With false the selection is cleared. With true each position's id is added, which is
        // null for a position with no entity.
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                ids.add(getIdAt(i));
            }
        }
        setSelectedIds(ids);
    }

    @Override
    public void setSelectedIds(List<String> applyIds) {
        // Replaces rather than merges, because previous ids are cleared before the new ones are
        // added.
        selectedIds.clear();
        if (!isListEmpty(applyIds)) {
            selectedIds.addAll(applyIds);
        }
        // Rows are refreshed before the listener hears the new count, so the checkbox images
        // already match it.
        this.notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedIds.size());
        }
    }


    @Override
    public void onSelectionChanged(boolean editable) {
        // Keeps the selection and redraws all rows so each checkbox picks up the new visibility.
        this.editable = editable;
        this.notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds == null ? new ArrayList<String>() : selectedIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsumptionViewHolder holder;
        if (convertView == null) {
            // Shares item_borrow_order with BorrowOrderAdapter, so every id the holder looks up
            // must stay in that layout.
            convertView = inflater.inflate(R.layout.item_borrow_order, null);
            holder = new ConsumptionViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsumptionViewHolder) convertView.getTag();
        }

        // Cleared first so a recycled row shows nothing from its previous item if the entity here
        // is null.
        holder.titleText.setText("");
        holder.feeText.setText("");
        holder.periodText.setText("");

        //处理点击事件
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Starts unselected and switches below only when this position's id is selected, so
        // recycled rows never keep another row's state.
        holder.checkBox.setImageResource(R.drawable.icon_checked_box_unselected);

        // Captured as final for the click listener. The listener is replaced on each bind, so a
        // tap always toggles this position's id.
        final String id = getIdAt(position);
        if (isSelected(items.get(position))) {
            holder.checkBox.setImageResource(R.drawable.icon_checked_box_selected);
        }


        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership in place and updates only the tapped image, then reports the
                // new count without a full refresh.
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

        ConsumptionEntity entity = super.getItem(position);
        if (entity != null) {
            // The avatar icon is set only when the type name maps to an ExpenseType.
            ExpenseType expenseType = ExpenseType.fromName(entity.getTypeName());
            holder.titleText.setText(buildTitle(entity.getDescription(),entity.getTypeName()));
            // The period reads start day, the localized "to" string, then end day, each day
            // formatted by TimeUtil.longToDay.
            holder.periodText.setText(TimeUtil.longToDay(entity.getStartTime()) +
                    " " + AppHelper.getString(R.string.leave_time_to) + " "
                    + TimeUtil.longToDay(entity.getEndTime()));

            holder.feeText.setText(StringMoneyUtils.formatMoney(entity.getFee()));
            if(expenseType != null){
                holder.avatarImage.setImageResource(expenseType.getResourceId());
            }
        }
        convertView.setBackgroundResource(itemBackground);

        return convertView;

    }

    /**
     * Returns null when there is no entity at that position.
     */
    public String getIdAt(int position) {
        ConsumptionEntity entity = super.getItem(position);
        return entity != null ? entity.getId() : null;
    }

    /***
     * get all ids
     * @return
     */
    public List<String> getAllIds() {
        // Null ids are skipped, so the result can be shorter than items, unlike the ids selectAll
        // collects.
        List<String> applyIds = new ArrayList<>();
        if (!isListEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                String apply = getIdAt(i);
                if (apply != null) {
                    applyIds.add(apply);
                }
            }
        }
        return applyIds;
    }


    /**
     * Adds the fees of selected items only, so it gives 0 when nothing is selected.
     */
    public double sumSelectedFee() {
        double result = 0d;
        for (ConsumptionEntity consumptionEntity : items) {
            if (isSelected(consumptionEntity)) {
                result += consumptionEntity.getFee();
            }
        }
        return result;
    }

    public List<ConsumptionEntity> getSelectedEntities(){
        List<ConsumptionEntity> results = new ArrayList<>();
        // Returns an empty list at once when nothing is selected; otherwise items are walked in
        // display order.
        if(!isListEmpty(selectedIds)){
            for(ConsumptionEntity entity : items){
                if(isSelected(entity)) {
                    results.add(entity);
                }
            }
        }
        return results;
    }

    /**
     * Views of one row, looked up once by id and stored in the row's tag for reuse.
     */
    private static class ConsumptionViewHolder {

        @ViewInject(R.id.avatar_img)
        CircleImageView avatarImage;

        @ViewInject(R.id.amount_text)
        TextView feeText;

        @ViewInject(R.id.title_text)
        TextView titleText;

        @ViewInject(R.id.date_text)
        TextView periodText;

        @ViewInject(R.id.checkbox_img)
        ImageView checkBox;
    }
}
