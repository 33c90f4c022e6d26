/*
 * Supplies the contract pieces to BaseApproveObserverListActivity: the toolbar title, a fresh
 * approve list for page one and a fresh observer list for page two. No history screen is given.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.ContractApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.ContractObserverListFragment;

/**
 * The contract (confirmation and renewal) applications waiting for my approval and those copied to me.
 */
public class ContractApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_contract;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new ContractApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new ContractObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        // Returning null here makes the base skip the right toolbar button entirely, so this
        // screen offers no history.
        return null;
    }
}
