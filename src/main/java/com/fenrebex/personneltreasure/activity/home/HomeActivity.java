package com.fenrebex.personneltreasure.activity.home;

import android.Manifest;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.ChangePasswordActivity;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.LoginCodeActivity;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.activity.home.adapter.HomePagerAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchItem;
import com.fenrebex.personneltreasure.activity.webview.SimpleWebActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeWebView;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.bean.SystemMessageEntity;
import com.fenrebex.personneltreasure.bean.VersionEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.ContentDialog;
import com.fenrebex.personneltreasure.dialog.DownloadProgressDialog;
import com.fenrebex.personneltreasure.dialog.ImageDialog;
import com.fenrebex.personneltreasure.dialog.MessageDialog3;
import com.fenrebex.personneltreasure.dialog.NotifyDialog;
import com.fenrebex.personneltreasure.dialog.NotifyPasswordDialog;
import com.fenrebex.personneltreasure.dialog.PrivacyConfirmDialog;
import com.fenrebex.personneltreasure.dialog.UpdateDialog;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.receiver.NetworkMonitor;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PackageDownloadUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.NoScrollViewPager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements HomeView {

    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private List<BaseFragment> fragments;
    private DashboardFragment dashboardFragment;
    private AppsCenterFragment appsFragment;
    private MeFragment meFragment;
    private WorkbenchFragment workbenchFragment;
    private ApprovalFragment approvalFragment;
    private ApplyFragment applyFragment;
    private HomePagerAdapter pagerAdapter;
    private HomePresenter presenter;
    private DownloadProgressDialog downloadDialog;
    private VersionEntity versionEntity;
    private MessageDialog3 changePasswordDialog;

    public static Map<String, Long> versionMap;

    private boolean backPressedOnce = false;
    private boolean trialNotifyEnabled = true;
    private boolean isResumed;

    private boolean initialized;
    private static boolean alarmPermissionAsked = true;
    private BroadcastReceiver unreadReceiver;

    private void updateTabStyle(int position) {
        if (tabLayout.getTabCount() == 6) {
            TabLayout.Tab tab = tabLayout.getTabAt(3);
            View customView = tab.getCustomView();
            if (CheckUtils.isNotEmpty(customView)){
                TextView tvName = customView.findViewById(R.id.tv_tab_item_name);
                ImageView imgType = customView.findViewById(R.id.img_tab_item_type);
                imgType.setImageTintList(null);
                if (position == 3){
                    tvName.setTextColor(CommonUtil.getColor(R.color.ai_tab_selected_color));
                    imgType.setImageResource(R.mipmap.icon_ai_tab_selected);
                }else {
                    imgType.setImageResource(R.mipmap.icon_ai_tab);
                    tvName.setTextColor(CommonUtil.getColor(R.color.appSecondTextColor_00001));
                }
            }
        }
    }

    private void showPrivacyDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (versionMap != null && versionMap.get("version") > AppPreferences.getInstance().getLong("APP_PRIVACY_VERSION", 0L)) {
                    if (workbenchFragment != null && workbenchFragment.getFirstFragment() != null) {
                        workbenchFragment.getFirstFragment().setFloatEnabled(false);
                        workbenchFragment.getFirstFragment().setFloatVisible(false);
                    }

                    SpannableStringBuilder privacy = SpannableStringUtil.addOnClickSpan(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00001")), CommonUtil.getColor(R.color.appThemeColor_00001)), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleWebActivity.launch(HomeActivity.this, CommonUtil.getPrivacyUrl());
                        }
                    });

                    SpannableStringBuilder agreement = SpannableStringUtil.addOnClickSpan(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00002")), CommonUtil.getColor(R.color.appThemeColor_00001)), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SimpleWebActivity.launch(HomeActivity.this, CommonUtil.getAgreementUrl());
                        }
                    });
                    SpannableStringBuilder content = new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00055")).append(privacy).append(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00004")).append(agreement);
                    PrivacyConfirmDialog privacyConfirmDialog = new PrivacyConfirmDialog(HomeActivity.this);
                    privacyConfirmDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPreferences.getInstance().setConfigVersion("");
                            CookieManager.getInstance().removeAllCookies(null);
                            AccountLoginManager.logout(true);
                            PackageDownloadUtil.clearTimeRecord();
                            LoginActivity.startActivity(HomeActivity.this);
                        }
                    });
                    privacyConfirmDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (workbenchFragment != null && workbenchFragment.getFirstFragment() != null) {
                                workbenchFragment.getFirstFragment().setFloatEnabled(true);
                                workbenchFragment.getFirstFragment().setFloatVisible(true);
                            }
                            AppPreferences.getInstance().putLong2("APP_PRIVACY_VERSION", versionMap.get("version"));
                        }
                    });
                    privacyConfirmDialog.setContent(content);
                    privacyConfirmDialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00056"));
                    privacyConfirmDialog.setPositiveText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00057"));
                    privacyConfirmDialog.show();
                }
            }
        });
    }

    private void removeTabFragments() {
        if (viewPager == null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        boolean removed = false;
        for (int index = 3; index <= 4; index++) {
            String tag = makeFragmentTag(viewPager.getId(), index);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                ft.remove(fragment);
                removed = true;
            }
        }
        if (removed) {
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    private DashboardFragment createAiFragment() {
        WorkbenchItem item = new WorkbenchItem();
        HomeItemConfigEntity.GroupItemEntity.ClickItemEntity listItem = CommonUtil.getListItemByType("APPLICATION", "AIConference");
        String aiPath = "";
        if (listItem == null)
            aiPath = "ai/work100/h5/#/pages/interview/workbench/index";
        else {
            if (CheckUtils.isNotEmpty(listItem.getUri())) {
                aiPath = listItem.getUri() + (listItem.getUri().contains("?") ? "&" : "?") + "mainTab=true";
            }
        }
        item.setRedirectUrl(CommonUtil.getH5BaseUrl() + aiPath);
        item.setHasTitle(true);
        item.setWorkbenchName(DynamicLanguageManager.getInstance().translate("ihr360_app_ai_00001"));
        return DashboardFragment.newInstance(item);
    }

    private MeFragment createMeFragment() {
        return new MeFragment();
    }

    private View createTabView(String text, int iconRes, boolean showNumber) {
        View tab = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null);
        TextView tvName = tab.findViewById(R.id.tv_tab_item_name);
        tvName.setText(text);
        int[][] state = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed}, new int[]{}};
        int[] colors = new int[]{CommonUtil.getAppThemeColor(), CommonUtil.getAppThemeColor(), CommonUtil.getColor(R.color.appSecondTextColor_00001)};
        ColorStateList colorStateList = new ColorStateList(state, colors);
        tvName.setTextColor(colorStateList);
        ImageView img = tab.findViewById(R.id.img_tab_item_type);
        img.setImageResource(iconRes);
        img.setImageTintList(colorStateList);

        return tab;
    }

    private void initFragments() {
        approvalFragment = ApprovalFragment.newInstance(1);
        applyFragment = new ApplyFragment();
        appsFragment = new AppsCenterFragment();
        workbenchFragment = WorkbenchFragment.newInstance(new FirstFragment());
        meFragment = createMeFragment();

        fragments = new ArrayList<>();
        fragments.add(workbenchFragment);
        fragments.add(approvalFragment);
        fragments.add(applyFragment);
        fragments.add(appsFragment);
        fragments.add(meFragment);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5);

    }

    private void setupListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab.getPosition());
                viewPager.setCurrentItem(tab.getPosition());
                Intent intent = new Intent("com.fenrebex.action.request_unread_count_from_server");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                fragments.get(viewPager.getCurrentItem()).onVisibleChanged(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (tab.getPosition() != fragments.size() - 1) {
                        if (tab.getPosition() == 0)
                            StatusBarCompat.setStatusBarColor(HomeActivity.this, CommonUtil.getHomeHeaderColor(), CommonUtil.isHomeLightStatusBar());
                        else
                            StatusBarCompat.setStatusBarColor(HomeActivity.this, CommonUtil.getColor(R.color.diver_00001), true);
                    } else {
                        StatusBarCompat.setStatusBarColor(HomeActivity.this, CommonUtil.getAppThemeColor(), CommonUtil.isAppLightTheme());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null)
                    tab.select();

                if (workbenchFragment != null && !isFinishing()) {
                    if (position != 0)
                        workbenchFragment.getFirstFragment().setFloatVisible(false);

                    workbenchFragment.getFirstFragment().setFloatEnabled(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addTabs() {
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00001"), R.mipmap.tab_home, false)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00001"), R.mipmap.tab_approval, true)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(DynamicLanguageManager.getInstance().translate("ihr360_app_apply_00001"), R.mipmap.tab_file, true)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(DynamicLanguageManager.getInstance().translate("ihr360_app_apps_00001"), R.mipmap.tab_center, true)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(DynamicLanguageManager.getInstance().translate("ihr360_app_me_00001"), R.mipmap.tab_me, false)));

        updateTabAlpha();
    }

    private String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private void rebuildTabs(boolean displayAi) {
        if (fragments == null || pagerAdapter == null) return;
        if (displayAi && fragments.size() == 6) return;
        if (!displayAi && fragments.size() == 5) return;

        int oldPosition = viewPager.getCurrentItem();
        BaseFragment oldFragment = oldPosition < fragments.size() ? fragments.get(oldPosition) : null;
        boolean isCurrentMe = oldFragment == meFragment;
        boolean isCurrentAi = oldFragment == dashboardFragment;
        removeTabFragments();


        appsFragment = new AppsCenterFragment();
        meFragment = createMeFragment();
        if (displayAi) {
            dashboardFragment = createAiFragment();
        } else {
            dashboardFragment = null;
        }

        tabLayout.removeAllTabs();
        addTabs();

        if (displayAi) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(DynamicLanguageManager.getInstance().translate("ihr360_app_ai_00001"), R.mipmap.tab_ai, false)), 3);
        }

        workbenchFragment.getFirstFragment().setFloatVisible(false);
        this.fragments.clear();
        fragments.add(workbenchFragment);
        fragments.add(approvalFragment);
        fragments.add(applyFragment);
        if (displayAi) {
            fragments.add(dashboardFragment);
        }
        fragments.add(appsFragment);
        fragments.add(meFragment);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(fragments.size());
        int targetPosition;
        if (isCurrentMe) {
            targetPosition = fragments.indexOf(meFragment);
        } else if (isCurrentAi && displayAi) {
            targetPosition = fragments.indexOf(dashboardFragment);
        } else if (oldFragment == null) {
            targetPosition = 0;
        } else {
            targetPosition = fragments.indexOf(oldFragment);
        }
        if (targetPosition < 0) {
            targetPosition = Math.min(oldPosition, fragments.size() - 1);
        }

        viewPager.setCurrentItem(targetPosition, false);
        TabLayout.Tab tab = tabLayout.getTabAt(targetPosition);
        if (tab != null) {
            tab.select();
        }
    }

    private void requestStoragePermission() {
        String signToken = AppPreferences.getInstance().getSignToken();
        if (!CheckUtils.isNotEmpty(signToken)) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionUtil.showExplainDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RxPermissions rxPermissions = new RxPermissions(HomeActivity.this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isAllow) throws Exception {
                            if (isAllow) {
                                PermissionUtil.closeExplainDialog();
                                if (!TextUtils.equals(signToken, AppPreferences.getInstance().readTokenFile())) {
                                    AppPreferences.getInstance().setSignToken(signToken);
                                }
                            } else {
                                CommonUtil.requestPermissionNotify(HomeActivity.this, null, "ihr360_app_public_00022");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                        }
                    });
        }
    }

    /**
     * Swallows touch events on the tab's internal view when disable is true.
     */
    private void setTabTouchDisabled(TabLayout.Tab tab, final boolean disable) {
        Class<?> tabClass = tab.getClass();
        Field viewField;
        try {
            viewField = tabClass.getDeclaredField("mView");
            viewField.setAccessible(true);
            final View view = (View) viewField.get(tab);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return disable;
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void showTrialNotify() {
        if (!trialNotifyEnabled) return;
        BoundCompanyEntity boundCompany = AppPreferences.getInstance().getUserInfo().getCurrentCompany();
        long deadLine = boundCompany.getDeadLineTimeLong();
        if ("TRYOUT".equals(boundCompany.getCompanyAccountType()) && deadLine > 0) {
            int days = TimeUtil.howDifferentDay(System.currentTimeMillis(), deadLine);
            NotifyDialog.showTrialDays(this, days);
            trialNotifyEnabled = false;
        }
    }

    private void showDownloadDialog() {
        downloadDialog = new DownloadProgressDialog(this);
        downloadDialog.show();
    }

    public static void startWithRefresh(Context context, boolean refresh) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", CommonUtil.loginFinish() ? "\u8df3\u8f6c\u5b8c\u6574\u767b\u5f55\u9996\u9875" : "\u8df3\u8f6c\u7cbe\u7b80\u767b\u5f55\u9996\u9875");
        map.put("message", AppPreferences.getInstance().getLoginType());
        UploadLogUtil.addLog(map);
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("refresh", refresh);
        context.startActivity(intent);
    }

    private void updateAiTabVisibility() {
        HomeItemConfigEntity.GroupItemEntity.ClickItemEntity listItemByOriginType = CommonUtil.getListItemByType("APPLICATION", "AIConference");
        if (FunctionCodeUtil.getInstance().open != null && FunctionCodeUtil.getInstance().isFunctionCodeEnable("app.application.aiMeeting") || listItemByOriginType != null) {
            rebuildTabs(true);
        } else {
            rebuildTabs(false);
        }
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        UnReadCountReceiver.clearCounts();
        unreadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TabLayout.Tab backlog = tabLayout.getTabAt(0);
                TabLayout.Tab newBacklog = tabLayout.getTabAt(1);
                TabLayout.Tab myApply = tabLayout.getTabAt(2);
                TabLayout.Tab apps = tabLayout.getTabAt(tabLayout.getTabCount() - 2);

                if (backlog == null || newBacklog == null || myApply == null || apps == null) return;

                View backlogView = backlog.getCustomView();
                View newBacklogView = newBacklog.getCustomView();
                View myApplyView = myApply.getCustomView();
                View appsView = apps.getCustomView();
                if (backlogView == null || newBacklogView == null || myApplyView == null || appsView == null)
                    return;

                backlogView.findViewById(R.id.iv_count_backlog).setVisibility(UnReadCountReceiver.getItemCount("MESSAGE") > 0 ? View.VISIBLE : View.GONE);
                newBacklogView.findViewById(R.id.iv_count_backlog).setVisibility(UnReadCountReceiver.getItemCount("BACKLOG_NEW") > 0 ? View.VISIBLE : View.GONE);
                myApplyView.findViewById(R.id.iv_count_backlog).setVisibility(applyFragment.getPendingCount() > 0 ? View.VISIBLE : View.GONE);
                appsView.findViewById(R.id.iv_count_backlog).setVisibility(appsFragment.getTotalUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        registerReceiver(unreadReceiver, new IntentFilter("com.fenrebex.action.unread_count_from_server_finish"));
    }

    public static void startActivity(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", CommonUtil.loginFinish() ? "\u8df3\u8f6c\u5b8c\u6574\u767b\u5f55\u9996\u9875" : "\u8df3\u8f6c\u7cbe\u7b80\u767b\u5f55\u9996\u9875");
        map.put("message", AppPreferences.getInstance().getLoginType());
        UploadLogUtil.addLog(map);
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    @Override
    public void showVersionUpdate(VersionEntity entity) {
        if (isFinishing()) return;
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // The dialog has a fixed header; its title line carries the question.
        confirmDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00019"));
        confirmDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.downloadUpdate(entity);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void hideUpdateDialog() {
        if (changePasswordDialog != null && changePasswordDialog.isShowing()) {
            return;
        }
        changePasswordDialog = new MessageDialog3(this);
        changePasswordDialog.setDismissOnClick(false);
        changePasswordDialog.showQuestion(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00010")
                , DynamicLanguageManager.getInstance().translate("ihr360_app_public_00011")
                , DynamicLanguageManager.getInstance().translate("ihr360_app_public_00012"));
        changePasswordDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.startActivity(HomeActivity.this);
            }
        });
        changePasswordDialog.show();
        trialNotifyEnabled = false;
    }

    @Override
    public void installApk(File file) {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        if (file == null) return;
        OpenFileUtil.openFileByAndroid(this, file.getPath());
        if (versionEntity != null)
            versionEntity.setUpdateFilePath(file);
    }

    @Override
    public void showSystemMessage(final SystemMessageEntity message) {
        ImageDialog imageDialog = new ImageDialog(this, message.getHeadUrl());
        imageDialog.setListener(new ImageDialog.OnImageActionListener() {
            @Override
            public void onImageClick() {
                if (CheckUtils.isNotEmpty(message.getLinkUrl()))
                    WebViewActivity.startWithTitle(HomeActivity.this, message.getLinkUrl(), "");
            }

            @Override
            public void onClose() {
                presenter.closeSystemMessage(message.getId());
            }
        });
        imageDialog.show();
    }

    @Override
    public void showForceUpdate(VersionEntity entity) {
        if (entity == null) return;
        if (entity.getIsForceUpdate()) {
            if (!isResumed)
                return;
            versionEntity = entity;
            presenter.downloadUpdate(entity);
            showDownloadDialog();
            trialNotifyEnabled = false;
        } else {
            this.versionEntity = new VersionEntity();
            if (TextUtils.equals("tencent", "huawei")) return;

            if (TextUtils.equals(AppPreferences.getInstance().getStoredString("APP_FORCE_UPDATE"), entity.getVersionCode() + "")) {
                return;
            }

            if (TextUtils.equals(AppPreferences.getInstance().getStoredString("APP_VERSION_UPDATE"), entity.getVersionCode() + "") && TimeUtil.isSameDay(AppPreferences.getInstance().getApkDownloadCancelDate(), System.currentTimeMillis()))
                return;

            trialNotifyEnabled = false;
            UpdateDialog updateDialog = new UpdateDialog(this);
            updateDialog.setUpdateUrl(entity.getVersionCode() + "");
            updateDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.downloadUpdate(entity);
                    showDownloadDialog();
                }
            });
            updateDialog.show();
        }
    }

    @Override
    public void showUnreadCount(int count) {
        new NotifyPasswordDialog(this, count).show();
    }

    public void updateTabAlpha() {
        try {
            TabLayout.Tab tabScan = tabLayout.getTabAt(1);
            TabLayout.Tab tabArea = tabLayout.getTabAt(2);
            TabLayout.Tab tabSign = tabLayout.getTabAt(3);
            if (tabScan.getCustomView().getAlpha() < 1 || !CommonUtil.loginFinish()) {
                tabScan.getCustomView().setAlpha(CommonUtil.loginFinish() ? 1 : 0.5f);
                setTabTouchDisabled(tabScan, !CommonUtil.loginFinish());

                tabArea.getCustomView().setAlpha(CommonUtil.loginFinish() ? 1 : 0.5f);
                setTabTouchDisabled(tabArea, !CommonUtil.loginFinish());

                tabSign.getCustomView().setAlpha(CommonUtil.loginFinish() ? 1 : 0.5f);
                setTabTouchDisabled(tabSign, !CommonUtil.loginFinish());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventCallback(Event event) {
        if (7 == event.getCode() && !isFinishing()) {
            LogUtil.i("color", "home event update");
            for (int i = 0, len = tabLayout.getTabCount(); i < len; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View view = tab.getCustomView();
                if (CheckUtils.isNotEmpty(view)) {
                    TextView tabTitle = view.findViewById(R.id.tv_tab_item_name);

                    int[][] state = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_pressed}, new int[]{}};
                    int[] colors = new int[]{CommonUtil.getAppThemeColor(), CommonUtil.getAppThemeColor(), CommonUtil.getColor(R.color.appSecondTextColor_00001)};
                    ColorStateList colorStateList = new ColorStateList(state, colors);
                    tabTitle.setTextColor(colorStateList);

                    ImageView img = view.findViewById(R.id.img_tab_item_type);
                    img.setImageTintList(colorStateList);
                }
            }

            if (tabLayout.getSelectedTabPosition() == 0)
                StatusBarCompat.setStatusBarColor(HomeActivity.this, CommonUtil.getHomeHeaderColor(), CommonUtil.isHomeLightStatusBar());
            else if (tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1)
                StatusBarCompat.setStatusBarColor(this, CommonUtil.getAppThemeColor(), CommonUtil.isAppLightTheme());
        } else if (8 == event.getCode() && !isFinishing()) {
            presenter.checkHourlyWorker();
        } else if (9 == event.getCode() && !isFinishing()) {
            try {
                Object data = event.getData();
                if (data != null && data instanceof OperateEntity) {
                    List<OperateEntity> list = new ArrayList<>();
                    list.add((OperateEntity) data);
                    presenter.uploadOperateLogs(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (14 == event.getCode()) {
            boolean dark = (boolean) event.getData();
            viewPager.setScrollable(!dark);
            if (dark) {
                tabLayout.setVisibility(View.GONE);
                if (workbenchFragment != null)
                    workbenchFragment.setFullScreen();
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                if (workbenchFragment != null)
                    workbenchFragment.quitFullScreen();
            }
        } else if (12 == event.getCode() && !isFinishing()) {
            updateAiTabVisibility();
        }
    }

    @Override
    public void hideLoading() {
        LoginCodeActivity.startActivity(this);
    }

    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            quitFullScreen();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            tabLayout.setVisibility(View.VISIBLE);
            if (workbenchFragment != null)
                workbenchFragment.quitFullScreen();
        } else {
            if (!backPressedOnce) {
                backPressedOnce = true;
                if (CommonUtil.isNotIhrTheme()) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00013"));
                } else {
                    Toast.makeText(getApplication(), DynamicLanguageManager.getInstance().translate("ihr360_app_public_00013"), Toast.LENGTH_LONG).show();
                }
                Observable.just(backPressedOnce)
                        .subscribeOn(Schedulers.io())
                        .delay(2, TimeUnit.SECONDS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) throws Exception {
                                backPressedOnce = false;
                            }
                        });
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PersonnelTreasureApplication.getInstance().finishAllActivities();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_layout);
        DynamicLanguageManager.getInstance().applyRefreshHeaderTexts();
        LoginActivity.isActive = false;


        StatusBarCompat.setStatusBarColor(this, CommonUtil.getHomeHeaderColor(), CommonUtil.isHomeLightStatusBar());


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initView();
        initFragments();
        addTabs();
        updateAiTabVisibility();

        setupListeners();
        if (getIntent() != null && getIntent().getBooleanExtra("refresh", false)) {
            workbenchFragment.getFirstFragment().setPendingRefresh(true);
        }

        presenter = new HomePresenter(this);
        presenter.logHomeEntry();
        presenter.fetchOfflineSignToken();
        presenter.checkHourlyWorker();
        presenter.checkAppVersion();
        presenter.syncServerTime();
        presenter.fetchMonitoredStaff();
        presenter.uploadOperationLogs();
        presenter.uploadRecoveredSigns();
        presenter.loadSignRemindSettings();
        presenter.scheduleSignReminders();
        presenter.fetchSmartToken();
        presenter.updateH5Packages();
        presenter.fetchDisabledConfig();

        requestStoragePermission();

        NetworkMonitor.registerListener(new NetworkMonitor.NetworkStateListener() {
            @Override
            public void onNetworkAvailable() {
                EventBusUtil.sendEvent(new Event<>(5, true));
            }

            @Override
            public void onNetworkLost() {
                EventBusUtil.sendEvent(new Event<>(5, false));
            }
        });

        // When the WebView is not running on the X5 core, download and install it over Wi-Fi.
        BridgeWebView webView = new BridgeWebView(this);
        final String userAgent = webView.getSettings().getUserAgentString();
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long value) throws Exception {

                        showPrivacyDialog();

                        if (CheckUtils.isNotEmpty(userAgent) && !userAgent.contains("TBS")) {
                            WifiManager wifiManager = (WifiManager) PersonnelTreasureApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager != null && wifiManager.getConnectionInfo() != null && wifiManager.isWifiEnabled() && !wifiManager.getConnectionInfo().getSSID().contains("unknown")) {
                                ApiClient.getInstance().downloadFile(CommonUtil.getH5BaseHost() + "others/release/x5/tbs_core_046285_20240613152541_nolog_fs_obfs_arm64-v8a_release.tbs", "046285.tbs", new ResultCallback<File>() {
                                    @Override
                                    public void onResponse(File file) {
                                        if (file.exists()) {
                                            QbSdk.installLocalTbsCore(PersonnelTreasureApplication.getInstance(), 46285, file.getPath());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                            }
                        }

                        return value;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {

                        if (AppPreferences.getInstance().getUserInfo().isAdmin() || AppPreferences.getInstance().getUserInfo().isHr())
                            showTrialNotify();

                        presenter.uploadHomeCache();
                        if (LoginHelper.canLoginSimply() && !CommonUtil.loginFinish()) {
                            presenter.checkSecondValidate();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    // State is deliberately not saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        if (unreadReceiver != null) {
            unregisterReceiver(unreadReceiver);
        }
        NetworkMonitor.unregisterListener();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        Intent intent = new Intent("com.fenrebex.action.request_unread_count_from_server");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        presenter.fetchSystemMessages();
        presenter.uploadOfflineSigns();
        presenter.checkPasswordStrength();
        if (initialized) {
            presenter.syncServerTime();
            if (viewPager.getCurrentItem() == 3) {
                presenter.fetchSmartToken();
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (AppPreferences.getInstance().isSignStartRemind() && !alarmManager.canScheduleExactAlarms() && alarmPermissionAsked) {
                    alarmPermissionAsked = false;
                    Uri uri = Uri.parse("package:" + PersonnelTreasureApplication.getInstance().getPackageName());
                    Intent alarmIntent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, uri);
                    CommonUtil.requestPermissionNotify(this, alarmIntent, "ihr360_app_public_00026");
                }
            }

            fragments.get(viewPager.getCurrentItem()).onVisibleChanged(true);

            if (versionEntity == null) {
                presenter.checkAppVersion();
            } else if (versionEntity.getIsForceUpdate()) {
                ContentDialog contentDialog = new ContentDialog(this);
                contentDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00014"));
                contentDialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00017"));
                contentDialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00016"));
                contentDialog.setPositiveText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00015"));
                contentDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (versionEntity.getUpdateFilePath() != null && versionEntity.getUpdateFilePath().exists()) {
                            OpenFileUtil.openFileByAndroid(HomeActivity.this, versionEntity.getUpdateFilePath().getPath());
                        } else {
                            presenter.downloadUpdate(versionEntity);
                            showDownloadDialog();
                        }
                    }
                });
                contentDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.downloadUpdate(versionEntity);
                        showDownloadDialog();
                    }
                });
                contentDialog.show();
                return;
            }
        }
        initialized = true;
    }

    @Override
    public void updateProgress(long current, long total) {
        if (downloadDialog != null)
            downloadDialog.updateProgress(current, total);
    }

}
