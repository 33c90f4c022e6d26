/*
 * Handles company-binding QR codes that are URLs carrying companyId, secretKeyForBind and
 * qrCodeSecretKeyForBind, and passes any other value to the next handler in the chain. handle
 * parses the URL into fields and checks its authority against the stored account server.
 * scanEntryQrCode then posts those values and branches on the entryStatus in the reply. One group
 * of statuses opens a web page on the same gateway. The other binds the company through
 * updateBindCompany, whose returned token becomes a login through loginWithToken. handle fills the
 * fields that the asynchronous callbacks read later, so it must run before any of the request
 * methods.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class CompanyBindScanHandler extends ScanHandler {

    private String bindCode;
    private String secretKeyForBind;
    private String companyId;
    private String userId;
    private String baseUrl;
    private String mobileNo;
    private String qrCodeSecretKey;
    /**
     * Kept so the network callbacks can show and close the progress dialog, finish the scanner and
     * start the next screen after handle has returned.
     */
    private ScanCodeActivity activity;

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
        // Only URL text is parsed here, and plain text falls through to passToNext at the end.
        if (URLUtil.isValidUrl(value)) {
            Uri uri = Uri.parse(value);
            if (uri != null) {
                // Only the authority of the scanned URL is kept. Whatever scheme the code used,
                // requests go over https to the gateway path, and any port in the authority is
                // carried into baseUrl.
                baseUrl = "https://" + uri.getAuthority() + "/gateway/";
                userId = uri.getQueryParameter("userId");
                bindCode = uri.getQueryParameter("code");
                secretKeyForBind = uri.getQueryParameter("secretKeyForBind");
                companyId = uri.getQueryParameter("companyId");
                qrCodeSecretKey = uri.getQueryParameter("qrCodeSecretKeyForBind");
                // The phone number comes from preferences, not from the QR code. It is sent both
                // in the scan request and in the web page query.
                mobileNo = AppPreferences.getInstance().getMobileNo();
                // code and userId are optional. Only these three values mark the text as a binding
                // code, and if any of them is missing or empty the value is passed on.
                if (CheckUtils.isNotEmpty(companyId) && CheckUtils.isNotEmpty(secretKeyForBind) && CheckUtils.isNotEmpty(qrCodeSecretKey)) {
                    // 二维码中的域名需属于当前账号的服务地址
                    if (!belongsToAccountServer(uri)) {
                        // The scan is rejected when the code's authority differs from the account
                        // server's, and the value is not offered to later handlers.
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().
                                translate("ihr360_app_home_00039"));
                        activity.finish();
                        return;
                    }
                    // Returning here ends the chain: once the code is recognised, later handlers
                    // never see it, whatever the server replies.
                    scanEntryQrCode();
                    return;
                }
            }
        }
        passToNext(value, activity);
    }

    /**
     * Compares the two authorities case-insensitively, so host and port must both match. With no
     * stored account URL, or one that parses to no authority, it returns false and the scan is
     * rejected.
     */
    private static boolean belongsToAccountServer(Uri uri) {
        String accountBaseUrl = AppPreferences.getInstance().getAccountBaseUrl();
        if (CheckUtils.isEmpty(accountBaseUrl)) {
            return false;
        }
        String accountAuthority = Uri.parse(accountBaseUrl).getAuthority();
        return accountAuthority != null && accountAuthority.equalsIgnoreCase(uri.getAuthority());
    }

    /**
     * Logs in with the stored phone number, the token and the fixed LOGIN_FREE mode. Only on
     * success does it fetch user info and enter through the same activity.
     */
    private void loginWithToken(String token) {
        AccountLoginManager.login(AppPreferences.getInstance().getMobileNo(), token,
                "", "LOGIN_FREE", new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        activity.closeProgressDialog();
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(String result) {
                        activity.closeProgressDialog();
                        AccountLoginManager.fetchUserInfoAndEnter(activity);
                    }
                });
    }

    /**
     * Sends companyId through H5ApiClient on a relative path, unlike scanEntryQrCode, which
     * targets the gateway built from the QR code's authority.
     */
    private void updateBindCompany() {
        Map<String, Object> params = new HashMap<>();
        params.put("companyId", companyId);
        activity.showProgressDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00046"));
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/updateBindCompanyId", params,
                new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        activity.closeProgressDialog();
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        String dataStr = HttpParseUtil.parseString(response, "data");
                        // The token is nested two levels deep, under data and then value.
                        String tokenStr = HttpParseUtil.parseString(dataStr, "value");
                        loginWithToken(tokenStr);
                    }
                });
    }

    /**
     * Posts the scanned values to the entry-register endpoint and branches on data.entryStatus.
     * Every branch, and the error path, finishes the activity.
     */
    private void scanEntryQrCode() {
        Map map = new HashMap();
        map.put("mobileNo", mobileNo);
        map.put("companyId", companyId);
        map.put("code", bindCode);
        map.put("secretKeyForBind", secretKeyForBind);
        map.put("qrCodeSecretKeyForBind", qrCodeSecretKey);
        activity.showProgressDialog();
        ApiClient.getInstance().postJsonMap(baseUrl + "roster/aggregate/staffapp/v1/entryRegisters/scanEntryQrCode", map,
                new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        activity.closeProgressDialog();
                        activity.finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        activity.closeProgressDialog();
                        String data = HttpParseUtil.parseString(response, "data");
                        String entryStatus = HttpParseUtil.parseString(data, "entryStatus");
                        String companyName = HttpParseUtil.parseString(data, "companyName");
                        // A missing status becomes the empty string, so the switch cannot throw on
                        // null and falls to default, which just closes the scanner.
                        switch (entryStatus == null ? "" : entryStatus) {
                            case "NO_EXIST_IN_ANY_COMPANY":
                            case "EXIST_IN_OTHER_COMPANY":
                                // The page receives companyId, userId and mobileNo in its query.
                                // code is appended only when it is non-empty: with code abc the
                                // URL ends in &code=abc, and with none it ends after userMobileNo.
                                String url = baseUrl + "api/induction/#/third-party-scan/?companyId=" + companyId +
                                        "&userId=" + userId + "&userMobileNo=" + mobileNo +
                                        (TextUtils.isEmpty(bindCode) ? "" : "&code=" + bindCode);
                                WebViewActivity.startWithTitle(activity, url, "");
                                activity.finish();
                                break;
                            case "HAS_ASSOCIATE_COMPANY":
                            case "EXIST_IN_CURRENT_COMPANY":
                                // The company name follows the translated prefix, with a Chinese
                                // suffix only when the app language is Chinese.
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00041") +
                                        companyName+ (AppHelper.isChinese() ? "公司" : ""));
                                // The bind request is issued before finish. Its callbacks later
                                // use the same activity reference to close the dialog and log in.
                                updateBindCompany();
                                activity.finish();
                                break;
                            default:
                                activity.finish();
                                break;
                        }

                    }
                });
    }

}
