/*
 * Fills the two hooks of BaseApproveHistoryListActivity for leave: the toolbar title and
 * VacationApproveHistoryListFragment. The base creates that class by name through reflection, so
 * it needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.VacationApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The leave applications that I have approved or rejected.
 */
public class VacationApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_vacation;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return VacationApproveHistoryListFragment.class;
    }
}
