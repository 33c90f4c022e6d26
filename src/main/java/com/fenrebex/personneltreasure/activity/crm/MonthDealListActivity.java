/*
 * Shows a staff member's month figures on three pages, deals, payments and refunds, selected
 * through a three-label page fragment. initLayout builds each list fragment, gives it the employee
 * extra, and wraps it in a DetailLoadingController whose retry calls switchFragment. It adds the
 * controllers to the base class's selector list in the same order as the page labels. Any page
 * change also calls switchFragment. The refund page is a stub fragment that adds a date selector
 * and builds its inner refund list only when its selectors are set up.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDateTimeSelectedListFragment;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.ThreePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.crm.MonthDealListFragmentStub;
import com.fenrebex.personneltreasure.fragment.crm.MonthPayListFragmentStub;
import com.fenrebex.personneltreasure.fragment.crm.MonthRefundListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

public class MonthDealListActivity extends BaseDoubleFragmentActivity {

    @Override
    protected void initLayout() {
        // The same employee extra goes to all three pages; the refund stub stores it until its
        // inner list exists.
        String employeeName = super.getIntent().getStringExtra("employee");
        MonthDealListFragmentStub fragment = new MonthDealListFragmentStub();
        fragment.setStaffId(employeeName);
        DetailLoadingController.RetryListener listener = new DetailLoadingController.RetryListener() {

            @Override
            public void onRetry() {
                MonthDealListActivity.this.switchFragment();
            }
        };
        DetailLoadingController controller1 = new DetailLoadingController(fragment, listener);
        MonthPayListFragmentStub payFragment = new MonthPayListFragmentStub();
        payFragment.setStaffId(employeeName);
        DetailLoadingController.RetryListener payListener = new DetailLoadingController.RetryListener() {

            @Override
            public void onRetry() {
                MonthDealListActivity.this.switchFragment();
            }
        };
        DetailLoadingController controller2 = new DetailLoadingController(payFragment, payListener);
        MonthRefundListFragmentStub refundFragment = new MonthRefundListFragmentStub();
        refundFragment.setEmployeeName(employeeName);
        DetailLoadingController.RetryListener refundListener = new DetailLoadingController.RetryListener() {

            @Override
            public void onRetry() {
                MonthDealListActivity.this.switchFragment();
            }
        };
        DetailLoadingController controller3 = new DetailLoadingController(refundFragment, refundListener);
        // Controllers are appended in deal, pay, refund order, matching the labels set in
        // createPageFragment.
        List<DetailLoadingController> list = super.getFragmentSelectors();
        list.add(controller1);
        list.add(controller2);
        list.add(controller3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString(R.string.sale));
        super.setupBackNavigation();

        super.jumpToNextActivity();
    }

    /**
     * Labels pages one to three. Selecting any page just calls switchFragment, which leaves the
     * choice of content to the base class.
     */
    @Override
    protected BasePageSelectedFragment createPageFragment() {
        ThreePageSelectedFragment fragment = new ThreePageSelectedFragment();
        fragment.setPageOneLabel(AppHelper.getString(R.string.deal_in_month));
        fragment.setPageTwoLabel(AppHelper.getString(R.string.pay_in_month));
        fragment.setPageThreeLabel(AppHelper.getString(R.string.refund));
        fragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                MonthDealListActivity.this.switchFragment();
            }
        });
        return fragment;
    }

    /**
     * Refund page that has a date selector. The inner refund list is created in initFragmentSelectors.
     */
    public static class MonthRefundListFragmentStub extends BaseDateTimeSelectedListFragment {

        /**
         * Null until initFragmentSelectors creates it; onDateSelected and setEmployeeName check
         * for that.
         */
        private MonthRefundListFragment refundFragment;
        /**
         * Kept so that a name set before the inner list exists is still applied when the list is
         * created.
         */
        private String employeeName;

        /**
         * Creates the inner refund list with the stored name and registers it as this fragment's
         * only selector; its retry reloads this fragment.
         */
        @Override
        protected void initFragmentSelectors() {
            this.refundFragment = new MonthRefundListFragment();
            this.refundFragment.setEmployeeId(employeeName);

            DetailLoadingController controller = new DetailLoadingController(this.refundFragment,
                    new DetailLoadingController.RetryListener() {
                        @Override
                        public void onRetry() {
                            reload();
                        }
                    });
            this.getFragmentSelectors().add(controller);
        }

        @Override
        protected void onDateSelected(Long time) {
            // A date picked before initFragmentSelectors has run is dropped.
            if (this.refundFragment != null) {
                this.refundFragment.setMonth(time);
            }
        }

        /**
         * Can be called before or after initFragmentSelectors, and the name reaches the list either way.
         * Returns this so calls can be chained.
         */
        public MonthRefundListFragmentStub setEmployeeName(String name) {
            this.employeeName = name;
            if (this.refundFragment != null) this.refundFragment.setEmployeeId(name);
            return this;
        }
    }
}
