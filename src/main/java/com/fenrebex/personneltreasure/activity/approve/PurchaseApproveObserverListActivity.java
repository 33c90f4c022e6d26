/*
 * Supplies the purchase pieces to BaseApproveObserverListActivity: the toolbar title, a fresh
 * approve list fragment for page one, a fresh observer list fragment for page two, and
 * PurchaseApproveHistoryListActivity as the target of the toolbar's right button.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.PurchaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.PurchaseObserverListFragment;

/**
 * The purchase applications waiting for my approval and those copied to me.
 */
public class PurchaseApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_purchase;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new PurchaseApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new PurchaseObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        return PurchaseApproveHistoryListActivity.class;
    }
}
