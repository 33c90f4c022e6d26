/*
 * Fills the two hooks of BaseApproveHistoryListActivity for going out: the toolbar title and
 * GooutApproveHistoryListFragment. The base creates that class by name through reflection, so it
 * needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.GooutApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The going out applications that I have approved or rejected.
 */
public class GooutApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_goout;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return GooutApproveHistoryListFragment.class;
    }
}
