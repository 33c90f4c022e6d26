/*
 * Supplies the office supplies pieces to BaseApproveObserverListActivity: the toolbar title, a
 * fresh approve list for page one, a fresh observer list for page two, and
 * OfficeSuppliesApproveHistoryListActivity for the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.OfficeSuppliesApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.OfficeSuppliesObserverListFragment;

/**
 * The office supplies applications waiting for my approval and those copied to me.
 */
public class OfficeSuppliesApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_office_supplies;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new OfficeSuppliesApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new OfficeSuppliesObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        // The base starts this class with a plain intent when the right toolbar button is tapped.
        return OfficeSuppliesApproveHistoryListActivity.class;
    }
}
