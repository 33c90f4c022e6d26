package com.fenrebex.personneltreasure.activity.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.fenrebex.personneltreasure.activity.face.util.FaceTools;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.message.MessageNavigator;
import com.fenrebex.personneltreasure.activity.message.bean.Msg;
import com.fenrebex.personneltreasure.activity.scancode.CameraActivity;
import com.fenrebex.personneltreasure.activity.sign.SignRecordActivity;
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
import com.fenrebex.personneltreasure.base.MediaActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.NameValueEntity;
import com.fenrebex.personneltreasure.bean.ShareEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.WifiHintDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.network.WebResourceRequestAdapter;
import com.fenrebex.personneltreasure.network.WebResourceResponseAdapter;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.network.cookie.HttpCookie;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.NotificationUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ShareUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;

import i.a.a.a.g_2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 使用H5页面的界面
 */
public class WebViewActivity extends MediaActivity implements LocationCallback {

    /**
     * One match-parent params object, shared by the black fullscreen holder and the video view
     * placed inside it in enterFullScreenVideo.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * The bridge view that every callBack and callHandler reply to the page goes through. It is
     * looked up in initView, configured in initWebView and destroyed first thing in onDestroy.
     */
    public BridgeWebView webView;
    private ProgressBar progressBar;
    private FrameLayout rightButtonLayout;
    private ImageView rightImageView;
    private TextView rightTextView;
    private RelativeLayout titleBar;
    /**
     * True while the page's right nav button uses the "deletePic" callback, or a no-back page on
     * one specific site has reported a title. While it is set, onBackPressed hands the back press
     * to the page and does not walk the history.
     */
    private boolean showDeleteButton;
    private FrameLayout backButtonLayout;
    private TextView titleView;

    /**
     * Set by onShowFileChooser. Every pick outcome (cancel, files, images, photo, non-OK activity
     * result) passes a value or null to it and then clears it, so the page's chooser gets one
     * answer per request.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Non-null customView means a fullscreen video is showing. enterFullScreenVideo sets
     * customView, customViewContainer and customViewCallback together, and exitFullScreenVideo
     * removes the container and clears the view references.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private View customView;

    /**
     * createTime and pageStartTime only feed the "startPage" and "loadPageFinish" timing log
     * lines.
     */
    private long createTime;
    private long pageStartTime;
    /**
     * The initial URL after base-URL prefixing in loadInitialUrl. The redirect loaders fall back
     * to it on error, the history branch of onBackPressed compares against it, and onStop checks
     * it for the message page.
     */
    private String pageUrl;
    /**
     * The title from the intent or from setNavHandler. While it is non-empty, titles the page
     * reports through onReceivedTitle and onProgressChanged are ignored. Going back through
     * history clears it.
     */
    private String pageTitle;
    /**
     * Read from the "h5_noback" extra, which only startWithUrl sets. It hides the back button,
     * reports isBack false to getAppTitle, sends "close" to the login screen first and limits
     * title updates in onReceivedTitle.
     */
    private boolean fromNoBack;
    /**
     * The last title reported by the page. It is applied right away if loading is already at 100%,
     * otherwise when onProgressChanged reaches 100.
     */
    private String receivedTitle;
    // callHandlerName(handlerName)
    private Map<String,String> handlerNames = new HashMap<>();
    // callbackIdName(callId)
    private Map<String, String> callbackIds = new HashMap<>();
    /**
     * Created and shown on the first failed Wi-Fi lookup and never reset, so the hint appears at
     * most once per activity instance.
     */
    private WifiHintDialog wifiHintDialog;
    /**
     * Set when an approval detail is opened from handleNativePageUrl and never cleared, so from
     * then on every onResume asks the page to reload through "reloadH5".
     */
    private boolean needReloadOnResume;
    /**
     * True from a granted getLocationInfo until closeLocationInfo. onDestroy stops the location
     * client only when it is set.
     */
    private boolean locating = false;
    /**
     * Limits the server address lookups in onLocation to three per getLocationInfo request. It is
     * reset to 0 when permission is granted and forced to 3 once the server returns an address.
     */
    private int locationRetryCount;

    //处理原有应用内界面跳转
    private void handleNativePage(String functionData) {
        // functionData is one JSON object. pageName picks the screen, and pageParam is a nested
        // JSON string holding that screen's arguments.
        String pageName = HttpParseUtil.parseString(functionData, "pageName");
        String pageParam = HttpParseUtil.parseString(functionData, "pageParam");
        // Only SIGN_RECORD is handled; any other pageName does nothing. pageParam is parsed twice,
        // once as an EmployeeEntity and once for its "date" long, so one object carries both.
        if ("SIGN_RECORD".equals(pageName)) {
            EmployeeEntity employeeEntity = HttpParseUtil.parseObject(pageParam, EmployeeEntity.class);
            SignRecordActivity.launch(this, HttpParseUtil.parseLongValue(pageParam, "date"), employeeEntity);
        }
    }

    /**
     * 显示不带分享功能的H5页面
     *
     * @param url         使用服务器地址的url
     */
    public static void startWithUrl(Context context, String url) {
        // All three starters share the same gate. If the item check fails, a toast is shown and
        // nothing opens. A null context or empty URL returns silently.
        if (!CommonUtil.checkItemEnable()) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
            return;
        }
        if (context == null || CheckUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // Only this starter sets the no-back flag, which hides the back button and makes the
        // "close" bridge call open the login screen.
        intent.putExtra("h5_noback", true);
        context.startActivity(intent);
    }

    /**
     * 显示不带分享功能的H5页面
     *
     * @param url         使用服务器地址的url
     * @param title       标题
     */
    public static void startWithTitle(Context context, String url, String title) {
        if (!CommonUtil.checkItemEnable()) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
            return;
        }
        if (context == null || CheckUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // A non-null title becomes pageTitle in loadInitialUrl, which then blocks titles reported
        // by the page itself.
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 显示带分享功能的H5页面
     *
     * @param url         使用服务器地址的url
     * @param title       标题
     * @param shareEntity 当canShare为true时，需要传此参数
     */
    public static void startWithShare(Context context, String url, String title,
                                      boolean canShare, final ShareEntity shareEntity) {
        if (!CommonUtil.checkItemEnable()) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
            return;
        }
        if (context == null || CheckUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The share button appears only when canShare is true and shareEntity is non-null. Either
        // one alone is ignored by setupShareButton.
        intent.putExtra("canShare", canShare);
        intent.putExtra("shareEntity", shareEntity);
        context.startActivity(intent);
    }

    /**
     * Converts each URI to base64 on the IO scheduler and collects the results on the main thread.
     * Once the list size equals uris.length, the whole list goes to the stored page handler in one
     * call and the handler name is removed, so it fires once. For example, with 3 images the
     * handler is called after the third conversion.
     */
    private void sendImagesToH5(final boolean isCamera, final Uri... uris) {
        final ArrayList<String> dataUris = new ArrayList<>();
        Observable.fromArray(uris)
                .map(new Function<Uri, String>() {
                    @Override
                    public String apply(Uri uri) throws Exception {
                        return Base64Util.imageUriToBase64(uri);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64) throws Exception {
                        if (isCamera) {
                            // The extra "ihrcamera" marker in the data URI lets the page tell
                            // camera shots from album picks, since both go to the same handler.
                            dataUris.add("data:image/png;ihrcamera;base64," + base64);
                        } else {
                            dataUris.add("data:image/png;base64," + base64);
                        }
                        // The size check relies on map keeping order and emitting exactly one
                        // string per URI on a single stream. A partial list is never sent from
                        // this branch.
                        if (dataUris.size() == uris.length) {
                            if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                                webView.callHandler(handlerNames.get("handlerName"), dataUris, null);
                                handlerNames.remove("handlerName");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // An error ends the Rx stream, so the remaining URIs are never converted.
                        // An empty data URI is appended and whatever has been collected so far
                        // goes to the handler, so the page still gets an answer.
                        dataUris.add("data:image/png;base64,");
                        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                            webView.callHandler(handlerNames.get("handlerName"), dataUris, null);
                            handlerNames.remove("handlerName");
                        }
                    }
                });
    }


    private void initView() {
        // Read before the views are set up, because the back-button visibility below depends on
        // it.
        fromNoBack = getIntent().getBooleanExtra("h5_noback", false);

        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        titleBar = findViewById(R.id.title_bar_layout);
        backButtonLayout = findViewById(R.id.title_bar_back);
        titleView = findViewById(R.id.title_bar_title);
        rightButtonLayout = findViewById(R.id.title_bar_right);
        rightImageView = findViewById(R.id.title_bar_right_image_iv);
        rightTextView = findViewById(R.id.title_bar_right_text_tv);

        // INVISIBLE, not GONE, keeps the back button's layout space in the title bar.
        if (fromNoBack) {
            backButtonLayout.setVisibility(View.INVISIBLE);
        }

        // Routing the click through onBackPressed gives the on-screen button the same landscape,
        // page-callback and history handling as the system back key.
        if (backButtonLayout != null) {
            backButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Parses an ihrbridge URL into function name, data and callback id through BridgeEntity, then
     * dispatches on the name. It returns true on every path, so the WebView never tries to load
     * the bridge URL itself. A URL with no function name is consumed without any action.
     */
    private boolean handleBridgeUrl(String url) {
        LogUtil.i(url);
        BridgeEntity bridgeCall = new BridgeEntity();
        bridgeCall.parse(url);
        if (null == bridgeCall.getFunctionName()) {
            return true;
        }
        switch (bridgeCall.getFunctionName()) {
            // Replies with the current title text and isBack set to the opposite of fromNoBack, so
            // a no-back page learns it has no native back button.
            case "getAppTitle":
                Map params = new HashMap();
                params.put("title", titleView.getText().toString());
                params.put("isBack", !fromNoBack);
                webView.callBack(bridgeCall.getCallbackId(), params);
                break;
            // The title from the data overrides pageTitle, so titles the page reports later are
            // ignored. isBack must be the string "true", in any case, to show the back button. The
            // button config under "rightMeunObj" goes to setupNavButton.
            case "setNavHandler":
                String functionData = bridgeCall.getFunctionData();
                if (!TextUtils.isEmpty(functionData)) {
                    String title = HttpParseUtil.parseString(functionData, "title");
                    String isBack = HttpParseUtil.parseString(functionData, "isBack");
                    titleView.setText(title);
                    pageTitle = title;
                    if ("true".equalsIgnoreCase(isBack))
                        backButtonLayout.setVisibility(View.VISIBLE);
                    else {
                        backButtonLayout.setVisibility(View.INVISIBLE);
                    }
                    setupNavButton(HttpParseUtil.parseString(functionData, "rightMeunObj"));
                }
                // Any running scroll capture is stopped whenever the page resets its nav bar, even
                // when the data is empty.
                ScrollCapture.getInstance().stopCapturing();
                break;
            // The explain dialog is shown before the system prompt. On grant, the callback id is
            // parked under "locationCallBack" and the location client started. The actual reply is
            // sent later from onLocation.
            case "getLocationInfo":
                PermissionUtil.showExplainDialog(this, "android.permission.ACCESS_FINE_LOCATION");
                new RxPermissions(this).request("android.permission.ACCESS_FINE_LOCATION")
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isGranted) throws Exception {
                                if (!isGranted) {
                                    AppHelper.showPermissionDialog(WebViewActivity.this, null,
                                            R.string.common_location_permission_denied_hint);
                                } else {
                                    PermissionUtil.closeExplainDialog();
                                    locationRetryCount = 0;
                                    callbackIds.put("locationCallBack", bridgeCall.getCallbackId());
                                    locating = true;
                                    LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), WebViewActivity.this);
                                }
                            }
                        });
                break;
            // Removing the parked callback id means a fix that arrives after the stop is not
            // delivered to the page.
            case "closeLocationInfo":
                locating = false;
                LocationHelper.getInstance().stopLocation(this);
                callbackIds.remove("locationCallBack");
                LogUtil.i("closeLocationInfo");
                break;
            case "loadNativePage":
                String loadNativeData = bridgeCall.getFunctionData();
                handleNativePageUrl(loadNativeData);
                break;
            // The page gets a reply only when a BSSID is present. Otherwise it gets no callback at
            // all, and the hint dialog is shown the first time only.
            case "getWiFiInfo":
                WifiEntity wifiEntity = getWifiEntity();
                if (CheckUtils.isNotEmpty(wifiEntity) && CheckUtils.isNotEmpty(wifiEntity.getWifiMac())) {
                    webView.callBack(bridgeCall.getCallbackId(), wifiEntity);
                }else {
                    if (null == wifiHintDialog){
                        wifiHintDialog = new WifiHintDialog(WebViewActivity.this);
                        wifiHintDialog.show();
                    }
                }
                break;
            case "getAuthority":
                webView.callBack(bridgeCall.getCallbackId(), AppPreferences.getInstance().getApplyApproval());
                break;
            case "reloadWebview":
                webView.reload();
                break;
            case "getUserInfo":
                webView.callBack(bridgeCall.getCallbackId(), getDeviceEntity());
                break;
            // Empties the stored config version string.
            case "changeHomeFun":
                AppPreferences.getInstance().setConfigVersion("");
                break;
            // Replies only when the page supplied a callback id. The reply holds two translated
            // name/value pairs: the device model and "Android " plus the release, for example
            // "Android 13".
            case "getDeviceInfo":
                if (CheckUtils.isNotEmpty(bridgeCall.getCallbackId())) {
                    List<NameValueEntity> deviceInfo = new ArrayList<>();
                    NameValueEntity modelEntity = new NameValueEntity();
                    modelEntity.setName(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00048"));
                    modelEntity.setValue(Build.MODEL);
                    deviceInfo.add(modelEntity);
                    NameValueEntity versionEntity = new NameValueEntity();
                    versionEntity.setName(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00049"));
                    versionEntity.setValue("Android " + Build.VERSION.RELEASE);
                    deviceInfo.add(versionEntity);
                    webView.callBack(bridgeCall.getCallbackId(), deviceInfo);
                }
                break;
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call,
            // so no call permission is needed.
            case "callNumber":
                Uri uri = Uri.parse("tel:" + bridgeCall.getFunctionData());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case "openAlbum":
                String albumData = bridgeCall.getFunctionData();
                if (CheckUtils.isNotEmpty(albumData)) {
                    // The handler name and the maximum pick count ("multiNumber") are stored
                    // before the dialog opens. The picked images come back through
                    // onImagesSelected or onPhotoTaken and then sendImagesToH5. With empty data
                    // the dialog still opens, using whatever handler and count were stored
                    // earlier.
                    handlerNames.put("handlerName", HttpParseUtil.parseString(albumData, "handlerName"));
                    maxPickCount = HttpParseUtil.parseIntValue(albumData, "multiNumber");
                }
                showImageSourceDialog();
                break;
            case "initFace":
                String faceData = bridgeCall.getFunctionData();
                // The face image is saved only when the data's "result" is true and the return-URL
                // payload contains a non-empty "faceImage". It is stored under faceToken for later
                // lookups by isHaveFace and compareFace.
                if (HttpParseUtil.parseBooleanValue(faceData, "result")) {
                    String faceToken = HttpParseUtil.parseString(faceData, "faceToken");
                    // Only percent-encoded double quotes (%22) are turned back into quotes, so the
                    // JSON embedded in the return URL can be parsed.
                    String faceUrl = HttpParseUtil.parseString(bridgeCall.getFunctionDataFromReturnUrl(url.replaceAll("%22", "\"")), "faceImage");
                    if (CheckUtils.isNotEmpty(faceUrl)) {
                        FaceTools.getInstance().saveFaceImage(faceUrl, faceToken);
                    }
                }
                break;
            case "openShare":
                String shareData = bridgeCall.getFunctionData();
                if (!TextUtils.isEmpty(shareData)) {
                    String shareTitle = HttpParseUtil.parseString(shareData, "title");
                    String shareUrl = HttpParseUtil.parseString(shareData, "url");
                    ShareEntity shareEntity = new ShareEntity();
                    shareEntity.setShareTitle(shareTitle);
                    shareEntity.setShareUrl(shareUrl);
                    // Share URLs without "http" are treated as relative and get the API URL in
                    // front. For example "/s/1" becomes the API URL followed by "/s/1".
                    if (!shareEntity.getShareUrl().contains("http")) {
                        shareEntity.setShareUrl(AppHelper.getApiUrl() + shareEntity.getShareUrl());
                    }
                    ShareUtil.showShare(shareEntity);
                }
                break;
            case "openCamera":
                String cameraData = bridgeCall.getFunctionData();
                if (CheckUtils.isNotEmpty(cameraData)) {
                    // isOpenAlbum defaults to true when absent. True shows the album/camera choice
                    // dialog, and false goes straight to CameraActivity. Nothing happens when the
                    // data is empty.
                    boolean isOpenAlbum = HttpParseUtil.parseBooleanValue(cameraData, "isOpenAlbum", true);
                    handlerNames.put("handlerName", HttpParseUtil.parseString(cameraData, "handlerName"));
                    if (isOpenAlbum) {
                        showImageSourceDialog();
                    } else {
                        CameraActivity.startWithPermission(this, null);
                    }
                }
                break;
            case "isHaveFace":
                String haveFaceData = bridgeCall.getFunctionData();
                String file = HttpParseUtil.parseString(haveFaceData, "faceToken");
                String handlerName = HttpParseUtil.parseString(haveFaceData, "handlerName");
                // Replies through the named handler with whether a face file exists for the token.
                // An empty token gets no reply.
                if (CheckUtils.isNotEmpty(file)) {
                    File fileImage = new File(CommonUtil.getFaceFilePath(file));
                    webView.callHandler(handlerName, fileImage.exists(), null);
                }
                break;
            case "compareFace":
                String compareFaceData = bridgeCall.getFunctionData();
                String compareFaceToken = HttpParseUtil.parseString(compareFaceData, "faceToken");
                // If no local face file exists for the token yet, the image from the return URL is
                // saved first, so checkFace has something to compare against.
                if (CheckUtils.isNotEmpty(compareFaceToken) && !(new File(CommonUtil.getFaceFilePath(compareFaceToken)).exists())) {
                    String compareFaceUrl = HttpParseUtil.parseString(bridgeCall.getFunctionDataFromReturnUrl(url.replaceAll("%22", "\"")), "faceImage");
                    if (CheckUtils.isNotEmpty(compareFaceUrl)) {
                        FaceTools.getInstance().saveFaceImage(compareFaceUrl, compareFaceToken);
                    }
                }
                // The handler name is parked under "compareFace". eventCallback answers it with
                // result true when event code 1 arrives.
                handlerNames.put("compareFace", HttpParseUtil.parseString(compareFaceData, "handlerName"));
                FaceTools.getInstance().checkFace(this, true, compareFaceToken);
                break;
            case "fullScreen":
                // The callback id is kept so that onBackPressed can report false to the page when
                // a back press leaves landscape.
                callbackIds.put("fullScreenCallBack", bridgeCall.getCallbackId());
                // The mode toggles on the current requested orientation. Portrait switches to
                // fullscreen landscape with the title bar hidden, and anything else returns to
                // portrait with the bar shown.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setFullScreen();
                    titleBar.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    quitFullScreen();
                    titleBar.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case "screenShot":
                // The screenshot button is only set up below API 33 (TIRAMISU). On newer versions
                // the call does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    setToolbarRightImage(R.mipmap.nav_icon_scan_screenshot);
                    if (rightImageView != null) {
                        rightImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RxPermissions(WebViewActivity.this).request(Manifest.permission.INJECT_EVENTS)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean aBoolean) throws Exception {
                                                ScrollCapture.getInstance().toggleCapture(WebViewActivity.this);
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {

                                            }
                                        });
                            }
                        });
                    }
                }
                break;
            case "queryNativeCache":
                String cacheData = bridgeCall.getFunctionData();
                if (CheckUtils.isNotEmpty(cacheData)) {
                    String key = HttpParseUtil.parseString(bridgeCall.getFunctionData(), "type");
                    String cacheValue = HttpParseUtil.parseString(bridgeCall.getFunctionData(), "value");
                    // Only type "privacy_strip" is handled. A value of "false" turns the toggle on
                    // with no reply. Any other value replies with the negation of isPerToggle, if
                    // a callback id was given.
                    if ("privacy_strip".equalsIgnoreCase(key)) {
                        if (CheckUtils.isNotEmpty(cacheValue) && "false".equalsIgnoreCase(cacheValue)) {
                            AppPreferences.getInstance().enablePerToggle();
                        } else {
                            if (CheckUtils.isNotEmpty(bridgeCall.getCallbackId())) {
                                webView.callBack(bridgeCall.getCallbackId(), !AppPreferences.getInstance().isPerToggle());
                            }
                        }
                    }
                }
                break;
            case "nativeGoBack":
                String data = bridgeCall.getFunctionData();
                // Data "true" registers the callback id, so the next back press is sent to the
                // page instead of navigating. Any other value unregisters it.
                if (TextUtils.equals(data, "true")) {
                    callbackIds.put("nativeGoBack", bridgeCall.getCallbackId());
                } else {
                    callbackIds.remove("nativeGoBack");
                }
                break;
            case "loadNative":
                String loadNativeDataStr = bridgeCall.getFunctionData();
                handleNativePage(loadNativeDataStr);
                break;
            case "registerFace":
                String faceCheckStr = bridgeCall.getFunctionData();
                // The handler name is parked under "registerFace". The captured face arrives as
                // event code 15 in eventCallback, which replies and then removes the name.
                handlerNames.put("registerFace", HttpParseUtil.parseString(faceCheckStr, "handlerName"));
                FaceTools.getInstance().checkFace(this, false, null);
                break;
            case "login":
                //进行登录操作
                if (AppHelper.isLoggedIn()) {
                    LoginActivity.startActivity(this);
                } else {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
                    finish();
                }
                break;
            case "close":
                //关闭当前页面
                if (fromNoBack) {
                    LoginActivity.startActivity(this);
                }
                EventBusUtil.sendEvent(new Event<>(13));
                finish();
                break;
            default:
                // An unknown function name only shows a translated toast. The call still counts as
                // handled.
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00073"));
                break;
        }
        return true;
    }

    private void exitFullScreenVideo() {
        // Does nothing unless a video is in fullscreen. Otherwise it removes the holder from the
        // decor view, clears the references, tells X5 the custom view was hidden and goes back to
        // portrait.
        if (customView == null) {
            return;
        }
        showNavigationBar();

        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        decorView.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setupShareButton() {
        // The share entity is read back from the intent. The button is added only when sharing was
        // both enabled and given an entity.
        boolean canShare = getIntent().getBooleanExtra("canShare", false);
        final ShareEntity shareEntity = getIntent().getParcelableExtra("shareEntity");
        if (!(canShare && shareEntity != null)) {
            return;
        }
        setToolbarRightImage(R.mipmap.nav_btn_share);
        setToolbarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image and URL are resolved at click time, not when the activity is created.
                if (CheckUtils.isNotEmpty(shareEntity.getShareImgUrl())) {
                    shareEntity.setShareImgUrl(ConstantUtil.getImageUrl(shareEntity.getShareImgUrl()));
                }
                if (!shareEntity.getShareUrl().contains("http")) {
                    shareEntity.setShareUrl(AppHelper.getApiUrl() + shareEntity.getShareUrl());
                }
                ShareUtil.showShare(shareEntity);
            }
        });
    }

    private void loadInitialUrl() {
        // A URL without "http" is treated as a path and gets the stored base URL plus the API path
        // in front.
        pageUrl = getIntent().getStringExtra("url");
        pageTitle = getIntent().getStringExtra("title");
        if (pageUrl != null) {
            if (!pageUrl.startsWith("http")) {
                pageUrl = AppPreferences.getInstance().getBaseUrl() + AppHelper.toApiPath(pageUrl);
            }
            // lastIndexOf(...) > 0 means the marker occurs after the first character. Matching
            // URLs that are not login pages go through loadMoxueyuanUrl, "sokeUrl" URLs that
            // contain "/ssoLogin" go through loadSokeUrl, and everything else loads directly with
            // cookies.
            if (pageUrl.lastIndexOf("moxueyuan") > 0 && pageUrl.indexOf("/login") < 0) {
                loadMoxueyuanUrl(pageUrl);
            } else if (pageUrl.lastIndexOf("sokeUrl") > 0 && pageUrl.indexOf("/ssoLogin") > 0) {
                loadSokeUrl(pageUrl);
            } else {
                loadUrlWithCookies(pageUrl);
            }
        }

        // The title is set after the load has started. Because pageTitle is now non-empty, later
        // page titles cannot replace it.
        if (pageTitle != null) {
            titleView.setText(pageTitle);
        }

        // Message-page URLs are matched case-insensitively in both spellings and prompt the
        // notification check.
        if (CheckUtils.isNotEmpty(pageUrl) && (pageUrl.toUpperCase().contains("MY-MESSAGE") ||
                pageUrl.toUpperCase().contains("MYMESSAGE"))) {
            showNotificationDialog();
        }
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is turned off explicitly. The call only exists on
            // API 19 and up.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // 开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);
        // 开启 sessionStorage 和 localStorage 存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // 开启应用程序缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // App cache files go under the app cache directory's "cache/" subfolder. The limit is
        // 1024*1024*20 = 20,971,520 bytes.
        String appCachePath = getCacheDir().getAbsolutePath() + "/cache/";
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 20);
        webSettings.setAppCacheEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Cookies must be accepted, because loadUrlWithCookies and shouldInterceptRequest push
        // login cookies into this same manager.
        CookieManager.getInstance().setAcceptCookie(true);

        // BridgeClient handles URL routing and request interception. CustomChromeClient handles
        // video, permissions, titles, progress and file choosers.
        webView.setWebViewClient(new BridgeClient(webView));
        webView.setWebChromeClient(new CustomChromeClient());
        // Exposes jsCallAndroidMethod to page scripts as NativeInterface, handled in JsInterface
        // and handleJsCall.
        webView.addJavascriptInterface(new JsInterface(), "NativeInterface");

        webView.setDownloadListener(new DownloadHandler());
        String userAgent = webView.getSettings().getUserAgentString();
        // Fixed tokens are appended to the existing user-agent string, so pages and servers can
        // read them from every request.
        webView.getSettings().setUserAgentString(userAgent + ";ihr360;webank/h5face;webank/1.0;kyc/h5face;kyc/2.0");
        // These jsbridge handlers repeat some ihrbridge functions for pages that use the jsbridge
        // message channel. Here the reply is a JSON string rather than an object.
        webView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(JSON.toJSONString(getDeviceEntity()));
            }
        });
        webView.registerHandler("getWiFiInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Same rule as the ihrbridge version: without a BSSID the function is never called
                // back, and the hint dialog is shown at most once.
                WifiEntity wifiEntity = getWifiEntity();
                if (CheckUtils.isNotEmpty(wifiEntity) && CheckUtils.isNotEmpty(wifiEntity.getWifiMac())) {
                    function.onCallBack(JSON.toJSONString(wifiEntity));
                } else {
                    if (null == wifiHintDialog) {
                        wifiHintDialog = new WifiHintDialog(WebViewActivity.this);
                        wifiHintDialog.show();
                    }
                }
            }
        });
        webView.registerHandler("reloadWebview", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                webView.reload();
            }
        });
        webView.registerHandler("loadNativePage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handleNativePageUrl(data);
            }
        });
        webView.registerHandler("loadNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handleNativePage(data);
            }
        });
    }


    private void showNotificationDialog() {
        // The prompt appears only when notifications are off and the last recorded time is not in
        // the current month.
        boolean isSameTime = TimeUtil.isSameMonth(AppPreferences.getInstance().getLastOpenNotificationTime(), System.currentTimeMillis());
        boolean areNotificationsEnabled = NotificationUtil.areNotificationsEnabled(this);
        if (!areNotificationsEnabled && !isSameTime) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00072"));
            dialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00084"));
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this button records the current time, which silences the prompt until
                    // next month. The other button opens system settings without recording, so the
                    // prompt can come back on the next visit.
                    AppPreferences.getInstance().setLastOpenNotificationTime(System.currentTimeMillis());
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationUtil.openNotificationSetting(WebViewActivity.this);
                }
            });
            dialog.show();
        }
    }

    private void loadMoxueyuanUrl(String pageUrl) {
        if (CheckUtils.isNotEmpty(pageUrl) && (pageUrl.contains("/https:") || pageUrl.contains("/http:"))) {
            pageUrl = pageUrl.substring(pageUrl.indexOf("/http") + 1);
        }
        String processId = getIntent().getStringExtra("processId");
        HashMap<String, Object> query = new HashMap<>();
        query.put("url", pageUrl);
        // processId comes from an optional intent extra and is passed through checkNotNull before
        // being sent as a query parameter.
        query.put("processId", CheckUtils.checkNotNull(processId));
        H5ApiClient.createInstance().getWithQuery("moxueyuan/mxy/message/redirectUrl", query, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                // The error path reloads the activity's own pageUrl field, the full original URL,
                // not the trimmed parameter.
                loadUrlWithCookies(WebViewActivity.this.pageUrl);
            }

            @Override
            public void onResponse(String response) {
                // The real destination is read from the response's "data" field and loaded with
                // cookies.
                String realUrl = HttpParseUtil.parseString(response, "data");
                loadUrlWithCookies(realUrl);
            }
        });
    }

    /**
     * Same flow as loadMoxueyuanUrl, but against the other redirect endpoint and without
     * processId.
     */
    private void loadSokeUrl(String pageUrl) {
        if (CheckUtils.isNotEmpty(pageUrl) && (pageUrl.contains("/https:") || pageUrl.contains("/http:"))) {
            pageUrl = pageUrl.substring(pageUrl.indexOf("/http") + 1);
        }
        HashMap<String, Object> query = new HashMap<>();
        query.put("url", pageUrl);
        H5ApiClient.createInstance().getWithQuery("moxueyuan/soke/message/redirectUrl", query, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                loadUrlWithCookies(WebViewActivity.this.pageUrl);
            }

            @Override
            public void onResponse(String response) {
                String realUrl = HttpParseUtil.parseString(response, "data");
                loadUrlWithCookies(realUrl);
            }
        });
    }

    private void setupNavButton(String rightMeunObj) {
        if (CheckUtils.isNotEmpty(rightMeunObj)) {
            // Only the first element of the JSON array is used. That element is itself a JSON
            // string with "cb", "icon" and "text".
            List<String> buttons = HttpParseUtil.parseArray(rightMeunObj, String.class);
            if (buttons != null && buttons.size() > 0 && CheckUtils.isNotEmpty(buttons.get(0))) {
                final String callbackName = HttpParseUtil.parseString(buttons.get(0), "cb");
                String icon = HttpParseUtil.parseString(buttons.get(0), "icon");
                String text = HttpParseUtil.parseString(buttons.get(0), "text");
                if (CheckUtils.isNotEmpty(callbackName)) {
                    // The callback name is mapped to itself, so click handlers look it up in
                    // handlerNames when clicked.
                    handlerNames.put(callbackName, callbackName);
                    if (CheckUtils.isNotEmpty(icon)) {
                        loadRightIcon(icon);
                        rightImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The "backPic" callback closes the activity natively instead of
                                // calling the page.
                                if (callbackName.equals("backPic")) {
                                    finish();
                                } else {
                                    webView.callHandler(handlerNames.get(callbackName), null, null);
                                }

                            }
                        });
                    } else if (CheckUtils.isNotEmpty(text)) {
                        rightTextView.setVisibility(View.VISIBLE);
                        rightTextView.setText(text);
                        rightTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                webView.callHandler(handlerNames.get(callbackName), null, null);
                            }
                        });
                    } else {
                        rightTextView.setVisibility(View.GONE);
                        rightImageView.setVisibility(View.GONE);
                    }
                    // Only a "deletePic" button puts onBackPressed into delete mode. Any other
                    // callback name clears it.
                    if ("deletePic".equals(callbackName)) {
                        showDeleteButton = true;
                    } else {
                        showDeleteButton = false;
                    }
                } else {
                    // Every branch without a usable button hides both right views and clears
                    // delete mode, so an old button is not left over from the previous page.
                    rightTextView.setVisibility(View.GONE);
                    rightImageView.setVisibility(View.GONE);
                    showDeleteButton = false;
                }
            } else {
                rightTextView.setVisibility(View.GONE);
                rightImageView.setVisibility(View.GONE);
                showDeleteButton = false;
            }
        } else {
            rightTextView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
            showDeleteButton = false;
        }
    }

    private void enterFullScreenVideo(View view, IX5WebChromeClient.CustomViewCallback callback) {
        // 如果视图不为空说明已经在全屏播放视频了，直接返回
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The holder is added to the decor view, on top of the whole layout including the title
        // bar.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        customViewContainer = new FullscreenHolder(this);
        customViewContainer.addView(view, FULL_SCREEN_PARAMS);
        decorView.addView(customViewContainer, FULL_SCREEN_PARAMS);

        customView = view;
        // The navigation bar is hidden and the screen forced to landscape, which
        // exitFullScreenVideo undoes.
        hideNavigationBar();
        customViewCallback = callback;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private final class JsInterface {
        /**
         * JavaScript interface methods are not called on the UI thread, so the work is posted with
         * runOnUiThread before handleJsCall touches any views.
         */
        @JavascriptInterface
        public void jsCallAndroidMethod(final String action, final String data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleJsCall(action, data);
                }
            });
        }
    }

    @Override
    protected void onPickCanceled() {
        super.onPickCanceled();
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
            handlerNames.remove("handlerName");
        }
    }

    @Override
    protected void onFilesSelected(List<ShowedFileEntity> fileList) {
        super.onFilesSelected(fileList);
        Uri[] uris = new Uri[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            uris[i] = Uri.parse("file:///" + fileList.get(i).getFileId());
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    }

    @Override
    protected void onImagesSelected(List<String> pathList) {
        super.onImagesSelected(pathList);
        // The same picked images can go to both consumers: the bridge handler as base64 and the
        // chooser as URIs.
        Uri[] uris = new Uri[pathList.size()];
        for (int i = 0; i < pathList.size(); i++) {
            uris[i] = Uri.parse(pathList.get(i));
        }
        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
            sendImagesToH5(false, uris);
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris);
            filePathCallback = null;
        }
    }

    @Override
    protected void onPhotoTaken(String photoPath) {
        super.onPhotoTaken(photoPath);

        if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
            // Camera shots go out with isCamera true, so their data URI carries the camera marker.
            sendImagesToH5(true, Uri.parse(photoPath));
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{Uri.parse(photoPath)});
            filePathCallback = null;
        }
    }

    /**
     * 监听签到结果的出来，返回base64，保存下base64
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void eventCallback(Event event) {
        // Event code 2 asks the page to reload through its "reloadH5" handler, whether or not any
        // handler names are parked.
        if (2 == event.getCode()) {
            // 刷新H5
            webView.callHandler("reloadH5", null, null);
        } else if (4 == event.getCode()) {
            // Code 4 sends the image at CameraActivity.signImagePath as a one-item list with the
            // camera marker. If the file does not exist, an empty list is sent. Either way the
            // handler name is removed after use.
            if (new File(CameraActivity.signImagePath).exists()) {
                ArrayList<String> dataUris = new ArrayList<>();
                dataUris.add("data:image/png;ihrcamera;base64," + Base64Util.imageUriToBase64(Uri.parse(CameraActivity.signImagePath)));
                if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                    webView.callHandler(handlerNames.get("handlerName"), dataUris, null);
                    handlerNames.remove("handlerName");
                }
            } else {
                if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                    webView.callHandler(handlerNames.get("handlerName"), new ArrayList<>(), null);
                    handlerNames.remove("handlerName");
                }
            }
        } else if (15 == event.getCode()) {
            // Code 15 answers a parked registerFace handler. The event data is read as an image
            // path and sent as base64 with result true. If conversion throws, result false and a
            // translated message are sent instead.
            if (CheckUtils.isNotEmpty(handlerNames.get("registerFace"))) {
                HashMap<String, Object> map = new HashMap<>();
                try {
                    map.put("faceImage", Base64Util.imageUriToBase64(Uri.parse(event.getData().toString())));
                    map.put("result", true);
                } catch (Exception e) {
                    map.put("result", false);
                    map.put("msg", DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00008"));

                }
                webView.callHandler(handlerNames.get("registerFace"), map, null);
                handlerNames.remove("registerFace");
            }
        } else if (1 == event.getCode()) {
            // Code 1 only ever reports result true to the parked compareFace handler. Nothing is
            // sent for a parked name unless this event arrives.
            if (CheckUtils.isNotEmpty(handlerNames.get("compareFace"))) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("result", true);
                webView.callHandler(handlerNames.get("compareFace"), map, null);
                handlerNames.remove("compareFace");
            }
        }
    }

    /**
     * Routes a JSON description to a native screen. handle "APPROVE" opens the backlog detail.
     * Otherwise a non-empty "url" opens a web screen, messageCategory plus messageType open a
     * message, and itemId plus id open a leave, overtime, trip, field-work or contract detail.
     */
    public void handleNativePageUrl(String nativePageUrl) {
        String handle = HttpParseUtil.parseString(nativePageUrl, "handle");
        if ("APPROVE".equals(handle)) {
            BackLogEntity backLogEntity = HttpParseUtil.parseObject(nativePageUrl, BackLogEntity.class);
            // The page is reloaded on every later resume, so it picks up changes made on the
            // detail screen.
            needReloadOnResume = true;
            BacklogDetailNavigator.openDetail(this, backLogEntity);
        } else {
            String url = HttpParseUtil.parseString(nativePageUrl, "url");
            String messageCategory = HttpParseUtil.parseString(nativePageUrl, "messageCategory");
            String messageType = HttpParseUtil.parseString(nativePageUrl, "messageType");
            if (CheckUtils.isNotEmpty(url)) {
                // Payslip messages open SalaryWebActivity with the API URL prefix and an empty
                // title. Other URLs open a new WebViewActivity with the host-specific base URL and
                // the API path.
                if ("SALARY_PAYSLIP".equals(messageType)) {
                    Intent salaryIntent = new Intent(this, SalaryWebActivity.class);
                    salaryIntent.putExtra("url", AppHelper.getApiUrl() + url);
                    salaryIntent.putExtra("title", "");
                    startActivity(salaryIntent);
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", AppHelper.getBaseUrlFor(url) + AppHelper.toApiPath(url));
                    startActivity(intent);
                }
            } else {
                String id = HttpParseUtil.parseString(nativePageUrl, "id");
                if (CheckUtils.isNotEmpty(messageCategory) && CheckUtils.isNotEmpty(messageType)) {
                    try {
                        Msg msg = HttpParseUtil.parseObject(nativePageUrl, Msg.class);
                        // If the message has no processId of its own, the top-level "id" is used
                        // instead.
                        if (CheckUtils.isEmpty(msg.getProcessId())) {
                            msg.setProcessId(id);
                        }
                        MessageNavigator.openMessage(this, msg);
                    } catch (Exception e) {
                        // Parse or navigation errors are only logged, so a bad payload opens
                        // nothing.
                        org.xutils.common.util.LogUtil.e(e.getMessage());
                    }
                } else {
                    String itemId = HttpParseUtil.parseString(nativePageUrl, "itemId");
                    String taskNode = HttpParseUtil.parseString(nativePageUrl, "status");
                    if (!CheckUtils.isEmpty(itemId) && !CheckUtils.isEmpty(id)) {
                        // "status" picks the screen: "task" opens the approve view, "apply" opens
                        // the applicant view, and any other value opens the approve view with
                        // has_approved set. For example, itemId "VACATION", status "apply", id
                        // "42" opens VacationApplyDetailActivity with vacationId "42".
                        switch (itemId) {
                            case "VACATION":
                                if ("task".equals(taskNode)) {
                                    Intent intentVacation = new Intent(this, VacationApproveDetailActivity.class);
                                    intentVacation.putExtra("vacationId", id);
                                    this.startActivity(intentVacation);
                                } else if ("apply".equals(taskNode)) {
                                    Intent intentVacation = new Intent(this, VacationApplyDetailActivity.class);
                                    intentVacation.putExtra("vacationId", id);
                                    this.startActivity(intentVacation);
                                } else {
                                    Intent intentVacation = new Intent(this, VacationApproveDetailActivity.class);
                                    intentVacation.putExtra("vacationId", id);
                                    intentVacation.putExtra("has_approved", true);
                                    this.startActivity(intentVacation);
                                }
                                break;
                            case "OVER_TIME":
                                if ("task".equals(taskNode)) {
                                    Intent intentOvertime = new Intent(this, OvertimeApproveDetailActivity.class);
                                    intentOvertime.putExtra("overtimeId", id);
                                    // Only the overtime approve screen for an open task gets
                                    // is_could_reward.
                                    intentOvertime.putExtra("is_could_reward", true);
                                    this.startActivity(intentOvertime);
                                } else if ("apply".equals(taskNode)) {
                                    Intent intentOvertime = new Intent(this, OvertimeApplyDetailActivity.class);
                                    intentOvertime.putExtra("overtimeId", id);
                                    this.startActivity(intentOvertime);
                                } else {
                                    Intent intentOvertime = new Intent(this, OvertimeApproveDetailActivity.class);
                                    intentOvertime.putExtra("overtimeId", id);
                                    intentOvertime.putExtra("has_approved", true);
                                    this.startActivity(intentOvertime);
                                }
                                break;
                            case "EVECTION":
                                if ("task".equals(taskNode)) {
                                    Intent intentEvection = new Intent(this, EvectionApproveDetailActivity.class);
                                    intentEvection.putExtra("evectionId", id);
                                    this.startActivity(intentEvection);
                                } else if ("apply".equals(taskNode)) {
                                    Intent intentEvection = new Intent(this, EvectionApplyDetailActivity.class);
                                    intentEvection.putExtra("evectionId", id);
                                    this.startActivity(intentEvection);
                                } else {
                                    Intent intentEvection = new Intent(this, EvectionApproveDetailActivity.class);
                                    intentEvection.putExtra("evectionId", id);
                                    intentEvection.putExtra("has_approved", true);
                                    this.startActivity(intentEvection);
                                }
                                break;
                            case "FIELD_WORK":
                                if ("task".equals(taskNode)) {
                                    Intent intentGoOut = new Intent(this, GooutApproveDetailActivity.class);
                                    intentGoOut.putExtra("gooutId", id);
                                    this.startActivity(intentGoOut);
                                } else if ("apply".equals(taskNode)) {
                                    Intent intentGoOut = new Intent(this, GooutApplyDetailActivity.class);
                                    intentGoOut.putExtra("gooutId", id);
                                    this.startActivity(intentGoOut);
                                } else {
                                    Intent intentGoOut = new Intent(this, GooutApproveDetailActivity.class);
                                    intentGoOut.putExtra("gooutId", id);
                                    intentGoOut.putExtra("has_approved", true);
                                    this.startActivity(intentGoOut);
                                }
                                break;
                            case "RENEW_CONTRACT_APPROVAL":
                                // Contract renewals only handle "task" and "cc". Any other status
                                // opens nothing.
                                if ("task".equals(taskNode)) {
                                    Intent intentContract = new Intent(this, RenewContractApproveDetailActivity.class);
                                    intentContract.putExtra(RenewContractApproveListParser.EXTENSION_ID, id);
                                    this.startActivity(intentContract);
                                } else if ("cc".equals(taskNode)) {
                                    Intent intentContract = new Intent(this, RenewContractApproveDetailActivity.class);
                                    intentContract.putExtra(RenewContractApproveListParser.EXTENSION_ID, id);
                                    intentContract.putExtra("has_approved", true);
                                    this.startActivity(intentContract);
                                }
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回设备信息
     */
    public DeviceEntity getDeviceEntity() {
        // Built fresh on each call from the stored device id, the user profile and the device
        // model, so it reflects the current login.
        DeviceEntity deviceEntity = new DeviceEntity();
        deviceEntity.setDeviceToken(AppPreferences.getInstance().getDeviceUuid());
        deviceEntity.setPhoneName(Build.MODEL);
        deviceEntity.setUserName(AppPreferences.getInstance().getUserInfo().getUsername());
        deviceEntity.setUserMobile(AppPreferences.getInstance().getUserInfo().getMobileNo());
        deviceEntity.setStaffId(AppPreferences.getInstance().getUserInfo().getStaffId());
        return deviceEntity;
    }

    /**
     * 返回wifi信息
     */
    public WifiEntity getWifiEntity() {
        WifiManager wifiManager =
                (WifiManager) PersonnelTreasureApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Stays null when there is no WifiManager or connection info. Callers treat a null entity
        // or an empty MAC as "no Wi-Fi" and do not reply.
        WifiEntity wifiEntity = null;
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            wifiEntity = new WifiEntity();
            // Android reports the SSID wrapped in double quotes. They are stripped, so a stored
            // value of "Office" in quotes becomes Office.
            wifiEntity.setWifiName(wifiManager.getConnectionInfo().getSSID().replace("\"",""));
            wifiEntity.setWifiMac(CheckUtils.removeIpSplit(wifiManager.getConnectionInfo().getBSSID()));
        }
        return wifiEntity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The face-verification SDK gets first look at every result. When it consumes one, nothing
        // below runs, including the base class.
        if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode
                , resultCode, data))
            return;
        // Any non-OK result answers the chooser with null and drops the pending bridge handler
        // before the base class handles the result, so a cancelled pick does not leave the page
        // waiting.
        if (RESULT_OK != resultCode) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (CheckUtils.isNotEmpty(handlerNames.get("handlerName"))) {
                handlerNames.remove("handlerName");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // 判断是否横屏(如果是)切回竖屏
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            titleBar.setVisibility(View.VISIBLE);
            // The page that asked for fullscreen is told false, meaning it is no longer
            // fullscreen.
            if (CheckUtils.isNotEmpty(callbackIds.get("fullScreenCallBack"))) {
                webView.callBack(callbackIds.get("fullScreenCallBack"), false);
            }
        } else if (CheckUtils.isNotEmpty(callbackIds.get("nativeGoBack"))) {
            // This is one-shot: the id is removed after one use, so the page has to register again
            // for the next back press.
            webView.callBack(callbackIds.get("nativeGoBack"), null);
            callbackIds.remove("nativeGoBack");
        } else if (showDeleteButton) {
            // In delete mode, a current URL containing one fixed marker returns to HomeActivity
            // with a refresh. Otherwise the page's "deletePic" handler is sent "close".
            if (CheckUtils.isNotEmpty(webView.getUrl()) && webView.getUrl().contains("J22nuK")) {
                HomeActivity.startWithRefresh(this, true);
            } else {
                webView.callHandler(handlerNames.get("deletePic"), "close", null);
            }
        } else if (customView != null) {
            exitFullScreenVideo();
        } else if (webView != null && webView.canGoBack() && CheckUtils.matchUrlHash(pageUrl, webView.getUrl())) {
            // pageTitle is cleared so the earlier page's reported title can replace the current
            // one.
            pageTitle = "";
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            // Without a history snapshot, a single goBack is the only option.
            if (webBackForwardList == null) {
                webView.goBack();
                return;
            }
            int currentIndex = webBackForwardList.getCurrentIndex();

            WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(currentIndex);
            int index = currentIndex - 1;
            WebHistoryItem item = webBackForwardList.getItemAtIndex(index);
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                // Login entries are skipped. If the previous entry is a login page and
                // currentIndex > 1, the view jumps two entries back; for example, from index 3
                // past the login at 2 to index 1. With nothing before the login page, the
                // activity's own back handling runs.
                if (item.getUrl().contains("/PartnerLogin") || item.getUrl().contains("/ssoLogin")) {
                    if (currentIndex > 1) {
                        webView.goBackOrForward(-2);
                        return;
                    } else {
                        super.onBackPressed();
                    }
                }
            }

            // The loop steps past entries for one fixed chat-window address. diffStep is index
            // minus currentIndex. With a normal page at index 5, the loop does not run, index is 4
            // and diffStep is -1, so it goes one entry back.
            while (currentItem != null && !TextUtils.isEmpty(currentItem.getUrl()) && currentItem.getUrl().contains("https://ddt.zoosnet.net/LR/ChatWin2.aspx")) {
                currentItem = webBackForwardList.getItemAtIndex(index);
                index--;
            }
            int diffStep = -currentIndex + index;
            webView.goBackOrForward(diffStep);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the "startPage" log includes base-class and layout
        // setup time.
        createTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initView();
        initWebView();
        loadInitialUrl();

        setupShareButton();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first, then both pending-reply maps are cleared and set to
        // null.
        webView.destroy();
        if (null != handlerNames) {
            handlerNames.clear();
            handlerNames = null;
        }
        if (null != callbackIds) {
            callbackIds.clear();
            callbackIds = null;
        }
        // The location client is stopped only if getLocationInfo started it and closeLocationInfo
        // did not switch the flag off.
        if (locating) {
            LocationHelper.getInstance().stopLocation(this);
        }
        ScrollCapture.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // pauseTimers here is paired with resumeTimers in onResume, so page timers do not run
        // while the screen is in the background.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();

        webView.resumeTimers();
        webView.onResume();
        // After an approval detail has been opened, every resume asks the page to refresh.
        if (needReloadOnResume) {
            webView.callHandler("reloadH5", null, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scroll capture is stopped whenever the screen leaves the foreground.
        ScrollCapture.getInstance().stopCapturing();
        // Leaving the message page (case-sensitive match here) broadcasts a request for the unread
        // count. setPackage limits delivery to this app's own receivers.
        if (CheckUtils.isNotEmpty(pageUrl) && pageUrl.contains("my-message")) {
            Intent intent=new Intent("com.fenrebex.action.request_unread_count_from_server");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onLocation(BDLocation location) {
        // A fix counts only if latitude or longitude is above 1. Other fixes are ignored and the
        // client keeps running.
        if (location.getLatitude() > 1 || location.getLongitude() > 1) {
            if (CheckUtils.isNotEmpty(location.getAddrStr())) {
                Map params = new HashMap();
                params.put("latitude", location.getLatitude());
                params.put("longitude", location.getLongitude());
                // The name is the address plus the place description in parentheses when there is
                // one. For example, address "Main St" and description "near park" give "Main
                // St(near park)".
                String locationName = CheckUtils.isNotEmpty(location.getAddrStr()) ? location.getAddrStr() + (CheckUtils.isNotEmpty(location.getLocationDescribe()) ? "(" + location.getLocationDescribe() + ")" : "")
                        : DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00028");
                params.put("locationName", locationName);
                // The reply is sent once: the callback id is removed and location is stopped right
                // after it.
                if (CheckUtils.isNotEmpty(callbackIds.get("locationCallBack"))) {
                    webView.callBack(callbackIds.get("locationCallBack"), params);
                    callbackIds.remove("locationCallBack");
                    LocationHelper.getInstance().stopLocation(this);
                }
            } else if (locationRetryCount < 3 && CheckUtils.isNotEmpty(callbackIds.get("locationCallBack"))) {
                locationRetryCount++;
                H5ApiClient.createInstance().post("attendance/sign/attendanceSign/getLocation?longitude=" + location.getLongitude() + "&latitude=" + location.getLatitude() + "&from=5", new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onResponse(String response) {
                        String locationMessage = HttpParseUtil.parseString(response, "data");
                        if (CheckUtils.isNotEmpty(locationMessage)) {
                            // Setting the count to 3 stops further lookups once an address has
                            // arrived, even if more fixes come in before the client stops.
                            locationRetryCount = 3;
                            Map params = new HashMap();
                            params.put("latitude", location.getLatitude());
                            params.put("longitude", location.getLongitude());
                            params.put("locationName", locationMessage);
                            if (CheckUtils.isNotEmpty(callbackIds.get("locationCallBack"))) {
                                webView.callBack(callbackIds.get("locationCallBack"), params);
                                callbackIds.remove("locationCallBack");
                                LocationHelper.getInstance().stopLocation(WebViewActivity.this);
                            }
                        }
                    }
                });
            }
        }
    }

    protected void handleJsCall(String action, String data) {
        // Actions are matched case-insensitively. Unknown actions do nothing.
        if ("close".equalsIgnoreCase(action)) {
            finish();
        } else if ("login".equalsIgnoreCase(action)) {
            if (AppHelper.isLoggedIn()) {
                LoginActivity.startActivity(this);
            } else {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075"));
                finish();
            }
        } else if ("showRightHeaderBtn".equalsIgnoreCase(action)) {
            // data must be a JSON object. Its "url" is captured once and reused by every later
            // click on the button.
            JSONObject json = JSON.parseObject(data);
            final String url = json.getString("url");
            setToolbarRightImage(R.mipmap.nav_icon_message);
            setToolbarRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // App-host URLs are loaded with cookies, and other hosts are loaded plainly,
                    // so login cookies are not attached to foreign pages.
                    if (isAppHost(url)) {
                        loadUrlWithCookies(url);
                    } else {
                        webView.loadUrl(url);
                    }
                }
            });
        } else if ("hideRightHeaderBtn".equalsIgnoreCase(action)) {
            // Resource 0 clears the icon, and a null listener makes the right button unclickable.
            setToolbarRightImage(0);
            setToolbarRightClick(null);
        }
    }

    public void setToolbarRightClick(View.OnClickListener onClickListener) {
        // The listener goes on the surrounding layout, not on the image. setupNavButton puts its
        // own listeners directly on the image and text views.
        if (rightButtonLayout != null) {
            rightButtonLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Fixes the icon at 20dp square; for example 60px on a screen with 3x density.
     */
    public void setToolbarRightImage(int imageResId) {
        if (rightImageView != null) {
            rightImageView.setImageResource(imageResId);
            rightImageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = rightImageView.getLayoutParams();
            lp.width = DeviceUtil.dp2px(this, 20.0F);
            lp.height = DeviceUtil.dp2px(this, 20.0F);
            rightImageView.setLayoutParams(lp);
        }
    }

    public void loadUrlWithCookies(String pageUrl) {
        // The same embedded-URL trimming as the redirect loaders, so any caller can pass a wrapped
        // URL.
        if (CheckUtils.isNotEmpty(pageUrl) && (pageUrl.contains("/https:") || pageUrl.contains("/http:"))) {
            pageUrl = pageUrl.substring(pageUrl.indexOf("/http") + 1);
        }
        Map<String, String> headers = AppPreferences.getInstance().buildHeaders(AppPreferences.getInstance().getBaseUrl());
        List<HttpCookie> cookies = AppPreferences.getInstance().getCookies(Uri.parse(pageUrl).getHost());
        // Below API 21, CookieSyncManager has to exist before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        // Every stored request header is also written as a cookie for the page URL, in name=value
        // form.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            CookieManager.getInstance().setCookie(pageUrl, entry.getKey() + "=" + entry.getValue());
        }

        try {
            Uri parseUri = Uri.parse(pageUrl);
            String baseUrl = parseUri.getScheme() + "://" + parseUri.getHost();
            CookieManager.getInstance().setCookie(baseUrl, "");
            // Stored cookies are looked up by host but written against scheme plus host, so they
            // cover every path on that host.
            for (HttpCookie cookie : cookies) {
                CookieManager.getInstance().setCookie(baseUrl, cookie.toString());
            }
            // Only pages under the server URL get the two token cookies. The token value is the
            // stored "HTTP_SMART_TOKEN", or empty if none is stored.
            if (CheckUtils.isNotEmpty(AppHelper.getServerUrl()) && pageUrl.startsWith(AppHelper.getServerUrl())) {
                // 小程序h5页面登录态校验
                CookieManager.getInstance().setCookie(baseUrl, "IHR_TOKEN_KEY=ihr360.jwt.token.smartapp.key");
                CookieManager.getInstance().setCookie(baseUrl, "IHR_TOKEN_V1=" + AppPreferences.getInstance().getString("HTTP_SMART_TOKEN", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Cookie header is rebuilt from the manager after all writes, so the first request
        // carries the same cookies as later ones.
        headers.put("Cookie", CookieManager.getInstance().getCookie(pageUrl));
        LogUtil.i(pageUrl);
        pageStartTime = System.currentTimeMillis();
        LogUtil.i("startPage - " + (pageStartTime - createTime));

        // The headers go with this first request only. Later subresources get their cookies from
        // the manager through shouldInterceptRequest.
        webView.loadUrl(pageUrl, headers);
    }

    private boolean isAppHost(String url) {
        // Returns false for an empty URL or one without a host. Otherwise the host is compared,
        // ignoring case, with the hosts of the base URL, smart base URL and server URL, skipping
        // any that are empty.
        String host = CheckUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String base : new String[]{AppPreferences.getInstance().getBaseUrl(),
                AppPreferences.getInstance().getSmartBaseUrl(), AppHelper.getServerUrl()}) {
            if (CheckUtils.isNotEmpty(base) && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    public void loadRightIcon(String pageUrl) {
        if (rightImageView != null) {
            // The icon is loaded asynchronously by ImageLoader. The view is shown and resized
            // right away.
            ImageLoader.getInstance().displayImage(pageUrl, rightImageView);
            rightImageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = rightImageView.getLayoutParams();
            lp.width = DeviceUtil.dp2px(this, 20.0F);
            lp.height = DeviceUtil.dp2px(this, 20.0F);
            rightImageView.setLayoutParams(lp);
        }
    }

    private class BridgeClient extends BridgeWebViewClient {
        BridgeClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Runs for every request the page makes, including subresources.
            Uri url = request.getUrl();

            String host = url.getScheme() + "://" + url.getHost();
            // The app locale is written as a cookie on each requested host before the request goes
            // out.
            CookieManager.getInstance().setCookie(host, "irenshilocale=" + AppPreferences.getInstance().getLocale());
            Map<String, String> header;
            if (CheckUtils.isNotEmpty(request.getRequestHeaders())) {
                header = request.getRequestHeaders();
            } else {
                header = new HashMap<>();
            }
            // The request's own Cookie header is kept when present. Otherwise it is filled from
            // the manager for the full URL.
            if (CheckUtils.isEmpty(header.get("Cookie"))) {
                header.put("Cookie", CookieManager.getInstance().getCookie(url.toString()));
            }
            WebResourceResponse interceptRequest = null;
            try {
                // The interceptor's response is used when it gives one. If it returns null, the
                // URL and headers are passed on.
                interceptRequest = WebResourceInterceptor.getInstance().interceptRequest(url, header);
            } catch (Exception e) {
                // 缓存异常，处理逻辑
                return WebResourceResponseAdapter.wrap(g_2.c().b(WebResourceRequestAdapter.wrap(request)));
            }
            if (interceptRequest != null) {
                return interceptRequest;
            }
            return WebResourceResponseAdapter.wrap(g_2.c().a(url.toString(), header));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // For URLs with one fixed marker, the back button is shown and the WebView loads
                // the URL itself.
                if (url.contains("J22nuK")) {
                    backButtonLayout.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    // 如果url有replaceUrl字段则继续在该webview中跳转
                    String replaceUrl = "replaceUrl=true";
                    if (url.contains(replaceUrl)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else if (isAppHost(url)) {
                        //不包含则打开新页面，包含则进行拦截
                        loadUrlWithCookies(url);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            } else if (url.startsWith("ihrbridge://")) {
                // Bridge URLs are honoured only while the current page is on an app host.
                // Otherwise they are swallowed without any action.
                if (!isAppHost(view.getUrl())) {
                    return true;
                }
                return handleBridgeUrl(url);
            } else if (url.startsWith("yy://")) {
                if (!isAppHost(view.getUrl())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else if (url.contains("://") && url.contains("?") && url.contains("=")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Everything not handled above is swallowed, so the WebView never loads unknown
            // schemes itself.
            return true;
        }
    }

    private class CustomChromeClient extends WebChromeClient {
        @Override
        public View getVideoLoadingProgressView() {
            FrameLayout frameLayout = new FrameLayout(WebViewActivity.this);
            frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view,
                                     IX5WebChromeClient.CustomViewCallback callback) {
            enterFullScreenVideo(view, callback);
        }

        /**
         * 通知主程序关闭web视图，处理全屏的按钮
         */
        @Override
        public void onHideCustomView() {
            exitFullScreenVideo();
        }

        @Override
        public void onPermissionRequest(PermissionRequest permissionRequest) {
            // Camera access is requested for face-verification origins and one fixed origin. A
            // grant passes on every resource the page asked for.
            if (permissionRequest != null && permissionRequest.getOrigin() != null && (WBH5FaceVerifySDK.getInstance().isTencentH5FaceVerify(permissionRequest.getOrigin().toString())
                    ||  TextUtils.equals(permissionRequest.getOrigin().toString(),"https://saas.soke.cn/"))) {
                PermissionUtil.showExplainDialog(WebViewActivity.this, Manifest.permission.CAMERA);
                new RxPermissions(WebViewActivity.this).request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isGranted) throws Exception {
                                PermissionUtil.closeExplainDialog();
                                if (isGranted) {
                                    permissionRequest.grant(permissionRequest.getResources());
                                    permissionRequest.getOrigin();
                                } else {
                                    CommonUtil.requestPermissionNotify(WebViewActivity.this, null, "ihr360_app_public_00023");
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
                // For other origins, only the first resource containing "AUDIO" triggers a
                // microphone request. The loop breaks after it, so one prompt answers the whole
                // request.
                String[] permissions = permissionRequest.getResources();
                for (String permission : permissions) {
                    if (permission.contains("AUDIO")) {
                        PermissionUtil.showExplainDialog(WebViewActivity.this, Manifest.permission.RECORD_AUDIO);
                        new RxPermissions(WebViewActivity.this).request(Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isGranted) throws Exception {
                                PermissionUtil.closeExplainDialog();
                                if (isGranted) {
                                    permissionRequest.grant(permissionRequest.getResources());
                                    permissionRequest.getOrigin();
                                } else {
                                    permissionRequest.deny();
                                    CommonUtil.requestPermissionNotify(WebViewActivity.this, null, "ihr360_app_public_00095");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                permissionRequest.deny();
                                PermissionUtil.closeExplainDialog();
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00096"));
                            }
                        });
                        break;
                    }
                }
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
            super.onPermissionRequestCanceled(permissionRequest);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Titles that start with "http" are treated as raw URLs and blanked.
            if (CheckUtils.isNotEmpty(title) && title.startsWith("http")) {
                title = "";
            }
            // Page titles are applied only when no fixed title exists. On no-back pages, only two
            // specific sites update the title, and the second one also turns on delete mode.
            if (CheckUtils.isEmpty(pageTitle)) {
                if (fromNoBack) {
                    if (webView.getUrl().contains("https://ddt.zoosnet.net/LR/ChatWin2.aspx")) {
                        backButtonLayout.setVisibility(View.VISIBLE);
                        titleView.setText(title);
                    } else if (webView.getUrl().contains("https://wx.focussend.com")) {
                        receivedTitle = title;
                        // A title is shown right away only if loading has already finished.
                        // Otherwise onProgressChanged applies it at 100%.
                        if (progressBar.getProgress() == 100 && !TextUtils.equals(receivedTitle, titleView.getText().toString().trim())) {
                            titleView.setText(receivedTitle);
                        }
                        showDeleteButton = true;
                    }
                } else {
                    receivedTitle = title;
                    if (progressBar.getProgress() == 100 && !TextUtils.equals(receivedTitle, titleView.getText().toString().trim())) {
                        titleView.setText(receivedTitle);
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100% the bar is hidden, and the page title is applied if no fixed title exists
            // and the shown text is empty or out of date.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(newProgress);
                if (CheckUtils.isEmpty(pageTitle) && (CheckUtils.isEmpty(titleView.getText().toString().trim()) || !TextUtils.equals(receivedTitle, titleView.getText().toString().trim()))) {
                    titleView.setText(receivedTitle);
                }

                LogUtil.i("loadPageFinish - " + (System.currentTimeMillis() - pageStartTime));
                // If the page ends up on about:blank, it is treated as a back press.
                if ("about:blank".equals(WebViewActivity.this.webView.getUrl())) {
                    onBackPressed();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The older single-file chooser is offered to the face SDK first, then to the default
            // handling.
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(valueCallback, acceptType, WebViewActivity.this)) {
                return;
            }
            super.openFileChooser(valueCallback, acceptType, capture);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // The face SDK gets first claim on the chooser. Otherwise the callback is stored for
            // the pick results and earlier selections are cleared.
            if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, uriCallback, WebViewActivity.this, fileChooserParams)) {
                return true;
            }
            filePathCallback = uriCallback;

            selectedImagePaths.clear();
            selectedFiles.clear();

            // Pages on one specific domain may upload up to 1024*1024*1024 = 1,073,741,824 bytes.
            // All others get 1024*1024*100 = 104,857,600 bytes.
            if (webView.getUrl().contains("moxueyuan.com")) {
                maxFileSize = 1024 * 1024 * 1024;
            } else {
                maxFileSize = 1024 * 1024 * 100;
            }
            // Pages that declare accept types get the full file picker. Otherwise only the image
            // source dialog is shown.
            if (CheckUtils.isNotEmpty(fileChooserParams.getAcceptTypes())) {
                showFullPickDialog();
            } else {
                showImageSourceDialog();
            }
            // Returning true tells the WebView that this activity will answer the callback.
            return true;
        }
    }

    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            // The black background fills the screen behind a video that does not cover the whole
            // area.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
    }

    private final class DownloadHandler implements DownloadListener {

        /**
         * Uses the Content-Disposition filename when there is one, else the current millis plus
         * the URL's file extension. Any exception falls back to the millis alone.
         */
        private String getDownloadFileName(String contentDisposition, String url) {
            try {
                if (CheckUtils.isNotEmpty(contentDisposition)) {
                    String[] split = contentDisposition.split(";");
                    for (String fileName : split) {
                        if (CheckUtils.isNotEmpty(fileName)) {
                            if (fileName.contains("filename")) {
                                // Quotes are removed and any path before the last slash or
                                // backslash is cut off, and "." or ".." is rejected. For example,
                                // filename="../r/a.pdf" gives "a.pdf".
                                fileName = fileName.replace("\"", "");
                                String substring = fileName.substring(fileName.indexOf("=") + 1);
                                substring = substring.substring(Math.max(substring.lastIndexOf('/'), substring.lastIndexOf('\\')) + 1).trim();
                                if (CheckUtils.isNotEmpty(substring) && !".".equals(substring) && !"..".equals(substring)) {
                                    return substring;
                                }
                            }
                        }
                    }
                }
                // The query is dropped and only the last path segment is used for the extension.
                // For example, ".../report.xlsx?x=1" gives the current millis followed by ".xlsx".
                // A name whose only dot is at position 0 gets no extension.
                url = url.split("\\?")[0];
                String[] split = url.split("\\/");
                String suffix = "";
                if (split.length > 0) {
                    String lastName = split[split.length - 1];
                    int i = lastName.lastIndexOf(".");
                    if (i > 0) {
                        suffix = split[split.length - 1].substring(i);
                    }
                }
                return System.currentTimeMillis() + suffix;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "" + System.currentTimeMillis();
        }

        private void openDownloadedFile(String filePath) {
            OpenFileUtil.openFile(WebViewActivity.this, filePath);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, final String mimetype, long contentLength) {
            // A progress dialog covers the download and is closed on both success and error.
            showProgressDialog();
            ApiClient.getInstance().downloadFileWithHeader(url, getDownloadFileName(contentDisposition, url), mimetype, new ResultCallback<File>() {
                @Override
                public void onResponse(File file) {
                    closeProgressDialog();
                    // On success the downloaded file is opened straight away with OpenFileUtil.
                    openDownloadedFile(file.getPath());
                }

                @Override
                public void onError(Throwable error) {
                    closeProgressDialog();
                    // After closing the dialog, errors are handed to ResultCallback's default
                    // onError.
                    super.onError(error);
                }
            });
        }
    }
}
