/*
 * Binds each group to a row with its name over an inner RecyclerView. That inner view shows the
 * group's items as HomeGridAdapter tiles, four per row.
 */
package com.fenrebex.personneltreasure.activity.home.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity;

/**
 * Groups of home tiles: each group's name over a grid of its items.
 */
public class HomeGroupAdapter extends BaseQuickAdapter<GroupItemEntity, BaseViewHolder> {

    private final Activity activity;

    public HomeGroupAdapter(Activity activity) {
        super(R.layout.item_home_group);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupItemEntity item) {
        helper.setText(R.id.tv_group_name, item.getGroupName());
        RecyclerView grid = helper.getView(R.id.rv_group_items);
        // A recycled row keeps its inner grid adapter, so only a new row gets a layout manager and
        // adapter; every bind replaces the items.
        HomeGridAdapter adapter = grid.getAdapter() instanceof HomeGridAdapter ? (HomeGridAdapter) grid.getAdapter() : null;
        if (adapter == null) {
            grid.setLayoutManager(new GridLayoutManager(activity, 4));
            // The inner grid does not scroll by itself; the outer list does the scrolling.
            grid.setNestedScrollingEnabled(false);
            adapter = new HomeGridAdapter(activity);
            grid.setAdapter(adapter);
        }
        adapter.setNewData(item.getConfigDetailList());
    }
}
