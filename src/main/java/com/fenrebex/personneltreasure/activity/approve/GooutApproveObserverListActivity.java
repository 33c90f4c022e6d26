/*
 * Supplies the going out pieces to BaseApproveObserverListActivity: the toolbar title, a fresh
 * approve list fragment for page one, a fresh observer list fragment for page two, and
 * GooutApproveHistoryListActivity as the target of the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.GooutApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.GooutObserverListFragment;

/**
 * The going out applications waiting for my approval and those copied to me.
 */
public class GooutApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_goout;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new GooutApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new GooutObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        return GooutApproveHistoryListActivity.class;
    }
}
