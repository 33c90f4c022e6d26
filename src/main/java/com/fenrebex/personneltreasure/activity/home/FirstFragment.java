/*
 * Builds the home tab. It has a header with the company name and actions, then a clock, a banner,
 * a shortcut grid and a column of widget lists; a server home-page config decides which of these
 * appear and in what order. onViewCreated wires the views and starts the loads. refreshAll,
 * pull-to-refresh and visibility changes fetch user info and the config again. Every config
 * result, whether live, cached locally or fetched from a cache endpoint, goes through
 * updateHomeContentConfig, which tears down and rebuilds the widget column. The shortcut config
 * call starts two side loads that fill configMap under "flow" and "robot", and once both have
 * answered, showFloatViews decides whether a floating aside button appears; a shared Handler holds
 * that button's delayed collapse and an Rx subscription drives the clock.
 */
package com.fenrebex.personneltreasure.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.ActivateActivity;
import com.fenrebex.personneltreasure.activity.account.BindCompanyActivity;
import com.fenrebex.personneltreasure.activity.account.ChargeCompanyActivity;
import com.fenrebex.personneltreasure.activity.account.LockTimeActivity;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeGridAdapter;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeWidgetAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.Carousel;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchConfigEntity;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.activity.popup.ActionPopupHelper;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.NameValueEntity;
import com.fenrebex.personneltreasure.bean.ProbationEntity;
import com.fenrebex.personneltreasure.bean.StarEntity;
import com.fenrebex.personneltreasure.dialog.CompanyInfoDialog;
import com.fenrebex.personneltreasure.dialog.CompanySwitchDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog2;
import com.fenrebex.personneltreasure.dialog.TrendsDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.SpecialOperationUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.AsideFloatButton;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;
import com.fenrebex.personneltreasure.widget.RoundedImageView;
import com.fenrebex.personneltreasure.widget.WatermarkBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;

/**
 * Implements OnClickListener itself, so the title, settings and scan views share the one onClick
 * switch keyed on view id.
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Items for the shortcut grid, refilled from the SHORTCUT widget's data on each rebuild, with
     * an extra trailing More entry when the config is editable.
     */
    private List<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> menuList = new ArrayList<>();
    /**
     * Widget order taken from the last HOME config that had a non-empty widget list; a config with
     * an empty list reuses this previous order instead of clearing the column.
     */
    private List<HomeItemConfigEntity.HomeWidgetEntity> widgetList = new ArrayList<>();
    private LinearLayout clockView;
    private Banner banner;
    private TextView hourTv, secondTv, calendarTv;

    private HomeGridAdapter homeGridAdapter;


    /**
     * Main-thread handler for the float button's delayed collapse; every
     * removeCallbacksAndMessages(null) on it cancels that pending collapse, and onDestroy clears
     * it too.
     */
    private Handler handler = new Handler();
    private RelativeLayout settings;

    private View widgetHeaderMessage;
    private View widgetHeaderProbationRecord;
    private View widgetHeaderStaffProbation;

    private View widgetHeaderStaffAttendance;
    private View widgetHeaderAdminAttendance;
    /**
     * rvWidgetProbation is paired with staffProbationAdapter and rvWidgetStaffProbation with
     * probationAdapter; initView and both probation load methods rely on these pairings.
     */
    private RecyclerView rvWidgetProbation, rvWidgetStaffProbation;
    private HomeWidgetAdapter probationAdapter, staffProbationAdapter;
    private RecyclerView rvWidgetStaffAttendance, rvWidgetAdminAttendance;
    private HomeWidgetAdapter<NameValueEntity> staffAttendanceAdapter, adminAttendanceAdapter;
    private View widgetHeaderApplyApproval;
    private RecyclerView rvWidgetApplyApproval;
    private HomeWidgetAdapter<NameValueEntity> applyApprovalAdapter;
    private RecyclerView rvWidgetMessage;
    private HomeWidgetAdapter<Msg> messageAdapter;
    private RecyclerView rvShortcut;
    private LinearLayout llContainer;

    private ConfirmDialog2 confirmDialog;
    /**
     * Data part of the shortcut config response, or an empty string when it was missing or the
     * call failed; it stays null until that call answers, and refreshAll skips the flow and robot
     * loads while it is null.
     */
    private String infoFlowConfigStr;
    /**
     * Holds the "flow" and "robot" entries; each load puts a filled map on success or an empty map
     * when hidden or failed, so the key count tells how many of the two loads have answered.
     */
    private Map<String, Map<String, Object>> configMap = new HashMap<>();
    /**
     * Switch set through setFloatEnabled; when false, setFloatVisible collapses the button even
     * when asked to show it.
     */
    private boolean systemOn = true;
    /**
     * Result of the HR-only digital contract authority check, passed as the third flag to the
     * recruit popup menu; false until that check succeeds.
     */
    private boolean isRequestDigitalAuth = false;
    /**
     * Server-time stamp of an in-flight recruit authority check, zero when none is running;
     * openRecruitMenu returns at once while it is non-zero.
     */
    private long startRecruitCheckTime = 0;

    /**
     * Subscription of the once-per-second clock ticker; replaced on each startClock and disposed
     * in onDestroy.
     */
    private io.reactivex.disposables.Disposable disposable;
    private AsideFloatButton mAsideFloatButton;
    private FrameLayout scanQRCode;
    public SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Set together with needLogin by setPendingRefresh; while true, visibility changes and the
     * broadcast receiver skip their own reloads, and the next successful user-info load runs
     * refreshHomeConfig and clears it.
     */
    private boolean needRefresh;
    private BroadcastReceiver mBroadcastReceiver;
    private ImageView ivShare;
    private TextView tvCompanyName;
    private LinearLayout llTitle;
    private RelativeLayout jieyuntaiOut;
    private TextView jieyuntaiTv;
    private NestedScrollView scrollView;
    private ImageView ivUserIcon;
    /**
     * While true, loadUserInfo shows a progress dialog and retries once on error; cleared after a
     * successful load or after that first retry.
     */
    private boolean needLogin;

    public FirstFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    /**
     * Releases what onViewCreated and the float button set up: the receiver registered on the
     * activity, any pending delayed collapse, the floating button and the clock ticker. The button
     * is collapsed before removal and the field nulled, so later setFloatVisible calls do nothing.
     */
    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mAsideFloatButton != null) {
            mAsideFloatButton.collapseToEdge();
            mAsideFloatButton.removeFloatButton();
            mAsideFloatButton = null;
        }
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because every loader below writes into views it looks up.
        // refreshAll runs right after loadShortcutConfig, so unless that callback has already run,
        // infoFlowConfigStr is still null and the flow and robot loads are left to the shortcut
        // callback.
        initView(view);

        updateOptionItem();
        loadStarRule();
        loadAnnualSummary();

        loadShortcutConfig();
        refreshAll();

        requestDigitalContractAuthority();

        // On the unread-count broadcast, refresh the company name; if the grid is still empty and
        // no refresh is pending, rebuild from the locally cached config, otherwise just rebind the
        // grid items.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both guards cover a broadcast that arrives before initView has assigned the
                // views.
                if (homeGridAdapter == null) {
                    return;
                }
                if (tvCompanyName == null) {
                    return;
                }
                UserInfoEntity userInfoEntity = AppPreferences.getInstance().getUserInfo();
                tvCompanyName.setText(userInfoEntity.getCurrentCompany().getCompanyName());
                if (CheckUtils.isEmpty(homeGridAdapter.getData())) {
                    if (!needRefresh)
                        updateHomeContentConfig(AppPreferences.getInstance().getApplyApproval());
                } else {
                    homeGridAdapter.notifyDataSetChanged();
                }
            }
        };
        // Registered on the activity, so onDestroy must unregister it through the same activity.
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter("com.fenrebex.action.unread_count_from_server_finish"));
    }

    /**
     * Shows a one-line annual summary entry only when the server reports it is supported; the
     * entry starts hidden and stays hidden when logged out or on error, since onError does
     * nothing.
     */
    private void loadAnnualSummary() {
        jieyuntaiOut.setVisibility(View.GONE);

        if (!AppHelper.isLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(CommonUtil.getCurrentMillisTime());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the test below matches only month 0; in that month a
        // current year N is sent as N-1.
        int month = calendar.get(Calendar.MONTH);

        // In January, query the previous year's annual summary
        if (month < 1) {
            year--;
        }
        map.put("year", year);
        // Effectively final copy, so the callback can format the fallback title with the year that
        // was actually requested.
        int finalYear = year;
        H5ApiClient.createInstance().getWithQuery("workflow/aggregate/workflow/common/getIsAnnualSummarySupported",
                map, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        String data = HttpParseUtil.parseString(response, "data");
                        boolean isSupported = HttpParseUtil.parseBooleanValue(data, "isSupported");
                        String uri = HttpParseUtil.parseString(data, "uri");
                        String content = HttpParseUtil.parseString(data, "content");
                        if (isSupported) {
                            jieyuntaiOut.setVisibility(View.VISIBLE);
                            // Server content wins; otherwise the translated template is formatted
                            // with the requested year.
                            jieyuntaiTv.setText(CheckUtils.isNotEmpty(content) ? content : String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00013"), finalYear));
                            jieyuntaiTv.setSingleLine();
                            jieyuntaiTv.setFocusable(true);
                            jieyuntaiTv.isFocusableInTouchMode();
                            jieyuntaiOut.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the server-given uri, or the default annual report
                                    // path when none was sent, under the base URL, and hides the
                                    // entry after the tap.
                                    WebViewActivity.startWithUrl(getActivity(), new StringBuilder().append(AppHelper.getBaseUrl()).append(AppHelper.toApiPath(CheckUtils.isNotEmpty(uri) ? uri : "api/administrative-h5/#/administrative/annualReport")).toString());
                                    jieyuntaiOut.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * While logged in, fetches the honour rule, stores it in preferences and then rebinds the
     * shortcut grid; a failure is ignored and the previously stored rule stays in place.
     */
    private void loadStarRule() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().getRaw("api/honour/honourRule/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                StarEntity starEntity = HttpParseUtil.parseObject(response, StarEntity.class);
                AppPreferences.getInstance().setStarEntity(starEntity);
                homeGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Sets the header actions by login state. Logged in restores full opacity and enables scan,
     * and also enables the title and shows share unless the login type is TEMP_PASSWORD. Logged
     * out dims to half opacity and disables scan. It never disables the title or hides share;
     * initView does that for temporary or logged-out sessions.
     */
    private void updateOptionItem() {
        if (AppHelper.isLoggedIn()) {
            settings.setAlpha(1f);
            ivUserIcon.setAlpha(1f);
            scanQRCode.setEnabled(true);
            if (!TextUtils.equals(AppPreferences.getInstance().getUserInfo().getLoginType(), "TEMP_PASSWORD")) {
                llTitle.setEnabled(true);
                ivShare.setVisibility(View.VISIBLE);
            }
        } else {
            settings.setAlpha(0.5f);
            ivUserIcon.setAlpha(0.5f);
            scanQRCode.setEnabled(false);
        }
    }

    /**
     * Looks up the views, colours the header, builds the shortcut grid and the six widget lists,
     * renders whatever config is cached, and wires pull-to-refresh. The widget lists are created
     * in code and attached to the container only when a config names them.
     */
    private void initView(View view) {
        view.findViewById(R.id.rlTitleBar).setBackgroundColor(CommonUtil.getHomeHeaderColor());
        tvCompanyName = view.findViewById(R.id.tvCompanyName);
        ivShare = view.findViewById(R.id.iv_share);
        scanQRCode = view.findViewById(R.id.scan_layout);
        ivUserIcon = view.findViewById(R.id.iv_user_icon);
        jieyuntaiOut = view.findViewById(R.id.jieyuntai_outer);
        jieyuntaiTv = view.findViewById(R.id.jieyuntai_text);
        // A light status bar means a light header, so text and icons use dark colours; otherwise
        // they are white.
        if (CommonUtil.isHomeLightStatusBar()) {
            tvCompanyName.setTextColor(CommonUtil.getColor(R.color.ihr_font_color));
            ivShare.setColorFilter(CommonUtil.getColor(R.color.ihr_text_color));
            ivUserIcon.setColorFilter(CommonUtil.getColor(R.color.ihr_text_color));
        } else {
            tvCompanyName.setTextColor(CommonUtil.getColor(R.color.white));
            ivShare.setColorFilter(CommonUtil.getColor(R.color.white));
            ivUserIcon.setColorFilter(CommonUtil.getColor(R.color.white));
        }

        // HR users get a different action icon, matching the scan click that opens the recruit
        // menu for them.
        if (AppPreferences.getInstance().getUserInfo().isHr()) {
            ivUserIcon.setImageResource(R.drawable.resource_management_icon);
        }

        llTitle = view.findViewById(R.id.llTitle);
        llContainer = view.findViewById(R.id.ll_container);
        mSmartRefreshLayout = view.findViewById(R.id.sr_layout);
        scrollView = view.findViewById(R.id.sv_view);
        settings = view.findViewById(R.id.settings);
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) view.findViewById(R.id.tv_manage), "ihr360_app_home_00002");

        clockView = view.findViewById(R.id.ll_clock);
        banner = view.findViewById(R.id.banner);
        hourTv = view.findViewById(R.id.hourTv);
        secondTv = view.findViewById(R.id.second);
        calendarTv = view.findViewById(R.id.calendarTv);
        UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
        tvCompanyName.setText(userInfo.getCurrentCompany().getCompanyName());
        scanQRCode.setOnClickListener(this);

        llTitle.setOnClickListener(this);
        // temp login
        if (TextUtils.equals(userInfo.getLoginType(), "TEMP_PASSWORD") || !AppHelper.isLoggedIn()) {
            ivShare.setVisibility(View.GONE);
            llTitle.setEnabled(false);
        }
        settings.setOnClickListener(this);

        // shortcuts
        rvShortcut = view.findViewById(R.id.rvShortcut);
        // Four columns; the same fixed grid layout manager type is used for every widget list.
        rvShortcut.setLayoutManager(new FixedGridLayoutManager(getActivity(), 4));
        homeGridAdapter = new HomeGridAdapter(getActivity());
        rvShortcut.setAdapter(homeGridAdapter);
        // message
        rvWidgetMessage = createWidgetRecyclerView(messageAdapter = new HomeWidgetAdapter<>(this), 1);
        // One divider decoration instance is shared by the three single-column lists: messages and
        // both probation lists.
        DividerItemDecoration defaultDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        defaultDecoration.setDrawable(CommonUtil.getDrawable(R.color.ihr_divider_color));
        rvWidgetMessage.addItemDecoration(defaultDecoration);
        // self-probationary period
        rvWidgetProbation = createWidgetRecyclerView(staffProbationAdapter = new HomeWidgetAdapter<>(this), 1);
        rvWidgetProbation.addItemDecoration(defaultDecoration);
        // probation management
        rvWidgetStaffProbation = createWidgetRecyclerView(probationAdapter = new HomeWidgetAdapter<>(this), 1);
        rvWidgetStaffProbation.addItemDecoration(defaultDecoration);
        // staff-attendance
        rvWidgetStaffAttendance = createWidgetRecyclerView(staffAttendanceAdapter = new HomeWidgetAdapter<>(this), 4);
        // team-attendance
        rvWidgetAdminAttendance = createWidgetRecyclerView(adminAttendanceAdapter = new HomeWidgetAdapter<>(this), 4);
        // apply-approval
        rvWidgetApplyApproval = createWidgetRecyclerView(applyApprovalAdapter = new HomeWidgetAdapter<>(this), 2);
        // Needs the adapters above to exist; renders the cached config so the page is filled
        // before any network reply.
        updateHomeContentConfig(AppPreferences.getInstance().getApplyApproval());

        mSmartRefreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is used; load-more is left empty.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the stored config version makes the next home-config request carry an
                // empty changeDate.
                AppPreferences.getInstance().setConfigVersion("");
                refreshAll();
                requestDigitalContractAuthority();
                // While logged out, ask the server whether a session exists and load user info if
                // it does.
                if (!AppHelper.isLoggedIn()) {
                    checkLoginRefresh();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }
        });
        adjustBanner();
    }

    /**
     * Calls check_login and loads user info only when its data field is true; a false answer or an
     * error is ignored.
     */
    private void checkLoginRefresh() {
        H5ApiClient.createInstance().get("check_login", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (HttpParseUtil.parseBooleanValue(response, "data")) {
                    loadUserInfo();
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * HR users only: stores whether they hold the digital contract send authority. A failed call
     * resets the flag to false, and non-HR users keep the last value.
     */
    private void requestDigitalContractAuthority() {
        if (AppPreferences.getInstance().getUserInfo().isHr()) {
            ApiClient.getInstance().get(CommonUtil.getWebApi() + "authority/api/auth/function/user/hasAuthority?functionCode=app.digitalContract.template.send",
                    new ResultCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            isRequestDigitalAuth = HttpParseUtil.parseBooleanValue(response, "data");
                        }

                        @Override
                        public void onError(Throwable error) {
                            isRequestDigitalAuth = false;
                        }
                    });
        }
    }

    /**
     * Sizes the banner to full width and a height of 0.58 times the display width; a 1080 px
     * display gives (int) 626.4 = 626 px. A failure only logs, and the layout keeps its own size.
     */
    private void adjustBanner() {
        try {
            int bannerHeight = (int) (DeviceUtil.getDisplayWidth(PersonnelTreasureApplication.getInstance()) * 0.58f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            banner.setLayoutParams(lp);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Decides the float button once both loads have answered. At two or more keys it checks the
     * hide switch and then the guide flag; at zero it hides the button; at exactly one it waits
     * for the other load.
     */
    private void showFloatViews() {
        if (configMap.size() >= 2) {
            if (SpecialOperationUtil.hideFuncPoint("messageFlowApp")) {
                setFloatVisible(false);
                return;
            }
            Map<String, Object> infoFlowMap = configMap.get("flow");
            Map<String, Object> assistantMap = configMap.get("robot");
            // An empty flow map, or one with no guide entry, yields null here and goes straight to
            // setFloatView.
            String needGuide = infoFlowMap.get("guide") != null ? (Boolean) infoFlowMap.get("guide") + "" : null;
            // guide pending: prepare the guide dialog once; its confirmation reports the guide as completed
            if (!(needGuide == null || !Boolean.parseBoolean(needGuide))) {
                // The dialog is built only once; confirming it reloads the flow config with
                // completeGuide set and then builds the float button.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog2(getActivity());
                    confirmDialog.setConfirmListener(new ConfirmDialog2.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            loadInfoFlowConfig(true);
                            setFloatView();
                        }
                    });
                }
            } else {
                setFloatView();
            }
        } else if (configMap.size() == 0) {
            setFloatVisible(false);
        }
    }

    /**
     * Attaches the probation management list and gives it a header. While logged in, it then posts
     * a first-page query for three items; an empty result or an error shows one read placeholder
     * row.
     */
    private void loadProbationWidget(HomeItemConfigEntity.HomeWidgetEntity widgetEntity) {
        containerWidget(rvWidgetStaffProbation);
        widgetHeaderProbationRecord = createWidgetHeader(widgetHeaderProbationRecord, widgetEntity, true);
        // The header is added only when the adapter has none, so a rebuild keeps the adapter's
        // first header while the field receives the newly inflated one.
        if (probationAdapter.getHeaderLayoutCount() == 0) {
            probationAdapter.addHeaderView(widgetHeaderProbationRecord);
        }
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", 0);
        map.put("size", 3);
        Map<String, Object> search = new HashMap<>();
        search.put("predications", new ArrayList<>());
        map.put("specification ", search);
        // The query string filters by the STAFF_MANAGE client type and PROCESSING status.
        H5ApiClient.createInstance().postJsonMap(widgetEntity.getDataFetchUri() + "?clientType=STAFF_MANAGE&status=PROCESSING", map, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                List<Msg> list = new ArrayList<>();
                Msg msg = new Msg();
                msg.setListTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00004"));
                msg.setHasRead(true);
                list.add(msg);
                probationAdapter.setNewData(list);
            }

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                List<ProbationEntity> list = HttpParseUtil.parseArray(data, "content", ProbationEntity.class);
                // An empty result reuses the error path, so both cases show the same translated
                // placeholder row.
                if (CheckUtils.isEmpty(list)) {
                    onError(null);
                    return;
                }
                // Keeps at most three rows even when the server returns more; subList is a view
                // over the parsed list.
                List<ProbationEntity> msgList = list.size() > 3 ? list.subList(0, 3) : list;
                probationAdapter.setNewData(msgList);
            }
        });

    }

    /**
     * Same shape as the probation list, but for the user's own record, queried by staff id. A
     * non-empty record is marked personal and shown as a single row; anything else shows the
     * placeholder row.
     */
    private void loadSelfProbationWidget(HomeItemConfigEntity.HomeWidgetEntity widgetEntity) {
        containerWidget(rvWidgetProbation);
        widgetHeaderStaffProbation = createWidgetHeader(widgetHeaderStaffProbation, widgetEntity, true);
        if (staffProbationAdapter.getHeaderLayoutCount() == 0) {
            staffProbationAdapter.addHeaderView(widgetHeaderStaffProbation);
        }
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("probationStaffId", AppPreferences.getInstance().getStaffId());
        H5ApiClient.createInstance().getWithQuery(widgetEntity.getDataFetchUri(), params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                ProbationEntity probationEntity = HttpParseUtil.parseObject(response, "data", ProbationEntity.class);
                if (!CheckUtils.isEmpty(probationEntity)) {
                    probationEntity.setPersonal(true);
                    List<ProbationEntity> list = new ArrayList<>();
                    list.add(probationEntity);
                    staffProbationAdapter.setNewData(list);
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable error) {
                List<Msg> list = new ArrayList<>();
                Msg msg = new Msg();
                msg.setListTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00004"));
                msg.setHasRead(true);
                list.add(msg);
                staffProbationAdapter.setNewData(list);
            }
        });
    }

    /**
     * Message widget: asks for page 1 of messages and shows the first three, or the read
     * placeholder row when the list is empty or the call fails.
     */
    private void loadMessageWidget(HomeItemConfigEntity.HomeWidgetEntity widgetEntity) {
        containerWidget(rvWidgetMessage);
        widgetHeaderMessage = createWidgetHeader(widgetHeaderMessage, widgetEntity, true);
        if (messageAdapter.getHeaderLayoutCount() == 0) {
            messageAdapter.addHeaderView(widgetHeaderMessage);
        }

        if (!AppHelper.isLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        H5ApiClient.createInstance().postJsonMap(widgetEntity.getDataFetchUri(), map, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                List<Msg> list = new ArrayList<>();
                Msg msg = new Msg();
                msg.setListTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00004"));
                msg.setHasRead(true);
                list.add(msg);
                messageAdapter.setNewData(list);
            }

            @Override
            public void onResponse(String response) {
                List<Msg> list = HttpParseUtil.parseArray(response, "messageList", Msg.class);
                if (CheckUtils.isEmpty(list)) {
                    onError(null);
                    return;
                }
                List<Msg> msgList = list.size() > 3 ? list.subList(0, 3) : list;
                messageAdapter.setNewData(msgList);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventCallback(Event event) {

    }

    /**
     * Cancels any pending delayed collapse, then collapses to the edge when asked to hide or when
     * systemOn is false, and shows the button otherwise; it does nothing before the button exists
     * or after onDestroy.
     */
    public void setFloatVisible(boolean visible) {
        if (mAsideFloatButton != null) {
            handler.removeCallbacksAndMessages(null);
            if (!visible || !systemOn) {
                mAsideFloatButton.collapseToEdge();
            } else {
                mAsideFloatButton.showFloatButton();
            }
        }
    }

    /**
     * Builds the floating button once from configMap, then attaches the scroll listener and shows
     * the button. The flow entry is preferred when non-empty, else the robot entry. With both
     * present the button opens a chooser dialog; with one it opens that entry's page.
     */
    private void setFloatView() {
        if (CheckUtils.isEmpty(getActivity())) {
            return;
        }
        if (mAsideFloatButton == null) {
            Map<String, Object> infoFlowMap = configMap.get("flow");
            Map<String, Object> assistantMap = configMap.get("robot");
            Map<String, Object> showMap;
            if (infoFlowMap != null && infoFlowMap.size() > 0) {
                showMap = infoFlowMap;
            } else {
                showMap = assistantMap;
            }
            if (showMap != null && showMap.size() > 0) {
                mAsideFloatButton = new AsideFloatButton(getActivity());

                // An icon from the floatShortcut part of the shortcut config wins over the entry's
                // own resUrl.
                String infoAppName = HttpParseUtil.parseString(infoFlowConfigStr, "floatShortcut");
                String appName = HttpParseUtil.parseString(infoAppName, "icon");
                // A map that has not been put yet counts as empty.
                if (infoFlowMap != null && assistantMap != null && infoFlowMap.size() != 0 && assistantMap.size() != 0) {
                    // both entries available: the button opens the chooser dialog
                    showMap = null;
                    if (CheckUtils.isNotEmpty(appName)) {
                        mAsideFloatButton.setImageUrl(appName);
                    } else if (CheckUtils.isNotEmpty((String) assistantMap.get("resUrl"))) {
                        mAsideFloatButton.setImageUrl((String) assistantMap.get("resUrl"));
                    }
                } else if (showMap != null) { // single entry: the button opens its page
                    if (CheckUtils.isNotEmpty(appName)) {
                        mAsideFloatButton.setImageUrl(appName);
                    } else if (CheckUtils.isNotEmpty(showMap.get("resUrl"))) {
                        mAsideFloatButton.setImageUrl((String) showMap.get("resUrl"));
                    }
                }
                // Null when both entries exist, which sends clicks to the chooser dialog below.
                final Map<String, Object> finalMap = showMap;

                mAsideFloatButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A tap on a docked button only expands it and queues a collapse after 10
                        // s; any later removeCallbacksAndMessages on the handler drops that queued
                        // collapse.
                        if (mAsideFloatButton.isDocked()) {
                            mAsideFloatButton.expandAnimated();
                            // collapse again after 10 seconds
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mAsideFloatButton.collapseAnimated();
                                }
                            }, 10 * 1000);
                            return;
                        }
                        if (CheckUtils.isNotEmpty(finalMap)) {
                            // Opens the chosen entry's url under the base URL, with an empty
                            // title.
                            WebViewActivity.startWithTitle(getActivity(), AppHelper.getBaseUrl() + AppHelper.toApiPath((String) finalMap.get("url")), "");
                        } else {
                            // The button is hidden while the chooser dialog is open and shown
                            // again when it is dismissed.
                            setFloatVisible(false);
                            TrendsDialog todoDialog = new TrendsDialog(getActivity(), configMap);
                            todoDialog.withDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    setFloatVisible(true);
                                }
                            });
                            todoDialog.show();
                        }
                    }
                });
            }
        }

        // Reattached on every call, even when no button was built; scrolling cancels a pending
        // collapse and collapses the button at once.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                handler.removeCallbacksAndMessages(null);
                if (mAsideFloatButton != null) {
                    mAsideFloatButton.collapseAnimated();
                }
            }
        });

        setFloatVisible(true);


    }

    // Digital Assistant
    private void loadDigitalAIConfig() {
        // While logged in, loads the digital assistant entry. When show is true, a jump URL exists
        // and the feature is not hidden, it stores a robot map with url, name, icon URL and local
        // icon; otherwise it stores an empty robot map. Both paths then call showFloatViews.
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get("digital/robot/digital/intelligent/assistant/need/show?appSource=tencent", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                boolean show = HttpParseUtil.parseBooleanValue(data, "show");
                boolean hideFuncPoint = SpecialOperationUtil.hideFuncPoint("digitalRobotApp");
                String appJumpUrl = HttpParseUtil.parseString(data, "appJumpUrl");
                String infoAppName = HttpParseUtil.parseString(infoFlowConfigStr, "digitalRobot");
                String name = HttpParseUtil.parseString(infoAppName, "name");
                String resUrl = HttpParseUtil.parseString(infoAppName, "icon");
                Map<String, Object> configs = new HashMap<>();
                if (!show || !CheckUtils.isNotEmpty(appJumpUrl) || hideFuncPoint) {
                    onError(null);
                    return;
                }
                configs.put("show", true);
                configs.put("url", appJumpUrl);
                // Name from the shortcut config, else the translated default name.
                configs.put("name", !CheckUtils.isNotEmpty(name) ? DynamicLanguageManager.getInstance().translate("ihr360_app_home_00015") : name);
                configs.put("resUrl", resUrl);
                configs.put("resId", R.drawable.digital_robot_icon);
                configMap.put("robot", configs);
                showFloatViews();
            }

            @Override
            public void onError(Throwable e) {
                // An empty map still counts as an answer when showFloatViews counts keys.
                configMap.put("robot", new HashMap<>());
                showFloatViews();
            }
        });
    }


    // Info Flow
    private void loadInfoFlowConfig(boolean completeGuide) {
        // With completeGuide true, the request only reports the guide as done and the reply is
        // ignored. With false, it builds the flow map, or stores an empty one when dynamic is off,
        // the url is missing or the feature is hidden. When logged out nothing is stored, so
        // configMap cannot reach two keys from this path.
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("agentType", "DEFAULT");
        map.put("agentRole", "STAFF");
        if (completeGuide) {
            map.put("completeGuide", true);
        }
        H5ApiClient.createInstance().getWithQuery("info_flow/api/config/user", map, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (completeGuide) {
                    return;
                }
                String data = HttpParseUtil.parseString(response, "data");
                boolean enableDynamic = HttpParseUtil.parseBooleanValue(data, "enableDynamic");
                boolean showGuide = HttpParseUtil.parseBooleanValue(data, "showGuide");
                boolean hideFuncPoint = SpecialOperationUtil.hideFuncPoint("infoFlowApp");
                String url = HttpParseUtil.parseString(data, "homeUrl");
                String infoAppName = HttpParseUtil.parseString(infoFlowConfigStr, "infoFlow");
                String name = HttpParseUtil.parseString(infoAppName, "name");
                String resUrl = HttpParseUtil.parseString(infoAppName, "icon");
                Map<String, Object> configs = new HashMap<>();
                if (!enableDynamic || !CheckUtils.isNotEmpty(url) || hideFuncPoint) {
                    onError(null);
                    return;
                }
                configs.put("show", true);
                configs.put("url", url);
                configs.put("guide", showGuide);
                configs.put("name", !CheckUtils.isNotEmpty(name) ? DynamicLanguageManager.getInstance().translate("ihr360_app_home_00014") : name);
                configs.put("resId", R.drawable.dynamic_icon);
                configs.put("resUrl", resUrl);
                configMap.put("flow", configs);
                showFloatViews();
            }

            @Override
            public void onError(Throwable error) {
                configMap.put("flow", new HashMap<>());
                showFloatViews();
            }
        });
    }

    /**
     * Fetches the shortcut config and keeps its data part in infoFlowConfigStr, then starts the
     * flow and robot loads on both success and failure, so the float button can still be decided.
     */
    private void loadShortcutConfig() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get("component/api/app/v1/shortcut/configs", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                infoFlowConfigStr = CheckUtils.isNotEmpty(data) ? data : "";
                loadInfoFlowConfig(false);
                loadDigitalAIConfig();
            }

            @Override
            public void onError(Throwable error) {
                infoFlowConfigStr = "";
                loadInfoFlowConfig(false);
                loadDigitalAIConfig();
            }
        });
    }


    /**
     * Restarts the ticker, disposing the previous subscription first so only one runs. It ticks at
     * once and then every second, formatting server time into hours and minutes, seconds, and the
     * date with weekday; an error is shown as a toast.
     */
    private void startClock() {
        if (disposable != null) disposable.dispose();
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())             // 耗时逻辑放异步线程 -- 子
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())  // UI操作放主线程 -- 主
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long integer) throws Exception {
                        hourTv.setText(TimeUtil.switchUTCTimeLongToStr(AppHelper.getServerTime(), "HH:mm"));
                        secondTv.setText(TimeUtil.switchUTCTimeLongToStr(AppHelper.getServerTime(), "ss"));
                        String day = TimeUtil.switchUTCTimeLongToStr(AppHelper.getServerTime(), "yyyy-MM-dd EEEE");
                        calendarTv.setText(day);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The title opens the company info dialog and settings opens the home-page settings page.
        // The scan area opens the recruit menu, anchored on the user icon, for HR users, and the
        // scanner for everyone else.
        switch (v.getId()) {
            case R.id.llTitle:
                new CompanyInfoDialog(getActivity(), true).show();
                break;
            case R.id.settings:
                WebViewActivity.startWithTitle(getActivity(), AppHelper.getBaseUrl() + "api/ihr-h5/#/ihr-homePage-setting", "");
                break;

            case R.id.scan_layout:
                if (AppPreferences.getInstance().getUserInfo().isHr()) {
                    openRecruitMenu(ivUserIcon);
                } else {
                    ScanCodeActivity.startScan(getActivity());
                }
                break;
        }
    }

    // Called when the fragment's visibility changes
    @Override
    public void onVisibleChanged(boolean isVisible) {
        // Becoming visible reloads everything unless a pending refresh will do it; becoming hidden
        // re-renders from the cached config. On either change the float button is built if needed
        // and shown.
        if (isVisible) {
            if (!needRefresh) {
                refreshAll();
            }
        } else {
            updateHomeContentConfig(AppPreferences.getInstance().getApplyApproval());
        }

        setFloatView();
    }

    /**
     * Appends a widget list to the column at full width with a 10 dp bottom margin (30 px at
     * density 3). The caller must have removed it first, because a view that already has a parent
     * cannot be added again.
     */
    private void containerWidget(View rvWidget) {
        LinearLayout.LayoutParams newLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newLayoutParams.setMargins(0, 0, 0, DeviceUtil.dp2px(PersonnelTreasureApplication.getInstance(), 10));
        llContainer.addView(rvWidget, newLayoutParams);
    }

    /**
     * Runs in this order: the flow and robot loads (only once the shortcut config has answered),
     * user info, the live home config, then the cache endpoint. All three config paths render
     * through updateHomeContentConfig.
     */
    public void refreshAll() {
        // Config Info
        if (infoFlowConfigStr != null) {
            loadInfoFlowConfig(false);
            loadDigitalAIConfig();
        }
        // User Info
        loadUserInfo();
        // Home Page
        refreshHomeConfig();
        // Cache
        loadCachedHomeConfig();
    }

    /**
     * Fetches the module config for the current company and staff, passing the stored config
     * version as changeDate. When logged out it only stops the refresh spinner.
     */
    private void refreshHomeConfig() {
        if (!AppHelper.isLoggedIn()) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.finishRefresh();
            }
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyId", AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId());
        map.put("staffId", AppPreferences.getInstance().getUserInfo().getStaffId());
        map.put("agentType", "DEFAULT");
        map.put("appVersion", "v5.45.5");

        map.put("changeDate", AppPreferences.getInstance().getConfigVersion());
        H5ApiClient.createInstance().getWithQuery("authority/aggregate/appModelConfig/company/v1/application/app/module", map, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                mSmartRefreshLayout.finishRefresh(); // Refresh End
                List<HomeItemConfigEntity> homeItemConfigEntities = HttpParseUtil.parseArray(response, "configList", HomeItemConfigEntity.class);
                // A non-empty config list is stored whole as the cached config along with its new
                // changeDate, then rendered, and its workbench part is posted as event 12. An
                // empty list falls to onError, which renders the cached copy.
                if (CheckUtils.isNotEmpty(homeItemConfigEntities)) {
                    FunctionCodeUtil.getInstance().updateFunctionCode(response);
                    AppPreferences.getInstance().setApplyApproval(response);
                    AppPreferences.getInstance().setConfigVersion(HttpParseUtil.parseString(response, "changeDate"));
                    updateHomeContentConfig(response);
                    WorkbenchConfigEntity workbenchConfigEntity = HttpParseUtil.parseObject(response, "workbenchConfig", WorkbenchConfigEntity.class);
                    EventBusUtil.sendEvent(new Event<>(12, workbenchConfigEntity));
                    return;
                }
                onError(null);
            }

            @Override
            public void onError(Throwable e) {
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.finishRefresh();
                }
                updateHomeContentConfig(AppPreferences.getInstance().getApplyApproval());
            }
        });
    }

    /**
     * Fetches the current user. A locale mismatch triggers a language reload and an activity
     * restart instead of saving the user. Otherwise the user is saved as logged in, the header
     * state is refreshed, and at most one gate screen opens: lock, activation, company binding or
     * non-staff, checked in that order.
     */
    private void loadUserInfo() {
        // The locale is captured before the request, so the reply is compared with the locale that
        // was active when it was sent.
        String current = AppPreferences.getInstance().getLocale();
        if (needLogin) {
            showProgressDialog();
        }
        H5ApiClient.createInstance().get("authcenter/delegate/user/me", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                boolean isLoggedIn = AppHelper.isLoggedIn();
                UserInfoEntity userInfoEntity = HttpParseUtil.parseObject(response, "data", UserInfoEntity.class);
                // Only a manual language choice is compared; with automatic language on, a
                // differing server locale is ignored.
                boolean needLoadLanguage = !AppPreferences.getInstance().isAutoLanguage() && !TextUtils.equals(current, userInfoEntity.getLocale());

                if (needLoadLanguage) {
                    // Use the user's locale if the company offers it; otherwise fall back to
                    // automatic language.
                    if (AppPreferences.getInstance().getCompanyLanguages().contains(userInfoEntity.getLocale())) {
                        AppPreferences.getInstance().applyLocale(userInfoEntity.getLocale());
                    } else {
                        AppPreferences.getInstance().setAutoLocale(true);
                    }
                    // Each callback below funnels into its own onError, so either outcome of
                    // fetchLocales leads to fetchMessageResources, and either outcome of that
                    // restarts HomeActivity.
                    DynamicLanguageManager.getInstance().fetchLocales(new ResultCallback() {

                        @Override
                        public void onResponse(Object response) {
                            onError(null); // Reuse logic
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // fetch the server resources at last
                            DynamicLanguageManager.getInstance().fetchMessageResources(new ResultCallback() {
                                @Override
                                public void onResponse(Object response) {
                                    onError(null); // Reuse logic
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    HomeActivity.startActivity(getActivity());
                                }
                            });
                        }
                    });
                    return;
                }
                userInfoEntity.setLogin(true);
                AppPreferences.getInstance().setUserInfo(userInfoEntity);
                needLogin = false;
                // Only on the change from logged out to logged in: log the success, re-render the
                // cached config and refresh the header actions.
                if (!isLoggedIn) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("code", HttpParseUtil.parseIntValue(response, "code"));
                    map.put("message", HttpParseUtil.parseString(response, "message"));
                    map.put("result", "\u9996\u9875\u7528\u6237\u4fe1\u606f\u83b7\u53d6\u6210\u529f");
                    UploadLogUtil.addLog(map);

                    //Try to refresh the home screen configuration
                    updateHomeContentConfig(AppPreferences.getInstance().getApplyApproval());
                    updateOptionItem();
                }
                ((HomeActivity) getActivity()).updateTabAlpha();
                WatermarkBuilder.getInstance().addWatermark(getActivity(), userInfoEntity.getWatermarkInfo());

                // Else-if chain: only the first condition that matches opens its screen.
                if (LockTimeActivity.isAccessLocked()) {
                    LockTimeActivity.startActivity(getActivity());
                } else if (!AppPreferences.getInstance().getUserInfo().isActivated()) {
                    ActivateActivity.startActivity(getActivity());
                } else if (CheckUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getBoundCompanyList())) {
                    BindCompanyActivity.startActivity(getActivity());
                } else if (!AppPreferences.getInstance().getUserInfo().isStaff()) {
                    ChargeCompanyActivity.startActivity(getActivity());
                }

                tvCompanyName.setText(userInfoEntity.getCurrentCompany().getCompanyName());
                if (userInfoEntity.isLoginIpLimited()) {
                    CompanySwitchDialog.getInstance(getActivity()).show();
                }
                // A pending refresh is served here, after the user info has been saved, because
                // refreshHomeConfig reads the company and staff ids from preferences.
                if (needRefresh) {
                    refreshHomeConfig();
                    needRefresh = false;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // One retry only: loadUserInfo is called while needLogin is still true, then the
                // flag is cleared, so a failure of that retry does not retry again.
                if (needLogin) {
                    loadUserInfo();
                    needLogin = false;
                    return;
                }
                closeProgressDialog();
                if (AppPreferences.getInstance().getUserInfo().isLoginIpLimited()) {
                    CompanySwitchDialog.getInstance(getActivity()).show();
                }

                // Same gates as on success, minus the company binding check, applied only when not
                // logged in but a simple login is possible.
                if (!AppHelper.isLoggedIn() && LoginHelper.canLoginSimply()) {
                    if (LockTimeActivity.isAccessLocked()) {
                        LockTimeActivity.startActivity(getActivity());
                    } else if (!AppPreferences.getInstance().getUserInfo().isActivated()) {
                        ActivateActivity.startActivity(getActivity());
                    } else if (!AppPreferences.getInstance().getUserInfo().isStaff()) {
                        ChargeCompanyActivity.startActivity(getActivity());
                    }
                }
            }
        });
    }

    public void setFloatEnabled(boolean isEnable) {
        // Read by setFloatVisible on its next call; it does not change a button that is already
        // shown.
        systemOn = isEnable;
    }

    public void setPendingRefresh(boolean b) {
        // Sets both flags together: a pending refresh also makes the next user-info load show
        // progress and retry once.
        needRefresh = b;
        needLogin = b;
    }

    /**
     * Renders a config JSON. For each entry of type HOME it hides the banner, clock and grid and
     * detaches every widget list, then re-adds and fills them in widgetList order. It returns
     * early when the activity is gone or the JSON is empty.
     */
    private void updateHomeContentConfig(String json) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!CheckUtils.isNotEmpty(json)) {
            return;
        }
        List<HomeItemConfigEntity> homeItemConfigEntities = HttpParseUtil.parseArray(json, "configList", HomeItemConfigEntity.class);
        for (HomeItemConfigEntity homeItemConfigEntity : homeItemConfigEntities) {
            if (!homeItemConfigEntity.getType().equals("HOME")) {
                continue;
            }

            banner.setVisibility(View.GONE);
            clockView.setVisibility(View.GONE);
            rvShortcut.setVisibility(View.GONE);
            // Detaching first lets containerWidget add them again without a second parent, and
            // lets a new order take effect.
            llContainer.removeView(rvWidgetMessage);
            llContainer.removeView(rvWidgetProbation);
            llContainer.removeView(rvWidgetStaffProbation);
            llContainer.removeView(rvWidgetStaffAttendance);
            llContainer.removeView(rvWidgetAdminAttendance);
            llContainer.removeView(rvWidgetApplyApproval);
            // data
            if (CheckUtils.isNotEmpty(homeItemConfigEntity.getWidgetList())) {
                widgetList.clear();
                widgetList.addAll(homeItemConfigEntity.getWidgetList());
            }
            // Unknown widget codes are skipped; a list appears only when its code is in
            // widgetList.
            for (HomeItemConfigEntity.HomeWidgetEntity widgetEntity : widgetList) {
                switch (widgetEntity.getWidgetCode()) {
                    case "MY_MESSAGE":
                        loadMessageWidget(widgetEntity);
                        break;

                    case "PROBATION_MANAGEMENT":
                        loadProbationWidget(widgetEntity);
                        break;

                    case "MY_PROBATION":
                        loadSelfProbationWidget(widgetEntity);
                        break;

                    case "MY_ATTENDANCE":
                        containerWidget(rvWidgetStaffAttendance);
                        // The header shows the manage label and arrow only when the widget has a
                        // target uri.
                        widgetHeaderStaffAttendance = createWidgetHeader(widgetHeaderStaffAttendance, widgetEntity, CheckUtils.isNotEmpty(widgetEntity.getUri()));
                        if (staffAttendanceAdapter.getHeaderLayoutCount() == 0) {
                            staffAttendanceAdapter.addHeaderView(widgetHeaderStaffAttendance);
                        }
                        // loadWidgetData first delivers zero-valued placeholders, or null when the
                        // list already has data, hence the empty check.
                        loadWidgetData(widgetEntity, new ResultCallback<List<NameValueEntity>>() {
                            @Override
                            public void onResponse(List<NameValueEntity> list) {
                                if (!CheckUtils.isNotEmpty(list)) {
                                    return;
                                }
                                staffAttendanceAdapter.setNewData(list);
                            }
                        });
                        break;

                    case "TEAM_ATTENDANCE":
                        containerWidget(rvWidgetAdminAttendance);
                        widgetHeaderAdminAttendance = createWidgetHeader(widgetHeaderAdminAttendance, widgetEntity, CheckUtils.isNotEmpty(widgetEntity.getUri()));
                        if (adminAttendanceAdapter.getHeaderLayoutCount() == 0) {
                            adminAttendanceAdapter.addHeaderView(widgetHeaderAdminAttendance);
                        }
                        loadWidgetData(widgetEntity, new ResultCallback<List<NameValueEntity>>() {
                            @Override
                            public void onResponse(List<NameValueEntity> list) {
                                if (!CheckUtils.isNotEmpty(list)) {
                                    return;
                                }
                                adminAttendanceAdapter.setNewData(list);
                            }
                        });
                        break;

                    case "MY_APPROVEL":
                        containerWidget(rvWidgetApplyApproval);
                        widgetHeaderApplyApproval = createWidgetHeader(widgetHeaderApplyApproval, widgetEntity, CheckUtils.isNotEmpty(widgetEntity.getUri()));
                        if (applyApprovalAdapter.getHeaderLayoutCount() == 0) {
                            applyApprovalAdapter.addHeaderView(widgetHeaderApplyApproval);
                        }
                        loadWidgetData(widgetEntity, new ResultCallback<List<NameValueEntity>>() {
                            @Override
                            public void onResponse(List<NameValueEntity> list) {
                                if (!CheckUtils.isNotEmpty(list)) {
                                    return;
                                }
                                applyApprovalAdapter.setNewData(list);
                            }
                        });
                        break;

                    case "CLOCK":
                        clockView.setVisibility(View.VISIBLE);
                        startClock();
                        break;
                    case "SHORTCUT":
                        rvShortcut.setVisibility(View.VISIBLE);
                        menuList.clear();
                        menuList.addAll(widgetEntity.getData());
                        // Editable configs get a trailing More item that opens the application
                        // management page.
                        if (homeItemConfigEntity.isEditable()) {
                            HomeItemConfigEntity.GroupItemEntity.ClickItemEntity addClickItem = new HomeItemConfigEntity.GroupItemEntity.ClickItemEntity();
                            addClickItem.setAppPageType("H5");
                            addClickItem.setUri("/api/ihr-h5/#/application-management");
                            addClickItem.setItemId("More");
                            addClickItem.setItemName(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00003"));
                            menuList.add(addClickItem);
                        }
                        homeGridAdapter.setNewData(menuList);
                        break;
                    case "CAROUSEL":
                        banner.setVisibility(View.VISIBLE);
                        List<Carousel> carouselList = widgetEntity.getCarouselList();
                        // An empty carousel still shows one slide carrying the marker pic, which
                        // CarouselImageLoader draws as the local no-picture image.
                        if (CheckUtils.isEmpty(carouselList)) {
                            ArrayList<Carousel> carousels = new ArrayList<>();
                            Carousel carousel = new Carousel();
                            carousel.setPic("2131231202");
                            carousels.add(carousel);
                            setupCarousel(carousels);
                        } else {
                            setupCarousel(carouselList);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Settings is removed and re-added, so it always sits last in the column, and only for
            // editable configs.
            llContainer.removeView(settings);
            if (homeItemConfigEntity.isEditable()) {
                llContainer.addView(settings);
                settings.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Configures the banner with the slide loader, 2000 ms per slide, indicator gravity 6 and the
     * default transition, then starts it.
     */
    private void setupCarousel(List<Carousel> carouselList) {
        if (banner == null) {
            return;
        }
        banner.setImageLoader(new CarouselImageLoader());
        banner.setImages(carouselList);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);
        banner.setBannerAnimation(Transformer.Default); //Default mode
        banner.start();
    }

    /**
     * Always inflates a fresh header; the passed-in view is not reused. The title row is dimmed to
     * half opacity when logged out.
     */
    private View createWidgetHeader(View headerView, final HomeItemConfigEntity.HomeWidgetEntity widgetEntity, boolean enable) {
        headerView = View.inflate(getActivity(), R.layout.item_widget_title, null);
        TextView widgetNameTv = headerView.findViewById(R.id.tvTitle);
        final String widgetName = widgetEntity.getWidgetName();
        widgetNameTv.setText(widgetName);
        final TextView tvManage = headerView.findViewById(R.id.tvManage);
        DynamicLanguageManager.getInstance().setTranslatedText(tvManage, "ihr360_app_home_00003");
        TextView tvTitle = headerView.findViewById(R.id.tvTitle);
        RelativeLayout widgetTitleRl = (RelativeLayout) tvTitle.getParent();
        if (AppHelper.isLoggedIn()) {
            widgetTitleRl.setAlpha(1f);
        } else {
            widgetTitleRl.setAlpha(0.5f);
        }

        tvManage.setVisibility(enable ? View.VISIBLE : View.GONE);
        headerView.findViewById(R.id.ivArrow).setVisibility(!enable ? View.GONE : View.VISIBLE);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = widgetEntity.getUri();
                if (CheckUtils.isNotEmpty(uri)) {
                    String startUrl = uri;
                    // Replaces the ${staffId} placeholder before opening the page under the base
                    // URL; "p/${staffId}/x" with staff id 42 becomes "p/42/x".
                    if (uri.contains("${staffId}")) {
                        startUrl = uri.replace("${staffId}", AppPreferences.getInstance().getUserInfo().getStaffId());
                    }
                    WebViewActivity.startWithTitle(getActivity(), AppHelper.getBaseUrl() + AppHelper.toApiPath(startUrl), "");
                }
            }
        });
        return headerView;
    }

    // Widget
    private void loadWidgetData(final HomeItemConfigEntity.HomeWidgetEntity widgetEntity, final ResultCallback<List<NameValueEntity>> callback) {
        // Delivers placeholders synchronously before any network call, so the list is never blank;
        // when logged out, that is all it does. A non-empty reply is cached under the widget code
        // and delivered; an empty reply or an error delivers the last cached reply, if there is
        // one.
        callback.onResponse(buildWidgetItems(widgetEntity.getWidgetCode()));
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get(widgetEntity.getDataFetchUri(), new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<NameValueEntity> list = HttpParseUtil.parseArray(response, "data", NameValueEntity.class);
                if (CheckUtils.isEmpty(list)) {
                    onError(null);
                    return;
                }
                AppPreferences.getInstance().saveEntry(widgetEntity.getWidgetCode(), response);
                callback.onResponse(list);
            }

            @Override
            public void onError(Throwable throwable) {
                String json = AppPreferences.getInstance().getStringValue(widgetEntity.getWidgetCode());
                if (!CheckUtils.isNotEmpty(json)) {
                    return;
                }
                List<NameValueEntity> list = HttpParseUtil.parseArray(json, "data", NameValueEntity.class);
                callback.onResponse(list);
            }
        });
    }


    /**
     * Builds a white grid list with nested scrolling off and the given column count around the
     * adapter; it is not attached to any parent here.
     */
    private RecyclerView createWidgetRecyclerView(HomeWidgetAdapter adapter, int span) {
        final RecyclerView rvWidgetProbation = new RecyclerView(getActivity());
        rvWidgetProbation.setBackgroundColor(CommonUtil.getColor(R.color.white));
        rvWidgetProbation.setNestedScrollingEnabled(false);
        rvWidgetProbation.setLayoutManager(new FixedGridLayoutManager(getActivity(), span));
        rvWidgetProbation.setAdapter(adapter);
        return rvWidgetProbation;
    }

    /**
     * Placeholder rows for the three codes passed by updateHomeContentConfig. Attendance gets four
     * rows and MY_APPROVEL gets two, each with value "0". Returns null when the matching adapter
     * already has data, so real values are not overwritten.
     */
    private List<NameValueEntity> buildWidgetItems(String widgetCode) {
        String[] dataArr = null;
        if (TextUtils.equals(widgetCode, "MY_ATTENDANCE")) {
            dataArr = new String[]{
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00005"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00006"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00007"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00008"),
            };
            if (CheckUtils.isNotEmpty(staffAttendanceAdapter.getData())) {
                return null;
            }
        } else if (TextUtils.equals(widgetCode, "TEAM_ATTENDANCE")) {
            dataArr = new String[]{
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00005"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00006"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00007"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00008"),
            };
            if (CheckUtils.isNotEmpty(adminAttendanceAdapter.getData())) {
                return null;
            }
        } else if (TextUtils.equals(widgetCode, "MY_APPROVEL")) {
            dataArr = new String[]{
                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_00009"),
                    DynamicLanguageManager.getInstance().translate("ihr360_app_apply_00001")
            };
            if (CheckUtils.isNotEmpty(applyApprovalAdapter.getData())) {
                return null;
            }
        }

        List<NameValueEntity> items = new ArrayList<>();
        for (String name : dataArr) {
            NameValueEntity item = new NameValueEntity();
            item.setName(name);
            item.setValue("0");
            items.add(item);
        }
        return items;
    }


    public void loadCachedHomeConfig() {
        // Asks the cache endpoint for a home config only when a simple login is possible and
        // either no cached config list exists or login is not finished. A non-empty reply is
        // stored as the cached config and rendered.
        if (LoginHelper.canLoginSimply() && (CheckUtils.isEmpty(HttpParseUtil.parseArray(AppPreferences.getInstance().getApplyApproval(), "configList", HomeItemConfigEntity.class)) || !CommonUtil.loginFinish())) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("agentType", "DEFAULT");
            ApiClient.getInstance().getWithQuery(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/home_page/cache/load", params, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    String data = HttpParseUtil.parseString(response, "data");
                    if (!CheckUtils.isNotEmpty(data)) {
                        return;
                    }
                    AppPreferences.getInstance().setApplyApproval(data);
                    updateHomeContentConfig(data);
                }

                @Override
                public void onError(Throwable error) {

                }
            });
        }
    }


    /**
     * Banner slide renderer: rounded views with 10 dp corners, each slide loaded by URL and
     * opening its link in a web view when tapped.
     */
    private class CarouselImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            final Carousel carousel = (Carousel) path;
            // Marker pic set by the empty-carousel case in updateHomeContentConfig; it is drawn
            // from a local drawable.
            if ("2131231202".equals(carousel.getPic())) {
                imageView.setImageResource(R.drawable.no_pic);
            } else {
                // A full picUrl is preferred; otherwise the pic value is turned into an image URL.
                if (CheckUtils.isNotEmpty(carousel.getPicUrl())) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(carousel.getPicUrl(), imageView, ImageLoaderOptionsUtil.getIhrOptions());
                } else {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(carousel.getPic()), imageView, ImageLoaderOptionsUtil.getIhrOptions());
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = CommonUtil.smartTrainingUrl(carousel.getUrl());
                    WebViewActivity.startWithTitle(context, url, "");
                }
            });
        }

        @Override
        public ImageView createImageView(Context context) {
            RoundedImageView roundedImageView = new RoundedImageView(context);
            roundedImageView.setCornerRadius(DeviceUtil.dp2px(PersonnelTreasureApplication.getInstance(), 10));
            return roundedImageView;
        }

    }

    /**
     * Shows the recruit action menu after asking the server which recruit modules the user holds;
     * the third flag is the stored digital contract authority.
     */
    public void openRecruitMenu(final View anchor) {
        // While a check is in flight the stamp is non-zero and the call returns; both callbacks
        // reset it to zero.
        if (startRecruitCheckTime != 0 || (AppHelper.getServerTime() - startRecruitCheckTime < 3000)) {
            return;
        }
        startRecruitCheckTime = AppHelper.getServerTime();
        H5ApiClient.createInstance().get("recruit/api/app/main/check/recruit/auth", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                boolean hasRecruitOld = HttpParseUtil.parseBooleanValue(data, "hasRecruit");
                boolean hasRecruitV2 = HttpParseUtil.parseBooleanValue(data, "hasRecruitV2");
                boolean hasDigital = isRequestDigitalAuth;
                ActionPopupHelper.showMenu(getActivity(), anchor, new boolean[]{hasRecruitOld, hasRecruitV2, hasDigital});
                startRecruitCheckTime = 0;
            }

            @Override
            public void onError(Throwable e) {
                // On failure the menu still opens, with both recruit entries off.
                ActionPopupHelper.showMenu(getActivity(), anchor, new boolean[]{false, false, isRequestDigitalAuth});
                startRecruitCheckTime = 0;
            }
        });
    }
}
