/*
 * Shows borrow approvals in three tabs: to approve, approved, and copied to the user. Each tab's
 * fragment sits in a DetailLoadingController whose retry calls switchFragment, the same call a
 * page change makes. resetPageSelection sets the unread badges from UnReadCountReceiver's per-name
 * counts.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.ThreePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.finance.BorrowApproveListFragment;
import com.fenrebex.personneltreasure.fragment.finance.BorrowObserverListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;

import java.util.List;

/**
 * advance (borrow) approval from the home screen, in three pages: waiting for the user's approval, already
 * approved, and copied to the user.
 */
public class BorrowApproveObserverListActivity extends BaseDoubleFragmentActivity {

    @Override
    protected void initLayout() {
        // The order here is the page order.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        controllers.add(createController(new BorrowApproveListFragment()));
        // Page two reuses the history fragment of BorrowApproveHistoryListActivity.
        controllers.add(createController(new BorrowApproveHistoryListActivity.BorrowApproveHistoryListFragmentStub()));
        controllers.add(createController(new BorrowObserverListFragment()));
    }

    private DetailLoadingController createController(BaseDetailFragment fragment) {
        return new DetailLoadingController(fragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                BorrowApproveObserverListActivity.this.switchFragment();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.finance_borrow_approve_title));
        super.setupBackNavigation();
        super.jumpToNextActivity();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        // The labels are set in page order, matching the controllers added in initLayout.
        ThreePageSelectedFragment fragment = new ThreePageSelectedFragment();
        fragment.setPageOneLabel(AppHelper.getString2(R.string.finance_tab_to_approve));
        fragment.setPageTwoLabel(AppHelper.getString2(R.string.finance_tab_approved));
        fragment.setPageThreeLabel(AppHelper.getString2(R.string.finance_tab_copied_to_me));
        fragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                switchFragment();
            }
        });
        return fragment;
    }

    /**
     * The counts are read from UnReadCountReceiver under "borrowApprove" for page one and
     * "borrowCarbonCopy" for page three.
     */
    @Override
    protected void resetPageSelection() {
        // Badges in page order; the approved page has none.
        selectPages(UnReadCountReceiver.getNameCount("borrowApprove"), 0, UnReadCountReceiver.getNameCount("borrowCarbonCopy"));
    }
}
