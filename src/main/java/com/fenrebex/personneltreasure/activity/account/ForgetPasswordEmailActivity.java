/*
 * Handles the first step of password recovery by email: the user enters an email and the code
 * shown in a captcha image. The next button is enabled only while both fields are non-blank.
 * Submitting posts both values to the server; success passes the returned accountId to
 * ForgetPasswordEmailCodeActivity, while failure loads a new captcha. Captchas are downloaded with
 * type FIND_PASSWORD_BY_EMAIL, once in onCreate and again on each tap of the image.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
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
 * <p> Email 找回密码.
 */

public class ForgetPasswordEmailActivity extends ToolbarActivity implements View.OnClickListener {
    private ClearEditText emailEdit;
    private ClearEditText verifyCodeEdit;
    private ImageView captchaImage;
    private TextView nextButton;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordEmailActivity.class);
        context.startActivity(intent);
    }

    /** 发送 Email 函 给指定email.
     *
     * @param email 指定email.
     * @param verifyCode 验证码.
     */
    private void sendResetEmail(String email, String verifyCode) {
        // Both values arrive already trimmed from onClick.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("verifyCode", verifyCode);
        // The progress dialog is closed in both callbacks, so either outcome of the request
        // dismisses it.
        showProgressDialog();
        ServerApiClient.createInstance().postJsonMap("noauth/user/sendEmailToFindPassword", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                closeProgressDialog();
                super.onError(throwable);
                // After any failed submit a fresh captcha image is loaded, while the typed code
                // stays in its field.
                refreshCaptcha();
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                String dataStr = HttpParseUtil.parseString(response, "data");
                // accountId is read from the nested data object and passed on as returned, without
                // a check.
                String accountId = HttpParseUtil.parseString(dataStr, "accountId");
                ForgetPasswordEmailCodeActivity.startWithAccountId(ForgetPasswordEmailActivity.this, accountId);
            }
        });
    }

    private void refreshCaptcha() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "FIND_PASSWORD_BY_EMAIL");
        // Only onResponse is overridden, so a failed download leaves the current image in place,
        // apart from whatever the base callback does.
        ServerApiClient.createInstance().downloadBitmapWithQuery("noauth/verifyCode/generate", params, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                captchaImage.setImageBitmap(bitmap);
            }
        });

    }

    private void initView() {
        emailEdit = (ClearEditText) findViewById(R.id.et_email);
        verifyCodeEdit = (ClearEditText) findViewById(R.id.et_captcha);
        captchaImage = (ImageView) findViewById(R.id.iv_captcha);
        nextButton = (TextView) findViewById(R.id.tv_next);

        TextView login = findViewById(R.id.tv_login);
        TextView handset = findViewById(R.id.tv_handset);
        DynamicLanguageManager.getInstance().setTranslatedText(login, "ihr360_app_setting_safe4_00009");
        DynamicLanguageManager.getInstance().setTranslatedText(handset, "ihr360_app_setting_safe4_00004");
        DynamicLanguageManager.getInstance().setTranslatedText(nextButton, "ihr360_app_setting_safe4_00006");
        emailEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00010"));
        verifyCodeEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00048"));
        // Both watchers compute the same condition from both fields, so typing in either field
        // re-evaluates the button. Example: email "a@b" with a blank code keeps the button
        // disabled, and whitespace-only input counts as blank because of trim.
        emailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(Editable s) {
                boolean enable = CheckUtils.isNotEmpty(emailEdit.getText().toString().trim()) &&
                        CheckUtils.isNotEmpty(verifyCodeEdit.getText().toString().trim());
                nextButton.setEnabled(enable);

            }
        });

        verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(Editable s) {
                boolean enable = CheckUtils.isNotEmpty(emailEdit.getText().toString().trim()) &&
                        CheckUtils.isNotEmpty(verifyCodeEdit.getText().toString().trim());
                nextButton.setEnabled(enable);
            }
        });

        // One listener handles both the captcha image and the next button, switching on the view
        // id.
        captchaImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_captcha:
                refreshCaptcha();
                break;
            case R.id.tv_next:
                String email = emailEdit.getText().toString().trim();
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                sendResetEmail(email, verifyCode);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_email);

        initView();

        // refreshCaptcha runs after initView, so captchaImage is assigned before the download can
        // return.
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00001"));
        refreshCaptcha();
    }
}
