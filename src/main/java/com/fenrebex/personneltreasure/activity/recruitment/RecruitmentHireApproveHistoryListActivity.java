/*
 * Shows the history of hire approvals in the base list screen. Its fragment is a time-range list
 * whose single selector wraps the hire-approval history list in a loading controller. A retry from
 * that controller calls switchFragment. onCreate calls jumpToNextActivity right after the base
 * setup.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.recruitment.RecruitmentHireApproveHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Function: 入职审批的审批历史. <br/>
 *
 */
public class RecruitmentHireApproveHistoryListActivity extends BaseNormalListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        // Called by the base class: sets the title and back navigation and supplies the nested
        // fragment as the detail fragment.
        setToolbarMiddleText(AppHelper.getString(R.string.text_history));
        super.setupBackNavigation();
        detailFragment = new RecruitmentHireApproveHistoryListFragmentStub();
    }

    /**
     * Static nested fragment, so it holds no reference to the activity. It registers exactly one
     * selector.
     */
    public static class RecruitmentHireApproveHistoryListFragmentStub extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            DetailLoadingController controller = new DetailLoadingController(new RecruitmentHireApproveHistoryListFragment(), new DetailLoadingController.RetryListener() {

                @Override
                public void onRetry() {
                    // The loading page reloads the list itself; retry shows the current page again.
                    switchFragment();
                }
            });
            // Registering the controller as a selector lets the base time-range fragment manage
            // the wrapped list.
            getFragmentSelectors().add(controller);
        }
    }
}
