/*
 * Two-tab list screen for KPI scheme applications: one tab lists the user's applications and the
 * other lists approvals. initLayout wires a button that opens CreateKpiSchemeActivity and wraps
 * each list fragment in a DetailLoadingController whose retry calls switchFragment. The
 * controllers are added to getFragmentSelectors in the same order as the page labels. Both a page
 * change and a retry go back through switchFragment.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.CreateKpiSchemeActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.base.NormalListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;

import java.util.List;

/**
 * kpi方案申请审核界面
 */

public class KpiSchemeApplyApproveListActivity extends BaseDoubleFragmentActivity {

  @Override protected void initLayout() {
    setContentView(R.layout.activity_base_double_fragment);
    TextView createTextView = (TextView) findViewById(R.id.tv_create_push);
    createTextView.setText(AppHelper.getString2(R.string.apply_kpi_scheme));
    createTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The header button opens the scheme creation screen from either tab.
        CreateKpiSchemeActivity.start(KpiSchemeApplyApproveListActivity.this);
      }
    });

    KpiSchemeApplyListFragment fragment = new KpiSchemeApplyListFragment();
    DetailLoadingController.RetryListener applyRetryListener = new DetailLoadingController.RetryListener() {
      @Override public void onRetry() {
        KpiSchemeApplyApproveListActivity.this.switchFragment();
      }
    };
    DetailLoadingController applyController = new DetailLoadingController(fragment, applyRetryListener);
    NormalListFragment approveFragment = new KpiSchemeApproveListFragment();
    // Only the approve list is given this activity as its host.
    approveFragment.setHostActivity(this);
    DetailLoadingController.RetryListener approveRetryListener = new DetailLoadingController.RetryListener() {
      @Override public void onRetry() {
        KpiSchemeApplyApproveListActivity.this.switchFragment();
      }
    };
    DetailLoadingController approveController = new DetailLoadingController(approveFragment, approveRetryListener);

    List<DetailLoadingController> fragmentSelectors = this.getFragmentSelectors();
    // The add order, applications then approvals, matches the page labels set in
    // createPageFragment.
    fragmentSelectors.add(applyController);
    fragmentSelectors.add(approveController);

  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setToolbarMiddleText(AppHelper.getString2(R.string.tab_kpi_minus2));
    super.setupBackNavigation();

  }

  @Override protected BasePageSelectedFragment createPageFragment() {
    TwoPageSelectedFragment pageFragment = new TwoPageSelectedFragment();
    pageFragment.setPageOneLabel(AppHelper.getString2(R.string.apply_me));
    pageFragment.setPageTwoLabel(AppHelper.getString2(R.string.approved));

    pageFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
      @Override
      public void onPageSelected(int page) {
        KpiSchemeApplyApproveListActivity.this.switchFragment();
      }
    });
    // The page selection is reset from the unread counts before the selector is returned.
    resetPageSelection();
    return pageFragment;
  }

  @Override protected void resetPageSelection() {
    // The unread counts stored under "kpiApply" and "kpiApprove" are passed in page order,
    // applications first.
    selectPages(UnReadCountReceiver.getNameCount("kpiApply"), UnReadCountReceiver.getNameCount("kpiApprove"));
  }
}
