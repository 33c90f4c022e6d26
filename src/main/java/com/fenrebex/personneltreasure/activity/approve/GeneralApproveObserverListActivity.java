/*
 * Supplies the general application pieces to BaseApproveObserverListActivity: the toolbar title, a
 * fresh approve list fragment for page one, a fresh observer list fragment for page two, and
 * GeneralApproveHistoryListActivity as the target of the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.GeneralApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.GeneralObserverListFragment;

/**
 * The general applications waiting for my approval and those copied to me.
 */
public class GeneralApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_general;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new GeneralApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new GeneralObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        return GeneralApproveHistoryListActivity.class;
    }
}
