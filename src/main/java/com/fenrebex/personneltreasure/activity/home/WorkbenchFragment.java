/*
 * Hosts the home workbench: a toolbar showing the current company, a tab strip and a pager that
 * cannot be swiped, whose first page is the shared FirstFragment and whose further pages are
 * DashboardFragments built from the workbench config held in AppPreferences. onViewCreated creates
 * the page list, adapter and pager, then setupToolbar and loadWorkbench fill them. Tab taps and
 * page changes keep tab and page in step through two listeners. EventBus events rebuild the pages
 * or return to the first tab, and the full-screen calls hide or restore the toolbar and tab row.
 */
package com.fenrebex.personneltreasure.activity.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.adapter.HomePagerAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchConfigEntity;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.dialog.CompanyInfoDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkbenchFragment extends BaseFragment {

    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tab_workbench)
    TabLayout tabWorkbench;
    @BindView(R.id.ll_tab)
    RelativeLayout mLlTab;
    @BindView(R.id.view_pager)
    NoScrollViewPager mViewPager;
    @BindView(R.id.toolbar_rl)
    RelativeLayout toolbarRl;
    @BindView(R.id.toolbar_right)
    FrameLayout mToolbarRight;
    @BindView(R.id.toolbar_iv_right)
    ImageView mToolbarIvRight;
    @BindView(R.id.iv_company_arrow)
    ImageView mIvCompanyArrow;
    @BindView(R.id.toolbar_middle)
    TextView toolbarMiddle;
    @BindView(R.id.m_ll_company_name)
    LinearLayout mMLlCompanyName;

    /**
     * Backed by the same list object as fragments, so loadWorkbench edits that list in place and
     * then calls notifyDataSetChanged.
     */
    private HomePagerAdapter adapter;

    /**
     * Pages in tab order: index i is both tab i and pager position i. Created once and later
     * cleared and refilled, never replaced, because the adapter keeps this reference.
     */
    private List<BaseFragment> fragments;
    /**
     * Static, so newInstance can set it before the fragment exists and every instance shares it;
     * it is always page 0.
     */
    private static FirstFragment firstFragment;

    /**
     * Colors the toolbar for a light or dark header, shows the current company and registers the
     * page listener. It must run after fragments and firstFragment exist, because the listener
     * uses both.
     */
    private void setupToolbar() {
        toolbarRl.setBackgroundColor(CommonUtil.getHomeHeaderColor());
        if (CommonUtil.isHomeLightStatusBar()) {
            toolbarMiddle.setTextColor(CommonUtil.getColor(2131099697));
            mIvCompanyArrow.setColorFilter(CommonUtil.getColor(2131099679));
            mToolbarIvRight.setColorFilter(CommonUtil.getColor(2131099679));
        } else {
            toolbarMiddle.setTextColor(CommonUtil.getColor(2131099875));
            mIvCompanyArrow.setColorFilter(CommonUtil.getColor(2131099875));
            mToolbarIvRight.setColorFilter(CommonUtil.getColor(2131099875));
        }
        // 如果用户在HR端登录，不显示扫码图标
        if (AppPreferences.getInstance().getUserInfo().isHr()) {
            mToolbarIvRight.setImageResource(2131231351);
        }
        UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
        toolbarMiddle.setText(user.getCurrentCompany().getCompanyName());
        // Temporary-password logins and accounts that cannot switch company lose the arrow, and
        // the company row is disabled so tapping it no longer opens the company dialog.
        if (TextUtils.equals(user.getLoginType(), "TEMP_PASSWORD") || !AppHelper.canSwitchCompany()) {
            mIvCompanyArrow.setVisibility(View.GONE);
            mMLlCompanyName.setEnabled(false);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires tabSelectedListener, whose position check finds the
                // pager already on that page and so does not set it again.
                TabLayout.Tab tab = tabWorkbench.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
                // The floating element of FirstFragment is enabled only on page 0 and is hidden
                // when another page is shown.
                firstFragment.setFloatEnabled(position == 0);
                if (position != 0) {
                    firstFragment.setFloatVisible(false);
                }
                // Tells the page that just became current that it is visible.
                fragments.get(mViewPager.getCurrentItem()).onVisibleChanged(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The child goes into the static field, not into arguments; passing null leaves onViewCreated
     * to create a new FirstFragment.
     */
    public static WorkbenchFragment newInstance(FirstFragment childFragment) {
        WorkbenchFragment fragment = new WorkbenchFragment();
        WorkbenchFragment.firstFragment = childFragment;
        return fragment;
    }

    /**
     * Restyles the custom TextView of each tab: the selected one is enlarged and tinted with the
     * theme color, the unselected one shrunk and greyed. These sizes match the ones loadWorkbench
     * uses when it builds the tabs.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView tv = (TextView) view;
                tv.setTextSize(DeviceUtil.px2dp(getActivity(), 44));
                tv.setTextColor(CommonUtil.getAppThemeColor());
            }
            // The pager is moved only when it is not already on this tab's page, which stops this
            // listener and the page listener from calling each other in a loop.
            if (!(tab.getPosition() == mViewPager.getCurrentItem())) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                TextView tv = (TextView) view;
                tv.setTextSize(DeviceUtil.px2dp(getActivity(), 38));
                tv.setTextColor(CommonUtil.getColor(2131099701));
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Rebuilds tabs and pages from workbenchConfig in the stored app config; with needLoad false
     * nothing happens. Page 0 is always firstFragment under its translated title. One
     * DashboardFragment per workbench entry follows only when the config exists, isAppWorkbench is
     * set and the entry list is not empty.
     */
    private void loadWorkbench(boolean needLoad) {
        if (needLoad) {
            // Remembered so that after a reload the user returns to the same page if it still
            // exists.
            int currentItem = mViewPager.getCurrentItem();
            List<String> titles = new ArrayList<>();
            WorkbenchConfigEntity workbenchConfig = HttpParseUtil.parseObject(AppPreferences.getInstance().getAppConfig(), "workbenchConfig", WorkbenchConfigEntity.class);
            List<BaseFragment> fragmentsList = new ArrayList<>();
            fragmentsList.add(firstFragment);
            titles.add(DynamicLanguageManager.getInstance().getString("ihr360_app_home_00048"));
            if (CheckUtils.isNotEmpty(workbenchConfig) && workbenchConfig.isAppWorkbench()) {
                if (CheckUtils.isNotEmpty(workbenchConfig.getAppStaffWorkbenchSimples())) {
                    // 移除之前添加的工作台页面
                    if (fragments.size() > 1) {
                        // Old dashboards are removed from the child fragment manager before new
                        // instances are made; commitAllowingStateLoss lets this run even after the
                        // activity has saved its state.
                        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                        for (final BaseFragment fragment : fragments) {
                            if (fragment != firstFragment) {
                                fragmentTransaction.remove(fragment);
                            }
                        }
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                    for (int i = 0; i < workbenchConfig.getAppStaffWorkbenchSimples().size(); i++) {
                        String workbenchName = workbenchConfig.getAppStaffWorkbenchSimples().get(i).getWorkbenchName();
                        titles.add(workbenchName);
                        fragmentsList.add(DashboardFragment.newInstance(workbenchConfig.getAppStaffWorkbenchSimples().get(i)));
                    }
                    mLlTab.setVisibility(View.VISIBLE);
                } else {
                    mLlTab.setVisibility(View.GONE);
                }
                // This check comes after the entry check and overrides it: isAppStaffWorkbench
                // shows the tab row and the settings icon even when no entries were listed.
                if (workbenchConfig.isAppStaffWorkbench()) {
                    mLlTab.setVisibility(View.VISIBLE);
                    ivSetting.setVisibility(View.VISIBLE);
                } else {
                    ivSetting.setVisibility(View.GONE);
                }

            } else {
                // With no config or isAppWorkbench off, only page 0 remains and neither the tab
                // row nor the settings icon is shown.
                ivSetting.setVisibility(View.GONE);
                mLlTab.setVisibility(View.GONE);
            }
            // Tabs are rebuilt from titles so tab i keeps matching page i. The first one is built
            // in the selected style directly, with the same sizes and colors the tab listener
            // applies.
            tabWorkbench.removeAllTabs();
            for (int i = 0; i < titles.size(); i++) {
                TextView tv = new TextView(getActivity());
                tv.setText(titles.get(i));
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                if (i == 0) {
                    tv.setTextColor(CommonUtil.getAppThemeColor());
                    tv.setTextSize(DeviceUtil.px2dp(getActivity(), 44));
                } else {
                    tv.setTextColor(CommonUtil.getColor(2131099701));
                    tv.setTextSize(DeviceUtil.px2dp(getActivity(), 38));
                }
                tabWorkbench.addTab(tabWorkbench.newTab().setCustomView(tv));
            }
            // Refilled in place rather than reassigned, because the adapter reads this same list.
            fragments.clear();
            fragments.addAll(fragmentsList);
            adapter.notifyDataSetChanged();
            // A limit equal to the page count keeps every page alive, so switching tabs does not
            // recreate dashboards.
            mViewPager.setOffscreenPageLimit(titles.size());
            // Example: on page 2, a reload that leaves three pages returns the pager to page 2;
            // one that leaves two pages sets no page. Page 0 needs no call.
            if (fragments.size() > currentItem) {
                if (currentItem != 0) {
                    mViewPager.setCurrentItem(currentItem);
                }
            }
        }
    }

    @Override
    public void quitFullScreen() {
        // Shows the toolbar and tab row whatever the config chose, then passes the call on to the
        // current page.
        toolbarRl.setVisibility(View.VISIBLE);
        mLlTab.setVisibility(View.VISIBLE);
        fragments.get(mViewPager.getCurrentItem()).quitFullScreen();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            if (fragments != null) {
                fragments.get(mViewPager.getCurrentItem()).onVisibleChanged(true);
            }
        }
    }

    /**
     * Only hides the toolbar and tab row; unlike quitFullScreen, it does not call the current
     * page.
     */
    @Override
    public void setFullScreen() {
        toolbarRl.setVisibility(View.GONE);
        mLlTab.setVisibility(View.GONE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallback(Event event) {
        if (event.getCode() == 12 && !getActivity().isFinishing()) {
            loadWorkbench(true);
        } else if (event.getCode() == 13 && !getActivity().isFinishing()) {
            if (tabWorkbench != null && tabWorkbench.getTabCount() > 1) {
                tabWorkbench.getTabAt(0).select();
            }
        }
    }

    public FirstFragment getFirstFragment() {
        return firstFragment;
    }

    @OnClick({R.id.m_ll_company_name, R.id.toolbar_right, R.id.iv_setting})
    public void onClick(View view) {
        // Handles the three clickable views that WorkbenchFragment_ViewBinding wires to this
        // method.
        switch (view.getId()) {
            case R.id.m_ll_company_name:
                // Only reached while the company row is enabled, which setupToolbar decides.
                CompanyInfoDialog companyInfodialog = new CompanyInfoDialog(getActivity(), true);
                companyInfodialog.show();
                break;
            case R.id.toolbar_right:
                // HR用户打开菜单，其他用户进入扫码
                if (AppPreferences.getInstance().getUserInfo().isHr()) {
                    firstFragment.openRecruitMenu(mToolbarIvRight);
                    break;
                }
                ScanCodeActivity.startScan(getActivity());
                break;
            case R.id.iv_setting:
                // Opens the workbench settings page under the app's base URL with an empty title.
                WebViewActivity.startWithTitle(getActivity(), AppHelper.getBaseUrl() + "api/ihr-h5/#/ihr-workbench-setting", "");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the annotated fields and click handlers through
        // WorkbenchFragment_ViewBinding; the fields stay null until this returns.
        View view = inflater.inflate(2131427632, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: firstFragment and fragments must exist before the adapter is built and
        // before setupToolbar and loadWorkbench use them. When the view is recreated, fragments
        // keeps its earlier list, so the new adapter starts with the old pages.
        super.onViewCreated(view, savedInstanceState);
        if (firstFragment == null) {
            firstFragment = new FirstFragment();
        }
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        adapter = new HomePagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setScrollable(false);
        mViewPager.setAdapter(adapter);
        setupToolbar();
        loadWorkbench(true);
        // The tab listener is added only after loadWorkbench has built the first set of tabs.
        tabWorkbench.setSelectedTabIndicatorColor(CommonUtil.getAppThemeColor());
        tabWorkbench.setTabTextColors(CommonUtil.getColor(2131099700), CommonUtil.getAppThemeColor());
        tabWorkbench.addOnTabSelectedListener(tabSelectedListener);
    }
}
