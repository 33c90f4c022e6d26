/*
 * Shows one salary entry as a name and value pair in a cell of the nested salary grid.
 */
package com.fenrebex.personneltreasure.adapter.train;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.MapEntity;

import java.util.List;

public class SalaryItemAdapter extends BaseQuickAdapter<MapEntity, BaseViewHolder> {

    public SalaryItemAdapter(List<MapEntity> list) {
        super(2131427688, list);
    }

    /**
     * Writes the entry's name and value into the two text views of the row layout given to the
     * constructor.
     */
    @Override
    protected void convert(BaseViewHolder helper, MapEntity item) {
        helper.setText(R.id.salary_item_name, item.getName());
        helper.setText(R.id.salary_item_value, item.getValue());
    }
}
