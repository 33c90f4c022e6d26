/*
 * Asks for the current password and checks it with the server before moving on to the reset
 * screen. A submit tap trims the input, rejects empty text with a toast and posts the rest as
 * "oldPassword". Only a success response opens ResetPasswordActivity with the stored mobile number
 * and that same password, then closes this screen. The forget link opens the mobile-based recovery
 * screen instead, and KeyBoardUtil reports keyboard changes to onKeyBoardStateChanged, which
 * scrolls the submit button into view.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, KeyBoardUtil.KeyBoardStatusListener {

    private EditText passwordInput;
    private TextView submitButton;
    private ScrollView scrollView;

    /**
     * Must run after setContentView, because every view is looked up by id in that layout. The
     * submit button and the title use the same translation key.
     */
    private void initView() {
        FrameLayout leftLayout = (FrameLayout) findViewById(R.id.layout_left_icon);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        passwordInput = (EditText) findViewById(R.id.et_input_password);
        passwordInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00039"));
        submitButton = (TextView) findViewById(R.id.tv_next);

        TextView forgetButton = (TextView) findViewById(R.id.tv_forget);
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_password_update), "ihr360_app_setting_safe3_00001");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_result_normal), "ihr360_app_setting_safe3_00003");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_result_left), "ihr360_app_setting_safe3_00004");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_forget), "ihr360_app_setting_safe3_00005");

        DynamicLanguageManager.getInstance().setTranslatedText(submitButton, "ihr360_app_setting_safe3_00001");

        leftLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);

    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChangePasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The keyboard callback reads submitButton and scrollView, which initView assigns right
        // after this registration.
        KeyBoardUtil.register(this, this);
        initView();
    }

    private void requestPasswordChange(String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", password);
        // The progress dialog opened here is closed first in both callbacks, before any other
        // work.
        showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/validateOldPassword", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                closeProgressDialog();
                // After the progress dialog closes, the error goes to ResultCallback's own
                // handling.
                super.onError(error);
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                String mobileNo = AppPreferences.getInstance().getMobileNo();
                // The password the server just accepted is passed on, so the next screen gets the
                // old password without asking again.
                ResetPasswordActivity.startForOldPassword(ChangePasswordActivity.this, mobileNo, password);
                // finish keeps this screen off the back stack once the reset screen opens.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                final String password = passwordInput.getText().toString().trim();
                if (CheckUtils.isEmpty(password)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe3_00002"));
                } else {
                    requestPasswordChange(passwordInput.getText().toString().trim());
                }
                break;
            case R.id.layout_left_icon:
                onBackPressed();
                break;
            case R.id.tv_forget:
                ForgetPasswordMobileActivity.startWithMobile(this, AppPreferences.getInstance().getMobileNo());
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyBoardStateChanged(boolean isShowing, int keyboardTop) {
        int[] pos = new int[2];
        submitButton.getLocationOnScreen(pos);
        // Example: with a display height of 2000, keyboardTop of 800 and a button bottom at 1500,
        // offset is 1500 - (2000 - 800) = 300, so the view scrolls by 300 plus 10dp. A zero or
        // negative offset means the button is already clear and nothing scrolls.
        int buttonBottom = pos[1] + submitButton.getHeight();
        int offset = buttonBottom - (DeviceUtil.getDisplayHeight(this) - keyboardTop);
        if (offset > 0) {
            scrollView.smoothScrollBy(0, offset + DeviceUtil.dp2px(this, 10));
        }

    }
}
