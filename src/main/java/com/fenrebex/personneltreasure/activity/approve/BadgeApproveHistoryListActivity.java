/*
 * Fills the two hooks of BaseApproveHistoryListActivity for badges: the toolbar title and
 * BadgeApproveHistoryListFragment. The base creates that class by name through reflection, so it
 * needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.BadgeApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The badge applications that I have approved or rejected.
 */
public class BadgeApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_badge;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return BadgeApproveHistoryListFragment.class;
    }
}
