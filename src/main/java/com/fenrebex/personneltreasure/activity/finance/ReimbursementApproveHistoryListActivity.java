/*
 * Shows, as its own screen, the reimbursements the user has approved. initDetailFragment sets the
 * toolbar text and back navigation. It then puts a time-range list fragment into the base class's
 * detailFragment. That fragment's one selector wraps ReimbursementApproveHistoryListFragment in a
 * DetailLoadingController, and a retry calls reload. The same nested fragment is also the second
 * page of ReimbursementApproveObserverListActivity.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.finance.ReimbursementApproveHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * The reimbursement requests the signed-in user has approved, filtered by a time range.
 */
public class ReimbursementApproveHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate, so the base activity's setup comes first.
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString(R.string.text_history));
        super.setupBackNavigation();
        // The stub is a public static nested class, so Android can recreate it as a fragment and
        // other screens can create it without this activity.
        detailFragment = new ReimbursementApproveHistoryListFragmentStub();
    }

    /**
     * Puts the history list under the time-range header, with loading and retry handling.
     */
    public static class ReimbursementApproveHistoryListFragmentStub extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            DetailLoadingController controller = new DetailLoadingController(new ReimbursementApproveHistoryListFragment(),
                    new DetailLoadingController.RetryListener() {
                        @Override
                        public void onRetry() {
                            // A retry on the wrapped history list calls reload, which the
                            // enclosing time-range fragment inherits.
                            reload();
                        }
                    });
            getFragmentSelectors().add(controller);
        }
    }
}
