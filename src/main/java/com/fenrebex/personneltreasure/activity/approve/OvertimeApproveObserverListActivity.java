/*
 * Supplies the overtime pieces to BaseApproveObserverListActivity: the toolbar title, a fresh
 * approve list fragment for page one, a fresh observer list fragment for page two, and
 * OvertimeApproveHistoryListActivity as the target of the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.OvertimeApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.OvertimeObserverListFragment;

/**
 * The overtime applications waiting for my approval and those copied to me.
 */
public class OvertimeApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_overtime;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new OvertimeApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new OvertimeObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        return OvertimeApproveHistoryListActivity.class;
    }
}
