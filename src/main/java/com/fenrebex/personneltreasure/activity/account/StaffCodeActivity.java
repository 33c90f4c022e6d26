/*
 * Lets an employee enter a company staff code and continue to StaffLoginActivity once LoginHelper
 * accepts it. On creation it asks the login meta endpoint whether a simpleBaseUrl is configured,
 * retrying once against an absolute fallback URL if that request fails, and records the answer in
 * hasSimpleBaseUrl. That flag and the trimmed code kept by the text watcher are what
 * goToStaffLogin passes to the check. A second link opens a staff guide page in a web view.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;

import java.util.HashMap;
import java.util.Map;

public class StaffCodeActivity extends ToolbarActivity {

    /**
     * These views are assigned by StaffCodeActivity_ViewBinding, which must have run before
     * onCreate uses them.
     */
    @BindView(R.id.et_staff)
    EditText mEtStaff;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.tv_info)
    TextView mTvInfo;

    /**
     * Trimmed text of the input, updated on every edit; null until the field is first edited.
     */
    private String staffCode;
    /**
     * False by default and only ever set to true, by either meta request; a failed or empty answer
     * leaves it false.
     */
    private boolean hasSimpleBaseUrl;

    private void fetchLoginMeta() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountName", "");

        // Uses the server client with a relative path; its onError switches to the fallback
        // request.
        ServerApiClient.createInstance().getWithQuery("noauth/login/meta", params, new ResultCallback<String>() {

            public void onError(Throwable throwable) {
                fetchLoginMetaFallback();
            }

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                String simpleBaseUrl = HttpParseUtil.parseString(data, "simpleBaseUrl");
                if (CheckUtils.isNotEmpty(simpleBaseUrl)) {
                    hasSimpleBaseUrl = true;
                }
            }
        });
    }

    private void fetchLoginMetaFallback() {
        // Builds an absolute URL from CommonUtil.getSimpleHostUrl() and sends it through ApiClient
        // instead of ServerApiClient.
        String url = CommonUtil.getSimpleHostUrl() + "/sac/api/login/noauth/meta";
        HashMap<String, Object> params = new HashMap<>();
        params.put("accountName", "");

        ApiClient.getInstance().getWithQuery(url, params, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                String simpleBaseUrl = HttpParseUtil.parseString(data, "simpleBaseUrl");
                if (CheckUtils.isNotEmpty(simpleBaseUrl)) {
                    hasSimpleBaseUrl = true;
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Reads hasSimpleBaseUrl as it stands at the tap, so a tap before any meta reply arrives
     * checks with false.
     */
    public void goToStaffLogin() {
        KeyBoardUtil.hideKeyBoard(getCurrentFocus());

        LoginHelper.checkCompanyIdentifier(staffCode, hasSimpleBaseUrl, new ResultCallback<Boolean>() {

            @Override
            public void onResponse(Boolean response) {
                // A false result opens nothing from here.
                if (response) {
                    Intent intent = new Intent(StaffCodeActivity.this, StaffLoginActivity.class);
                    intent.putExtra("code", staffCode);
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.tv_login, R.id.tv_get_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                goToStaffLogin();
                break;
            case R.id.tv_get_code:
                // Opens the staff guide under the account base URL in a web view, titled with the
                // same translated text as the link.
                WebViewActivity.startWithTitle(StaffCodeActivity.this,
                        AppPreferences.getInstance().getAccountBaseUrl() + "view/login/#/staff/guide",
                        DynamicLanguageManager.getInstance().translate("ihr360_app_login_00023"));
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_staff_code);

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00021"));

        // Sent once per creation; its only effect is on hasSimpleBaseUrl.
        fetchLoginMeta();

        DynamicLanguageManager.getInstance().setTranslatedText(mTvLogin, "ihr360_app_public_00056");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvInfo, "ihr360_app_login_00025");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvGetCode, "ihr360_app_login_00023");
        mEtStaff.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00026"));

        mEtStaff.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Login is enabled only while the trimmed code is non-empty, so input of spaces
                // alone keeps it disabled.
                staffCode = editable.toString().trim();
                mTvLogin.setEnabled(CheckUtils.isNotEmpty(staffCode));
            }
        });
    }
}
