/*
 * Runs the change-mobile flow. checkMobileValid asks the server whether the new number is
 * acceptable for the selected account type and, only if so, loads an image code. requestMobileCode
 * then sends a text-message code using the typed image code, and updateMobile submits the number
 * together with that code. The validity check goes through ServerApiClient on a noauth path, while
 * the other calls use H5ApiClient. A failed text-code request reloads the image code.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;

public class MobileUpdatePresenter {

    private MobileUpdateView view;

    MobileUpdatePresenter(MobileUpdateView view) {
        this.view = view;
    }

    /**
     * 修改手机号
     */
    public void updateMobile(String mobile, String verifyCode) {
        String url = "authcenter/delegate/user/mobileNo";
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("verifyCode", verifyCode);
        // Only success is handled here: the screen gets onMobileUpdated, and errors go to
        // ResultCallback's default onError.
        H5ApiClient.createInstance().postJsonMap(url, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String data) {
                view.onMobileUpdated();
            }
        });

    }

    /**
     * 检查手机号是否有效
     */
    public void checkMobileValid(String mobile) {
        String getMobileUrl = "noauth/user/checkMobileValid";
        HashMap<String, Object> params = new HashMap<>();
        // The mobileType sent is the value of the account type currently selected in
        // AppPreferences.
        String type = AppPreferences.getInstance().getSelectedAccountType().getValue();
        params.put("mobileType", type);
        params.put("mobile", mobile);
        ServerApiClient.createInstance().getWithQuery(getMobileUrl, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The response carries a boolean mobileNoSuccess flag. When it is false, the
                // response's message is toasted and no image code is loaded, so the flow stops
                // there.
                boolean validMobile = HttpParseUtil.parseBooleanValue(response, "mobileNoSuccess");
                if (validMobile) {
                    loadMobileImageCode();
                }else {
                    ToastUtil.showToast(HttpParseUtil.parseString(response, "message"));
                }
            }
        });
    }

    /**
     * 请求手机验证码
     */
    public void requestMobileCode(String mobile, String code) {
        view.showProgressDialog();
        String url = "authcenter/delegate/message/verifyCode/generate";
        HashMap<String, Object> params = new HashMap<>();
        // The message code type is ACCOUNT_UPDATE_MOBILE, while the image code type is
        // UPDATE_MOBILE, the same type loadMobileImageCode requests.
        params.put("msgCodeType", "ACCOUNT_UPDATE_MOBILE");
        params.put("mobile", mobile);
        params.put("graphCodeType", "UPDATE_MOBILE");
        params.put("graphVerifyCode", code);
        H5ApiClient.createInstance().getWithQuery(url, params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
                // After a failure a new image is loaded so the user can retry with a fresh code.
                loadMobileImageCode();
            }

            @Override
            public void onResponse(String data) {
                view.closeProgressDialog();
                view.onVerifyCodeSent();
            }
        });
    }

    /**
     * 加载验证码图片
     */
    public void loadMobileImageCode() {
        String url = "authcenter/delegate/verifyCode/generate";
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "UPDATE_MOBILE");
        // Shows no progress dialog. The bitmap goes straight to the view, and errors are left to
        // ResultCallback's default handling.
        H5ApiClient.createInstance().downloadBitmapWithQuery(url, params, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.showMobileVerifyImage(bitmap);
            }
        });
    }
}
