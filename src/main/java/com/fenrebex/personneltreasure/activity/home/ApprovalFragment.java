package com.fenrebex.personneltreasure.activity.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchItem;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * 审批，内嵌 H5 页面
 */

public class ApprovalFragment extends BaseFragment {

    public TextView titleView;
    private DashboardFragment dashboardFragment;
    public FrameLayout fragmentContainer;

    public static ApprovalFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        ApprovalFragment fragment = new ApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onVisibleChanged(boolean b) {
        if (b && fragmentContainer != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
        }
        if (dashboardFragment != null) {
            dashboardFragment.onVisibleChanged(b);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approval, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
        // With index 1 (home's tab) the container starts INVISIBLE and is shown when its tab is (onVisibleChanged).
        if (getArguments() != null && getArguments().getInt("index") == 1) {
            fragmentContainer.setVisibility(View.INVISIBLE);
        }
        view.findViewById(R.id.layout_1).setVisibility(View.GONE);
        view.findViewById(R.id.layout_2).setVisibility(View.GONE);
        titleView = (TextView) view.findViewById(R.id.approval_title);
        titleView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00001"));
        WorkbenchItem NoticeEntity = new WorkbenchItem();
        // Loading is hidden for the embedded page, so the tab shows no spinner while the H5 page
        // loads.
        NoticeEntity.setRedirectUrl(CommonUtil.getH5BaseUrl() + "ihr-h5/#/ihr-approve");
        NoticeEntity.setHideLoading(Boolean.TRUE);
        // This uses the child manager, as ApplyFragment does, so the dashboard follows this
        // fragment's lifecycle.
        if (getChildFragmentManager().findFragmentById(R.id.fragment) instanceof DashboardFragment) {
            dashboardFragment = (DashboardFragment) getChildFragmentManager().findFragmentById(R.id.fragment);
            return;
        }
        dashboardFragment = DashboardFragment.newInstance(NoticeEntity);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, dashboardFragment);
        fragmentTransaction.commit();
    }
}
