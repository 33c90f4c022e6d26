/*
 * Runs the launch screen that decides where a starting user lands. onCreate fades in the layout
 * and, if privacy consent is missing, waits for the consent dialog before doing anything else.
 * startLaunchFlow then loads login metadata, trying the server client first and the simple host
 * second, and hands over to checkLogin. checkLogin can fall back to checkSimpleLogin and a silent
 * login, and in the end opens home, login, activation, company binding or company charge screens.
 * A 5-second timer held in disposable can open home in parallel until the login check answers.
 * runStartupTasks copies an incoming shared file and reads the privacy version on the io
 * scheduler.
 */
package com.fenrebex.personneltreasure.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.githang.statusbar.StatusBarCompat;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.ActivateActivity;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.BindCompanyActivity;
import com.fenrebex.personneltreasure.activity.account.ChargeCompanyActivity;
import com.fenrebex.personneltreasure.activity.account.LockTimeActivity;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.SecureEntity;
import com.fenrebex.personneltreasure.dialog.PrivacyConfirmDialog;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WelcomeActivity extends BaseActivity {
    /**
     * Subscription of the 5-second fallback timer made in startLaunchFlow. Only checkLogin's two
     * callbacks dispose it and set it to null, so the timer cannot open home once that check has
     * answered.
     */
    private Disposable disposable;
    /**
     * Passed to LoginActivity.startWithPrivacyCheck. It is set to false when the user accepts the
     * consent dialog in this run, and set to true on the path where consent was already stored.
     */
    private boolean firstLaunch = true;

    /**
     * Asks the H5 client for "check_login". It is reached only after metadata loading has
     * finished, whether that succeeded or failed, so base URLs and LoginHelper flags are already
     * set when it runs.
     */
    private void checkLogin() {
        if(isFinishing()){
            LogUtil.i("Wel - checkLogin: isFinishing");
            return;
        }

        H5ApiClient.createInstance().get("check_login", new ResultCallback<String>(){

                    @Override
                    public void onError(Throwable errorEntity) {
                        // Stop the fallback timer first so it cannot also open home while this
                        // callback navigates.
                        if(disposable != null){
                            disposable.dispose();
                            disposable = null;
                        }
                        // Upload log entry for a failed full check, using the fixed code -10000
                        // and the error message because no server code exists.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", -10000);
                        map.put("message", errorEntity.getMessage());
                        map.put("result", "完整登录免登失败");
                        UploadLogUtil.addLog(map);

                        if (isFinishing()) {
                            LogUtil.i("Wel: isFinishing");
                            return;
                        }

                        // Falls back to the simple-account check only when the throwable is an
                        // Exception, a simple account is stored and simple login is allowed. For
                        // example, an Error, or an empty stored account, goes to the login screen
                        // instead.
                        if (errorEntity instanceof Exception
                                && CheckUtils.isNotEmpty(AppPreferences.getInstance().getSimpleAccount())
                                && LoginHelper.canLoginSimply()) {
                            checkSimpleLogin();
                        }
                        else {
                            // Lets the base callback handle the error, opens login and records the
                            // error message with the stored mobile number for analytics.
                            super.onError(errorEntity);
                            LoginActivity.startActivity(WelcomeActivity.this);

                            AnalyticsLogger.record("由于错误的请求退出登陆" + errorEntity.getMessage() + AppPreferences.getInstance().getUserInfo().getMobileNo());
                        }
                    }

                    @Override
                    public void onResponse(String data) {
                        if(disposable != null){
                            disposable.dispose();
                            disposable = null;
                        }

                        if (isFinishing()) {
                            LogUtil.i("Wel: isFinishing");
                            return;
                        }
                        LogUtil.i("Wel: check login");

                        // The boolean "data" field of the response says whether the full session
                        // is still valid. The theme color is refreshed only when it is true.
                        boolean result = HttpParseUtil.parseBooleanValue(data, "data");
                        if(result){
                            AccountLoginManager.updateThemeColor();
                        }

                        // Upload log entry with the server's code and message, plus a success or
                        // failure label taken from the parsed result.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", HttpParseUtil.parseIntValue(data, "code"));
                        map.put("message", HttpParseUtil.parseString(data, "message"));
                        map.put("result", result? "完整登录免登成功" : "完整登录免登失败");
                        UploadLogUtil.addLog(map);

                        // Invalid session: try the simple-account check if allowed, otherwise show
                        // login and record the cached user of the current uid when one exists.
                        if(!result){
                            if(LoginHelper.canLoginSimply()){
                                checkSimpleLogin();
                            }
                            else {
                                LoginActivity.startWithPrivacyCheck(WelcomeActivity.this, firstLaunch);

                                String loginedUid = AppPreferences.getInstance().getCurrentUid();
                                if(CheckUtils.isNotEmpty(AppPreferences.getInstance().getUserCache(loginedUid))){
                                    AnalyticsLogger.record("由于接口退出登陆" + AppPreferences.getInstance().getUserCache(loginedUid));
                                }
                            }
                        }
                        else {
                            // Checked again because the activity may have started finishing while
                            // the log entry was built.
                            if(isFinishing()){
                                LogUtil.i("Wel: isFinishing");
                                return;
                            }

                            //解锁刷新token登录
                            if(CheckUtils.isNotEmpty(AppPreferences.getInstance()
                                    .getString("APP_LOCK_REFRESH", null))) {
                                // The unlock-refresh flag is one-shot. It is cleared before login
                                // opens so the next launch takes the normal routing path.
                                AppPreferences.getInstance()
                                        .putString("APP_LOCK_REFRESH", null);
                                LoginActivity.startWithPrivacyCheck(WelcomeActivity.this, firstLaunch);
                            }
                            else {
                                // Valid session with no pending unlock refresh, so choose the
                                // screen from the stored user state.
                                navigateByLoginState();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Downloads the privacy HTML from the H5 host and takes the digits of the first
     * <version>…</version> tag. For example, "<version>12</version>" stores 12 under "version",
     * together with the current time under "timestamp", in the static map shared with
     * HomeActivity.
     */
    private void fetchPrivacyVersion() {
        ApiClient.getInstance().getRaw(CommonUtil.getH5BaseHost() + "document/user/agreement/Privacy.html", new ResultCallback<String>() {
            @Override
            public void onResponse(String s) {
                if (CheckUtils.isNotEmpty(s)) {
                    String privacyStr = null;
                    // The group captures digits only, so privacyStr is either null or a plain
                    // decimal string.
                    Pattern pa = Pattern.compile("<version>(\\d+)</version>");
                    Matcher ma = pa.matcher(s);
                    if (ma.find()) {
                        privacyStr = ma.group(1);
                    }
                    LogUtil.i("Privacy", privacyStr);
                    if(CheckUtils.isNotEmpty(privacyStr)){
                        Long privacyVersion = Long.parseLong(privacyStr);
                        // The shared map is created lazily because HomeActivity may not have
                        // created it yet.
                        if (HomeActivity.versionMap == null) {
                            HomeActivity.versionMap = new HashMap<>();
                        }
                        if (privacyVersion != null && privacyVersion > -1L) {
                            HomeActivity.versionMap.put("version", privacyVersion);
                            HomeActivity.versionMap.put("timestamp", System.currentTimeMillis());
                        }
                    }
                }
            }

            // Failures are ignored, and any version already in the map stays as it was.
            @Override
            public void onError(Throwable errorEntity) {

            }
        });
    }

    /**
     * Runs the shared-file copy and the privacy request off the main thread. The Observable never
     * emits or completes, so only the error consumer has any effect.
     */
    private void runStartupTasks() {
        Observable<Void> initAction = Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                //处理分享过来的文件
                handleSharedFile();

                fetchPrivacyVersion();
            }
        });

        // subscribeOn(io) makes subscribe, and so the file copy and the request start, run on an
        // RxJava io thread.
        initAction.subscribeOn(Schedulers.io()).subscribe(new Consumer<Void>() {
            @Override
            public void accept(Void aBoolean) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any exception thrown by handleSharedFile or fetchPrivacyVersion lands here and
                // stores a fixed version name.
                AppPreferences.getInstance().saveVersionName("5.45.5back");
            }
        });
    }

    /**
     * Starts three things in order: an optional simple-host checkLogin request, the 5-second
     * fallback timer, and the metadata request that leads to checkLogin.
     */
    private void startLaunchFlow() {
        SecureEntity secureEntity = AppPreferences.getInstance().getSecureEntity();
        // The stored timestamp minus the current time must be below 1,800,000 ms (30 minutes). For
        // example, a timestamp 10 minutes ahead gives 600,000, so the request is sent.
        if(LoginHelper.canLoginSimply()
                && secureEntity != null
                && CheckUtils.isNotEmpty(secureEntity.getTimestamp())
                && (Long.parseLong(secureEntity.getTimestamp()) - CommonUtil.getCurrentMillisTime() < 1000 * 60 * 30)){
            // Both callbacks are empty, so the response is not used here.
            ApiClient.getInstance().get(AppPreferences.getInstance().getSimpleBaseUrl()
                    + "/sac/api/login/checkLogin", new ResultCallback<String>() {
                @Override
                public void onError(Throwable errorEntity) {
                }

                @Override
                public void onResponse(String data) {
                }
            });
        }

        // Observable.timer fires once on RxJava's computation scheduler. After 5 s, if the app is
        // in the foreground, this screen is not finishing and the stored user is logged in, it
        // opens home, logs a timeout result and finishes.
        disposable = Observable.timer(5000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
                if(isAppOnForeground() && !WelcomeActivity.this.isFinishing() && user.isLogin()){
                    LogUtil.i("Wel: timer start");
                    HomeActivity.startActivity(WelcomeActivity.this);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("result", "有登录态，免登超时");
                    UploadLogUtil.addLog(map);
                    finish();
                }
            }
        });

        // Query parameters take the first entry of the simple-account history plus the mobile
        // type. With an empty history only an empty accountName is sent.
        HashMap<String, Object> accountNames = new HashMap<>();
        List<String> historySimpleNames = AppPreferences.getInstance().getSimpleAccountHistory();
        if(CheckUtils.isNotEmpty(historySimpleNames)) {
            accountNames.put("mobileType", AppPreferences.getInstance().getMobileType().getValue());
            accountNames.put("accountName", historySimpleNames.get(0));
        }
        else {
            accountNames.put("accountName","");
        }
        // On error it falls back to fetchMetaInfo on the simple host. On success it stores URLs
        // and flags and then runs checkLogin.
        ServerApiClient.createInstance().getWithQuery(
                "noauth/login/meta", accountNames, new ResultCallback<String>(){
                    @Override
                    public void onError(Throwable errorEntity) {
                        fetchMetaInfo();
                    }

                    @Override
                    public void onResponse(String data) {
                        // Base URLs are set before checkLogin is called, so the login check runs
                        // only after these values are in place.
                        CommonUtil.initBaseUrl(data);
                        CommonUtil.initSimpleBaseUrl(data);

                        // The fields are read from the nested "data" object, which is parsed again
                        // for each field.
                        String baseUrl = HttpParseUtil.parseString(
                                HttpParseUtil.parseString(data, "data"), "smartAppBaseUrl");
                        AppPreferences.getInstance().setSmartAppBaseUrl(baseUrl);

                        // These are static flags on LoginHelper and are shared with other screens.
                        LoginHelper.canSimpleLogin = HttpParseUtil.parseBooleanValue(
                                HttpParseUtil.parseString(data, "data"), "canSimpleLogin");
                        LoginHelper.canTrace = HttpParseUtil.parseBooleanValue(
                                HttpParseUtil.parseString(data, "data"), "canTrace");

                        checkLogin();
                    }
                });
    }

    /**
     * Runs only for a logged-in user. Both outcomes call applyResources(null), because onResponse
     * just forwards to onError(null), so the fetched data is never passed on.
     */
    private void restoreSession() {
        if(AppPreferences.getInstance().getUserInfo().isLogin()){
            DynamicLanguageManager.getInstance().fetchResources(new ResultCallback(){
                @Override
                public void onError(Throwable errorEntity) {
                    DynamicLanguageManager.getInstance().applyResources(null);
                }

                @Override
                public void onResponse(Object data) {
                    onError(null);
                }
            });
        }
    }

    /**
     * Returns the URI path for a URI with no scheme or with the file scheme. For content URIs it
     * reads the DATA column of the first row. Any other scheme, a missing row or a missing column
     * gives null.
     */
    private String getFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }

        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            // 普通的文件路径
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            // 普通的文件路径
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // content类型的Uri
            Cursor cursor = getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (columnIndex > -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed only after its value has been read, and only when the query
                // returned one.
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Fallback metadata request to the simple host, used when the server client fails. Both
     * callbacks end in checkLogin, so the login check still runs when no metadata can be loaded.
     */
    private void fetchMetaInfo() {
        if(isFinishing()){
            LogUtil.i("Wel - getSimpleBaseUrl: isFinishing");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // mobileType is added only when a last account name exists. accountName is put in either
        // case, even if it is empty or null.
        if(CheckUtils.isNotEmpty(AppPreferences.getInstance().getLastAccountName())){
            params.put("mobileType", AppPreferences.getInstance().getMobileType().getValue());
        }
        params.put("accountName",AppPreferences.getInstance().getLastAccountName());
        ApiClient.getInstance().getWithQuery(CommonUtil.getSimpleHostUrl()
                + "/sac/api/login/noauth/meta", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable errorEntity) {
                checkLogin();
            }

            @Override
            public void onResponse(String data) {
                CommonUtil.initBaseUrl(data);
                CommonUtil.initSimpleBaseUrl(data);

                String baseUrl = HttpParseUtil.parseString(
                        HttpParseUtil.parseString(data, "data"), "smartAppBaseUrl");
                AppPreferences.getInstance().setSmartAppBaseUrl(baseUrl);

                LoginHelper.canSimpleLogin = HttpParseUtil.parseBooleanValue(
                        HttpParseUtil.parseString(data, "data"), "canSimpleLogin");
                LoginHelper.canTrace = HttpParseUtil.parseBooleanValue(
                        HttpParseUtil.parseString(data, "data"), "canTrace");

                checkLogin();
            }
        });
    }

    /**
     * The order of checks matters: a locked app goes straight to fetching user info, then missing
     * activation, then a missing company id, then a non-staff user. Only a user who passes all
     * four opens home.
     */
    private void navigateByLoginState() {
        if(LockTimeActivity.isAccessLocked()){
            AccountLoginManager.fetchUserInfoAndEnter(this);
        }
        else if(!AppPreferences.getInstance().getUserInfo().isActivated()){
            // Each incomplete-account case starts LoginActivity first and then the screen that
            // completes the account.
            LoginActivity.startActivity(this);
            ActivateActivity.startActivity(this);
        }
        else if(CheckUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId())){
            LoginActivity.startActivity(this);
            BindCompanyActivity.startActivity(this);
        }
        else if(!AppPreferences.getInstance().getUserInfo().isStaff()){
            LoginActivity.startActivity(this);
            ChargeCompanyActivity.startActivity(this);
        }
        else {
            HomeActivity.startActivity(this);
        }
    }

    /**
     * Upgrades to a full login with the saved password and the simple account using the
     * "LOGIN_FREE" type. It is called after home is already open, so a failure only uploads a log
     * entry and does not navigate.
     */
    private void silentLogin(String password) {
        if(isFinishing()){
            LogUtil.i("Wel - getSimpleBaseUrl: isFinishing");
            return;
        }

        AccountLoginManager.login(
                password,
                AppPreferences.getInstance().getSimpleAccount(),
                "",
                "LOGIN_FREE",
                new ResultCallback<String>(){
                    @Override
                    public void onError(Throwable errorEntity) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", -10000);
                        map.put("message", errorEntity.getMessage());
                        map.put("result", "免登切完整登录失败");
                        UploadLogUtil.addLog(map);
                    }

                    @Override
                    public void onResponse(String data) {

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", HttpParseUtil.parseIntValue(data, "code"));
                        map.put("message", HttpParseUtil.parseString(data, "message"));

                        // On "success" the stored verify code is cleared before user info is
                        // fetched and the user is sent on.
                        if (HttpParseUtil.parseBooleanValue(data, "success")) {

                            map.put("result", "免登切完整登录成功");
                            UploadLogUtil.addLog(map);

                            AppPreferences.getInstance().putString("APP_SAC_HEADER_VERIFY_CODE", null);

                            AccountLoginManager.fetchUserInfoAndEnter(WelcomeActivity.this);
                        }
                        else {
                            map.put("result", "免登切完整登录失败");
                            UploadLogUtil.addLog(map);
                        }
                    }
                }
        );
    }

    /**
     * Acts only on ACTION_SEND intents that carry EXTRA_STREAM. A path under the app's own data
     * directory, or a URI with no path, is skipped. Otherwise the file is copied into the save
     * directory under its own name. Because onResume calls runStartupTasks, this runs on every
     * resume with the same intent.
     */
    private void handleSharedFile() {
        // 分享文件其他APP到应用，进入此Activity
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if(Intent.ACTION_SEND.equals(intent.getAction()) && bundle != null && bundle.containsKey(Intent.EXTRA_STREAM)){
            Uri uri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
            String filePath = getFilePathFromUri(uri);
            if(filePath != null && !isInsideAppDataDir(filePath)){
                // Keeps the text after the last '/'. For example, "/sdcard/docs/report.pdf" gives
                // "report.pdf".
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                FileUtil.copy(filePath, DeviceUtil.getSaveFilePath() + fileName);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Requiring equality or
     * the data directory plus a separator stops a sibling such as "/data/x/app2" from matching
     * "/data/x/app".
     */
    private boolean isInsideAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file is treated as inside the data directory
            // and is not copied.
            return true;
        }
    }

    /**
     * Checks the simple-account session on the simple host. An error or a false "data" result
     * sends the user to login. A true result opens home and then tries silentLogin to upgrade the
     * session.
     */
    private void checkSimpleLogin() {
        if(isFinishing()){
            LogUtil.i("Wel - getSimpleBaseUrl: isFinishing");
            return;
        }

        ApiClient.getInstance().get(
                AppPreferences.getInstance().getSimpleBaseUrl()
                        + "/sac/api/login/checkLogin", new ResultCallback<String>(){

                    @Override
                    public void onError(Throwable errorEntity) {

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", -10000);
                        map.put("message", errorEntity.getMessage());
                        map.put("result", "精简登录免登失败");
                        UploadLogUtil.addLog(map);

                        // The log entry is uploaded before this check, so failures are recorded
                        // even when the screen is finishing.
                        if (isFinishing()) {
                            LogUtil.i("Wel: isFinishing");
                            return;
                        }

                        LoginActivity.startWithPrivacyCheck(WelcomeActivity.this, firstLaunch);
                    }

                    @Override
                    public void onResponse(String data) {
                        if (isFinishing()) {
                            LogUtil.i("Wel: isFinishing");
                            return;
                        }
                        LogUtil.i("Wel: check login");

                        boolean result = HttpParseUtil.parseBooleanValue(data, "data");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("code", HttpParseUtil.parseIntValue(data, "code"));
                        map.put("message", HttpParseUtil.parseString(data, "message"));
                        map.put("result", result? "精简登录免登成功" : "精简登录免登失败");
                        UploadLogUtil.addLog(map);

                        if(result){
                            // Marks the login as aborted and saves the user as not logged in
                            // before opening home, so the full login happens in silentLogin.
                            LoginHelper.loginAborted = true;
                            UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
                            user.setLogin(false);
                            AppPreferences.getInstance().saveUserInfo(user);

                            HomeActivity.startActivity(WelcomeActivity.this);
                            silentLogin(AppPreferences.getInstance().getSavedPassword());
                        }
                        else {
                            LoginActivity.startWithPrivacyCheck(WelcomeActivity.this, firstLaunch);

                            // Analytics gets the cached entry of the current uid only when that
                            // entry is non-empty.
                            String loginedUid = AppPreferences.getInstance().getCurrentUid();
                            if(CheckUtils.isNotEmpty(AppPreferences.getInstance().getUserCache(loginedUid))){
                                AnalyticsLogger.record("由于接口退出登陆" + AppPreferences.getInstance().getUserCache(loginedUid));
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before super.onCreate runs.
        mAddWatermark = false;
        PersonnelTreasureApplication.getInstance().preInit();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        View layout = findViewById(R.id.rl_welcome_layout);

        // Fades the welcome layout from fully transparent to opaque over 1500 ms.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1f);
        fadeInAnimation.setDuration(1500);
        fadeInAnimation.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        layout.startAnimation(fadeInAnimation);

        StatusBarCompat.setStatusBarColor(this, CommonUtil.getColor(R.color.color_e6e6e6), true);

        // Without stored consent nothing starts until the dialog is answered: declining finishes
        // the screen. The first onResume ran before consent existed, so accepting must call
        // runStartupTasks itself.
        if(!AppPreferences.getInstance().isPrivacyAgreed()){
            final PrivacyConfirmDialog dialog = new PrivacyConfirmDialog(this);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while recording consent, starting the SDK or starting the flow
                    // finishes the screen.
                    try {
                        firstLaunch = false;
                        AppPreferences.getInstance().setPrivacyAgreed();
                        PersonnelTreasureApplication.getInstance().initSdk();
                        // The stored startup setting is read back and applied before the launch
                        // flow starts.
                        AppPreferences.getInstance().applyStartupSetting(AppPreferences.getInstance().getStartupSetting());
                        runStartupTasks();
                        startLaunchFlow();
                    } catch (Exception e) {
                        LogUtil.i("error : init SDK");
                        finish();
                    }
                }
            });
            dialog.show();
        }
        else {
            // Consent already stored: restore the language resources and start the flow.
            // runStartupTasks runs from onResume.
            restoreSession();
            firstLaunch = true;
            AppPreferences.getInstance().applyStartupSetting(AppPreferences.getInstance().getStartupSetting());
            startLaunchFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume once consent is stored, including the first resume after onCreate
        // on that path.
        if(AppPreferences.getInstance().isPrivacyAgreed()){
            runStartupTasks();
        }
    }
}
