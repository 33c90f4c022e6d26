package com.fenrebex.personneltreasure.activity.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.d.p.TabSelectedAdapter;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.List;

public class AppsCenterFragment extends BaseFragment {

    public FrameLayout leftBar;
    public TextView titleTv;
    public ImageView viewToggle;
    private TabLayout tabLayout;
    private View tabDivider;
    private SmartAppFragment smartAppFragment;
    private CongregationFragment congregationFragment;

    private void setTabsVisible(boolean visible) {
        if (visible) {
            tabLayout.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
            tabLayout.getTabAt(0).select();
        }
    }

    private void loadApps() {
        if (!CheckUtils.isEmpty(AppHelper.getServerUrl()) && AppHelper.isLoggedIn()) {
            if (!FunctionCodeUtil.getInstance().isFunctionCodeEnable("app.application.smartApp")) {
                setTabsVisible(false);
                if (congregationFragment != null) {
                    congregationFragment.onVisibleChanged(true);
                }
                return;
            }
            // The smart app tab is only shown when the server returns at least one group
            ApiClient.getInstance().get(AppHelper.getServerUrl() + "smartapp/integration/api/dataset/app/v1/module/applicationwithdatasets", new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    List list = HttpParseUtil.parseArray(response, "data", HomeItemConfigEntity.GroupItemEntity.class);
                    if (CheckUtils.isNotEmpty(list)) {
                        setTabsVisible(true);
                        if (smartAppFragment != null) {
                            smartAppFragment.setGroupList(list);
                        }

                        if (congregationFragment != null) {
                            congregationFragment.onVisibleChanged(true);
                        }
                    } else {
                        setTabsVisible(false);
                        if (congregationFragment != null) {
                            congregationFragment.onVisibleChanged(true);
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable) {
                    if (congregationFragment != null) {
                        congregationFragment.onVisibleChanged(true);
                    }

                }
            });
        } else {
            if (congregationFragment != null) {
                congregationFragment.onVisibleChanged(true);
            }

        }
    }

    private void saveShowType(boolean grid) {
        String showType = grid ? "GRID" : "LIST";

        H5ApiClient.createInstance().post("authority/api/appModelConfig/client/v1/application/DEFAULT/app/showType?showType=" + showType, new ResultCallback<String>() {
            @Override
            public void onResponse(String s) {
                AppPreferences.getInstance().setConfigVersion("");
            }
        });
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            this.loadApps();
        } else {
            if (this.congregationFragment != null) {
                this.congregationFragment.onVisibleChanged(false);
            }

            if (this.smartAppFragment != null) {
                this.smartAppFragment.onVisibleChanged(false);
            }
        }

    }

    public int getTotalUnreadCount() {
        return this.congregationFragment != null && this.smartAppFragment != null ? this.congregationFragment.getUnreadTotal() + this.smartAppFragment.getUnreadCount() : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps_center, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.leftBar = rootView.findViewById(R.id.fl_left_bar);
        this.leftBar.setVisibility(View.INVISIBLE);
        this.titleTv = rootView.findViewById(R.id.title_tv);
        this.viewToggle = rootView.findViewById(R.id.view_toggle);
        ViewGroup.LayoutParams layoutParams = this.viewToggle.getLayoutParams();
        layoutParams.height = DeviceUtil.dp2px(PersonnelTreasureApplication.getInstance(), 20.0F);
        layoutParams.width = DeviceUtil.dp2px(PersonnelTreasureApplication.getInstance(), 20.0F);
        this.viewToggle.setLayoutParams(layoutParams);
        this.tabLayout = rootView.findViewById(R.id.tab_layout);
        this.tabDivider = rootView.findViewById(R.id.v_tab_divider);
        this.titleTv.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_apps_00002"));
        this.congregationFragment = CongregationFragment.newInstance("APPLICATION");
        this.smartAppFragment = SmartAppFragment.newInstance("APPLY");
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        ArrayList tabTitles = new ArrayList();
        transaction.add(R.id.fl_content, this.congregationFragment);
        transaction.add(R.id.fl_content, this.smartAppFragment);
        transaction.show(this.congregationFragment);
        transaction.hide(this.smartAppFragment);
        transaction.commit();
        tabTitles.add(DynamicLanguageManager.getInstance().translate("ihr360_app_apps_00003"));
        tabTitles.add(DynamicLanguageManager.getInstance().translate("ihr360_app_apps_00004"));

        for (int i = 0; i < tabTitles.size(); ++i) {
            View tabView = LayoutInflater.from(this.getActivity()).inflate(R.layout.tab_item_view, (ViewGroup) null);
            ((TextView) tabView.findViewById(R.id.tv_tab_name)).setText((CharSequence) tabTitles.get(i));
            this.tabLayout.addTab(this.tabLayout.newTab().setCustomView(tabView));
        }

        this.tabLayout.setVisibility(View.GONE);
        this.tabDivider.setVisibility(View.GONE);
        this.tabLayout.addOnTabSelectedListener(new TabSelectedAdapter() {
            @Override
            public void handleTabSelected(TabLayout.Tab tab) {
                AppsCenterFragment.this.switchTab(tab.getPosition());
            }
        });
        this.viewToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isGrid = "GRID".equals(AppPreferences.getInstance().getStringOrDefault("SHARED_LIST_FLAG", "GRID"));
                if (isGrid) {
                    AppsCenterFragment.this.viewToggle.setImageResource(R.drawable.ic_list);
                    AppPreferences.getInstance().saveValue("SHARED_LIST_FLAG", "LIST");
                } else {
                    AppsCenterFragment.this.viewToggle.setImageResource(R.drawable.ic_list_mode_gird);
                    AppPreferences.getInstance().saveValue("SHARED_LIST_FLAG", "GRID");
                }

                AppsCenterFragment.this.congregationFragment.updateLayoutMode(!isGrid);
                AppsCenterFragment.this.smartAppFragment.setGridMode(!isGrid);
                AppsCenterFragment.this.saveShowType(!isGrid);
            }
        });
        if ("GRID".equals(AppPreferences.getInstance().getStringOrDefault("SHARED_LIST_FLAG", "GRID"))) {
            this.viewToggle.setImageResource(R.drawable.ic_list_mode_gird);
        } else {
            this.viewToggle.setImageResource(R.drawable.ic_list);
        }

    }

    public void switchTab(int i) {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        switch (i) {
            case 0:
                transaction.show(this.congregationFragment);
                transaction.hide(this.smartAppFragment);
                break;
            case 1:
                transaction.show(this.smartAppFragment);
                transaction.hide(this.congregationFragment);
        }

        transaction.commit();
    }
}
