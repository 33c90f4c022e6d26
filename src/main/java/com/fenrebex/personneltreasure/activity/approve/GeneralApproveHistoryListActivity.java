/*
 * Fills the two hooks of BaseApproveHistoryListActivity for general applications: the toolbar
 * title and GeneralApproveHistoryListFragment. The base creates that class by name through
 * reflection, so it needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.GeneralApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The general applications that I have approved or rejected.
 */
public class GeneralApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_general;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return GeneralApproveHistoryListFragment.class;
    }
}
