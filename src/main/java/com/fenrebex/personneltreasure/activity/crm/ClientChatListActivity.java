/*
 * Builds a three-page list screen of the signed-in user's sell records, estimated deals and deals,
 * each page a list fragment wrapped in a loading controller. initLayout fills the base class's
 * controller list in page order. The page selector and each controller's retry both call
 * switchFragment to show the current page again. onCreate sets up the toolbar, including a create
 * button that opens the create screen matching the page shown.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.ThreePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.crm.DealListFragment;
import com.fenrebex.personneltreasure.fragment.crm.EstimateListFragment;
import com.fenrebex.personneltreasure.fragment.crm.SaleRecordListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

/**
 * The signed-in user's client talks: sell records, estimated deals and deals, one page each. The
 * toolbar button creates an item of the page shown.
 */
public class ClientChatListActivity extends BaseDoubleFragmentActivity {

    private SaleRecordListFragment recordFragment;
    private EstimateListFragment estimateFragment;
    private DealListFragment dealFragment;

    @Override
    protected void initLayout() {
        // All three lists are filtered by this one staff id, that of the signed-in user.
        String staffId = app.getStaffId();
        recordFragment = new SaleRecordListFragment().setEmployeeId(staffId);
        estimateFragment = new EstimateListFragment().setStaffId(staffId);
        dealFragment = new DealListFragment().setEmployeeId(staffId);

        // The order here is the page order: records, estimates, deals.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        controllers.add(createController(recordFragment));
        controllers.add(createController(estimateFragment));
        controllers.add(createController(dealFragment));
    }

    private DetailLoadingController createController(BaseDetailFragment fragment) {
        // A retry on any of the three pages makes the same switchFragment call that a page change
        // makes.
        return new DetailLoadingController(fragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                ClientChatListActivity.this.switchFragment();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.c_chat));
        super.setupBackNavigation();
        super.setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createForCurrentPage();
            }
        });
        super.jumpToNextActivity();
    }

    /**
     * Each list starts its own create screen under its own request code, which its
     * onActivityResult answers with a reload (BaseDoubleFragmentActivity hands the results on).
     */
    private void createForCurrentPage() {
        // Page numbers run from 1. Example: page 2 opens a new estimate, page 3 a new deal, and
        // any other value, including 1, opens a new sell record.
        int page = getCurrentPage();
        switch (page) {
            case 2:
                estimateFragment.openNewEstimate(this, null);
                break;
            case 3:
                dealFragment.openNewDeal(this);
                break;
            default:
                recordFragment.startNewSellRecord(this, null);
                break;
        }
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        // The labels are set in the same order as the controllers added in initLayout, so label n
        // names controller n; the two orders have to change together.
        ThreePageSelectedFragment pageFragment = new ThreePageSelectedFragment();
        pageFragment.setPageOneLabel(AppHelper.getString2(R.string.crm_sell_record));
        pageFragment.setPageTwoLabel(AppHelper.getString2(R.string.crm_estimate_deal));
        pageFragment.setPageThreeLabel(AppHelper.getString2(R.string.deal));
        pageFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                // The selected page number is not passed on; switchFragment is called without
                // arguments.
                switchFragment();
            }
        });
        return pageFragment;
    }
}
