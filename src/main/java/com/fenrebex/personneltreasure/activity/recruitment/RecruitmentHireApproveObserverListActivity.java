/*
 * Two-page screen, built on the base double-fragment activity, of recruitment and hire
 * applications that await the user's approval and of those the user was copied on. initLayout adds
 * one loading controller per page in page order, createPageFragment supplies the labelled selector
 * that switches fragments on page change, and resetPageSelection picks the start page from unread
 * counts. The toolbar's right action opens the approval history.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.recruitment.RecruitmentHireApproveListFragment;
import com.fenrebex.personneltreasure.fragment.recruitment.RecruitmentHireObserverListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;

import java.util.List;

/**
 * 招聘/入职审批: recruitment and hire applications waiting for the user's approval, and those the
 * user was copied on; the approval history opens from the toolbar.
 */
public class RecruitmentHireApproveObserverListActivity extends BaseDoubleFragmentActivity {

    @Override
    protected void initLayout() {
        // Only the approval fragment is given the host activity; the carbon-copy fragment is
        // created without it.
        RecruitmentHireApproveListFragment approveFragment = new RecruitmentHireApproveListFragment();
        approveFragment.setHostActivity(this);
        // Shared by both controllers; a retry reruns switchFragment for the current page.
        DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                RecruitmentHireApproveObserverListActivity.this.switchFragment();
            }
        };
        // Page one is the approvals, page two the carbon copies, matching the labels below.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        controllers.add(new DetailLoadingController(approveFragment, retryListener));
        controllers.add(new DetailLoadingController(new RecruitmentHireObserverListFragment(), retryListener));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title and back navigation are set after super.onCreate has prepared the screen.
        super.setToolbarMiddleText(AppHelper.getString2(R.string.recruitment_hire_approve));
        super.setupBackNavigation();
        // History opens with a plain startActivity, so nothing here reloads when it closes.
        super.setToolbarRightText(AppHelper.getString2(R.string.text_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecruitmentHireApproveObserverListActivity.this,
                        RecruitmentHireApproveHistoryListActivity.class));
            }
        });
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        TwoPageSelectedFragment pageFragment = new TwoPageSelectedFragment();
        // The label order must match the order in which initLayout adds the controllers.
        pageFragment.setPageOneLabel(AppHelper.getString2(R.string.recruitment_to_approve));
        pageFragment.setPageTwoLabel(AppHelper.getString2(R.string.carbon_copy_me));
        pageFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                // The page argument is unused; switchFragment works out the page itself.
                RecruitmentHireApproveObserverListActivity.this.switchFragment();
            }
        });
        return pageFragment;
    }

    /**
     * Each page's count sums the recruitment and hire keys: hireApprove 1 and recruitApprove 2
     * give 3 for approvals, while hireCarbonCopy 0 and recruitCarbonCopy 4 give 4 for copies.
     */
    @Override
    protected void resetPageSelection() {
        // The page with unread items is shown first: approvals, else carbon copies.
        selectPages(UnReadCountReceiver.getNameCount("hireApprove") + UnReadCountReceiver.getNameCount("recruitApprove"),
                UnReadCountReceiver.getNameCount("hireCarbonCopy") + UnReadCountReceiver.getNameCount("recruitCarbonCopy"));
    }
}
