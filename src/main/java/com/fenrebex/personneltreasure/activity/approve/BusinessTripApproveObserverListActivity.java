/*
 * Supplies the business trip pieces to BaseApproveObserverListActivity: the toolbar title, a fresh
 * approve list for page one, a fresh observer list for page two, and
 * BusinessTripApproveHistoryListActivity for the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.BusinessTripApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.BusinessTripObserverListFragment;

/**
 * The business trip applications waiting for my approval and those copied to me.
 */
public class BusinessTripApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_business_trip;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new BusinessTripApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new BusinessTripObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        // The base starts this class with a plain intent, with no extras, when the right toolbar
        // button is tapped.
        return BusinessTripApproveHistoryListActivity.class;
    }
}
