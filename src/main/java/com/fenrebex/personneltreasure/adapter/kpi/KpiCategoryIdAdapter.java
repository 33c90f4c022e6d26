/*
 * Specializes KpiCategoryAdapter so that an item click reports the item's flat position together
 * with two id lists. One list holds every assessment item id across all categories, and the other
 * holds those of items not yet assessed. collectIds rebuilds both lists from the current
 * categories before every report or count. The callback receives the adapter's own list instances,
 * which the next countUnassessed call or click clears and refills.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;

import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.bean.KpiCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class KpiCategoryIdAdapter extends KpiCategoryAdapter {

    private IdSelectionCallback callback = null;
    private List<String> unassessedIds;
    private List<String> allIds;

    public KpiCategoryIdAdapter(Context context, List<KpiCategoryEntity> data, final IdSelectionCallback callback) {
        super(context, data);

        this.callback = callback;
        this.allIds = new ArrayList<String>();
        this.unassessedIds = new ArrayList<String>();
    }

    /**
     * Both lists are cleared first, so each call reflects only the current data. Ids are added in
     * category and item order, and a duplicate id is added once for each item that carries it. An
     * item counts as unassessed whenever the inherited isTrue check on its assessed flag fails.
     */
    protected void collectIds() {
        unassessedIds.clear();
        allIds.clear();

        if (super.isListEmpty(items)) {
            return;
        }

        for (KpiCategoryEntity entity : items) {
            if (super.isListEmpty(entity.getCategoryItemList())) {
                continue;
            }

            for (AssessContentEntity item : entity.getCategoryItemList()) {
                allIds.add(item.getAssessItemId());

                if (!super.isTrue(item.getIsHasAssess())) {
                    unassessedIds.add(item.getAssessItemId());
                }
            }
        }
    }

    /**
     * The count is recomputed over all items on every call, so it stays current after the data
     * changes.
     */
    public int countUnassessed() {
        collectIds();
        return unassessedIds.size();
    }

    @Override
    protected void onCategoryItemClick(KpiCategoryEntity entity, int categoryPosition, int itemPosition) {
        if (callback != null) {
            collectIds();
            callback.onIdsChanged(flatPosition(categoryPosition, itemPosition), unassessedIds, allIds);
        }
    }

    public interface IdSelectionCallback {
        void onIdsChanged(int selectedPosition, List<String> unassessedIds, List<String> allIds);
    }

}
