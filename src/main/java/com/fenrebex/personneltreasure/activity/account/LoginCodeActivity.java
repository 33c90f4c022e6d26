/*
 * Runs a second-step check: a verification code is sent to the stored mobile number, and the code
 * the user types back is validated. The number comes from AppPreferences and is shown read-only.
 * Sending and validating both choose a backend through LoginHelper.canLoginSimply: the SAC
 * endpoints on ApiClient, or the authcenter endpoints on H5ApiClient, which also take the mobile
 * and a type. A successful send starts a 60-second countdown that blocks resending. A successful
 * check returns RESULT_OK on the SAC path and opens HomeActivity on the other path.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.AccountTypeDialog;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginCodeActivity extends ToolbarActivity implements View.OnClickListener {
    private TextView accountTypeText;
    private ClearEditText mobileEdit;
    private ClearEditText codeEdit;
    private TextView submitButton;
    private TextView sendCodeButton;
    /**
     * Handle to the running countdown; the tick callback disposes the countdown through it once
     * the count ends.
     */
    private Disposable countdownSubscription;
    /**
     * Holds the dialog most recently opened by showAccountTypeDialog.
     */
    private AccountTypeDialog accountTypeDialog;
    /**
     * Mobile number read from AppPreferences in onCreate. It is shown in the locked field and sent
     * on the authcenter path.
     */
    private String mobile;

    private void submitVerifyCode() {
        // The keyboard is hidden through the currently focused view before the request goes out.
        KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        HashMap<String, Object> params = new HashMap<>();
        params.put("verifyCode", codeEdit.getText().toString().trim());
        // Uses the same condition as sendVerifyCode, so the code is checked by the same family of
        // endpoints that sent it, as long as canLoginSimply gives the same answer both times.
        if (LoginHelper.canLoginSimply()){
            ApiClient.getInstance().getWithQuery(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/verifyCode/secondValidate/validateVerifyCode", params, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    // A data flag of true means the code matched; otherwise the server's message
                    // field is shown as a toast.
                    boolean data = HttpParseUtil.parseBooleanValue(response, "data");
                    String message = HttpParseUtil.parseString(response, "message");
                    if (data) {
                        // On this path the screen works as a step for its caller: RESULT_OK
                        // followed by finish hands control back.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(message);
                    }
                }
            });
        }else {
            // The authcenter endpoint also receives the login type and the mobile, which the SAC
            // request does not send.
            params.put("type", "VERIFICATION_CODE_LOGIN");
            params.put("mobile", mobile);
            H5ApiClient.createInstance().getWithQuery("authcenter/delegate/passwordStrength/secondValidate/verifyCode/validate", params, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    boolean data = HttpParseUtil.parseBooleanValue(response, "data");
                    String message = HttpParseUtil.parseString(response, "message");
                    if (data) {
                        // Success on this path goes on to the home screen without finishing this
                        // activity.
                        HomeActivity.startActivity(LoginCodeActivity.this);
                    } else {
                        ToastUtil.showToast(message);
                    }
                }
            });
        }
    }

    private void sendVerifyCode() {
        if (LoginHelper.canLoginSimply()){
            ApiClient.getInstance().get(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/verifyCode/secondValidate/sendVerifyCode", new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    // The data field carries the text shown to the user. An empty value counts as
                    // not sent, so there is no toast and no countdown.
                    String data = HttpParseUtil.parseString(response, "data");
                    if (CheckUtils.isNotEmpty(data)) {
                        ToastUtil.showToast(data);
                        startCountdown();
                    }
                }
            });
        }else {
            H5ApiClient.createInstance().get("authcenter/delegate/passwordStrength/secondValidate/verifyCode/send", new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    // Same rule as the SAC branch: only a non-empty data string is shown and
                    // starts the countdown.
                    String data = HttpParseUtil.parseString(response, "data");
                    if (CheckUtils.isNotEmpty(data)) {
                        ToastUtil.showToast(data);
                        startCountdown();
                    }
                }
            });
        }
    }

    private void initView() {
        accountTypeText = findViewById(R.id.tv_account_type);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.tv_send_code);
        submitButton = findViewById(R.id.tv_confirm);

        TextView accountTypeTips = findViewById(R.id.tv_tips);
        TextView codeEditTips = findViewById(R.id.tv_code_tips);

        DynamicLanguageManager.getInstance().setTranslatedText(accountTypeTips, "ihr360_app_login_00050");
        DynamicLanguageManager.getInstance().setTranslatedText(codeEditTips, "ihr360_app_public_00049");
        DynamicLanguageManager.getInstance().setTranslatedText(sendCodeButton, "ihr360_app_public_00051");
        DynamicLanguageManager.getInstance().setTranslatedText(submitButton, "ihr360_app_public_00004");

        mobileEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00011"));
        codeEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00050"));
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00049"));

        // The mobile cannot be edited: the field is filled, disabled, stripped of its clear icon
        // and greyed out, so the code always goes to the stored number.
        mobileEdit.setText(mobile);
        mobileEdit.setEnabled(false);
        mobileEdit.setClearIconVisible(false);
        mobileEdit.setTextColor(CommonUtil.getColor(R.color.gray_dark));

        findViewById(R.id.ll_account_type).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Only the code field drives the submit state, since the mobile is fixed. The check uses
        // the untrimmed text, while submitVerifyCode sends the trimmed text.
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable editable) {
                submitButton.setEnabled(CheckUtils.isNotEmpty(editable.toString()));
            }
        });
        // The label starts from the type stored in AppPreferences, which showAccountTypeDialog
        // overwrites on each pick.
        accountTypeText.setText(AppPreferences.getInstance().getSelectedAccountType().getName());
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginCodeActivity.class);
        context.startActivity(intent);
    }

    public void loadAccountTypes() {
        // The progress dialog is closed in both onError and onResponse, so it ends with the
        // request whichever way it goes.
        showProgressDialog(false, DynamicLanguageManager.getInstance().translate("ihr360_app_login_00038"));
        ServerApiClient.createInstance().get("noauth/mobileType/noEmail", new ResultCallback<String>() {
            @Override
            public void onError(Throwable t) {
                closeProgressDialog();
                super.onError(t);
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                // The types are parsed from the response's data array and handed straight to the
                // picker.
                List<AccountType> accountTypes = HttpParseUtil.parseArray(response, "data", AccountType.class);
                showAccountTypeDialog(accountTypes);
            }
        });
    }

    public void showAccountTypeDialog(List<AccountType> accountTypes) {
        AccountTypeDialog accountTypeDialog = new AccountTypeDialog(this);
        accountTypeDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00014"));
        accountTypeDialog.setAccountTypes(accountTypes);
        accountTypeDialog.setListener(new AccountTypeDialog.AccountTypeListener() {
            @Override
            public void onAccountTypeSelected(AccountType accountType) {
                accountTypeText.setText(accountType.getName());
                // Persisting the choice shares it with the other account screens that read the
                // selected type.
                AppPreferences.getInstance().setSelectedAccountType(accountType);
            }
        });
        this.accountTypeDialog = accountTypeDialog;
        accountTypeDialog.show();
    }

    public void startCountdown() {
        // The button stays disabled until the count reaches its end or the timer fails.
        sendCodeButton.setEnabled(false);
        // interval(0, 1, SECONDS) emits 0 at once and then the next number each second. Ticks are
        // observed on the main thread because they update the button.
        countdownSubscription = io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        // Ticks 0 to 59 show 60 - time, counting 60 down to 1. Tick 60 restores
                        // the label, re-enables the button and disposes the timer, so resending is
                        // blocked for about sixty seconds.
                        if (time < 60) {
                            sendCodeButton.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00013"), 60 - time));
                        } else {
                            sendCodeButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00051"));
                            sendCodeButton.setEnabled(true);
                            countdownSubscription.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a timer error the button is restored at once so the user can request
                        // a code again.
                        ToastUtil.showToast(throwable.getMessage());
                        sendCodeButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00051"));
                        sendCodeButton.setEnabled(true);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back opens LoginActivity instead of returning to the previous screen.
        LoginActivity.startActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_type:
                loadAccountTypes();
                break;

            case R.id.tv_send_code:
                sendVerifyCode();
                break;

            case R.id.tv_confirm:
                submitVerifyCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_code);
        // The mobile is read before initView, which puts this value in the mobile field.
        mobile = AppPreferences.getInstance().getMobileNo();//取到 mobile
        initView();
    }
}
