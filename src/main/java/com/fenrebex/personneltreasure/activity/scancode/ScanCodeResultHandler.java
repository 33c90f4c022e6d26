/*
 * Handles scanned codes that invite the user into a company, and hands every other code on through
 * passToNext. handle checks that the content is a URL whose host matches the server the app is
 * using, and that it carries companyId, secretKeyForBind and userSecretKeyForBind. It then stores
 * those values in fields that the later requests read, so handle must run before
 * checkCompanyEntry. The server's entry status then picks the next step. That step is either
 * bindCompany followed by loginWithSession and fetchUserInfoAndEnter, a direct
 * fetchUserInfoAndEnter, or an onboarding web page.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.net.Uri;
import android.webkit.URLUtil;

import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;

public class ScanCodeResultHandler extends ScanHandler {

    /**
     * Set by handle and used by every network callback to show or close the progress dialog and to
     * finish the scanner screen; it stays null until handle runs.
     */
    private ScanCodeActivity activity;

    private String baseUrl;
    private String userId;
    private String companyId;
    private String secretKeyForBind;
    /**
     * Read from stored preferences, not from the scanned code.
     */
    private String mobileNo;
    private String userSecretKeyForBind;

    // 使用session code登录
    private void loginWithSession(String sessionCode) {

        // Logs in again with the stored mobile number and the session code returned by the bind
        // request, using login type LOGIN_FREE and an empty third argument; on success the user
        // info is fetched and the app entered.
        AccountLoginManager.login(AppPreferences.getInstance().getMobileNo(), sessionCode, "",
                "LOGIN_FREE", new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        activity.closeProgressDialog();

                        // The dialog is closed first, then the default error handling of
                        // ResultCallback runs.
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(String result) {
                        activity.closeProgressDialog();

                        AccountLoginManager.fetchUserInfoAndEnter(activity);
                    }
                });
    }

    // 请求绑定公司
    private void bindCompany() {
        // Only companyId is sent, and H5ApiClient takes a relative path here, unlike the absolute
        // baseUrl request in checkCompanyEntry.
        HashMap<String, Object> param = new HashMap<>();
        param.put("companyId", companyId);

        activity.showProgressDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00046"));
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/updateBindCompanyId",
                param, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        activity.closeProgressDialog();

                        super.onError(error);
                    }

                    @Override
                    public void onResponse(String result) {
                        // The session code sits nested in the response as data.value.
                        String data = HttpParseUtil.parseString(result, "data");
                        String value = HttpParseUtil.parseString(data, "value");
                        // The dialog opened above stays up until loginWithSession's callback
                        // closes it.
                        loginWithSession(value);
                    }
                });
    }

    // 检查公司是否已加入
    private void checkCompanyEntry() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        params.put("companyId", companyId);
        params.put("secretKeyForBind", secretKeyForBind);
        params.put("userSecretKeyForBind", userSecretKeyForBind);

        activity.showProgressDialog();
        // Posted to the scanned server's gateway, which isCurrentHost has already matched against
        // the current server.
        ApiClient.getInstance().postJsonMap(baseUrl + "api/company/information/v3",
                params, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        activity.closeProgressDialog();
                        // Finishing on error means the scanner does not stay open after a failed
                        // lookup.
                        activity.finish();
                    }

                    @Override
                    public void onResponse(String result) {
                        activity.closeProgressDialog();

                        // A missing entryStatus is treated like an unknown one.
                        String entryStatus = HttpParseUtil.parseString(result, "entryStatus");
                        // A switch on a null String throws NullPointerException, so null is mapped
                        // to an empty string that reaches default.
                        switch (entryStatus == null ? "" : entryStatus) {
                            case "HAS_ASSOCIATE_COMPANY":
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00042"));
                                // finish runs as soon as the bind request is sent, while the
                                // dialog and login carry on in callbacks that hold the activity.
                                bindCompany();
                                activity.finish();
                                break;
                            case "EXIST_IN_CURRENT_COMPANY": // 已经是当前绑定公司
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00042"));
                                AccountLoginManager.fetchUserInfoAndEnter(activity);
                                activity.finish();
                                break;
                            case "EXIST_IN_OTHER_COMPANY":
                            case "NO_EXIST_IN_ANY_COMPANY":
                                // With companyId 7, userId 3 and mobile 555 this opens baseUrl +
                                // api/induction/#/resume/?companyId=7&userId=3&userMobileNo=555
                                // with an empty title.
                                WebViewActivity.startWithTitle(activity, baseUrl + "api/induction/#/resume/"
                                        + "?companyId=" + companyId + "&userId=" + userId + "&userMobileNo=" + mobileNo, "");
                                activity.finish();
                                break;
                            default:
                                activity.finish();
                                break;
                        }
                    }
                });
    }

    @Override
    public void handle(String jsonString, ScanCodeActivity activity) {
        // With no activity there is nothing to report to, so the code is dropped without passing
        // it on.
        if (activity == null)
            return;

        this.activity = activity;

        // 校验规则
        if (CheckUtils.isEmpty(jsonString)) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00004"));
            activity.finish();
        }

        LogUtil.i("ScanCodeActivity", jsonString);

        // Three cases fall through to passToNext: the content is not a valid URL, the host
        // differs, or one of the three required parameters is empty.
        if (URLUtil.isValidUrl(jsonString)) {
            Uri uri = Uri.parse(jsonString);
            if (uri != null && isCurrentHost(uri)) {
                // The scheme is always https, whatever scheme the scanned link used.
                baseUrl = "https://" + uri.getAuthority() + "/gateway/";
                userId = uri.getQueryParameter("userId");
                secretKeyForBind = uri.getQueryParameter("secretKeyForBind");
                companyId = uri.getQueryParameter("companyId");
                userSecretKeyForBind = uri.getQueryParameter("userSecretKeyForBind");
                mobileNo = AppPreferences.getInstance().getMobileNo();

                // userId is not checked here and may be null in the onboarding link.
                if (CheckUtils.isNotEmpty(companyId) && CheckUtils.isNotEmpty(secretKeyForBind) && CheckUtils.isNotEmpty(userSecretKeyForBind)) {
                    checkCompanyEntry();
                } else {
                    passToNext(jsonString, activity);
                }
            } else {
                passToNext(jsonString, activity);
            }
        } else {
            passToNext(jsonString, activity);
        }
    }

    // 扫码地址须与当前服务器一致
    private boolean isCurrentHost(Uri uri) {
        // Compares the scanned host case-insensitively with the host taken from the stored current
        // URL, so a link with no host never matches.
        String host = uri.getHost();
        String currentHost = CommonUtil.stringUrlFun(AppPreferences.getInstance().getCurrentUrl(), "host");
        return CheckUtils.isNotEmpty(host) && host.equalsIgnoreCase(currentHost);
    }
}
