/*
 * Drives the account login over HTTP and keeps its state in static fields. startLogin stores the
 * inputs, then requestLoginMeta asks the server client for login metadata and falls back to
 * requestLoginMetaBySimpleHost on failure. Either reply sets the base URLs and the canSimpleLogin
 * and canTrace flags. When canLoginSimply allows it, requestAppLogin posts the credentials and
 * passes the raw reply to the stored callback; otherwise that callback gets an error.
 * fetchUserAndEnter loads the signed-in user afterwards, and the company checks and pingNetwork
 * serve the company-identifier check.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LoginHelper {
    /**
     * Set to true as soon as the user-info request answers, whether or not its data parsed.
     */
    public static boolean userInfoLoaded;
    public static boolean loginAborted;
    /**
     * Login inputs captured by startLogin and read later by the asynchronous meta and login steps.
     * A new startLogin overwrites them for any request still in flight.
     */
    private static ResultCallback<String> loginCallback;
    private static String loginType;
    private static String verifyCode;
    private static String password;
    private static String accountName;
    /**
     * Value of the selected account type. It is sent as mobileType to the meta request and as
     * mobilePrefix to the login request, both only for VERIFICATIONCODE logins.
     */
    private static String mobileType;
    /**
     * Set to true just before the login POST and not reset in this class.
     */
    public static boolean loggingIn;
    /**
     * Both flags are copied from the "data" object of the latest login meta reply.
     */
    public static boolean canSimpleLogin;
    public static boolean canTrace;


    /**
     * Must start every login, because the private steps read the fields set here. The callback
     * later receives either the raw login reply or an error.
     */
    public static void startLogin(String accountName, String password, String verifyCode, String loginType, ResultCallback<String> loginCallback){
        loginAborted = false;
        LoginHelper.mobileType = AppPreferences.getInstance().getSelectedAccountType().getValue();
        LoginHelper.accountName = accountName;
        LoginHelper.password = password;
        LoginHelper.verifyCode = verifyCode;
        LoginHelper.loginType = loginType;
        LoginHelper.loginCallback = loginCallback;
        requestLoginMeta(accountName);
    }

    /**
     * Loads the current user from /sac/api/user/me, then opens LoginCodeActivity with request code
     * 1010 or, after three seconds, HomeActivity. A failed request is ignored, so no navigation
     * happens then.
     */
    public static void fetchUserAndEnter(final FragmentActivity activity, final boolean showLoginCode) {
        ApiClient.getInstance().get(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/user/me", new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                userInfoLoaded = true;
                UserInfoEntity userInfo = HttpParseUtil.parseObject(response, "data", UserInfoEntity.class);
                // Stored user info is only touched when the reply has user data and the login is
                // not already finished.
                if (CheckUtils.isNotEmpty(userInfo) && !CommonUtil.loginFinish()) {
                    if ("STAFF_NO_PASSWORD".equals(loginType)) {
                        AppPreferences.getInstance().addPhoneNumber(userInfo.getAccountName());
                    }
                    UserInfoEntity lastUserInfo = AppPreferences.getInstance().getUserInfo();
                    // Replaces the stored user only for a different user id or a stored user that
                    // is not logged in. For the same id with a logged-in stored user, the old
                    // entity is kept.
                    if (!TextUtils.equals(lastUserInfo.getUserId(), userInfo.getUserId()) || !lastUserInfo.isLogin()) {
                        AppPreferences.getInstance().setUserInfo(userInfo);
                    }
                }
                if (showLoginCode) {
                    activity.startActivityForResult(new Intent(activity, LoginCodeActivity.class), 1010);
                } else {
                    Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {

                        @Override
                        public void accept(Long aLong) throws Exception {
                            // loginFinish is checked again after the delay, so a login finished
                            // during the wait does not also open HomeActivity.
                            if (!CommonUtil.loginFinish()) {
                                HomeActivity.startActivity(activity);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /**
     * Builds the login body from the stored fields and the session cookie of the account base URL,
     * then posts it with the optional verify-code header.
     */
    private static void requestAppLogin() {
        String cookie = AppPreferences.getInstance().getCookieString(AppPreferences.getInstance().getAccountBaseUrl());
        String realCookie = "";
        // Takes the value of the first cookie pair. For example, "SESSION=abc; Path=/" gives
        // "SESSION=abc" and then "abc". "SESSION=" splits into one part and gives an empty value,
        // and "a=b=c" keeps only "b".
        if (CheckUtils.isNotEmpty(cookie) && cookie.contains("=")) {
            if (cookie.contains(";")) {
                realCookie = cookie.split(";")[0];
            } else {
                realCookie = cookie;
            }

            if (realCookie.split("=").length > 1) {
                realCookie = realCookie.split("=")[1];
            } else {
                realCookie = "";
            }
        } else {
            realCookie = "";
        }
        HashMap<String, Object> map = new HashMap<>();
        if ("VERIFICATIONCODE".equals(loginType)) {
            map.put("mobilePrefix", mobileType);
        }

        map.put("accountName", Base64Util.getIhrBase64(accountName));
        map.put("password", Base64Util.getIhrBase64(password));
        map.put("verifyCode", verifyCode);
        map.put("authSessionId", realCookie);
        map.put("loginType", loginType);
        // The company identifier comes from the static field of AccountLoginPresenter and is left
        // out when empty.
        if (CheckUtils.isNotEmpty(AccountLoginPresenter.companyIdentifier)) {
            map.put("companyIdentifier", AccountLoginPresenter.companyIdentifier);
        }
        map.put("source", "tencent");
        loggingIn = true;
        HashMap<String, Object> header = new HashMap<>();
        // The header map stays empty unless a non-empty code is stored under
        // APP_SAC_HEADER_VERIFY_CODE.
        String code = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
        if (CheckUtils.isNotEmpty(code)) {
            header.put("IHR-VERIFY-CODE-V2", code);
        }
        // The reply reaches loginCallback unparsed, so judging whether the login succeeded is left
        // to the caller.
        ApiClient.getInstance().postJsonWithHeaders(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/login/applogin", header, map, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (loginCallback != null) {
                    loginCallback.onResponse(response);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (loginCallback != null) {
                    loginCallback.onError(error);
                }
            }
        });
    }

    /**
     * For the account base URL and then the smart base URL, clears cookies for the URL's host and
     * saves an empty value under the URL as key. Any exception is swallowed, and it also skips the
     * remaining steps.
     */
    public static void clearHostSettings() {
        try {
            String accountHostUrl = CommonUtil.stringUrlFun(AppPreferences.getInstance().getBaseUrl(), "host");
            AppPreferences.getInstance().setCookies(accountHostUrl, null);
            AppPreferences.getInstance().saveKeyValue(AppPreferences.getInstance().getBaseUrl(), "");

            String smartHostUrl = CommonUtil.stringUrlFun(AppPreferences.getInstance().getSmartBaseUrl(), "host");
            AppPreferences.getInstance().setCookies(smartHostUrl, null);
            AppPreferences.getInstance().saveKeyValue(AppPreferences.getInstance().getSmartBaseUrl(), "");
        } catch (Exception e) {
        }
    }

    /**
     * True only when the latest meta reply allowed simple login and a SAC base URL is stored.
     */
    public static boolean canLoginSimply() {
        return canSimpleLogin
                && CheckUtils.isNotEmpty(AppPreferences.getInstance().getSacBaseUrl());
    }

    /**
     * Asks the server client whether the company exists and may log in. The callback is only
     * called, with true, on a positive answer; a negative answer or a failure ends in a toast.
     */
    public static void checkCompanyExists(String companyIdentifier, final ResultCallback<Boolean> callback) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("companyIdentifier", companyIdentifier);
        ServerApiClient.createInstance().getWithQuery("noauth/company/checkCompanyExistAndCanLoginByIdentifier",
                paramsMap, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onResponse(String json) {
                        Boolean term = HttpParseUtil.parseBooleanValue(json, "data");
                        String message = HttpParseUtil.parseString(json, "message");
                        if (term) {
                            callback.onResponse(true);
                        } else {
                            if (CheckUtils.isNotEmpty(message)) {
                                ToastUtil.showToast(message);
                            } else {
                                ToastUtil.showToast(CommonUtil.getString(R.string.company_setting_message));
                            }
                        }
                    }
                });
    }

    /**
     * An empty identifier only shows a toast. With a simple host, the check goes to the SAC base
     * URL through CompanyCheckCallback, whose failure path pings and may retry with
     * checkCompanyExists; otherwise checkCompanyExists is called directly.
     */
    public static void checkCompanyIdentifier(String companyIdentifier,
                                       boolean hasSimpleHost,
                                       final ResultCallback<Boolean> callback) {
        if (CheckUtils.isNotEmpty(companyIdentifier)) {
            if (hasSimpleHost) {
                HashMap<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("companyIdentifier", companyIdentifier);

                ApiClient.getInstance().getWithQuery(
                        AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/company/noauth/checkCompanyExistAndCanLoginByIdentifier", paramsMap,
                        new CompanyCheckCallback(callback, companyIdentifier));
            } else {
                checkCompanyExists(companyIdentifier, callback);
            }
        } else {
            ToastUtil.showToast(CommonUtil.getString(R.string.company_setting_message));
        }
    }

    /**
     * get login entrance by http-get, falling back to the simple host on error
     */
    private static void requestLoginMeta(final String accountName) {
        // mobileType is only sent for VERIFICATIONCODE logins, and companyIdentifier only for
        // STAFF_NO_PASSWORD logins with a non-empty identifier.
        HashMap<String, Object> paramsMap = new HashMap<>();
        if ("VERIFICATIONCODE".equals(loginType)) {
            paramsMap.put("mobileType", mobileType);
        }
        if ("STAFF_NO_PASSWORD".equals(loginType)
                && CheckUtils.isNotEmpty(AccountLoginPresenter.companyIdentifier)) {
            paramsMap.put("companyIdentifier", AccountLoginPresenter.companyIdentifier);
        }
        paramsMap.put("accountName", accountName);
        ServerApiClient.createInstance().getWithQuery("noauth/login/meta", paramsMap, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                requestLoginMetaBySimpleHost(accountName);
            }

            @Override
            public void onResponse(String json) {
                // The reply sets the base URL and the simple base URL through CommonUtil before
                // the smart base URL and the flags are read from its "data" object.
                CommonUtil.initBaseUrl(json);
                CommonUtil.initSimpleBaseUrl(json);
                String data = HttpParseUtil.parseString(json, "data");
                String smartAppBaseUrl = HttpParseUtil.parseString(data, "smartAppBaseUrl");
                AppPreferences.getInstance().setSmartBaseUrl(smartAppBaseUrl);

                data = HttpParseUtil.parseString(json, "data");
                Boolean term = HttpParseUtil.parseBooleanValue(data, "canSimpleLogin");
                canSimpleLogin = term;

                data = HttpParseUtil.parseString(json, "data");
                term = HttpParseUtil.parseBooleanValue(data, "canTrace");
                canTrace = term;

                // Host cookies and saved values are cleared here before the canLoginSimply check,
                // so they are cleared even when the login then stops with an error.
                clearHostSettings();

                // Without simple login, the stored callback gets an error and no login request is
                // sent.
                if (canLoginSimply()) {
                    requestAppLogin();
                } else {
                    if (loginCallback != null) {
                        loginCallback.onError(new Exception("simple login is not supported"));
                    }
                }
            }
        });
    }

    /**
     * get login entrance from simple host by http-get
     */
    private static void requestLoginMetaBySimpleHost(final String accountName) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        if ("VERIFICATIONCODE".equals(loginType)) {
            paramsMap.put("mobileType", mobileType);
        }
        if ("STAFF_NO_PASSWORD".equals(loginType)
                && CheckUtils.isNotEmpty(AccountLoginPresenter.companyIdentifier)) {
            paramsMap.put("companyIdentifier", AccountLoginPresenter.companyIdentifier);
        }
        paramsMap.put("accountName", accountName);
        String url = CommonUtil.getSimpleHostUrl() + "/sac/api/login/noauth/meta";
        ApiClient.getInstance().getWithQuery(url, paramsMap, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                if (loginCallback != null) {
                    loginCallback.onError(error);
                }
            }

            @Override
            public void onResponse(String json) {
                CommonUtil.initBaseUrl(json);
                CommonUtil.initSimpleBaseUrl(json);
                String data = HttpParseUtil.parseString(json, "data");
                String smartAppBaseUrl = HttpParseUtil.parseString(data, "smartAppBaseUrl");
                AppPreferences.getInstance().setSmartBaseUrl(smartAppBaseUrl);

                data = HttpParseUtil.parseString(json, "data");
                Boolean term = HttpParseUtil.parseBooleanValue(data, "canSimpleLogin");
                canSimpleLogin = term;

                data = HttpParseUtil.parseString(json, "data");
                term = HttpParseUtil.parseBooleanValue(data, "canTrace");
                canTrace = term;
                if (canLoginSimply()) {
                    clearHostSettings();
                    requestAppLogin();
                } else {
                    if (loginCallback != null) {
                        loginCallback.onError(new Exception("simple login is not supported"));
                    }
                }
            }
        });
    }

    /**
     * Runs "ping -c 3" against the base URL's host on the IO scheduler and emits true only for
     * exit code 0, delivered on the main thread. waitFor blocks until the pings finish. An exec
     * exception reaches the error handler, and no completion follows the single value.
     */
    public static Observable<Boolean> pingNetwork() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean networkAvailable;
                Process process = Runtime.getRuntime().exec("ping -c 3 " + CommonUtil.stringUrlFun(AppPreferences.getInstance().getBaseUrl(), "host"));
                int value = process.waitFor();
                networkAvailable = value == 0;
                emitter.onNext(networkAvailable);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
