/*
 * Two-page sales summary. initLayout puts two DetailLoadingControllers into the base's selector
 * list: the user's own SaleProfileFragment, then an EmployeeListFragment. createPageFragment
 * supplies the two-label page switcher. Selecting a page calls switchFragment, and both
 * controllers' retry calls it too.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.crm.EmployeeListFragment;
import com.fenrebex.personneltreasure.fragment.crm.SaleProfileFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

/**
 * Sales summary from the CRM screen: the signed-in user's own monthly profile on the first page,
 * the other sales staff they follow on the second.
 */
public class SaleSummaryProfileActivity extends BaseDoubleFragmentActivity {

    @Override
    protected void initLayout() {
        // The profile is tied to the signed-in user's staff id from the app object.
        SaleProfileFragment profileFragment = new SaleProfileFragment().setEmployeeId(app.getStaffId());
        DetailLoadingController profileController = new DetailLoadingController(profileFragment,
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        SaleSummaryProfileActivity.this.switchFragment();
                    }
                });
        DetailLoadingController othersController = new DetailLoadingController(new EmployeeListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        SaleSummaryProfileActivity.this.switchFragment();
                    }
                });
        // Added in page order: own profile first, then the others.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        // Page one holds the profile and page two the employee list, matching the labels set in
        // createPageFragment.
        controllers.add(profileController);
        controllers.add(othersController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.sale_summary));
        super.setupBackNavigation();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        // Labels go in page order: own profile, then others.
        TwoPageSelectedFragment fragment = new TwoPageSelectedFragment();
        fragment.setPageOneLabel(AppHelper.getString2(R.string.crm_my_sale_profile));
        fragment.setPageTwoLabel(AppHelper.getString2(R.string.crm_other_sale_profile));
        // Each page change calls switchFragment, the same call the retry listeners use.
        fragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                switchFragment();
            }
        });
        return fragment;
    }
}
