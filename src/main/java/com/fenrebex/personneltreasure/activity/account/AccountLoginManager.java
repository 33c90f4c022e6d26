/*
 * Static helpers run the account login sequence and the session calls around it. login stores its
 * arguments and callback in static fields, then either loads login metadata first or posts to
 * applogin right away. Metadata sets base URLs and feature flags before the post. The caller's
 * callback gets the raw applogin response or error. fetchUserInfoAndEnter runs after a successful
 * login: it saves the profile, refreshes the theme, reports the token, loads language resources
 * and opens the screen that fits the account's state. Logout, the theme refresh and the ping check
 * can be called on their own and share only the stored preferences.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AccountLoginManager {

    /**
     * The static fields hold the arguments of the latest login call, so the asynchronous metadata
     * callback can go on to loginWithCredentials. Each login call overwrites them, and
     * loadLoginMeta and loginWithCredentials read whatever the latest call stored. mobilePrefix
     * comes from the selected account type's value.
     */
    private static String mobilePrefix;

    private static String accountName;

    private static String password;

    private static String verifyCode;

    /**
     * Receives the applogin outcome, or the metadata error when metadata was loaded as part of a
     * login.
     */
    private static ResultCallback<String> callback;

    /**
     * Besides shaping the requests, this type decides whether fetchUserInfoAndEnter adds the
     * account name to the stored phone numbers.
     */
    private static String loginType;

    /**
     * "?logout=1" is appended only when the logout was manual; both callbacks ignore the result.
     */
    public static void logout(boolean logoutManual) {
        ServerApiClient.createInstance().get("logout" + (logoutManual ? "?logout=1" : ""), new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onResponse(String response) {
            }
        });
    }

    public static void updateThemeColor() {
        LogUtil.i("color", "appThemeUpdate");
        // Needs a saved profile with a current company; with an empty category no request is made.
        String companyCategory = AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCategory();
        if (CheckUtils.isEmpty(companyCategory)) {
            return;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("companyCategory", companyCategory);
        request.put("app", true);
        // The query carries the company category plus app=true.
        H5ApiClient.createInstance().getWithQuery("component/manage/api/user/theme", request, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                Log.d("Net",e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response,"data");
                if (CheckUtils.isNotEmpty(data)) {
                    String color = HttpParseUtil.parseString(data,"color");
                    String homeColor = HttpParseUtil.parseString(data,"homeHeaderColor");

                    // The old values are read before they are overwritten, so the comparison below
                    // can tell whether anything changed.
                    String oldColor = AppPreferences.getInstance().getThemeColor();
                    String oldHomeColor = AppPreferences.getInstance().getHomeHeaderColor();

                    AppPreferences.getInstance().setThemeColor(color);
                    AppPreferences.getInstance().setHomeHeaderColor(homeColor);

                    // The event with code 7 is sent if either color differs. For example, an
                    // unchanged theme color with a new header color still sends it.
                    // TextUtils.equals treats two nulls as equal.
                    if (!TextUtils.equals(oldColor,color) || !TextUtils.equals(oldHomeColor,homeColor))  {
                        EventBusUtil.sendEvent(new Event<Object>(7));
                        LogUtil.i("color", "send color update");
                    }
                }
            }
        });
    }

    /**
     * The mobileType and companyIdentifier query values depend on the static loginType from the
     * last login call, not on this method's arguments. When passwordLogin is false, a response
     * only updates URLs and flags, and an error is ignored.
     */
    public static void loadLoginMeta(String accountName, final boolean passwordLogin) {
        HashMap<String, Object> requestMap = new HashMap<>();
        if ("VERIFICATIONCODE".equals(loginType)){
            requestMap.put("mobileType", mobilePrefix);
        }
        if ("STAFF_NO_PASSWORD".equals(loginType) && CheckUtils.isNotEmpty(AccountLoginPresenter.companyIdentifier)) {
            requestMap.put("companyIdentifier", AccountLoginPresenter.companyIdentifier);
        }
        requestMap.put("accountName", accountName);
        ServerApiClient.createInstance().getWithQuery("noauth/login/meta", requestMap, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                if (passwordLogin) {
                    callback.onError(error);
                }
            }

            @Override
            public void onResponse(String response) {
                // The base URLs are stored before loginWithCredentials runs, because that method
                // builds the applogin URL from the stored base URL.
                CommonUtil.initBaseUrl(response);
                CommonUtil.initSimpleBaseUrl(response);
                String data = HttpParseUtil.parseString(response, "data");
                String smartBaseUrl = HttpParseUtil.parseString(data, "smartAppBaseUrl");
                AppPreferences.getInstance().setSmartBaseUrl(smartBaseUrl);
                //是否可以进入极简模式
                LoginHelper.canSimpleLogin = HttpParseUtil.parseBooleanValue(HttpParseUtil.parseString(response, "data"), "canSimpleLogin");
                LoginHelper.canTrace = HttpParseUtil.parseBooleanValue(HttpParseUtil.parseString(response, "data"), "canTrace");
                // The metadata request finishes before the credentials are posted, so the login
                // uses the URLs just stored.
                if (passwordLogin) {
                    loginWithCredentials();
                }
            }
        });
    }

    /**
     * 通过 ping 检测网络是否连通
     */
    public static Observable<Boolean> checkNetworkConnected() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                final Runtime runtime = Runtime.getRuntime();
                // The ping target is CommonUtil.stringUrlFun applied to the stored base URL with
                // "host"; -c 3 sends three echo requests. waitFor blocks the IO thread until ping
                // exits. Exit code 0 emits true, any other code emits false, and an exec failure
                // reaches the subscriber's error consumer.
                final Process ipProcess = runtime.exec("ping -c 3 " + CommonUtil.stringUrlFun(AppPreferences.getInstance().getBaseUrl(), "host"));
                final int exitValue = ipProcess.waitFor();
                observableEmitter.onNext(exitValue == 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void login(final String accountName, final String password, final String verifyCode, final String loginType, final ResultCallback<String> callback) {
        // The cached SAC model flag and the config version are cleared before every attempt,
        // whichever route follows.
        AppPreferences.getInstance().putString2("APP_SAC_MODEL_CACHE_FLAG", "");
        AppPreferences.getInstance().setConfigVersion("");
        mobilePrefix = AppPreferences.getInstance().getSelectedAccountType().getValue();
        AccountLoginManager.accountName = accountName;
        AccountLoginManager.password = password;
        AccountLoginManager.verifyCode = verifyCode;
        AccountLoginManager.loginType = loginType;
        AccountLoginManager.callback = callback;
        // If CommonUtil.loginFinish returns true, metadata is loaded first and the credentials are
        // posted from its success callback. If it returns false, the credentials go straight out
        // using the URLs already stored.
        final boolean passwordLogin = CommonUtil.loginFinish();
        if (passwordLogin) {
            loadLoginMeta(accountName, true);
        } else {
            loginWithCredentials();
        }
    }

    private static void loginWithCredentials() {
        // 从 cookie 中取出第一项的值作为 authSessionId
        String cookie = "";
        String cookieValue = AppPreferences.getInstance().getCookieString(AppPreferences.getInstance().getAccountBaseUrl());
        // Example: "sid=abc123; Path=/" is cut at ";" to "sid=abc123", and the part after "="
        // gives "abc123". A value without "=" leaves the id empty, and "sid=" splits into one
        // part, so it stays empty too.
        if (CheckUtils.isNotEmpty(cookieValue) && cookieValue.contains("=")) {
            if (cookieValue.contains(";")) {
                cookieValue = cookieValue.split(";")[0];
            }
            if (cookieValue.split("=").length > 1) {
                cookie = cookieValue.split("=")[1];
            }
        }
        HashMap<String, Object> map = new HashMap<>();
        if ("VERIFICATIONCODE".equals(loginType)){
            map.put("mobilePrefix", mobilePrefix);
        }
        // The account name and password are encoded with Base64Util.getIhrBase64; the verify code
        // is sent as typed.
        map.put("accountName", Base64Util.getIhrBase64(accountName));
        map.put("password", Base64Util.getIhrBase64(password));
        map.put("verifyCode", verifyCode);
        map.put("authSessionId", cookie);
        map.put("loginType", loginType);
        // companyIdentifier is sent for every login type whenever the presenter holds one, while
        // the metadata request sends it only for STAFF_NO_PASSWORD.
        if (CheckUtils.isNotEmpty(AccountLoginPresenter.companyIdentifier)) {
            map.put("companyIdentifier", AccountLoginPresenter.companyIdentifier);
        }
        map.put("source", "tencent");
        HashMap<String, Object> header = new HashMap<>();
        // The isSac header carries LoginHelper.loginAborted.
        header.put("isSac", LoginHelper.loginAborted);
        String headerVerifyCode = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
        // A stored header verify code replaces the body's verifyCode with both codes joined by
        // "#". For example, "1234" and "ab9" give "1234#ab9".
        if (CheckUtils.isNotEmpty(headerVerifyCode)) {
            map.put("verifyCode", verifyCode + "#" + headerVerifyCode);
        }
        // Both outcomes are passed on unchanged; the caller decides success from the response
        // body.
        ApiClient.getInstance().postJsonWithHeaders(AppPreferences.getInstance().getBaseUrl() + "applogin", header, map, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }


    /**
     * Posts the token from getUmToken with the login type. onFinish runs on both success and
     * failure, before the log line, so a failed report does not stop entry into the app.
     */
    private static void reportPushId(final String loginType, final Runnable onFinish) {
        String pushId = AppPreferences.getInstance().getUmToken();
        HashMap<String, Object> request = new HashMap<>();
        request.put("umengChannelkey", pushId);
        request.put("loginType", loginType);
        H5ApiClient.createInstance().postJsonMap("api/account/login/finish", request, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                if (CheckUtils.isNotEmpty(onFinish)) {
                    onFinish.run();
                }
                LogUtil.i("推送ID上传失败：" + pushId + error.getMessage());

            }

            @Override
            public void onResponse(String response) {

                if (CheckUtils.isNotEmpty(onFinish)) {
                    onFinish.run();
                }

                LogUtil.i("推送ID上传成功：" + pushId);
            }
        });
    }

    /**
     * The server logout with the same flag runs only after this call succeeds; on error neither
     * call has any further effect.
     */
    public static void oauth2Logout(final boolean isLogoutManual) {
        H5ApiClient.createInstance().get("oauth2_logout" + (isLogoutManual ? "?logout=1" : ""), new ResultCallback<String>() {


            @Override
            public void onResponse(String response) {
                logout(isLogoutManual);
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    public static void fetchUserInfoAndEnter(final Context context) {
        // loggingIn is cleared after 3000 ms whatever the outcome; the error path also clears it
        // at once.
        Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                LoginActivity.loggingIn = false;
            }
        });
        H5ApiClient.createInstance().get("authcenter/delegate/user/me", new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                // The failure is uploaded with code -10000 and the error's message.
                HashMap<String,Object> map = new HashMap<>();
                map.put("code",-10000);
                map.put("message",error.getMessage());
                map.put("result","用户信息获取失败");
                UploadLogUtil.addLog(map);
                LoginActivity.loggingIn = false;
                // The base callback's error handling runs only when simple login is not available.
                if (!LoginHelper.canLoginSimply()) {
                    super.onError(error);
                }
            }

            @Override
            public void onResponse(String response) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("code",HttpParseUtil.parseIntValue(response,"code"));
                map.put("message",HttpParseUtil.parseString(response,"message"));
                map.put("result","用户信息获取成功");
                UploadLogUtil.addLog(map);
                UserInfoEntity userInfo = HttpParseUtil.parseObject(response, "data", UserInfoEntity.class);
                // If parseObject returns null, the response is handled as an error.
                if (userInfo == null) {
                    // A missing data object goes through this callback's own onError, so it is
                    // logged and reported the same way as a network failure.
                    onError(new Exception(HttpParseUtil.parseString(response, "message")));
                    return;
                }
                userInfo.setLogin(true);
                // This is the static loginType from the latest login call.
                if ("STAFF_NO_PASSWORD".equals(loginType)){
                    AppPreferences.getInstance().addPhoneNumber(userInfo.getAccountName());
                }
                AppPreferences.getInstance().setUserInfo(userInfo);

                // The theme refresh runs in parallel and is not awaited before routing.
                updateThemeColor();

                // The login type reported here comes from the fetched profile, not from the static
                // field.
                reportPushId(userInfo.getLoginType(), new Runnable() {
                    @Override
                    public void run() {
                        // Locales and then message resources load one after the other. Each
                        // onResponse calls onError(null), so success and failure take the same
                        // path and the routing never reads the error.
                        DynamicLanguageManager.getInstance().fetchLocales(new ResultCallback() {
                            @Override
                            public void onError(Throwable error) {
                                DynamicLanguageManager.getInstance().fetchMessageResources(new ResultCallback() {
                                    @Override
                                    public void onError(Throwable error) {
                                        LoginActivity.loggingIn = false;
                                        // The first matching case wins: locked, then not
                                        // activated, then no bound company, then not staff, else
                                        // home. For example, an activated non-staff user with one
                                        // bound company gets ChargeCompanyActivity.
                                        if (LockTimeActivity.isAccessLocked()) {
                                            LockTimeActivity.startActivity(context);
                                        } else if (! AppPreferences.getInstance().getUserInfo().isActivated()) {
                                            ActivateActivity.startActivity(context);
                                        } else if (CheckUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getBoundCompanyList())) {
                                            BindCompanyActivity.startActivity(context);
                                        } else if (! AppPreferences.getInstance().getUserInfo().isStaff()) {
                                            ChargeCompanyActivity.startActivity(context);
                                        } else {
                                            HomeActivity.startActivity(context);
                                        }

                                    }

                                    @Override
                                    public void onResponse(Object resource) {
                                        onError(null);
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Object resource) {
                                onError(null);
                            }
                        });
                    }
                });
            }
        });
    }

}
