/*
 * Fills the two hooks of BaseApproveHistoryListActivity for overtime: the toolbar title and
 * OvertimeApproveHistoryListFragment. The base creates that class by name through reflection, so
 * it needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.OvertimeApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The overtime applications that I have approved or rejected.
 */
public class OvertimeApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_overtime;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return OvertimeApproveHistoryListFragment.class;
    }
}
