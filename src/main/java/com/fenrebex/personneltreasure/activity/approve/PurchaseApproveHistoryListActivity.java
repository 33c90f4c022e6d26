/*
 * Fills the two hooks of BaseApproveHistoryListActivity for purchases: the toolbar title and
 * PurchaseApproveHistoryListFragment. The base creates that class by name through reflection, so
 * it needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.PurchaseApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The purchase applications that I have approved or rejected.
 */
public class PurchaseApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_purchase;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return PurchaseApproveHistoryListFragment.class;
    }
}
