/*
 * Verifies a user with a code sent to an email address together with their mobile number. A caller
 * starts it for a result and passes the email, which is shown in the prompt. The submit button
 * becomes active once both the code and the mobile are filled in. Submitting posts the email, code
 * and mobile in one JSON body, and only a true data value ends the screen with RESULT_OK. The
 * account type row fetches the types from the server and stores the choice in AppPreferences; the
 * stored value also sets the label on start.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.AccountTypeDialog;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;

import java.util.HashMap;
import java.util.List;

public class LoginEmailCodeActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView emailText;
    private ClearEditText emailCodeEdit;
    private TextView accountTypeText;
    private ClearEditText mobileEdit;
    private TextView submitButton;
    /**
     * Email passed in by startForResult; it is shown in the prompt and sent along with the code.
     */
    private String email;

    private void validateEmailAndMobile() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("emailVerifyCode", emailCodeEdit.getText().toString().trim());
        params.put("mobileNo", mobileEdit.getText().toString().trim());
        // The three values travel together in a single JSON body to the validation endpoint.
        ServerApiClient.createInstance().postJsonMap("noauth/user/validateEmailCodeAndMobileNo", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                boolean b = HttpParseUtil.parseBooleanValue(response, "data");
                // Only a true data value closes the screen with RESULT_OK. On false, nothing
                // happens here and the user stays on the form.
                if (b) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private boolean areFieldsFilled() {
        // Both fields are trimmed before the check, so input made only of spaces keeps submit
        // disabled.
        return CheckUtils.isNotEmpty(emailCodeEdit.getText().toString().trim()) && CheckUtils.isNotEmpty(mobileEdit.getText().toString().trim());
    }

    /**
     * The caller receives the outcome in onActivityResult under requestCode; RESULT_OK means the
     * code and mobile were accepted.
     */
    public static void startForResult(Activity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, LoginEmailCodeActivity.class);
        intent.putExtra("email", email);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        emailText = findViewById(R.id.tv_email);
        emailCodeEdit = findViewById(R.id.et_email_code);
        accountTypeText = findViewById(R.id.tv_account_type);
        LinearLayout accountTypeLayout = findViewById(R.id.ll_account_type);
        mobileEdit = findViewById(R.id.et_mobile);
        submitButton = findViewById(R.id.tv_confirm);

        emailCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable editable) {
                // Either field changing re-checks both, so the button follows the latest state of
                // the pair.
                submitButton.setEnabled(areFieldsFilled());
            }
        });

        mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable editable) {
                submitButton.setEnabled(areFieldsFilled());
            }
        });

        accountTypeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    public void showAccountTypePicker() {
        // The progress dialog is closed on error as well as on a response.
        showProgressDialog(false, CommonUtil.getString(R.string.loading));
        ServerApiClient.createInstance().get("noauth/mobileType/noEmail", new ResultCallback<String>() {
            @Override
            public void onError(Throwable t) {
                closeProgressDialog();
                super.onError(t);
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                List<AccountType> accountTypes = HttpParseUtil.parseArray(response, "data", AccountType.class);
                // The dialog is built inside the response callback, after the list of types has
                // arrived.
                AccountTypeDialog dialog = new AccountTypeDialog(LoginEmailCodeActivity.this);
                dialog.setTitle(CommonUtil.getString(R.string.user_select_account_type));
                dialog.setAccountTypes(accountTypes);
                dialog.setListener(new AccountTypeDialog.AccountTypeListener() {
                    @Override
                    public void onAccountTypeSelected(AccountType accountType) {
                        accountTypeText.setText(accountType.getName());
                        AppPreferences.getInstance().setSelectedAccountType(accountType);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_type:
                showAccountTypePicker();
                break;

            case R.id.tv_confirm:
                validateEmailAndMobile();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_email_code);
        initView();
        // The email is read after initView but before the prompt text below, which formats it into
        // the message.
        email = getIntent().getStringExtra("email");
        setToolbarMiddleText(CommonUtil.getString(R.string.user_verify_title));
        emailText.setText(String.format(CommonUtil.getString(R.string.user_verify_code_send), email));
        // The label starts from the account type stored in AppPreferences, the value the picker
        // overwrites.
        accountTypeText.setText(AppPreferences.getInstance().getSelectedAccountType().getName());
    }
}
