/*
 * Supplies the badge pieces to BaseApproveObserverListActivity: the toolbar title, a new approve
 * list fragment for page one, a new observer list fragment for page two, and
 * BadgeApproveHistoryListActivity as the screen behind the toolbar's right button. Each create
 * method returns a fresh fragment on every call.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.approve.BadgeApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.observer.BadgeObserverListFragment;

/**
 * The badge applications waiting for my approval and those copied to me.
 */
public class BadgeApproveObserverListActivity extends BaseApproveObserverListActivity {

    @Override
    protected int getTitleResId() {
        return R.string.approve_title_badge;
    }

    @Override
    protected BaseDetailFragment createApproveListFragment() {
        return new BadgeApproveListFragment();
    }

    @Override
    protected BaseDetailFragment createObserverListFragment() {
        return new BadgeObserverListFragment();
    }

    @Override
    protected Class<? extends Activity> getHistoryActivityClass() {
        return BadgeApproveHistoryListActivity.class;
    }
}
