/*
 * Lets the user ask the server for a dynamic code and then send that code with a new payroll
 * password typed twice. A tap on the send-code view runs sendDynamicCode, which disables the view.
 * On success it calls startCountDown, which relabels the view every second for 60 seconds and then
 * enables it again; on error the view is enabled at once. The confirm button runs resetPassword,
 * which calls validate before any request is made and finishes with RESULT_OK once the server
 * accepts. onDestroy cancels whatever timer startCountDown last stored.
 */
package com.fenrebex.personneltreasure.activity.salary;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.EmptyParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.HashMap;

/**
 * Sets or resets the payroll password with a dynamic code that the server sends to the user's
 * phone. Ends with RESULT_OK once the new password is saved.
 */
public class ResetSalaryPasswordActivity extends NativeBaseFenrebexActivity {

    /** The payroll password is at least this long. */
    static final int MIN_PASSWORD_LENGTH = 6;

    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private TextView sendCodeView;
    /**
     * Null until the first code is sent. A new timer can only be made after the old one has
     * finished, because the send view stays disabled until onFinish.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_salary_password);
        setupBackNavigation();
        setToolbarMiddleText(AppHelper.getString2(R.string.reset_salary_password_title));

        TextView mobileView = (TextView) findViewById(R.id.tv_salary_mobile);
        // maskMobile turns a null mobile number into an empty string, so the format call always
        // gets a string.
        mobileView.setText(String.format(AppHelper.getString2(R.string.salary_code_sent_to_x), maskMobile(app.getMobileNo())));
        codeEdit = (EditText) findViewById(R.id.et_salary_code);
        passwordEdit = (EditText) findViewById(R.id.et_salary_new_password);
        passwordAgainEdit = (EditText) findViewById(R.id.et_salary_new_password_again);
        sendCodeView = (TextView) findViewById(R.id.tv_salary_send_code);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDynamicCode();
            }
        });
        findViewById(R.id.btn_salary_reset_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    /**
     * Keeps the first three and last four digits of a phone number, e.g. 138****5678.
     */
    static String maskMobile(String mobile) {
        // Numbers shorter than eight characters are returned unmasked. At seven characters, the
        // three kept leading digits and four kept trailing digits would already cover the whole
        // number.
        if (mobile == null || mobile.length() < 8) {
            return mobile == null ? "" : mobile;
        }
        StringBuilder masked = new StringBuilder(mobile.substring(0, 3));
        // Adds one star for each character between the kept ends. For a 9-digit number, i runs
        // over 3 and 4, giving two stars.
        for (int i = 3; i < mobile.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(mobile.substring(mobile.length() - 4)).toString();
    }

    /**
     * Returns the string id of what is wrong with the input, or 0 when it can be sent.
     */
    static int validate(String code, String password, String passwordAgain) {
        // The checks run in order and the first failure wins. A blank code is reported before a
        // short password, and a mismatch is only reported once the password is long enough.
        if (StringMoneyUtils.isBlank(code)) {
            return R.string.toast_input_salary_code;
        }
        if (StringMoneyUtils.isBlank(password) || password.length() < MIN_PASSWORD_LENGTH) {
            return R.string.toast_salary_password_too_short;
        }
        // A null passwordAgain makes equals return false, so it gets the mismatch message.
        if (!password.equals(passwordAgain)) {
            return R.string.toast_input_new_salary_password_again;
        }
        // 0 can mean "no problem" because Android resource ids are never 0.
        return 0;
    }

    private void sendDynamicCode() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALARY_PASSWORD_DYNAMIC_CODE, context, null,
                new EmptyParser());
        // The view is disabled before the request so repeated taps do not send several codes.
        // onError enables it again; on success it stays disabled until the countdown ends.
        sendCodeView.setEnabled(false);
        executeRequest(request, true, new ResultCallback<String>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                sendCodeView.setEnabled(true);
                showError(error);
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                closeProgressDialog();
                showToast(AppHelper.getString2(R.string.toast_salary_code_sent));
                startCountDown();
            }
        });
    }

    private void startCountDown() {
        // 60000 ms with 1000 ms ticks. The label shows the remaining whole seconds by integer
        // division, so 59500 ms left shows as 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText(String.format(AppHelper.getString2(R.string.salary_resend_code_in_x),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Enabling the view here is what lets the user ask for another code.
                sendCodeView.setEnabled(true);
                sendCodeView.setText(AppHelper.getString2(R.string.salary_send_code));
            }
        };
        countDownTimer.start();
    }

    private void resetPassword() {
        // Only the code is trimmed. The password is checked and sent exactly as typed, so spaces
        // count toward its six characters.
        String code = readText(codeEdit).trim();
        String password = readText(passwordEdit);
        // validate returns a string resource id. Any non-zero value is shown as a toast, and no
        // request is sent.
        int problem = validate(code, password, readText(passwordAgainEdit));
        if (problem != 0) {
            showToast(AppHelper.getString2(problem));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("dynamicCode", code);
        // The password passes through Base64Util.getIhrBase64, the same call
        // SalaryPasswordCheckActivity makes before it checks a password.
        params.put("password", Base64Util.getIhrBase64(password));
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALARY_PASSWORD_RESET, context, params,
                new EmptyParser());
        executeRequest(request, true, new ResultCallback<String>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                closeProgressDialog();
                hideKeyboard();
                showToast(AppHelper.getString2(R.string.toast_salary_reset_successfully));
                // RESULT_OK is what SalaryPasswordCheckActivity waits for after it sends a user
                // here to set a first password. Any other result closes that screen.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick from writing to sendCodeView after the screen is gone. The field
        // is still null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
