/*
 * Serves the password screens of a PasswordView: it fetches the strength rule for a mobile number,
 * changes the password of a signed-in user, and resets a password with a key. The change and reset
 * calls show a progress dialog and close it on either outcome, report success through
 * onPasswordChanged, and leave errors to ResultCallback's default handling.
 */
package com.fenrebex.personneltreasure.activity.account;

import com.fenrebex.personneltreasure.activity.account.bean.PasswordStrong;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;

public class PasswordPresenter {

    private PasswordView view;

    PasswordPresenter(PasswordView view) {
        this.view = view;
    }

    /**
     * Posts the mobile number and passes the passwordStrong value of the parsed data object to the
     * view; no dialog is shown, and errors use the default handling.
     */
    public void loadPasswordStrength(String mobileNo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        ServerApiClient.createInstance().postJsonMap("noauth/user/getMixedPasswordStrength", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                PasswordStrong strong = HttpParseUtil.parseObject(response, "data", PasswordStrong.class);
                view.showPasswordStrength(strong.getPasswordStrong());
            }
        });
    }

    /**
     * Sends both passwords as given through H5ApiClient, whereas resetPassword encodes its
     * password.
     */
    public void changePassword(String oldPassword, String newPassword) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        view.showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/changePassword", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                view.onPasswordChanged();
            }
        });
    }

    public void resetPassword(String accountId, String identify, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("key", identify);
        // Only the new password is encoded with Base64Util.getIhrBase64; the account id and key
        // are sent as given.
        params.put("password", Base64Util.getIhrBase64(password));
        view.showProgressDialog();
        ServerApiClient.createInstance().postJsonMap("noauth/user/resetPassword", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                view.onPasswordChanged();
            }
        });
    }
}
