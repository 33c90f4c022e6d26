/*
 * Drives the forgot-password screen. It loads account types and an image captcha. For a mobile
 * number it runs a registration check, then a request that sends the reset message. The selected
 * account type in preferences supplies mobileType for both requests, and a failed reset request
 * loads a new captcha.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 找回密码功能实现类
 */

public class FindPasswordPresenter {


    private AccountLoginView view;

    FindPasswordPresenter(AccountLoginView loginView) {
        view = loginView;
    }

    /**
     * 发送找回密码
     */
    public void submitPasswordReset(final String mobile, String verifyCode) {
        view.showProgressDialog();
        HashMap<String, Object> request = new HashMap<>();
        request.put("mobileType", AppPreferences.getInstance().getSelectedAccountType().getValue());
        // The number is Base64-encoded here, while checkMobileRegistered sends it unencoded.
        request.put("mobileNo", Base64Util.getIhrBase64(mobile));
        request.put("verifyCode", verifyCode);
        ServerApiClient.createInstance().postJsonMap("noauth/user/sendMobileMessageToFindPassword", request, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                view.closeProgressDialog();
                // After the default error handling a new captcha image is loaded for the next
                // attempt.
                super.onError(error);
                loadVerifyCode();
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                view.onCodeSent();
            }
        });
        // Logged as soon as the request is queued, before any result, so it counts attempts rather
        // than successes.
        AnalyticsLogger.logCodeEvent("forgetPassword");
    }

    /**
     * 获取账号类型
     */
    public void loadAccountTypes() {
        // The loading text comes from string resources here, not from DynamicLanguageManager.
        view.showProgressDialog(false, CommonUtil.getString(R.string.loading));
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
     * 获取验证码
     */
    public void loadVerifyCode() {
        HashMap<String, Object> request = new HashMap<>();
        // The captcha type is FIND_PASSWORD_BY_MOBILE.
        request.put("type", "FIND_PASSWORD_BY_MOBILE");
        ServerApiClient.createInstance().downloadBitmapWithQuery("noauth/verifyCode/generate", request, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                view.showLoginImageCode(response);
            }
        });
    }


    /**
     * 校验手机号是否存在，如果存在则获取短信验证码
     */
    public void checkMobileRegistered(final String mobile, final String verifyCode) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("mobile", mobile);
        request.put("mobileType", AppPreferences.getInstance().getSelectedAccountType().getValue());
        // Any response reaching onResponse proceeds to the reset without reading the body; errors
        // use the default handling and stop the flow.
        ServerApiClient.createInstance().getWithQuery("noauth/user/isMobileRegistered", request, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                submitPasswordReset(mobile, verifyCode);
            }
        });
    }
}
