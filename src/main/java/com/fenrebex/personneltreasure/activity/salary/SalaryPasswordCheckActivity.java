/*
 * Gates pay data behind the payroll password. On opening, loadPasswordInfo asks the server whether
 * the user has a password at all. If not, it starts ResetSalaryPasswordActivity for a result, and
 * onActivityResult closes this screen unless that returns RESULT_OK. The confirm button runs
 * checkPassword, which sends the typed password and ends this screen as described above when the
 * server's answer is true. A wrong password clears the field and leaves the screen open. The
 * forget link opens the same reset screen without waiting for a result.
 */
package com.fenrebex.personneltreasure.activity.salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.ConstantUtil;

/**
 * Asks for the payroll password before pay data is shown. The caller starts it for a result: a
 * correct password ends it with RESULT_OK and the extra "isCorrectPassword" true; backing out
 * ends it cancelled. A user without a payroll password sets one first.
 */
public class SalaryPasswordCheckActivity extends NativeBaseFenrebexActivity {

    /**
     * Only the set-password flow is started for a result. The forget link uses plain
     * startActivity, so its outcome never reaches onActivityResult.
     */
    private static final int REQUEST_SET_PASSWORD = 1;

    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_password);
        setupBackNavigation();
        setToolbarMiddleText(AppHelper.getString2(R.string.salary_password_title));

        passwordEdit = (EditText) findViewById(R.id.et_salary_password);
        findViewById(R.id.btn_salary_password_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPassword();
            }
        });
        findViewById(R.id.tv_salary_password_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ResetSalaryPasswordActivity.class));
            }
        });
        // This runs on every creation, recreation included, so the set-first prompt can appear
        // again after a configuration change.
        loadPasswordInfo();
    }

    private void loadPasswordInfo() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALARY_PASSWORD_INFO, context, null,
                new BooleanParser("isHasSalaryPassword"));
        executeRequest(request, true, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Boolean hasPassword, boolean isCache) {
                closeProgressDialog();
                // When isTrue does not accept the result, the user is told to set a password and
                // is sent to the reset screen before any check is possible.
                if (!isTrue(hasPassword)) {
                    showToast(AppHelper.getString2(R.string.toast_set_salary_password_first));
                    startActivityForResult(new Intent(context, ResetSalaryPasswordActivity.class), REQUEST_SET_PASSWORD);
                }
            }
        });
    }

    private void checkPassword() {
        String password = readText(passwordEdit);
        // Only blank input is stopped here. Any non-blank password, whatever its length, goes to
        // the server to be judged.
        if (StringMoneyUtils.isBlank(password)) {
            showToast(AppHelper.getString2(R.string.toast_input_salary_password));
            return;
        }
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALARY_PASSWORD_CHECK, context,
                createParamMap("password", Base64Util.getIhrBase64(password)), new BooleanParser("isCorrect"));
        executeRequest(request, true, new ResultCallback<Boolean>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Boolean correct, boolean isCache) {
                closeProgressDialog();
                if (isTrue(correct)) {
                    hideKeyboard();
                    Intent data = new Intent();
                    // SalaryActivity loads payslips only when the result is RESULT_OK and this
                    // extra is true.
                    data.putExtra("isCorrectPassword", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // The field is emptied so the next try starts fresh. The screen stays open for
                    // retries.
                    passwordEdit.setText("");
                    showToast(AppHelper.getString2(R.string.toast_salary_password_wrong));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a password there is nothing to check against.
        if (requestCode == REQUEST_SET_PASSWORD && resultCode != RESULT_OK) {
            finish();
        }
    }
}
