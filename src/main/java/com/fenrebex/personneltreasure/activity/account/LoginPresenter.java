/*
 * Drives the login screen: it fetches login metadata and account types, loads captcha images,
 * sends SMS login codes and submits logins, then reports each outcome to a LoginView. Logins go
 * through LoginHelper.startLogin. A response carrying a commonToken ends in success or a request
 * for second validation, while other outcomes either show an error or fetch a fresh captcha image.
 * State is shared through static fields here and on LoginHelper and through the header verify code
 * stored in AppPreferences, and clearLoginState resets all of it. Email logins first ask the
 * server whether the address is bound to several accounts, and send an email code instead of
 * logging in when it is.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.activity.sign.AttendanceSignPresenter;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;

import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

public class LoginPresenter {

    /**
     * Login type passed to LoginHelper.startLogin and to loadVerifyCodeImage to pick the captcha
     * kind; it is static, so every instance shares it, and it is never assigned in this class.
     */
    public static String loginType;
    /**
     * Static flag read by the login callbacks to decide whether a failed login should load a new
     * captcha image; login and clearLoginState set it to false, and nothing in this class sets it
     * to true.
     */
    public static boolean simpleLoginEnabled;
    private LoginView view;

    LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Refreshes the login entrance for the last account: the base URLs and whether simple login
     * and tracing are on. The screen works with what is stored when this fails.
     */
    public void initPageData() {
        HashMap<String, Object> params = new HashMap<>();
        List<String> history = AppPreferences.getInstance().getPhoneNumbers();
        // Uses the first stored phone number as the account, or an empty name when no history is
        // stored.
        params.put("accountName", CheckUtils.isNotEmpty(history) ? history.get(0) : "");
        ServerApiClient.createInstance().getWithQuery("noauth/login/meta", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                // Both base URLs are read from the whole response, while the two flags come from
                // its data object.
                CommonUtil.initBaseUrl(response);
                CommonUtil.initSimpleBaseUrl(response);
                LoginHelper.canSimpleLogin = HttpParseUtil.parseBooleanValue(data, "canSimpleLogin");
                LoginHelper.canTrace = HttpParseUtil.parseBooleanValue(data, "canTrace");
            }
        });
    }

    /**
     * Shows a progress dialog, fetches the account types that need no email, and hands the list
     * parsed from data to the view; on error the dialog closes and ResultCallback's default error
     * handling runs.
     */
    public void loadAccountTypes() {
        view.showProgressDialog(false, DynamicLanguageManager.getInstance().translate("ihr360_app_login_00038"));

        ServerApiClient.createInstance().get("noauth/mobileType/noEmail", new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                view.closeProgressDialog();
                super.onError(error);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();

                List<AccountType> accountTypes = HttpParseUtil.parseArray(response, "data", AccountType.class);
                view.showAccountTypes(accountTypes);
            }
        });
    }

    /**
     * Downloads a captcha bitmap from the URL given by getSacBaseUrl and shows it. PASSWORD and
     * STAFF_NO_PASSWORD request a LOGIN captcha, and any other type, null included, requests
     * VERIFICATION_CODE_LOGIN; for example a null loginType gives VERIFICATION_CODE_LOGIN. Only
     * success is overridden, so failures use the default handling.
     */
    public void loadVerifyCodeImage(String type) {
        HashMap<String, Object> params = new HashMap<>();
        if ("PASSWORD".equals(type) || "STAFF_NO_PASSWORD".equals(type)) {
            params.put("type", "LOGIN");
        } else {
            params.put("type", "VERIFICATION_CODE_LOGIN");
        }
        ApiClient.getInstance().downloadBitmapWithQuery(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/verifyCode/noauth/generate", params, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                view.showVerifyCode(response);
            }
        });
    }

    public void login(String name, String password, String verifyCode) {
        AppPreferences.getInstance().addPhoneNumber(name);
        simpleLoginEnabled = false;

        if (name.contains("@")) {
            dispatchEmailLogin(name, password, verifyCode);
        } else {
            loginWithMobile(name, password, verifyCode);
        }
    }

    /**
     * Shows a progress dialog, submits the credentials with the current loginType, and turns the
     * reply into success, second validation, a captcha reload or an error; upload logs are written
     * only on the token branches and on transport failure.
     */
    private void loginWithMobile(final String name, String password, String verifyCode) {
        view.showProgressDialog(false, DynamicLanguageManager.getInstance().translate("ihr360_app_login_00039"));

        LoginHelper.startLogin(name, password, verifyCode, loginType, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                // Code and message are gathered up front for the upload log written on the token
                // branches.
                HashMap<String, Object> params = new HashMap<>();
                int code = HttpParseUtil.parseIntValue(response, "code");
                params.put("code", code);

                String message = HttpParseUtil.parseString(response, "message");
                params.put("message", message);

                String data  = HttpParseUtil.parseString(response, "data");
                String commonToken  = HttpParseUtil.parseString(data, "commonToken");
                boolean fullLoginAtOnce = HttpParseUtil.parseBooleanValue(data, "fullLoginAtOnce");

                // A non-empty commonToken means the credentials were accepted; loginAborted is
                // then set, and the secondValidateResponse object decides between second
                // validation and immediate success.
                if (CheckUtils.isNotEmpty(commonToken)) {
                    LoginHelper.loginAborted = true;
                    String secondValidateResponse  = HttpParseUtil.parseString(data, "secondValidateResponse");
                    boolean needSecondValidate = HttpParseUtil.parseBooleanValue(secondValidateResponse, "needSecondValidate");
                    boolean secondValidateCheckApp = HttpParseUtil.parseBooleanValue(secondValidateResponse, "secondValidateCheckApp");
                    // Second validation is requested only when both flags are true; otherwise the
                    // stored header verify code is cleared before success is reported.
                    if (needSecondValidate && secondValidateCheckApp) {
                        view.onSecondValidationRequired();
                        params.put("result", "登录二次验证");
                        UploadLogUtil.addLog(params);
                    } else {
                        // Clearing the stored code stops sendLoginVerifyCode from attaching the
                        // IHR-VERIFY-CODE-V2 header later, because that header is added only when
                        // the stored value is non-empty.
                        AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", null);
                        params.put("result", "精简登录成功");
                        UploadLogUtil.addLog(params);
                        view.onLoginSuccess();
                    }
                } else if (fullLoginAtOnce) {
                    // Without a token but with fullLoginAtOnce set, the view gets an error that
                    // carries no message.
                    view.onLoginError(new Throwable());
                } else if (simpleLoginEnabled || TextUtils.equals("验证码不能为空", HttpParseUtil.parseString(response, "message"))) {
                    view.closeProgressDialog();
                    loadVerifyCodeImage(loginType);
                } else {
                    // Any other reply is reported as an error with the server message.
                    view.onLoginError(new Throwable(message));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A transport failure is reported only after a network ping. The ping's Boolean
                // result is not read, so the same handling runs whether it is true or false, and
                // only an error from the ping itself reaches the second consumer.
                LoginHelper.pingNetwork().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Transport failures are logged with code -10000 and the throwable's
                        // message.
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("code", -10000);
                        params.put("message", throwable.getMessage());
                        params.put("result", "精简登录失败");
                        UploadLogUtil.addLog(params);
                        String verifyCode = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
                        // Exceptions go to the view's error handler and reload the captcha when a
                        // captcha flow is active, unless the message is exactly the unsupported
                        // simple login text. Other Throwables close the dialog, show a toast and
                        // reload under the same flags, without the message check.
                        if (throwable instanceof Exception) {
                            view.onLoginError(throwable);
                            if ((simpleLoginEnabled || CheckUtils.isNotEmpty(verifyCode))
                                    && !TextUtils.equals(throwable.getMessage(), "simple login is not supported")) {
                                loadVerifyCodeImage(loginType);
                            }
                        } else {
                            view.closeProgressDialog();
                            ToastUtil.showToast(throwable);

                            if (simpleLoginEnabled || CheckUtils.isNotEmpty(verifyCode)) {
                                loadVerifyCodeImage(loginType);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // When the ping itself fails, only the dialog closes and a toast is shown;
                        // no captcha is loaded.
                        view.closeProgressDialog();
                        ToastUtil.showToast(throwable);
                    }
                });
            }
        });
    }

    /**
     * Follows the same reply handling as loginWithMobile for the fixed STAFF_NO_PASSWORD type. It
     * sets LoginHelper.loggingIn and stores the company identifier on AccountLoginPresenter before
     * the request, writes no upload logs, and its captcha reloads use loginType, not the staff
     * type.
     */
    public void loginStaffNoPassword(final String name, String identifier, String verifyCode, String companyIdentifier) {
        LoginHelper.loggingIn = true;
        view.showProgressDialog(false, DynamicLanguageManager.getInstance().translate("ihr360_app_login_00039"));
        AccountLoginPresenter.companyIdentifier = companyIdentifier;
        LoginHelper.startLogin(name, identifier, verifyCode, "STAFF_NO_PASSWORD", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String data  = HttpParseUtil.parseString(response, "data");
                String commonToken  = HttpParseUtil.parseString(data, "commonToken");
                boolean fullLoginAtOnce = HttpParseUtil.parseBooleanValue(data, "fullLoginAtOnce");

                if (CheckUtils.isNotEmpty(commonToken)) {
                    LoginHelper.loginAborted = true;
                    String secondValidateResponse  = HttpParseUtil.parseString(data, "secondValidateResponse");
                    boolean needSecondValidate = HttpParseUtil.parseBooleanValue(secondValidateResponse, "needSecondValidate");
                    boolean secondValidateCheckApp = HttpParseUtil.parseBooleanValue(secondValidateResponse, "secondValidateCheckApp");
                    if (needSecondValidate && secondValidateCheckApp) {
                        view.onSecondValidationRequired();
                    } else {
                        AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", null);
                        view.onLoginSuccess();
                    }
                } else if (fullLoginAtOnce) {
                    view.onLoginError(new Throwable());
                } else if (simpleLoginEnabled || TextUtils.equals("验证码不能为空", HttpParseUtil.parseString(response, "message"))) {
                    view.closeProgressDialog();
                    loadVerifyCodeImage(loginType);
                } else {
                    view.onLoginError(new Throwable(HttpParseUtil.parseString(response, "message")));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LoginHelper.pingNetwork().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        String verifyCode = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
                        // Unlike loginWithMobile, an Exception here only reports the error and
                        // never reloads the captcha.
                        if (throwable instanceof Exception) {
                            view.onLoginError(throwable);
                        } else {
                            view.closeProgressDialog();
                            ToastUtil.showToast(throwable);

                            if (simpleLoginEnabled || CheckUtils.isNotEmpty(verifyCode)) {
                                loadVerifyCodeImage(loginType);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.closeProgressDialog();
                        ToastUtil.showToast(throwable);
                    }
                });
            }
        });
    }

    /**
     * Asks whether the email is bound to more than one account. When data is true, an email code
     * is sent and no login happens yet; otherwise the email itself is used as the account name in
     * loginWithMobile. No dialog is shown during this check, and errors use the default handling.
     */
    private void dispatchEmailLogin(final String email, final String password, final String verifyCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        ServerApiClient.createInstance().getWithQuery("noauth/user/email/isMultiBind", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (HttpParseUtil.parseBooleanValue(response, "data")) {
                    sendEmailBindCode(email, password, verifyCode);
                } else {
                    loginWithMobile(email, password, verifyCode);
                }
            }
        });
    }

    /**
     * Requests an EMAIL_BIND_MOBILE code without a captcha and tells the view once the server
     * accepts; failures use the default handling.
     */
    private void sendEmailBindCode(String email, String password, String verifyCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("msgCodeType", "EMAIL_BIND_MOBILE");

        ServerApiClient.createInstance().getWithQuery("noauth/email/verifyCode/generate/noGraphVerifyCode", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                view.onEmailCodeSent();
            }
        });
    }

    /**
     * Sends an SMS login code by one of two routes chosen by checkSimpleLogin. Success uses a GET
     * on the getSacBaseUrl host with the raw mobile; failure uses a JSON POST to the main server
     * with the mobile encoded by Base64Util.getIhrBase64 under mobileNo. Both routes close the
     * dialog on either outcome and reload the captcha when sending fails.
     */
    public void sendLoginVerifyCode(final String mobile, final String verifyCodeValue) {
        view.showProgressDialog();

        checkSimpleLogin(mobile, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("mobileType", AppPreferences.getInstance().getSelectedAccountType().getValue());
                params.put("mobile", mobile);
                params.put("verifyCode", verifyCodeValue);

                HashMap<String, Object> headerParams = new HashMap<>();
                // The header is left out when no code is stored, as after clearLoginState or a
                // successful login clears it.
                String verifyCode = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
                if (CheckUtils.isNotEmpty(verifyCode)) {
                    headerParams.put("IHR-VERIFY-CODE-V2", verifyCode);
                }

                ApiClient.getInstance().getWithQueryAndHeaders(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/verifyCode/noauth/sendLoginVerifyCode", headerParams, params, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.closeProgressDialog();
                        super.onError(throwable);
                        loadVerifyCodeImage(loginType);
                    }

                    @Override
                    public void onResponse(String response) {
                        view.closeProgressDialog();
                        view.onVerifyCodeSent();
                    }
                });
            }

            // The throwable may be null here, since checkSimpleLogin passes null for every
            // negative result; this branch does not read it.
            @Override
            public void onError(Throwable throwable) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("mobileType", AppPreferences.getInstance().getSelectedAccountType().getValue());
                params.put("mobileNo", Base64Util.getIhrBase64(mobile));
                params.put("verifyCode", verifyCodeValue);

                HashMap<String, Object> headerParams = new HashMap<>();
                String verifyCode = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
                if (CheckUtils.isNotEmpty(verifyCode)) {
                    headerParams.put("IHR-VERIFY-CODE-V2", verifyCode);
                }

                ServerApiClient.createInstance().postJsonWithHeaders("noauth/user/sendLoginVerifyCode", headerParams, params, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        view.closeProgressDialog();
                        super.onError(throwable);
                        loadVerifyCodeImage(loginType);
                    }

                    @Override
                    public void onResponse(String response) {
                        view.closeProgressDialog();
                        view.onVerifyCodeSent();
                    }
                });
            }
        });
    }

    /**
     * Decides whether the simple route is open by fetching login metadata for the selected account
     * type and the name. onResponse fires only when canSimpleLogin is true and simpleBaseUrl is
     * non-empty, and other responses go to onError with null. The simple base URL is stored from
     * any response, and a transport Exception retries through checkSimpleLoginMeta.
     */
    private static void checkSimpleLogin(final String accountName, final ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobileType", AppPreferences.getInstance().getSelectedAccountType().getValue());
        params.put("accountName", accountName);
        ServerApiClient.createInstance().getWithQuery("noauth/login/meta", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                // fall back to the simple host's meta endpoint
                if (callback != null && throwable instanceof Exception) {
                    checkSimpleLoginMeta(accountName, callback);
                } else if (callback != null) {
                    // Errors that are not Exceptions count as a negative result, and the fallback
                    // is not tried.
                    callback.onError(null);
                }
            }

            @Override
            public void onResponse(String response) {
                boolean canSimpleLogin = HttpParseUtil.parseBooleanValue(HttpParseUtil.parseString(response, "data"), "canSimpleLogin");
                String simpleUrl = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "data"), "simpleBaseUrl");
                CommonUtil.initSimpleBaseUrl(response);
                if (canSimpleLogin && CheckUtils.isNotEmpty(simpleUrl)) {
                    callback.onResponse("");
                } else {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Fallback query to the simple host's meta endpoint. It succeeds only when canSimpleLogin is
     * true and a header verify code is already stored, and only then stores the simple base URL. A
     * failed request, or either condition unmet, clears LoginHelper.canSimpleLogin and reports
     * onError with null.
     */
    private static void checkSimpleLoginMeta(final String accountName, final ResultCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobileType", AppPreferences.getInstance().getSelectedAccountType().getValue());
        params.put("accountName", accountName);
        ApiClient.getInstance().getWithQuery(CommonUtil.getSimpleHostUrl() + "/sac/api/login/noauth/meta", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    LoginHelper.canSimpleLogin = false;
                    callback.onError(null);
                }
            }

            @Override
            public void onResponse(String response) {
                boolean canSimpleLogin = HttpParseUtil.parseBooleanValue(HttpParseUtil.parseString(response, "data"), "canSimpleLogin");
                String verifyCode = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
                if (canSimpleLogin && CheckUtils.isNotEmpty(verifyCode)) {
                    CommonUtil.initSimpleBaseUrl(response);
                    callback.onResponse("");
                } else {
                    // Calls this callback's own onError, so a negative response also clears
                    // LoginHelper.canSimpleLogin.
                    onError(null);
                }
            }
        });
    }


    /**
     * Shows the quick sign entry only when showShortSign and enable are both true in the offline
     * sign mode data; errors leave the view as it is.
     */
    public void loadShortSignSetting() {
        AttendanceSignPresenter.fetchOfflineSignMode(new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String data  = HttpParseUtil.parseString(response, "data");

                // Both flags default to false, so a missing or unreadable "data" turns the
                // quick sign off.
                boolean showShortSign = HttpParseUtil.parseBooleanValue(data, "showShortSign", false);
                boolean enable = HttpParseUtil.parseBooleanValue(data, "enable", false);

                boolean showQuickSign = showShortSign && enable;
                view.setQuickSignVisible(showQuickSign);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Resets the static login flags here and on LoginHelper and clears the stored header verify
     * code, so later failure branches no longer reload a captcha on account of these values and no
     * header is sent.
     */
    public void clearLoginState() {
        simpleLoginEnabled = false;
        LoginHelper.loggingIn = false;
        LoginHelper.userInfoLoaded = false;
        LoginHelper.loginAborted = false;
        AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", null);
    }
}
