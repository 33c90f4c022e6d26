/*
 * Supplies the leave pieces to BaseApproveObserverListActivity: the toolbar title, a fresh approve
 * list fragment for page one, a fresh observer list fragment for page two, and
 * VacationApproveHistoryListActivity as the target of the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.VacationApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.VacationObserverListFragment;

/**
 * The leave applications waiting for my approval and those copied to me.
 */
public class VacationApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_vacation;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new VacationApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new VacationObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        return VacationApproveHistoryListActivity.class;
    }
}
