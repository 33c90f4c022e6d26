/*
 * Turns login screen actions into AccountLoginManager calls and reports results back through
 * LoginView. login first checks an email address for several bound accounts, then either sends an
 * email bind code or logs in. loginStaffNoPassword logs in with the fixed type STAFF_NO_PASSWORD
 * and a company identifier. The static loginType and companyIdentifier are read by
 * AccountLoginManager when it builds requests. After a failed request a ping decides between an
 * error on the view and a toast, and a rejected login may reload the image captcha.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;

import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 登录功能实现类
 */

public class AccountLoginPresenter {

    /**
     * 登录类型
     */
    public static String loginType;

    /**
     * 员工免密登录companyId
     */
    public static String companyIdentifier;

    /**
     * Set once in the constructor; every callback below reports through it.
     */
    private LoginView view;

    /**
     * Package-private, so only classes in the account package create it.
     */
    AccountLoginPresenter(LoginView loginView) {
        view = loginView;
    }

    /**
     * 检查邮箱多账号绑定
     */
    private void checkEmailBinding(final String account, final String password, final String verifyCode) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("email", account);
        // Only onResponse is overridden, so errors get ResultCallback's default handling and
        // nothing further happens.
        ServerApiClient.createInstance().getWithQuery("noauth/user/email/isMultiBind", request, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // If data is true, a bind code is sent and no login happens, so the password and
                // verify code go unused. If it is false, login proceeds as for any account.
                if (HttpParseUtil.parseBooleanValue(response, "data")) {
                    sendEmailBindCode(account, password, verifyCode);
                } else {
                    loginWithAccount(account, password, verifyCode);
                }
            }
        });
    }

    /**
     * 邮箱多账号绑定-发送验证码
     */
    private void sendEmailBindCode(final String account, final String password, final String verifyCode) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("email", account);
        // The code type is EMAIL_BIND_MOBILE; success only notifies the view.
        request.put("msgCodeType", "EMAIL_BIND_MOBILE");
        ServerApiClient.createInstance().getWithQuery("noauth/email/verifyCode/generate/noGraphVerifyCode", request, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                view.onEmailCodeSent();
            }
        });
    }

    /**
     * 登录（账号密码）
     */
    private void loginWithAccount(final String account, final String password, final String verifyCode) {
        // The dialog opens before the request, and every callback path below closes it.
        view.showProgressDialog(false, DynamicLanguageManager.getInstance().getString("ihr360_app_login_00039"));
        // Passes the static loginType, which must be set before login is called.
        AccountLoginManager.login(account, password, verifyCode, loginType, new ResultCallback<String>() {
            @Override
            public void onError(final Throwable throwable) {
                // The ping decides how to report. If the host answers, the view gets the error; if
                // not, a toast shows it. If the ping itself fails, a toast shows that failure.
                AccountLoginManager.checkNetworkConnected().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.closeProgressDialog();
                        // The failure is uploaded with code -10000 whether or not the ping
                        // succeeded.
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("code",-10000);
                        map.put("message",throwable.getMessage());
                        map.put("result","完整登录失败");
                        UploadLogUtil.addLog(map);
                        if (aBoolean) {
                            view.onLoginError(throwable);
                        } else {
                            ToastUtil.showToast(throwable);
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

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                HashMap<String,Object> map = new HashMap<>();
                map.put("code",HttpParseUtil.parseIntValue(response,"code"));
                map.put("message",HttpParseUtil.parseString(response,"message"));
                // The body's success flag decides, since a server rejection still arrives in
                // onResponse. Success clears the stored header verify code, so later logins send
                // verifyCode without the "#" suffix.
                if (HttpParseUtil.parseBooleanValue(response, "success")) {
                    map.put("result","完整登录成功");
                    UploadLogUtil.addLog(map);
                    AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", null);
                    view.onLoginSuccess();
                } else {
                    ToastUtil.showToast(HttpParseUtil.parseString(response, "message"));
                    // When the server asks for a code, a fresh captcha is loaded for the current
                    // static loginType.
                    if (HttpParseUtil.parseBooleanValue(response, "needVerifyCode")){
                        loadVerifyCode(loginType);
                    }
                }

            }
        });
    }

    /**
     * 获取账号类型
     */
    public void loadAccountTypes() {
        view.showProgressDialog(false, DynamicLanguageManager.getInstance().getString("ihr360_app_login_00038"));
        // The data array is parsed into AccountType items and handed to the view.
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

    public void loadVerifyCode(String loginType) {
        // Clears the stored header verify code first, so until one is stored again logins send the
        // typed code alone.
        AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", null);
        HashMap<String, Object> request = new HashMap<>();
        // PASSWORD and STAFF_NO_PASSWORD fetch a LOGIN image from verifyCode/get. Any other type,
        // including null, generates a VERIFICATION_CODE_LOGIN image.
        if ("PASSWORD".equals(loginType) || "STAFF_NO_PASSWORD".equals(loginType)) {
            request.put("type", "LOGIN");
            ServerApiClient.createInstance().downloadBitmapWithQuery("noauth/verifyCode/get", request, new ResultCallback<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    view.showVerifyCode(response);
                }
            });
        } else {
            request.put("type", "VERIFICATION_CODE_LOGIN");
            ServerApiClient.createInstance().downloadBitmapWithQuery("noauth/verifyCode/generate", request, new ResultCallback<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    view.showVerifyCode(response);
                }
            });
        }
    }

    public void login(String account, String password, String verifyCode) {
        // The account is added to the stored phone numbers before any request, so failed attempts
        // are recorded as well.
        LoginHelper.loggingIn = false;
        AppPreferences.getInstance().addPhoneNumber(account);
        if (account.contains("@")) {
            checkEmailBinding(account, password, verifyCode);
        } else {
            loginWithAccount(account, password, verifyCode);
        }
    }

    /**
     * 员工免密登录
     * @param account       手机号
     * @param password      密码
     * @param verifyCode    验证码
     * @param companyId     companyId
     */
    public void loginStaffNoPassword(final String account, String password, String verifyCode, final String companyId) {
        LoginHelper.loggingIn = false;
        view.showProgressDialog(false, DynamicLanguageManager.getInstance().getString("ihr360_app_login_00039"));
        // Stored statically so AccountLoginManager sends it with the metadata and applogin
        // requests; it stays set until assigned again. The static loginType is left unchanged,
        // since the type is passed explicitly.
        AccountLoginPresenter.companyIdentifier = companyId;
        AccountLoginManager.login(account, password, verifyCode, "STAFF_NO_PASSWORD", new ResultCallback<String>() {
            @Override
            public void onError(final Throwable throwable) {
                AccountLoginManager.checkNetworkConnected().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.closeProgressDialog();
                        // Same ping-based split as loginWithAccount, but nothing is uploaded to
                        // the log here.
                        if (aBoolean) {
                            view.onLoginError(throwable);
                        } else {
                            ToastUtil.showToast(throwable);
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

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                if (HttpParseUtil.parseBooleanValue(response, "success")) {
                    view.onLoginSuccess();
                } else {
                    ToastUtil.showToast(HttpParseUtil.parseString(response, "message"));
                    if (HttpParseUtil.parseBooleanValue(response, "needVerifyCode")){
                        // The captcha reload names STAFF_NO_PASSWORD explicitly rather than the
                        // static loginType.
                        loadVerifyCode("STAFF_NO_PASSWORD");
                    }
                }

            }
        });
    }
}
