/*
 * Handles login-confirmation QR codes whose text holds uid and domain parameters separated by &.
 * handle extracts both values and requires the domain to appear inside the stored account base
 * URL. It then asks the user to confirm, and confirmLogin sends a signed request for that uid and
 * reports the outcome. Text lacking either word is handed to the next handler.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.text.TextUtils;
import android.view.View;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.AES128Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.SecurityUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginScanHandler extends ScanHandler {

    /**
     * Set in handle and used later by the dialog listeners and the request callbacks.
     */
    private ScanCodeActivity activity;

    /**
     * Signs the text seconds:(seconds + uid) with AES128Util under the shared secret key. For 1000
     * seconds and uid 42 the plain text is 1000:1042. uid must parse as a decimal int, or parseInt
     * throws before any request is sent.
     */
    private void confirmLogin(String uid) {
        activity.showProgressDialog();
        // Despite the name, this holds Unix seconds, not milliseconds.
        long timeMillis = System.currentTimeMillis() / 1000;
        String content = timeMillis + ":" + (timeMillis + Integer.parseInt(uid));
        HashMap<String, Object> map = new HashMap<>();
        String sign = AES128Util.encode(SecurityUtil.getInstance().secretKey, content);
        map.put("signature", sign);
        // The uid travels twice: in the signed body and as the last path segment.
        H5ApiClient.createInstance().postJsonWithHeaders(AppPreferences.getInstance().getBaseUrl() +
                String.format("authcenter/delegate/appscanlogin/confirm/%s", uid), map,
                null, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                activity.closeProgressDialog();
                activity.finish();
            }

            @Override
            public void onResponse(String response) {
                activity.closeProgressDialog();
                String message = HttpParseUtil.parseString(response, "message");
                // One specific server message text selects the first toast. Every other reply gets
                // the second toast, and the activity closes either way.
                if (CheckUtils.isNotEmpty(message) &&
                        TextUtils.equals(message, "请求地址不存在")) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00043"));
                } else {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00044"));
                }
                activity.finish();
            }
        });
    }

    @Override
    public void handle(String value, ScanCodeActivity activity) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (CheckUtils.isEmpty(value)) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00004"));
            activity.finish();
        }
        // 尝试进行登录
        if (value.contains("uid") && value.contains("domain")) {
            // Any text containing both words reaches this point and never goes to later handlers,
            // even if extraction then fails.
            String[] split = value.split("&");
            String uid = null;
            String domain = null;
            for (String s : split) {
                // Pieces are matched by containment, with uid checked first, and the prefix is
                // stripped with replace. For example, uid=42&domain=h gives uid 42 and domain h,
                // and a later matching piece overwrites an earlier one.
                if (s.contains("uid")) {
                    uid = s.replace("uid=", "");
                } else if (s.contains("domain")) {
                    domain = s.replace("domain=", "");
                }
            }
            // 二维码中的域名需属于当前账号的服务地址
            if (domain == null || AppPreferences.getInstance().getAccountBaseUrl().contains(domain)) {
                // The enclosing test is only a substring check against the stored account base
                // URL. A null domain passes that test but is rejected here, as is an empty uid.
                if (CheckUtils.isNotEmpty(uid) && CheckUtils.isNotEmpty(domain)) {
                    ConfirmDialog dialog = new ConfirmDialog(activity);
                    dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00026"));
                    dialog.setOutsideTouchable(false);
                    dialog.setDismissable(false);
                    // The listener set as positive only closes the scanner. The one set as
                    // negative sends the confirmation.
                    dialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
                    // Copied to an effectively final local so the anonymous listener can capture
                    // it.
                    String finalUid = uid;
                    dialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmLogin(finalUid);
                        }
                    });
                    dialog.show();
                } else {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00004"));
                    activity.finish();
                }
            } else {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().
                        translate("ihr360_app_home_00039"));
                activity.finish();
            }
            return;
        }

        passToNext(value, activity);
    }
}
