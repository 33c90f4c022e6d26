package com.fenrebex.personneltreasure.widget;

import com.fenrebex.personneltreasure.R;

/**
 * The app's load-more row for list adapters: loading, failed (tap to retry) and no-more lines.
 */
public class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {

    /**
     * Each id below must name a view inside R.layout.view_load_more; the base class shows one of
     * them at a time by load state.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
