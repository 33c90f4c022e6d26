/*
 * Specializes KpiCategoryAdapter for picking an item. The rows use a caller-chosen background and
 * never show assessed marks. A click sends the flat position of the clicked item along with a flat
 * list of every item from all categories. That position indexes into the list because flatPosition
 * and collectSelectedItems skip the same null or empty categories in the same order. The list sent
 * to the callback is this adapter's own instance, so it is refilled on the next click.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;

import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.bean.KpiCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class KpiCategoryPickAdapter extends KpiCategoryAdapter {
    private SelectionCallback selectionCallback = null;
    private List<AssessContentEntity> selectedItems;
    private int selectedPosition;

    /**
     * The background and the hidden-mark flag are set before the first getView, so even the first
     * nested adapters are built with them.
     */
    public KpiCategoryPickAdapter(Context context, int itemBackground, List<KpiCategoryEntity> data, final SelectionCallback selectionCallback) {
        super(context, data);
        this.selectionCallback = selectionCallback;
        this.selectedItems = new ArrayList<AssessContentEntity>();
        super.setItemBackground(itemBackground);
        super.setShowFlag(false);
    }

    /**
     * Gathers every category's items in order into one list, whatever positions are passed. For
     * example, with categories of 3 and 2 items, clicking category 1, item 0 gives position 3,
     * which is the first item of the second category.
     */
    protected void collectSelectedItems(int categoryPosition, int itemPosition) {
        selectedItems.clear();
        if (super.isListEmpty(items)) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            KpiCategoryEntity entity = items.get(i);
            if (entity == null || super.isListEmpty(entity.getCategoryItemList())) {
                continue;
            }

            selectedItems.addAll(entity.getCategoryItemList());
        }
    }

    @Override
    protected void onCategoryItemClick(KpiCategoryEntity entity, int categoryPosition, int itemPosition) {
        if (selectionCallback != null) {
            selectedPosition = flatPosition(categoryPosition, itemPosition);
            collectSelectedItems(categoryPosition, itemPosition);
            selectionCallback.onSelectionChanged(selectedPosition, selectedItems);
        }
    }

    public interface SelectionCallback {
        void onSelectionChanged(int selectedPosition, List<AssessContentEntity> selectedItems);
    }

}
