/*
 * Lists industry entries, each with a name and a selection icon, and marks the entries that match
 * the chosen industry type. The edit flag fixed in the constructor picks which of two icon views
 * is visible, and both views get a selected or unselected image from matchesSelected.
 * setSelectedTrade replaces the chosen type and calls notifyDataSetChanged so the visible rows are
 * rebound. An entry also counts as selected when one of its sub-entries in getTradeList matches,
 * so a group header shows as selected when one of its members is chosen.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.TradeEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所属行业
 */
public class TradeAdapter extends BaseListAdapter<TradeEntity> {

    /**
     * Set once in the constructor. When false, rows show imageSelected; when true, they show
     * imageViewSecond.
     */
    private boolean editMode = false;
    /**
     * Holds the type strings compared with each entry's getType. setSelectedTrade leaves at most
     * one here, and while the list is empty no row matches.
     */
    private List<String> selectedTypes = new ArrayList<String>();

    private static class TradeViewHolder {
        TextView nameView;
        ImageView selectedIcon;
        ImageView secondaryIcon;
    }

    public TradeAdapter(Context context, List<TradeEntity> items, boolean edit) {
        super(context, items);
        this.editMode = edit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_common_single, null);
            viewHolder = new TradeViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.textViewName);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            // The contact line of the shared single-item layout is hidden on every row.
            convertView.findViewById(R.id.textViewContact).setVisibility(
                    View.GONE);
            viewHolder.selectedIcon = (ImageView) convertView
                    .findViewById(R.id.imageSelected);
            viewHolder.secondaryIcon = (ImageView) convertView
                    .findViewById(R.id.imageViewSecond);
        } else {
            viewHolder = (TradeViewHolder) convertView.getTag();
        }

        TradeEntity entity = getItem(position);

        viewHolder.nameView.setText(entity.getName());
        viewHolder.selectedIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
        viewHolder.secondaryIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Both icons take their image from the same match result, so switching the edit mode only
        // changes which icon is visible.
        boolean matched = matchesSelected(entity);
        viewHolder.selectedIcon
                .setImageResource(matched ? R.drawable.icon_selected
                        : R.drawable.icon_unselect2);
        viewHolder.secondaryIcon.setImageResource(matched ? R.drawable.icon_cubi_gray_selected : R.drawable.icon_cubi_gray_nor);
        return convertView;
    }

    /**
     * Returns false for a null entry or an empty selection. Otherwise it checks each selected type
     * against the entry's own type, then against the types of its sub-entries. With the selection
     * ["A1"] and a header of type "A" holding sub-entries "A1" and "A2", the inner loop finds "A1"
     * among the children and returns true.
     */
    protected boolean matchesSelected(TradeEntity type) {
        if (type == null || isListEmpty(selectedTypes)) {
            return false;
        }
        for (String s : selectedTypes) {
            if (type.getType().equals(s)) {
                return true;
            }
            // 如果是表头
            if (!isListEmpty(type.getTradeList())) {
                for (TradeEntity e : type.getTradeList()) {
                    if (e.getType().equals(s)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Clears the selection first, so passing null, or an entry with a blank type, leaves nothing
     * selected.
     */
    public void setSelectedTrade(TradeEntity selectedTrade) {
        this.selectedTypes.clear();
        if (selectedTrade != null) {
            if(StringMoneyUtils.isNotBlank(selectedTrade.getType())){
                this.selectedTypes.add(selectedTrade.getType());
            }
        }
        notifyDataSetChanged();
    }
}
