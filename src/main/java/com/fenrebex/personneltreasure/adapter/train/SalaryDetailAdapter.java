/*
 * Lists salary groups; each row shows a title and a nested two-column grid whose own adapter lists
 * that group's name and value pairs.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.SalaryItemEntity;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

public class SalaryDetailAdapter extends BaseQuickAdapter<SalaryItemEntity, BaseViewHolder> {

    private Context context;

    protected SalaryDetailAdapter() {
        super(0);
    }

    /**
     * Each bind makes a new layout manager and a new SalaryItemAdapter for the row's list, so a
     * recycled row's grid is replaced rather than updated.
     */
    @Override
    protected void convert(BaseViewHolder helper, SalaryItemEntity item) {
        helper.setText(R.id.title, item.getTitle());
        RecyclerView recyclerView = helper.getView(R.id.rv_salary_items);
        recyclerView.setLayoutManager(new FixedGridLayoutManager(context, 2));
        SalaryItemAdapter salaryItemAdapter = new SalaryItemAdapter(item.getSalaryItemList());
        recyclerView.setAdapter(salaryItemAdapter);
    }
}
