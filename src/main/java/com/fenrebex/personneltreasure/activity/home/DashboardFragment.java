package com.fenrebex.personneltreasure.activity.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.fenrivex.mapsdk.LocationCallback;
import com.fenrivex.mapsdk.LocationHelper;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.backlog.BacklogDetailNavigator;
import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.RenewContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.VacationApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchItem;
import com.fenrebex.personneltreasure.activity.home.click.TaskItemDispatcher;
import com.fenrebex.personneltreasure.activity.message.MessageNavigator;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.activity.scancode.CameraActivity;
import com.fenrebex.personneltreasure.activity.sign.SignRecordActivity;
import com.fenrebex.personneltreasure.activity.webview.SalaryWebActivity;
import com.fenrebex.personneltreasure.activity.webview.ScrollCapture;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeWebView;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeWebViewClient;
import com.fenrebex.personneltreasure.activity.webview.bridge.DeviceEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WBH5FaceVerifySDK;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.activity.webview.tools.WebResourceInterceptor;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.MediaFragment;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.WifiHintDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.network.WebResourceRequestAdapter;
import com.fenrebex.personneltreasure.network.WebResourceResponseAdapter;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.network.cookie.HttpCookie;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ShareUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import i.a.a.a.g_2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app自定义内容展示
 */
public class DashboardFragment extends MediaFragment implements LocationCallback {

    /**
     * Title bar row. onViewCreated makes it visible only when the workbench item asks for a title.
     */
    @BindView(R.id.rl_bridge_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.h5fun_progressbar)
    ProgressBar mProgressBar;
    @BindView(R.id.wv_h5fun)
    BridgeWebView mWebView;

    /**
     * 通过参数传入的工作台配置
     */
    WorkbenchItem workbenchItem;

    /**
     * Absolute start URL built in loadInitialUrl. goBackInWebView passes it to matchUrlHash
     * together with the live URL, and isUserInfoPage also accepts its host.
     */
    private String currentUrl;

    @BindView(R.id.tv_common_title)
    TextView titleTv;
    @BindView(R.id.fl_common_back)
    FrameLayout leftBar;

    /**
     * Holds the pending H5 image handler under the key "handlerName". openAlbum and openCamera set
     * it, and it is removed once images are delivered or picking is canceled, so only one handler
     * waits at a time.
     */
    private Map<String, String> handlerNames = new HashMap<>();
    /**
     * Bridge callback ids stored by purpose: fullScreenCallBack, locationCallBack and
     * nativeGoBack. handleBridgeCall sets each one, and it is used later when the matching native
     * event happens.
     */
    private Map<String, String> callbackIds = new HashMap<>();
    private String receivedTitle;
    /**
     * Pending WebView file chooser result. Each path that answers it, with URIs or null, also sets
     * it to null so the same callback is never answered twice.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Title set by the page through setNavHandler. While it is empty, onReceivedTitle may fill it
     * from the document title, and back navigation clears it so the previous page can supply its
     * own.
     */
    private String pageTitle;
    /**
     * Created on the first missing-Wi-Fi request and never reset, so the hint dialog appears at
     * most once per fragment instance.
     */
    private WifiHintDialog wifiHintDialog;
    private boolean isHomeTab;
    /**
     * Set when an approval task is opened from the page, so that onResume asks the page to reload.
     */
    private boolean needsApprovalRefresh;
    private long pageLoadStartTime;
    private long launchTime;
    /**
     * Emitter captured when the reload stream is subscribed in onCreateView. Pushing any value
     * asks the page to run its reloadH5 handler, at most once per 3 seconds.
     */
    private ObservableEmitter<String> reloadEmitter;
    /**
     * Records whether getLocationInfo started location updates, so that onDestroy stops them only
     * in that case.
     */
    private boolean locationRequested = false;

    /**
     * Handles EventBus events on the main thread by numeric code. Code 2 asks the page to reload
     * through its reloadH5 handler. Code 4 delivers the CameraActivity photo at signImagePath to
     * the pending H5 handler, or an empty list if the file is missing, and then clears the
     * handler. Code 7 recolors the home header, the title and two icons according to the
     * light-status-bar setting. Other codes are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallback(Event event) {
        if (2 == event.getCode()) {
            mWebView.callHandler("reloadH5", null, null);
        } else if (4 == event.getCode()) {
            // 相机拍照返回的图片回传给H5
            if (new File(CameraActivity.signImagePath).exists()) {
                List<String> imageList = new ArrayList<>();
                // The extra media-type parameter marks this as a camera photo, the same prefix
                // sendImagesToH5 uses when isCamera is true.
                imageList.add("data:image/png;ihrcamera;base64," + Base64Util.imageUriToBase64(Uri.parse(CameraActivity.signImagePath)));
                if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                    mWebView.callHandler(handlerNames.get("handlerName"), imageList, null);
                    handlerNames.remove("handlerName");
                }
            } else {
                if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                    // An empty list still answers the pending handler, so the page gets a reply
                    // even when no photo file exists.
                    mWebView.callHandler(handlerNames.get("handlerName"), new ArrayList<String>(), null);
                    handlerNames.remove("handlerName");
                }
            }
        } else if (7 == event.getCode()) {
            // The views are looked up from the fragment's root view, so nothing is done when the
            // activity is gone or finishing, or when the view is not yet created.
            if (CheckUtils.isNotEmpty(getActivity()) && !getActivity().isFinishing()) {
                View view = getView();
                if (CheckUtils.isNotEmpty(view)) {
                    RelativeLayout layout = view.findViewById(R.id.rl_home_header);
                    layout.setBackgroundColor(CommonUtil.getHomeHeaderColor());
                    TextView tvTitle = view.findViewById(R.id.tv_common_title);
                    ImageView ivLeft = view.findViewById(R.id.iv_contacts_search);
                    ImageView ivRight = view.findViewById(R.id.home_message);
                    if (CommonUtil.isHomeLightStatusBar()) {
                        tvTitle.setTextColor(CommonUtil.getColor(R.color.color_333E47));
                        ivLeft.setColorFilter(CommonUtil.getColor(R.color.color_242833));
                        ivRight.setColorFilter(CommonUtil.getColor(R.color.color_242833));
                    } else {
                        tvTitle.setTextColor(CommonUtil.getColor(R.color.color_ffffff));
                        ivLeft.setColorFilter(CommonUtil.getColor(R.color.color_ffffff));
                        ivRight.setColorFilter(CommonUtil.getColor(R.color.color_ffffff));
                    }
                }
            }
        }
    }

    /**
     * Hook called on the UI thread for calls made through the NativeInterface JavaScript object.
     * It is empty here and protected, so subclasses can override it.
     */
    protected void onNativeMethodCalled(String functionName, String params) {
        //Js调用Native的方法
    }

    /**
     * Answers a pending file chooser with null, which the WebView requires before it accepts
     * another chooser request. It also drops the pending H5 image handler without calling it.
     */
    @Override
    protected void onPickCanceled() {
        super.onPickCanceled();
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(null);
            fileChooserCallback = null;
        }
        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
            handlerNames.remove("handlerName");
        }
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> fileList) {
        super.onFilesPicked(fileList);
        Uri[] uri = new Uri[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            uri[i] = Uri.parse("file:///" + fileList.get(i).getFileId());
        }
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(uri);
            fileChooserCallback = null;
        }
    }

    /**
     * Encodes each URI to Base64 on the IO scheduler and collects data URIs on the main thread.
     * The pending handler is called once, when the number of collected strings equals uri.length,
     * and then its name is removed; with two images it fires after the second accept. An empty
     * array never calls the handler.
     */
    private void sendImagesToH5(boolean isCamera, Uri... uri) {
        final List<String> imageList = new ArrayList<>();
        Observable.fromArray(uri)
                .map(new Function<Uri, String>() {
                    @Override
                    public String apply(Uri uri) throws Exception {
                        return Base64Util.imageUriToBase64(uri);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64String) throws Exception {
                        // 图片回调到H5上
                        if (isCamera) {
                            imageList.add("data:image/png;ihrcamera;base64," + base64String);
                        } else {
                            imageList.add("data:image/png;base64," + base64String);
                        }
                        if (imageList.size() == uri.length) {
                            if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                                mWebView.callHandler(handlerNames.get("handlerName"), imageList, null);
                                handlerNames.remove("handlerName");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        imageList.add("data:image/png;base64,");
                        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                            mWebView.callHandler(handlerNames.get("handlerName"), imageList, null);
                            handlerNames.remove("handlerName");
                        }
                    }
                });
    }

    /**
     * A camera photo goes to both possible consumers: the pending H5 handler, as a camera-tagged
     * data URI, and the pending file chooser, as a single-element URI array.
     */
    @Override
    protected void onPhotoTaken(String imagePath) {
        super.onPhotoTaken(imagePath);
        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
            sendImagesToH5(true, Uri.parse(imagePath));
        }

        //文件上传
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(new Uri[]{Uri.parse(imagePath)});
            fileChooserCallback = null;
        }
    }

    /**
     * Shared match-parent layout parameters, created once for the class.
     */
    static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    /**
     * After the base class leaves full screen, tells the page through the stored
     * fullScreenCallBack id by sending false. The id is kept, so later toggles reuse it.
     */
    @Override
    public void quitFullScreen() {
        super.quitFullScreen();
        if (CheckUtils.isNotEmpty(callbackIds.get("fullScreenCallBack"))) {
            mWebView.callBack(callbackIds.get("fullScreenCallBack"), false);
        }
    }

    //同步Cookie后加载URL
    public void loadPage(String url) {
        // 如果url中包含登录页面，跳转到原生登录页
        if (CheckUtils.isNotEmpty(url) && url.contains(AppPreferences.getInstance().getAccountBaseUrl() + "view/login/#/login")) {
            // A URL pointing at the web login route under the account base URL opens the native
            // login screen instead, and nothing is loaded.
            LoginActivity.startActivity(getActivity());
            return;
        }

        if (CheckUtils.isNotEmpty(url) && (url.contains("/https:") || url.contains("/http:"))) {
            url = url.substring(url.indexOf("/http") + 1);
        }

        // The headers built for the base URL are written as cookies on the target URL and are
        // later sent as request headers, along with a Cookie header read back from the cookie
        // store.
        Map<String, String> headerMap = AppPreferences.getInstance().buildHeaders(AppPreferences.getInstance().getBaseUrl());
        List<HttpCookie> cookies = AppPreferences.getInstance().getCookies(Uri.parse(url).getHost());

        CookieManager cookieManager = CookieManager.getInstance();

        // Below Lollipop, the CookieSyncManager instance must exist before the cookie store is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(getActivity());
        }

        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
        }

        try {
            Uri uri = Uri.parse(url);
            String baseUrl = uri.getScheme() + "://" + uri.getHost();
            CookieManager.getInstance().setCookie(baseUrl, "");
            for (HttpCookie cookie : cookies) {
                CookieManager.getInstance().setCookie(baseUrl, cookie.toString());
            }

            if (CheckUtils.isNotEmpty(AppHelper.getServerUrl()) && url.startsWith(AppHelper.getServerUrl())) {
                CookieManager.getInstance().setCookie(baseUrl, "IHR_TOKEN_KEY=" + "ihr360.jwt.token.smartapp.key");
                CookieManager.getInstance().setCookie(baseUrl, "IHR_TOKEN_V1=" + AppPreferences.getInstance().getString("HTTP_SMART_TOKEN", ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Read only after every setCookie call, so the Cookie header carries the headers written
        // as cookies, the stored cookies and the tokens together.
        String cookieString = cookieManager.getCookie(url);
        headerMap.put("Cookie", cookieString);

        LogUtil.i(url);

        // This start time is compared with the moment progress reaches 100 in onProgressChanged,
        // to log how long the load took.
        pageLoadStartTime = System.currentTimeMillis();
        LogUtil.i("startPage - " + (pageLoadStartTime - launchTime));
        mWebView.loadUrl(url, headerMap);

    }

    /**
     * Configures settings, clients and bridge handlers. It must run before loadInitialUrl so that
     * the first page load already uses these clients and can reach the handlers.
     */
    private void initWebView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns off remote debugging of WebView content.
            WebView.setWebContentsDebuggingEnabled(false);
        }

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCachePath(getActivity().getCacheDir().getAbsolutePath() + "/cache/");
        // Sets the app cache limit to 1024 * 1024 * 5 * 4 = 20,971,520 bytes, or 20 MiB.
        webSetting.setAppCacheMaxSize(1024 * 1024 * 5 * 4);
        webSetting.setAppCacheEnabled(true);
        // Lets pages start media playback without a user tap.
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewClient(new DashboardWebViewClient(mWebView));
        mWebView.setWebChromeClient(new DashboardChromeClient());
        // Exposes JsBridgeInterface to page scripts as the global NativeInterface object.
        mWebView.addJavascriptInterface(new JsBridgeInterface(), "NativeInterface");
        mWebView.setDownloadListener(new DashboardDownloadListener());
        String ua = mWebView.getSettings().getUserAgentString();
        // Appends fixed tokens to the existing user-agent string rather than replacing it.
        mWebView.getSettings().setUserAgentString(ua + ";ihr360;webank/h5face;webank/1.0;kyc/h5face;kyc/2.0");

        mWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (isUserInfoPage(mWebView.getUrl())) {
                    function.onCallBack(JSON.toJSONString(buildDeviceInfo()));
                }
            }
        });

        mWebView.registerHandler("getWiFiInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                WifiEntity wifiEntity = getWifiInfo();
                if (CheckUtils.isNotEmpty(wifiEntity) && CheckUtils.isNotEmpty(wifiEntity.getWifiMac())) {
                    function.onCallBack(JSON.toJSONString(wifiEntity));
                } else {
                    // When the connection reports no BSSID, no reply is sent and the one-time hint
                    // dialog is shown instead.
                    if (wifiHintDialog == null) {
                        wifiHintDialog = new WifiHintDialog(getActivity());
                        wifiHintDialog.show();
                    }
                }
            }
        });

        mWebView.registerHandler("reloadWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reloads the current WebView page directly, without going through loadPage, so
                // cookies are not written again.
                mWebView.reload();
            }
        });

        // 打开原生页面
        mWebView.registerHandler("loadNativePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                openNativePage(data);
            }
        });

        mWebView.registerHandler("loadNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                loadNative(data);
            }
        });
    }

    /**
     * Parses each picked path string into a URI and sends the result both to the pending H5
     * handler, as untagged data URIs, and to the pending file chooser.
     */
    @Override
    protected void onImagesPicked(List<String> imageList) {
        super.onImagesPicked(imageList);
        Uri[] uri = new Uri[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            uri[i] = Uri.parse(imageList.get(i));
        }
        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
            sendImagesToH5(false, uri);
        }

        //文件上传
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(uri);
            fileChooserCallback = null;
        }
    }

    /**
     * Returns null only when the Wi-Fi service or its connection info is absent. Otherwise it
     * returns the SSID with double quotes removed (the platform wraps named SSIDs in quotes) and
     * the BSSID passed through removeIpSplit. Callers treat an empty MAC as no Wi-Fi.
     */
    public WifiEntity getWifiInfo() {
        WifiEntity entity = null;
        WifiManager manager = (WifiManager) PersonnelTreasureApplication.getInstance().getApplicationContext().
                getSystemService(Context.WIFI_SERVICE);
        if (manager != null && manager.getConnectionInfo() != null) {
            entity = new WifiEntity();
            entity.setWifiName(manager.getConnectionInfo().getSSID().replace("\"", ""));
            entity.setWifiMac(CheckUtils.removeIpSplit(manager.getConnectionInfo().getBSSID()));
        }
        return entity;
    }

    /**
     * Collects the device uuid, the model, and the stored user's name, mobile number and staff id.
     * Both bridge paths check isUserInfoPage before sending it to the page.
     */
    public DeviceEntity buildDeviceInfo() {
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setDeviceToken(AppPreferences.getInstance().getDeviceUuid());
        deviceEntity.setPhoneName(Build.MODEL);
        deviceEntity.setUserName(AppPreferences.getInstance().getUserInfo().getUsername());
        deviceEntity.setUserMobile(AppPreferences.getInstance().getUserInfo().getMobileNo());
        deviceEntity.setStaffId(AppPreferences.getInstance().getUserInfo().getStaffId());
        return deviceEntity;
    }

    /**
     * Routes a JSON payload from the page to a native screen, with checks in this order. Handle
     * APPROVE opens the backlog detail. A non-empty url opens a web screen. A message category
     * plus type opens the message screen. An itemId with an id picks a detail screen by status.
     * Anything else dispatches the itemId as a workbench task.
     */
    public void openNativePage(String data) {
        // 跳转审批任务
        String handle = HttpParseUtil.parseString(data, "handle");
        if ("APPROVE".equals(handle)) {
            // Set before navigating, so the page reloads when this fragment resumes after the
            // approval screen closes.
            needsApprovalRefresh = true;
            BackLogEntity backLogEntity = HttpParseUtil.parseObject(data, BackLogEntity.class);
            BacklogDetailNavigator.openDetail(this, backLogEntity);
            return;
        }
        String url = HttpParseUtil.parseString(data, "url");
        String messageCategory = HttpParseUtil.parseString(data, "messageCategory");
        String messageType = HttpParseUtil.parseString(data, "messageType");

        if (CheckUtils.isNotEmpty(url)) {
            if ("SALARY_PAYSLIP".equals(messageType)) {
                Intent intent = new Intent(getActivity(), SalaryWebActivity.class);
                // Payslip URLs are treated as relative to the API URL. Other URLs get the base URL
                // chosen for them plus the API path form of the URL.
                intent.putExtra("url", AppHelper.getApiUrl() + url);
                intent.putExtra("title", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", AppHelper.getBaseUrlFor(url) + AppHelper.toApiPath(url));
                startActivity(intent);
            }
        } else {
            String id = HttpParseUtil.parseString(data, "id");
            if (CheckUtils.isNotEmpty(messageCategory) && CheckUtils.isNotEmpty(messageType)) {
                try {
                    Msg msg = HttpParseUtil.parseObject(data, Msg.class);
                    // The message's processId falls back to the payload's top-level id when it is
                    // empty.
                    if (CheckUtils.isEmpty(msg.getProcessId())) {
                        msg.setProcessId(id);
                    }
                    MessageNavigator.openMessage(this, msg);
                } catch (Exception e) {
                    // Parse or navigation failures are only logged, and no screen opens.
                    org.xutils.common.util.LogUtil.e(e.getMessage());
                }
            } else {
                String itemId = HttpParseUtil.parseString(data, "itemId");
                String status = HttpParseUtil.parseString(data, "status");
                if (CheckUtils.isNotEmpty(itemId) && CheckUtils.isNotEmpty(id)) {
                    // Status "task" opens the approval screen, "apply" opens the applicant's
                    // detail, and any other status, null included, opens the approval screen
                    // read-only through has_approved. Contract renewal is the exception: only
                    // "task" and "cc" open anything. Unknown itemIds open nothing.
                    switch (itemId) {
                        case "RENEW_CONTRACT_APPROVAL":
                            if ("task".equals(status)) {
                                Intent intent = new Intent(getActivity(), RenewContractApproveDetailActivity.class);
                                intent.putExtra(RenewContractApproveListParser.EXTENSION_ID, id);
                                startActivity(intent);
                            } else if ("cc".equals(status)) {
                                Intent intent = new Intent(getActivity(), RenewContractApproveDetailActivity.class);
                                intent.putExtra(RenewContractApproveListParser.EXTENSION_ID, id);
                                intent.putExtra("has_approved", true);
                                startActivity(intent);
                            }
                            break;
                        case "OVER_TIME":
                            if ("task".equals(status)) {
                                Intent intent = new Intent(getActivity(), OvertimeApproveDetailActivity.class);
                                intent.putExtra("overtimeId", id);
                                intent.putExtra("is_could_reward", true);
                                startActivity(intent);
                            } else if ("apply".equals(status)) {
                                Intent intent = new Intent(getActivity(), OvertimeApplyDetailActivity.class);
                                intent.putExtra("overtimeId", id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), OvertimeApproveDetailActivity.class);
                                intent.putExtra("overtimeId", id);
                                intent.putExtra("has_approved", true);
                                startActivity(intent);
                            }
                            break;
                        case "VACATION":
                            if ("task".equals(status)) {
                                Intent intent = new Intent(getActivity(), VacationApproveDetailActivity.class);
                                intent.putExtra("vacationId", id);
                                startActivity(intent);
                            } else if ("apply".equals(status)) {
                                Intent intent = new Intent(getActivity(), VacationApplyDetailActivity.class);
                                intent.putExtra("vacationId", id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), VacationApproveDetailActivity.class);
                                intent.putExtra("vacationId", id);
                                intent.putExtra("has_approved", true);
                                startActivity(intent);
                            }
                            break;
                        case "FIELD_WORK":
                            if ("task".equals(status)) {
                                Intent intent = new Intent(getActivity(), GooutApproveDetailActivity.class);
                                intent.putExtra("gooutId", id);
                                startActivity(intent);
                            } else if ("apply".equals(status)) {
                                Intent intent = new Intent(getActivity(), GooutApplyDetailActivity.class);
                                intent.putExtra("gooutId", id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), GooutApproveDetailActivity.class);
                                intent.putExtra("gooutId", id);
                                intent.putExtra("has_approved", true);
                                startActivity(intent);
                            }
                            break;
                        case "EVECTION":
                            if ("task".equals(status)) {
                                Intent intent = new Intent(getActivity(), EvectionApproveDetailActivity.class);
                                intent.putExtra("evectionId", id);
                                startActivity(intent);
                            } else if ("apply".equals(status)) {
                                Intent intent = new Intent(getActivity(), EvectionApplyDetailActivity.class);
                                intent.putExtra("evectionId", id);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), EvectionApproveDetailActivity.class);
                                intent.putExtra("evectionId", id);
                                intent.putExtra("has_approved", true);
                                startActivity(intent);
                            }
                            break;
                    }
                } else {
                    // Reached when itemId or id is empty. The itemId may then be empty or null and
                    // is passed to the dispatcher as it is.
                    HomeItemConfigEntity.GroupItemEntity.ClickItemEntity entity = new HomeItemConfigEntity.GroupItemEntity.ClickItemEntity();
                    entity.setItemId(itemId);
                    TaskItemDispatcher.dispatchTaskItem(getActivity(), entity);
                }
            }
        }

    }

    /**
     * Each time the fragment becomes visible, a reload request is pushed. throttleFirst drops any
     * request within 3 seconds after one it let through.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            if (reloadEmitter != null) {
                reloadEmitter.onNext("");
            }
        }
    }

    /**
     * Only SIGN_RECORD is handled. pageParam is itself a JSON string: it is parsed into an
     * EmployeeEntity and also read for its date field as a long, and both go to the sign record
     * screen. Other page names are ignored.
     */
    private void loadNative(String data) {
        String pageName = HttpParseUtil.parseString(data, "pageName");
        String pageParam = HttpParseUtil.parseString(data, "pageParam");
        // 标记为员工考勤记录页面
        if ("SIGN_RECORD".equals(pageName)) {
            EmployeeEntity staffEntity = HttpParseUtil.parseObject(pageParam, EmployeeEntity.class);
            long signTimeLong = HttpParseUtil.parseLongValue(pageParam, "date");
            SignRecordActivity.launch(getActivity(), signTimeLong, staffEntity);
        }
    }

    /**
     * Handles the back press in priority order. If the page registered nativeGoBack, its callback
     * is invoked once and the id dropped, so the next press falls through. On the home tab, either
     * home restarts with a refresh or the page gets "close". Otherwise the WebView steps back
     * through its history, and only while matchUrlHash accepts currentUrl and the live URL.
     */
    public void goBackInWebView() {
        if (CheckUtils.isNotEmpty(callbackIds.get("nativeGoBack"))) {
            mWebView.callBack(callbackIds.get("nativeGoBack"), null);
            callbackIds.remove("nativeGoBack");
            return;
        }
        if (isHomeTab) {
            if (CheckUtils.isNotEmpty(mWebView.getUrl()) && mWebView.getUrl().contains("J22nuK")) {
                HomeActivity.startWithRefresh(getActivity(), true);
            } else {
                mWebView.callHandler(handlerNames.get("deletePic"), "close", null);
            }
            return;
        }
        if (mWebView != null && mWebView.canGoBack() && CheckUtils.matchUrlHash(currentUrl, mWebView.getUrl())) {
            // The title is cleared so the page reached by going back can set its own.
            pageTitle = "";
            WebBackForwardList historyList = mWebView.copyBackForwardList();
            // Without a copy of the history, a plain single step back is taken.
            if (historyList == null) {
                mWebView.goBack();
                return;
            }
            int currentIndex = historyList.getCurrentIndex();
            WebHistoryItem currentItem = historyList.getItemAtIndex(currentIndex);
            int targetIndex = currentIndex - 1;
            WebHistoryItem previousItem = historyList.getItemAtIndex(targetIndex);
            // 上一页是登录跳转页时，跳过它
            if (previousItem != null && !TextUtils.isEmpty(previousItem.getUrl())
                    && (previousItem.getUrl().contains("/PartnerLogin") || previousItem.getUrl().contains("/ssoLogin"))
                    && currentIndex > 1) {
                mWebView.goBackOrForward(-2);
                return;
            }
            // 跳过在线客服聊天页
            int skipIndex = currentIndex;
            while (currentItem != null && !TextUtils.isEmpty(currentItem.getUrl())
                    && currentItem.getUrl().contains("https://ddt.zoosnet.net/LR/ChatWin2.aspx")) {
                skipIndex--;
                currentItem = historyList.getItemAtIndex(skipIndex);
            }
            mWebView.goBackOrForward(-currentIndex + Math.min(targetIndex, skipIndex));
        }
    }

    /**
     * Destroys the WebView, empties and drops both callback maps, stops location updates if they
     * were started, and releases the shared ScrollCapture before the base class tears down.
     */
    @Override
    public void onDestroy() {
        mWebView.destroy();
        if (handlerNames != null) {
            handlerNames.clear();
            handlerNames = null;
        }
        if (callbackIds != null) {
            callbackIds.clear();
            callbackIds = null;
        }
        // True only if getLocationInfo started updates and closeLocationInfo has not stopped them
        // since.
        if (locationRequested)
            LocationHelper.getInstance().stopLocation(this);
        if (reloadEmitter != null) {
            reloadEmitter.isDisposed();
            reloadEmitter = null;
        }
        ScrollCapture.getInstance().release();
        super.onDestroy();
    }

    /**
     * Pauses the WebView and its JavaScript timers along with the fragment. pauseTimers applies to
     * all WebViews in the process, so onResume must call resumeTimers.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    /**
     * Resumes the timers and the view, then requests a throttled page reload if an approval task
     * was opened from this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        mWebView.onResume();
        if (needsApprovalRefresh) {
            if (reloadEmitter != null) {
                reloadEmitter.onNext("");
            }
        }
    }

    /**
     * Inflates and binds the views, tints the progress bar with the theme color, and builds the
     * reload stream. The Observable's subscribe body only captures the emitter. Because subscribe
     * runs at once, reloadEmitter is set before the view is returned. Each later value calls
     * reloadH5; throttleFirst keeps the first value and ignores the rest for 3000 ms.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_default, container, false);
        ButterKnife.bind(this, view);
        mProgressBar.setProgressTintList(ColorStateList.valueOf(CommonUtil.getAppThemeColor()));
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                reloadEmitter = emitter;
            }
        }).throttleFirst(3000, TimeUnit.MILLISECONDS).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (mWebView != null) {
                    mWebView.callHandler("reloadH5", null, null);
                }
            }
        });
        return view;
    }

    /**
     * Stores the workbench item under the key "item". onViewCreated and loadInitialUrl read it
     * back and dereference it, so the bundle must carry a non-null item.
     */
    public static DashboardFragment newInstance(WorkbenchItem workbenchItem) {
        Bundle args = new Bundle();
        args.putParcelable("item", workbenchItem);
        DashboardFragment fragment = new DashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Applies the item's loading, title and name settings and hides the back button. It then
     * configures the WebView before loading the first URL, so the clients and handlers are in
     * place for that load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            workbenchItem = bundle.getParcelable("item");
            if (workbenchItem.getHideLoading()) {
                mProgressBar.setVisibility(View.GONE);
            }
            if (workbenchItem.getHasTitle()) {
                mRlTitle.setVisibility(View.VISIBLE);
            }
            if (CheckUtils.isNotEmpty(workbenchItem.getWorkbenchName())) {
                titleTv.setText(workbenchItem.getWorkbenchName());
            }
        }
        leftBar.setVisibility(View.INVISIBLE);
        initWebView();
        loadInitialUrl();
    }

    /**
     * Sends a fix to the page only when the latitude or longitude is above 1, which discards
     * readings such as 0,0. The name joins the address and the description, so "X Road" with "near
     * Y" gives "X Road(near Y)". Without an address, a translated fallback is used. The callback
     * id is kept, so each later fix is sent as well.
     */
    @Override
    public void onLocation(BDLocation bdLocation) {
        if (bdLocation.getLatitude() > 1 || bdLocation.getLongitude() > 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("latitude", bdLocation.getLatitude());
            map.put("longitude", bdLocation.getLongitude());
            String locationName = CheckUtils.isNotEmpty(bdLocation.getAddrStr())
                    ? bdLocation.getAddrStr() + (CheckUtils.isNotEmpty(bdLocation.getLocationDescribe())
                    ? "(" + bdLocation.getLocationDescribe() + ")" : "")
                    : DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00028");
            map.put("locationName", locationName);
            if (CheckUtils.isNotEmpty(callbackIds.get("locationCallBack"))) {
                mWebView.callBack(callbackIds.get("locationCallBack"), map);
            }
        }
    }


    /**
     * Relative redirect URLs are prefixed with the base URL. {domainName} is then replaced by the
     * base URL's host and {templateId} by the workbench id: base B with host H and
     * "p?d={domainName}" gives B + "p?d=H". URLs starting with "http" are used as given,
     * placeholders included. A null redirect URL loads nothing.
     */
    private void loadInitialUrl() {
        currentUrl = workbenchItem.getRedirectUrl();
        if (currentUrl != null) {
            if (!currentUrl.startsWith("http")) {
                currentUrl = AppPreferences.getInstance().getBaseUrl() + currentUrl;
                currentUrl = currentUrl.replace("{domainName}", CommonUtil.stringUrlFun(AppPreferences.getInstance().getBaseUrl(), "host"));
                currentUrl = currentUrl.replace("{templateId}", workbenchItem.getWorkbenchId());
            }
            loadPage(currentUrl);
        }
    }

    /**
     * WebView client that sends 401 responses from the base host to native login, routes each
     * resource request through the shared interceptor with locale and cookie data, and filters
     * navigation by scheme and host.
     */
    private class DashboardWebViewClient extends BridgeWebViewClient {


        DashboardWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Uri uri = request.getUrl();
            if (uri != null) {
                // A 401 from any authority contained in the base URL opens native login, whether
                // it came from a page or from a sub-resource request.
                if (AppPreferences.getInstance().getBaseUrl().contains(uri.getAuthority()) && errorResponse.getStatusCode() == 401) {
                    LoginActivity.startActivity(getActivity());
                }
            }
        }

        /**
         * Runs for every resource request on a WebView worker thread. It sets the locale cookie on
         * the request's origin, fills a Cookie header from the cookie store if the request lacks
         * one, and asks WebResourceInterceptor for a response.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            Uri uri = request.getUrl();

            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = "irenshilocale=" + AppPreferences.getInstance().getLocale();
            String cookieURL = uri.getScheme() + "://" + uri.getHost();
            cookieManager.setCookie(cookieURL, cookieString);

            Map<String, String> headers;

            // Uses the request's own header map when it has entries, otherwise a new empty map.
            if (CheckUtils.isNotEmpty(request.getRequestHeaders())) {
                headers = request.getRequestHeaders();
            } else {
                headers = new HashMap<>();
            }

            if (CheckUtils.isEmpty(headers.get("Cookie"))) {
                String cookie = CookieManager.getInstance().getCookie(uri.toString());
                headers.put("Cookie", cookie);
            }

            WebResourceResponse response;
            try {
                response = WebResourceInterceptor.getInstance().interceptRequest(uri, headers);
            } catch (Exception e) {
                // If the interceptor throws, the wrapped original request is handed to g_2 and its
                // result is wrapped back into the WebView's response type.
                return WebResourceResponseAdapter.wrap(g_2.c().b(WebResourceRequestAdapter.wrap(request)));
            }
            if (response != null) {
                return response;
            }
            // A null result from the interceptor means it did not handle the request, so g_2 is
            // called with the URL and the prepared headers instead.
            return WebResourceResponseAdapter.wrap(g_2.c().a(uri.toString(), headers));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("WebOverrideUrl", url);
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (url.contains("J22nuK")) {
                    return false;
                } else if (isTrustedPage(url)) {
                    loadPage(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else if (url.startsWith("ihrbridge://")) {
                return handleBridgeCall(url);
            } else if (url.startsWith("yy://")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(dialIntent);
            }
            return true;
        }
    }

    /**
     * Case-insensitive match of the URL's host against a host or any of its subdomains. For host
     * "b.c", "B.C" and "x.b.c" match but "xb.c" does not, because the suffix check includes the
     * leading dot. Empty inputs or a URL without a host give false.
     */
    private boolean isHostOf(String url, String trustedHost) {
        if (CheckUtils.isEmpty(url) || CheckUtils.isEmpty(trustedHost)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(trustedHost)
                || host.toLowerCase().endsWith("." + trustedHost.toLowerCase()));
    }

    /**
     * True when the URL's host is the base URL's host or a subdomain of it, or the same test
     * passes against the smart base URL when one is configured.
     */
    private boolean isTrustedPage(String url) {
        return isHostOf(url, CommonUtil.stringUrlFun(AppPreferences.getInstance().getBaseUrl(), "host"))
                || (CheckUtils.isNotEmpty(AppPreferences.getInstance().getSmartBaseUrl())
                && isHostOf(url, CommonUtil.stringUrlFun(AppPreferences.getInstance().getSmartBaseUrl(), "host")));
    }

    /**
     * Extends isTrustedPage with the host of currentUrl and its subdomains, so an absolute
     * redirect URL's own host also qualifies for user info.
     */
    private boolean isUserInfoPage(String pageUrl) {
        return isTrustedPage(pageUrl)
                || (CheckUtils.isNotEmpty(currentUrl) && isHostOf(pageUrl, Uri.parse(currentUrl).getHost()));
    }

    private boolean handleBridgeCall(String url) {
        LogUtil.i(url);
        BridgeEntity bridgeEntity = new BridgeEntity();
        bridgeEntity.parse(url);
        if (bridgeEntity.getFunctionName() == null) {
            return true;
        }

        switch (bridgeEntity.getFunctionName()) {
            case "getUserInfo":
                if (isUserInfoPage(mWebView.getUrl())) {
                    mWebView.callBack(bridgeEntity.getCallbackId(), buildDeviceInfo());
                }
                break;
            // A title supplied by the page wins over document titles, because onReceivedTitle only
            // fills pageTitle while it is empty.
            case "setNavHandler":
                String functionData = bridgeEntity.getFunctionData();
                if (!TextUtils.isEmpty(functionData)) {
                    String title = HttpParseUtil.parseString(functionData, "title");
                    titleTv.setText(title);
                    pageTitle = title;

                }
                break;
            case "getWiFiInfo":
                WifiEntity wifiEntity = getWifiInfo();
                if (CheckUtils.isNotEmpty(wifiEntity) && CheckUtils.isNotEmpty(wifiEntity.getWifiMac())) {
                    mWebView.callBack(bridgeEntity.getCallbackId(), wifiEntity);
                } else {
                    if (wifiHintDialog == null) {
                        wifiHintDialog = new WifiHintDialog(getActivity());
                        wifiHintDialog.show();
                    }
                }
                break;
            case "getAppTitle":
                mWebView.callBack(bridgeEntity.getCallbackId(), null);
                break;

            // Share URLs without "http" are treated as relative and prefixed with the API URL.
            case "openShare":
                String shareData = bridgeEntity.getFunctionData();
                if (!TextUtils.isEmpty(shareData)) {
                    String title = HttpParseUtil.parseString(shareData, "title");
                    String shareUrl = HttpParseUtil.parseString(shareData, "url");
                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareTitle(title);
                    shareEntity.setShareUrl(shareUrl);
                    if (!shareEntity.getShareUrl().contains("http")) {
                        shareEntity.setShareUrl(AppHelper.getApiUrl() + shareEntity.getShareUrl());
                    }

                    ShareUtil.showShare(shareEntity);
                }
                break;
            // Toggles based on the activity's requested orientation. Portrait enters full screen
            // and switches to landscape; any other value leaves full screen and forces portrait.
            // EventBus code 14 carries the new state. The callback id is stored first so
            // quitFullScreen can report false.
            case "fullScreen":
                callbackIds.put("fullScreenCallBack", bridgeEntity.getCallbackId());
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setFullScreen();
                    EventBusUtil.sendEvent(new Event<>(14, true));
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    quitFullScreen();
                    EventBusUtil.sendEvent(new Event<>(14, false));
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Shows a permission explanation, then requests fine location. On grant it stores the
            // callback id, marks locationRequested and starts updates that arrive in onLocation.
            // On denial it shows the permission settings dialog.
            case "getLocationInfo":
                PermissionUtil.showExplainDialog(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            PermissionUtil.closeExplainDialog();
                            callbackIds.put("locationCallBack", bridgeEntity.getCallbackId());
                            //开启定位
                            locationRequested = true;
                            LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), DashboardFragment.this);
                        } else {
                            AppHelper.showPermissionDialog(getActivity(), null, R.string.dialog_permission_tips_bridge_title);
                        }
                    }
                });
                break;
            // Clears the flag and the callback id, so onDestroy skips stopping updates and
            // onLocation no longer replies to the page.
            case "closeLocationInfo":
                //关闭定位，取消定位回调
                locationRequested = false;
                LocationHelper.getInstance().stopLocation(DashboardFragment.this);
                callbackIds.remove("locationCallBack");
                LogUtil.i("closeLocationInfo");
                break;
            case "reloadWebview":
                //重新加载h5
                mWebView.reload();
                break;
            // Data "true" makes the next back press call the page instead of navigating (see
            // goBackInWebView). Any other value cancels that.
            case "nativeGoBack":
                String goBackData = bridgeEntity.getFunctionData();
                if (TextUtils.equals(goBackData, "true")) {
                    callbackIds.put("nativeGoBack", bridgeEntity.getCallbackId());
                } else {
                    callbackIds.remove("nativeGoBack");
                }
                break;
            case "loadNativePage":
                openNativePage(bridgeEntity.getFunctionData());
                break;
            case "loadNative":
                loadNative(bridgeEntity.getFunctionData());
                break;
            // Stores the handler that will receive images and sets the inherited maxCount from
            // multiNumber, then shows the picker. Without data, the picker still opens and keeps
            // whatever handler and limit were set before.
            case "openAlbum":
                String funData = bridgeEntity.getFunctionData();
                if (CheckUtils.isNotEmpty(funData)) {
                    handlerNames.put("handlerName", HttpParseUtil.parseString(funData, "handlerName"));
                    maxCount = HttpParseUtil.parseIntValue(funData, "multiNumber");
                }
                showPickDialog();
                break;
            // isOpenAlbum defaults to true, which shows the picker dialog. False opens the camera
            // screen directly, and eventCallback later reads that photo from
            // CameraActivity.signImagePath on code 4. Without data, nothing happens.
            case "openCamera":
                String data = bridgeEntity.getFunctionData();
                if (CheckUtils.isNotEmpty(data)) {
                    boolean isOpenAlbum = HttpParseUtil.parseBooleanValue(data, "isOpenAlbum", true);
                    handlerNames.put("handlerName", HttpParseUtil.parseString(data, "handlerName"));
                    if (isOpenAlbum) {
                        showPickDialog();
                    } else {
                        CameraActivity.startWithPermission(getActivity(), null);
                    }
                }
                break;
            case "changeHomeFun":
                AppPreferences.getInstance().setConfigVersion("");
                break;
            case "getAuthority":
                mWebView.callBack(bridgeEntity.getCallbackId(), AppPreferences.getInstance().getApplyApproval());
                break;
            // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed.
            case "callNumber":
                String mobileNumber = bridgeEntity.getFunctionData();
                Uri uriTel = Uri.parse("tel:" + mobileNumber);
                startActivity(new Intent(Intent.ACTION_DIAL, uriTel));
                break;
            case "close":
                break;
            case "login":
                if (AppHelper.isLoggedIn()) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
                }
                break;
            default:
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00073"));
        }
        return true;
    }

    /**
     * Handles WebView downloads by fetching the file through ApiClient under a derived name and
     * opening it when done, with a progress dialog shown in between.
     */
    private final class DashboardDownloadListener implements DownloadListener {

        /**
         * Prefers the filename from Content-Disposition, cut down to its last path segment, so
         * filename="dir/report.pdf" gives report.pdf. Otherwise it uses the current milliseconds
         * followed by the URL's extension, so ".../file.xlsx?x=1" gives "<millis>.xlsx". A last
         * segment with no dot, or only a leading one, gets no extension. Any exception falls back
         * to the bare timestamp.
         */
        private String resolveFileName(String contentDisposition, String url) {
            try {
                if (CheckUtils.isNotEmpty(contentDisposition)) {
                    String[] values = contentDisposition.split(";");
                    for (String value : values) {
                        if (CheckUtils.isNotEmpty(value) && value.contains("filename")) {
                            String unquoted = value.replace("\"", "");
                            String name = lastPathSegment(unquoted.substring(unquoted.indexOf("=") + 1));
                            if (CheckUtils.isNotEmpty(name)) {
                                return name;
                            }
                        }
                    }
                }
                // The query string is removed first, so dots in parameters are not taken for the
                // extension.
                String urlWithoutQueryParams = url.split("\\?")[0];
                String[] segments = urlWithoutQueryParams.split("\\/");
                String name = "";
                int dotPosition;
                if (segments.length > 0) {
                    dotPosition = segments[segments.length - 1].lastIndexOf(".");
                    if (dotPosition > 0)
                        name = lastPathSegment(segments[segments.length - 1].substring(dotPosition));
                }
                name = System.currentTimeMillis() + name;

                return name;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String name = "" + System.currentTimeMillis();
            return name;
        }

        /**
         * Keeps the text after the last '/' or '\', trimmed, and turns "." or ".." into an empty
         * string, so such names fall through to the URL-based name. For example, "a\b/c.txt "
         * gives "c.txt".
         */
        private String lastPathSegment(String name) {
            int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
            String segment = name.substring(separator + 1).trim();
            if (".".equals(segment) || "..".equals(segment)) {
                return "";
            }
            return segment;
        }


        private void openDownloadedFile(String filePath) {
            OpenFileUtil.openFile(getActivity(), filePath);
        }

        /**
         * The parameters follow DownloadListener's order: url, user agent, content disposition,
         * MIME type and content length. Only the URL and the content disposition are used.
         */
        @Override
        public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
            showProgressDialog();
            String filename = resolveFileName(s2, s);
            ApiClient.getInstance().downloadFile(s, filename, new ResultCallback<File>() {
                @Override
                public void onResponse(File response) {
                    closeProgressDialog();
                    openDownloadedFile(response.getPath());
                }

                @Override
                public void onError(Throwable throwable) {
                    closeProgressDialog();
                    // Closes the dialog before the callback's default error handling runs.
                    super.onError(throwable);
                }
            });
        }
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so each call is posted to
     * the UI thread before it reaches onNativeMethodCalled.
     */
    private final class JsBridgeInterface {
        @JavascriptInterface
        public void jsCallAndroidMethod(final String functionName, final String params) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onNativeMethodCalled(functionName, params);
                }
            });
        }
    }

    private class DashboardChromeClient extends WebChromeClient {

        /**
         * Grants camera access only to origins the face-verification SDK recognizes or to one
         * fixed origin, and only after the app itself holds the camera permission. When granted,
         * every requested resource is passed on. Other origins and null requests get the default
         * handling.
         */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (request != null && request.getOrigin() != null) {
                if (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(request.getOrigin().toString())
                        || TextUtils.equals(request.getOrigin().toString(), "https://saas.soke.cn/")) {
                    PermissionUtil.showExplainDialog(getActivity(), Manifest.permission.CAMERA);
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    rxPermissions.request(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    PermissionUtil.closeExplainDialog();
                                    if (aBoolean) {
                                        request.grant(request.getResources());
                                        request.getOrigin();
                                    } else {
                                        CommonUtil.requestPermissionNotify(getActivity(), null, "ihr360_app_public_00023");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    PermissionUtil.closeExplainDialog();
                                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
                                }
                            });
                } else {
                    super.onPermissionRequest(request);
                }
            } else {
                super.onPermissionRequest(request);
            }
        }


        /**
         * At 100, the bar is hidden and the time since pageLoadStartTime is logged. Below 100, the
         * bar shows progress unless the workbench item hides loading.
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (i == 100) {
                mProgressBar.setVisibility(View.GONE);
                mProgressBar.setProgress(i);
                mProgressBar.setVisibility(View.GONE);
                long endTime = System.currentTimeMillis();
                LogUtil.i("loadPageFinish - " + (endTime - pageLoadStartTime));
                // A page that finished as about:blank triggers back navigation, which may step
                // back in history or call the page's nativeGoBack callback.
                if ("about:blank".equals(mWebView.getUrl())) {
                    goBackInWebView();
                }
            } else {
                if (workbenchItem == null || !workbenchItem.getHideLoading()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(i);
                }
            }
            super.onProgressChanged(webView, i);
        }

        /**
         * Titles that look like URLs become empty. A received title updates pageTitle only when no
         * title came from the page bridge and loading is complete; a title that arrives earlier is
         * just held in receivedTitle.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (CheckUtils.isNotEmpty(title) && title.startsWith("http")) {
                title = "";
            }
            if (CheckUtils.isEmpty(pageTitle)) {
                receivedTitle = title;
                if (mProgressBar.getProgress() == 100) {
                    if (!TextUtils.equals(receivedTitle, pageTitle)) {
                        pageTitle = receivedTitle;
                    }
                }
            }
        }

        /**
         * The face-verification SDK may claim the request to record video. Otherwise the callback
         * is stored, earlier selections are cleared, and the inherited maxFileSize is chosen from
         * substrings of the page URL: 1024^3 bytes (1 GiB), 100 MiB, or 20 * 1024 * 1024 =
         * 20,971,520 bytes. Returning true tells the WebView that the callback will be answered
         * later.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, valueCallback, getActivity(), fileChooserParams)) {
                return true;
            }

            fileChooserCallback = valueCallback;
            imagePaths.clear();
            selectedFiles.clear();
            if (webView.getUrl().contains("moxueyuan.com")) {
                maxFileSize = 1024L * 1024L * 1024L;
            } else if (webView.getUrl().contains("workflow-h5") || webView.getUrl().contains("m-training.hr-portal.example")) {
                maxFileSize = 100L * 1024 * 1024;
            } else if (webView.getUrl().contains("hr-portal.example")) {
                maxFileSize = 20 * 1024 * 1024;
            } else {
                maxFileSize = 100L * 1024 * 1024;
            }
            // Pages that declare accept types get the full picker, and all others get the plain
            // pick dialog.
            if (CheckUtils.isNotEmpty(fileChooserParams.getAcceptTypes())) {
                showFullPickDialog();
            } else {
                showPickDialog();
            }
            return true;
        }

        /**
         * Chooser path for platform versions below API 21. The face-verification SDK may claim it;
         * otherwise the base behavior applies.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(valueCallback, acceptType, getActivity())) {
                return;
            }

            super.openFileChooser(valueCallback, acceptType, capture);
        }
    }

    /**
     * Face-verification results are consumed first and returned early. Any non-OK result answers a
     * pending file chooser with null and drops the pending H5 handler, and then the base class
     * processes the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, data)) {
            return;
        }

        if (Activity.RESULT_OK != resultCode) {
            if (fileChooserCallback != null) {
                fileChooserCallback.onReceiveValue(null);
                fileChooserCallback = null;
            }
            if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                handlerNames.remove("handlerName");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
