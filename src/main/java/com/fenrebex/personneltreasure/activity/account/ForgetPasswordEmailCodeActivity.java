/*
 * Handles the second step of email password recovery: the user enters the code received by email,
 * which is posted along with the accountId from the previous screen. A successful response yields
 * an accountId and a key. Those two values, together with the entered code, are handed to
 * ResetPasswordActivity. The next button is enabled only while the code field is non-blank.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Email 找回密码 验证码页面.
 */

public class ForgetPasswordEmailCodeActivity extends ToolbarActivity {

    private ClearEditText codeEdit;
    private TextView nextButton;
    /**
     * Read from the launching intent in onCreate; it is null if the extra was not supplied, and it
     * is sent unchanged.
     */
    private String accountId;

    /**
     * Launching through here keeps the extra's key the same as the one read in onCreate.
     */
    public static void startWithAccountId(Context context, String accountId) {
        Intent intent = new Intent(context, ForgetPasswordEmailCodeActivity.class);
        intent.putExtra("accountId", accountId);
        context.startActivity(intent);
    }

    private void initView() {
        codeEdit = (ClearEditText) findViewById(R.id.et_code);
        nextButton = (TextView) findViewById(R.id.tv_next);
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(Editable s) {
                nextButton.setEnabled(CheckUtils.isNotEmpty(codeEdit.getText().toString().trim()));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerifyCode();
            }
        });

        TextView code = findViewById(R.id.tv_code);
        DynamicLanguageManager.getInstance().setTranslatedText(code, "ihr360_app_setting_safe4_00011");
        DynamicLanguageManager.getInstance().setTranslatedText(nextButton, "ihr360_app_setting_safe4_00006");
        codeEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00012"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_email_code);

        initView();
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00013"));

        // The field is only read when the next button is clicked later, so assigning it after
        // initView still sets it in time.
        accountId = getIntent().getStringExtra("accountId");
    }

    public void submitVerifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", accountId);
        // key carries the trimmed code the user typed.
        params.put("key", codeEdit.getText().toString().trim());
        showProgressDialog();
        ServerApiClient.createInstance().postJsonMap("noauth/user/findPasswordValidateByEmaml", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                closeProgressDialog();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                String dataStr = HttpParseUtil.parseString(response, "data");
                // This local accountId shadows the field, so the next screen gets the value from
                // the response rather than the one that was sent.
                String accountId = HttpParseUtil.parseString(dataStr, "accountId");
                String key = HttpParseUtil.parseString(dataStr, "key");
                // The code text is read from the field again when the response arrives, not
                // captured at submit time.
                ResetPasswordActivity.startWithAccount(ForgetPasswordEmailCodeActivity.this, codeEdit.getText().toString().trim(), accountId, key);
            }
        });
    }
}
