/*
 * Fills the two hooks of BaseApproveHistoryListActivity for office supplies: the toolbar title and
 * OfficeSuppliesApproveHistoryListFragment. The base creates that class by name through
 * reflection, so it needs a public no-argument constructor.
 */
package com.fenrebex.personneltreasure.activity.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approvehistory.OfficeSuppliesApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;

/**
 * The office supplies applications that I have approved or rejected.
 */
public class OfficeSuppliesApproveHistoryListActivity extends BaseApproveHistoryListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_history_title_office_supplies;
    }

    @Override
    protected Class<? extends BaseDetailFragment> getListFragmentClass() {
        return OfficeSuppliesApproveHistoryListFragment.class;
    }
}
