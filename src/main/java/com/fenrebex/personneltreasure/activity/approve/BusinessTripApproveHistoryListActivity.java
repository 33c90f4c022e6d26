/*
 * Fills the two hooks of BaseApproveHistoryListActivity for business trips: the toolbar title
 * resource and EvectionApproveHistoryListFragment, whose class name the base stores in a bundle
 * and later instantiates through reflection.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.EvectionApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The business trip applications that I have approved or rejected.
 */
public class BusinessTripApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_business_trip;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return EvectionApproveHistoryListFragment.class;
    }
}
