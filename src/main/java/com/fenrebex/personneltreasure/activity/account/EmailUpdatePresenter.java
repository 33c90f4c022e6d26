/*
 * Runs the change-email flow in three steps that the screen triggers in order. First it loads an
 * image code of type UPDATE_EMAIL, then requests an email verification code using the text the
 * user typed from that image, then submits the new address with the emailed code. A failed
 * email-code request reloads the image so the user can try again. After a successful update, the
 * cached user info in AppPreferences is rewritten with the new email.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.HashMap;

public class EmailUpdatePresenter {

    private EmailUpdateView view;

    EmailUpdatePresenter(EmailUpdateView view) {
        this.view = view;
    }

    /**
     * 修改邮箱
     */
    public void updateEmail(final String email, String verifyCode) {
        String url = "authcenter/delegate/user/email";

        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("verifyCode", verifyCode);

        // Errors are left to ResultCallback's own onError, and no progress dialog is shown for
        // this request.
        H5ApiClient.createInstance().postJsonMap(url, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String data) {
                // Reads the cached UserInfoEntity, sets the new email and saves it back, so the
                // local profile matches what the server accepted.
                UserInfoEntity userInfoEntity = AppPreferences.getInstance().getUserInfo();
                userInfoEntity.setEmail(email);
                AppPreferences.getInstance().setUserInfo(userInfoEntity);
                view.onEmailUpdated();
            }
        });
    }

    /**
     * 请求邮箱验证码
     */
    public void requestEmailCode(String email, String code) {
        view.showProgressDialog();

        HashMap<String, Object> params = new HashMap<>();
        // Both the message code type and the image code type are UPDATE_EMAIL. graphVerifyCode is
        // the text the user read off the image loaded by loadEmailImageCode.
        params.put("msgCodeType", "UPDATE_EMAIL");
        params.put("email", email);
        params.put("graphCodeType", "UPDATE_EMAIL");
        params.put("graphVerifyCode", code);

        H5ApiClient.createInstance().getWithQuery("authcenter/delegate/email/verifyCode/generate", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
                // Loads a new image after a failed request so the user can enter a fresh code.
                loadEmailImageCode();
            }

            @Override
            public void onResponse(String data) {
                view.closeProgressDialog();
                view.onVerifyCodeSent();
            }
        });
    }

    /**
     * 加载图片验证码
     */
    public void loadEmailImageCode() {
        String url = "authcenter/delegate/verifyCode/generate";

        HashMap<String, Object> params = new HashMap<>();
        // Uses the same UPDATE_EMAIL type that requestEmailCode sends as graphCodeType.
        params.put("type", "UPDATE_EMAIL");

        view.showProgressDialog();
        // The response is a Bitmap rather than text, and it goes to the view as is.
        H5ApiClient.createInstance().downloadBitmapWithQuery(url, params, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                view.closeProgressDialog();
                view.showEmailVerifyImage(bitmap);
            }

            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
            }
        });
    }
}
