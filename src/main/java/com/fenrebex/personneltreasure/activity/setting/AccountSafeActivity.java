/*
 * Account security screen that shows the stored mobile number, email, device UUID and current
 * server host, along with the salary password state fetched from the server. Its rows open phone,
 * email and password changes, salary password reset, account deletion, an about page, and a
 * temporary password generator. onCreate sets the layout, translates the labels, wires the rows
 * and loads the salary password state once. onResume refreshes the text rows from AppPreferences,
 * so edits made in child screens show on return. The temporary password flow generates a code and
 * a seven-day window in showTempPasswordDialog. The dialog button sends them through
 * createTempPassword, which copies a summary to the clipboard once the server accepts.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.ChangeEmailActivity;
import com.fenrebex.personneltreasure.activity.account.ChangePasswordActivity;
import com.fenrebex.personneltreasure.activity.account.ChangePhoneActivity;
import com.fenrebex.personneltreasure.activity.account.DeleteAccountActivity;
import com.fenrebex.personneltreasure.activity.salary.ResetSalaryPasswordActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.ContentDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.RandomCode;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;

public class AccountSafeActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * These four rows are filled in onResume, not in initView.
     */
    private TextView mobileNoText;
    private TextView emailText;
    private TextView accountText;
    private TextView hostText;
    private TextView salaryPasswordStatus;

    /**
     * This icon and salaryPasswordStatus are only changed by the loadSalaryPasswordStatus
     * callback.
     */
    private ImageView salaryPasswordIcon;

    private void loadSalaryPasswordStatus() {
        // Posts with no body; the boolean isHasSalaryPassword chooses the icon and the translated
        // status text.
        H5ApiClient.createInstance().post("api/salary/password/info/v2", new ResultCallback<String>() {
            @Override
            public void onResponse(String json) {
                boolean isExistSalaryPwd = HttpParseUtil.parseBooleanValue(json, "isHasSalaryPassword");

                if (isExistSalaryPwd) {
                    salaryPasswordIcon.setImageResource(R.drawable.icon_setting_primary);
                    salaryPasswordStatus.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00001"));
                } else {
                    salaryPasswordIcon.setImageResource(R.drawable.icon_setting_warning);
                    salaryPasswordStatus.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00002"));
                }
            }
        });
    }

    /**
     * map carries password, validFromDate and validToDate; text is copied to the clipboard only
     * after the server accepts the request.
     */
    private void createTempPassword(HashMap<String, String> map, final String text) {
        H5ApiClient.createInstance().postEncrypted("authcenter/delegate/user/createAndInvalidExistTempPassword",
                map, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String json) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", text);
                        cm.setPrimaryClip(mClipData);

                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00009"),
                                1);
                    }

                    // The empty override replaces the default error handling, so on failure
                    // nothing is shown and nothing is copied.
                    @Override
                    public void onError(Throwable throwable) {
                    }
                });
    }

    private void showTempPasswordDialog() {
        // Filled while the dialog is built, then captured by the button listener, so its contents
        // are fixed when the dialog opens.
        final HashMap<String, String> map = new HashMap<>();

        View view = View.inflate(this, R.layout.setting_temp_password_dialog, null);

        TextView companyLabelText = (TextView) view.findViewById(R.id.company_label_text);
        TextView mobileLabelText = (TextView) view.findViewById(R.id.mobile_label_text);
        TextView passwordLabelText = (TextView) view.findViewById(R.id.password_label_text);
        TextView timeLabelText = (TextView) view.findViewById(R.id.time_label_text);

        DynamicLanguageManager.getInstance().setTranslatedText(companyLabelText, "ihr360_app_setting_safe_00003");
        DynamicLanguageManager.getInstance().setTranslatedText(mobileLabelText, "ihr360_app_setting_safe_00004");
        DynamicLanguageManager.getInstance().setTranslatedText(passwordLabelText, "ihr360_app_setting_safe_00005");
        DynamicLanguageManager.getInstance().setTranslatedText(timeLabelText, "ihr360_app_setting_safe_00006");

        // 公司名称
        TextView companyName = (TextView) view.findViewById(R.id.company_name_text);
        String companyNameText = AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyName();
        companyName.setText(companyNameText);

        // 电话号码
        TextView mobileText = (TextView) view.findViewById(R.id.temp_mobile_text);
        mobileText.setText(AppPreferences.getInstance().getUserInfo().getMobileNo());

        // 临时密码
        TextView passwordText = (TextView) view.findViewById(R.id.password_text);
        // The map reads the password back from the TextView, so the value sent is exactly the one
        // shown.
        final String temPassword = RandomCode.createRandomCode();
        passwordText.setText(temPassword);
        map.put("password", passwordText.getText().toString());

        // 临时密码有效期
        TextView timeText = (TextView) view.findViewById(R.id.time_text);
        // The window starts now and ends seven calendar days later: a code made at 09:30 shows an
        // expiry of 09:30 seven days on. It is shown in local yyyy-MM-dd HH:mm but sent as getUTC
        // strings.
        Calendar calendar = Calendar.getInstance();
        String effectiveDate = TimeUtil.getUTC(calendar.getTimeInMillis());
        map.put("validFromDate", effectiveDate);
        // The calendar is changed in place, so validFromDate must be read before this line and
        // validToDate after it.
        calendar.add(Calendar.DATE, 7);
        String expireDate = TimeUtil.longToString(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm");
        // If formatting yields an empty string, the time view keeps its layout text and the
        // summary uses that text.
        if (CheckUtils.isNotEmpty(expireDate)) {
            timeText.setText(expireDate);
        }
        String validToDate = TimeUtil.getUTC(calendar.getTimeInMillis());
        map.put("validToDate", validToDate);

        // The clipboard summary is built from the displayed values, one line per field, each as a
        // label, a full-width colon and the value.
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00003")).append("：").append(companyName.getText()).append("\n");
        stringBuilder.append(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00004")).append("：").append(mobileText.getText()).append("\n");
        stringBuilder.append(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00005")).append("：").append(passwordText.getText()).append("\n");
        stringBuilder.append(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00006")).append("：").append(timeText.getText()).append("\n");

        ContentDialog dialog = new ContentDialog(AccountSafeActivity.this);
        dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00008"));
        dialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00007"));
        dialog.setCustomView(view);
        // The negative button is the only action that creates the password; closing the dialog any
        // other way sends nothing.
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTempPassword(map, stringBuilder.toString());
            }
        });
        dialog.show();
    }

    private void applyTextResources() {
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.change_phone_text),
                "ihr360_app_setting_safe_00010");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.change_email_text),
                "ihr360_app_setting_safe_00011");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.change_password_text),
                "ihr360_app_setting_safe_00012");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.temp_password_text),
                "ihr360_app_setting_safe_00013");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.salary_password_text),
                "ihr360_app_setting_safe_00014");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.delete_account_text),
                "ihr360_app_setting_safe_00015");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.create_company_text),
                "ihr360_app_setting_safe_00008");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.change_host_text),
                "ihr360_app_setting_account_00001");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.about_text),
                "ihr360_app_setting_account_00017");
    }


    private void initView() {
        mobileNoText = (TextView) findViewById(R.id.mobile_no_text);
        emailText = (TextView) findViewById(R.id.email_no_text);
        accountText = (TextView) findViewById(R.id.account_text);
        hostText = (TextView) findViewById(R.id.host_text);
        salaryPasswordIcon = (ImageView) findViewById(R.id.salary_password_icon);
        salaryPasswordStatus = (TextView) findViewById(R.id.password_status_text);

        LinearLayout change_phone_layout = (LinearLayout) findViewById(R.id.change_phone_layout);
        LinearLayout change_email_layout = (LinearLayout) findViewById(R.id.change_email_layout);
        LinearLayout change_password_layout = (LinearLayout) findViewById(R.id.change_password_layout);
        LinearLayout temp_password_create_layout = (LinearLayout) findViewById(R.id.temp_password_create_layout);
        LinearLayout salary_password_layout = (LinearLayout) findViewById(R.id.salary_password_layout);
        LinearLayout delete_account_layout = (LinearLayout) findViewById(R.id.delete_account_layout);
        LinearLayout about_layout = (LinearLayout) findViewById(R.id.about_layout);

        if (TextUtils.equals("tencent", "huawei")) {
            about_layout.setVisibility(View.VISIBLE);
        }

        // 用户正在使用临时密码则不可创建临时密码
        if (TextUtils.equals(AppPreferences.getInstance().getUserInfo().getLoginType(),
                "TEMP_PASSWORD")) {
            temp_password_create_layout.setVisibility(View.GONE);
        }

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00013"));

        change_phone_layout.setOnClickListener(this);
        change_email_layout.setOnClickListener(this);
        change_password_layout.setOnClickListener(this);
        temp_password_create_layout.setOnClickListener(this);
        salary_password_layout.setOnClickListener(this);
        delete_account_layout.setOnClickListener(this);
        about_layout.setOnClickListener(this);
    }

    /**
     * Plain launcher with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own screen; the about row opens a fixed web page with a translated
        // title.
        switch (v.getId()) {
            case R.id.change_phone_layout: {
                ChangePhoneActivity.startActivity(this);
            }
            break;
            case R.id.change_email_layout: {
                ChangeEmailActivity.startActivity(this);
            }
            break;
            case R.id.change_password_layout: {
                ChangePasswordActivity.startActivity(this);
            }
            break;
            case R.id.temp_password_create_layout: {
                showTempPasswordDialog();
            }
            break;
            case R.id.salary_password_layout: {
                // Started with an explicit Intent instead of a static helper.
                Intent intent = new Intent(AccountSafeActivity.this, ResetSalaryPasswordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.delete_account_layout: {
                DeleteAccountActivity.startActivity(this);
                break;
            }
            case R.id.about_layout:
                WebViewActivity.startWithTitle(this, "https://vip.hr-portal.example/app/public/sa962269715879702528",
                        DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe_00017"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before applyTextResources and initView, because both look views
        // up with findViewById.
        setContentView(R.layout.activity_account_safe);

        applyTextResources();
        initView();

        // Loaded only in onCreate, so a salary password set in ResetSalaryPasswordActivity shows
        // only after this screen is recreated.
        loadSalaryPasswordStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mobileNoText.setText(AppPreferences.getInstance().getUserInfo().getMobileNo());
        emailText.setText(AppPreferences.getInstance().getUserInfo().getEmail());
        // The account row shows the device UUID, not a user name.
        accountText.setText(AppPreferences.getInstance().getDeviceUuid());
        // Only the host part of the stored current URL is shown.
        hostText.setText(CommonUtil.stringUrlFun(AppPreferences.getInstance().getCurrentUrl(), "host"));
    }
}
