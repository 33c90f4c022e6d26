/*
 * Sends profile requests through H5ApiClient and reports results back to a ProfileView. Each
 * method builds its own client and handles the reply in an anonymous ResultCallback whose error
 * path only defers to the base class. uploadAvatar shows a progress dialog and closes it on either
 * outcome; on success it calls loadAvatar, so the view learns the new avatar from a fresh GET
 * rather than from the upload reply.
 */
package com.fenrebex.personneltreasure.activity.home;

import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProfilePresenter {

    private ProfileView view;

    ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    public void loadAvatar() {
        // Does nothing until CommonUtil.loginFinish() reports true, which is also the case when
        // uploadAvatar calls this after an upload.
        if (!CommonUtil.loginFinish()) {
            return;
        }
        H5ApiClient client = H5ApiClient.createInstance();
        client.get("authcenter/delegate/user/avatar", new ResultCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }

            @Override
            public void onResponse(String response) {
                String avatar = HttpParseUtil.parseString(response, "data");
                // An empty or missing data field leaves the view untouched, so the current avatar
                // stays on screen.
                if (CheckUtils.isNotEmpty(avatar)) {
                    view.onAvatarUploaded(avatar);
                }
            }
        });
    }

    /**
     * 请求更新用户昵称
     * @param nickName 昵称
     * */
    public void updateNickname(final String nickName) {
        // The nickname travels as the single value entry of the encrypted POST body.
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("value", nickName);
        H5ApiClient client = H5ApiClient.createInstance();
        client.postEncrypted("/authcenter/delegate/user/nickname", requestBody, new ResultCallback<String>() {
            @Override
            public void onError(Throwable ex) {
                super.onError(ex);
            }

            @Override
            public void onResponse(String response) {
                boolean success = HttpParseUtil.parseBooleanValue(response, "data");
                if (success) {
                    // The view receives the caller's own string, and only when data parses as
                    // true; any other reply changes nothing.
                    view.onNicknameUpdated(nickName);
                }
            }
        });
    }


    public void uploadAvatar(File file) {
        // The dialog text comes from the language manager, so it follows the current app language.
        view.showProgressDialog(DynamicLanguageManager.getInstance().getString("ihr360_app_me_00015"));
        H5ApiClient client = H5ApiClient.createInstance();

        client.uploadFile("authcenter/delegate/user/avatar", file, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before reloading, and loadAvatar opens no dialog of its
                // own.
                view.closeProgressDialog();
                loadAvatar();
            }

            @Override
            public void onError(Throwable ex) {
                view.closeProgressDialog();
                super.onError(ex);
            }
        });
    }

}
