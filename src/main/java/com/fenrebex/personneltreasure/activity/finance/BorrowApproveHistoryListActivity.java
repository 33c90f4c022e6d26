/*
 * Shows the approved-borrow history under a time-range header. initDetailFragment wraps the list
 * in a loading controller whose retry reloads it. The same fragment class also serves as the
 * approved page of the borrow approval tabs.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.finance.BorrowApproveHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * The borrow requests the signed-in user has approved, filtered by a time range.
 */
public class BorrowApproveHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString(R.string.text_history));
        super.setupBackNavigation();
        // A public static nested class, so other screens can create it, as the borrow approval
        // tabs do.
        detailFragment = new BorrowApproveHistoryListFragmentStub();
    }

    /**
     * Puts the history list under the time-range header, with loading and retry handling.
     */
    public static class BorrowApproveHistoryListFragmentStub extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            // The history list is the only selector, and a retry reloads the time-range fragment.
            DetailLoadingController controller = new DetailLoadingController(new BorrowApproveHistoryListFragment(),
                    new DetailLoadingController.RetryListener() {
                        @Override
                        public void onRetry() {
                            reload();
                        }
                    });
            getFragmentSelectors().add(controller);
        }
    }
}
