/*
 * Lets a user start password recovery by mobile number. The screen collects the number and an
 * image code, and a FindPasswordPresenter makes the requests and reports back through the
 * AccountLoginView callbacks. onCreate builds the presenter, wires the views and then asks for the
 * first image code, which arrives in showLoginImageCode. Tapping the image fetches a new code, and
 * tapping the account type row loads types that come back in showAccountTypes. Submit sends the
 * trimmed mobile and code for checking, and when the presenter calls onCodeSent the number is
 * passed on to MobileCodeActivity.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.AccountTypeDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;

import java.util.List;

/**
 * Screen for starting password recovery by mobile number. The user enters a number and an image
 * code, and the presenter moves things on through the AccountLoginView callbacks.
 */
public class ForgetPasswordMobileActivity extends ToolbarActivity implements AccountLoginView, View.OnClickListener {

    private ClearEditText verifyCodeEdit;
    private ImageView codeImage;
    private TextView accountTypeText;
    private ClearEditText mobileEdit;
    private TextView submitButton;
    /**
     * Latest dialog opened by showAccountTypes, kept so that onDestroy can dismiss it if it is
     * still showing.
     */
    private AccountTypeDialog accountTypeDialog;

    private FindPasswordPresenter presenter;

    /**
     * Submit is allowed only when both the mobile and the image code fields are non-empty. Both
     * text watchers call this, so an edit to either field re-checks the pair.
     */
    private boolean isFormFilled() {
        if (CheckUtils.isEmpty(mobileEdit.getText())) {
            return false;
        }
        if (CheckUtils.isEmpty(verifyCodeEdit.getText())) {
            return false;
        }
        return true;
    }

    /**
     * Puts the number under the "mobileNo" extra, which initView reads back to prefill the mobile
     * field.
     */
    public static void startWithMobile(Context context, String mobile) {
        Intent intent = new Intent(context, ForgetPasswordMobileActivity.class);
        intent.putExtra("mobileNo", mobile);
        context.startActivity(intent);
    }

    private void initView() {
        LinearLayout accountTypeLayout = findViewById(R.id.ll_account_type);
        verifyCodeEdit = findViewById(R.id.et_verify_code);
        verifyCodeEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00005"));
        codeImage = findViewById(R.id.iv_code_img);
        accountTypeText = findViewById(R.id.tv_account_type);

        mobileEdit = findViewById(R.id.et_mobile);
        mobileEdit.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00003"));
        submitButton = findViewById(R.id.tv_submit);
        codeImage.setOnClickListener(this);
        accountTypeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_hint), "ihr360_app_setting_safe4_00004");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_submit), "ihr360_app_setting_safe4_00006");

        // The watchers are attached before the mobile field is prefilled below, so that setText
        // also runs the check. With a prefilled number and an empty code, the button still ends up
        // disabled.
        mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable editable) {
                submitButton.setEnabled(isFormFilled());
            }
        });

        verifyCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable editable) {
                submitButton.setEnabled(isFormFilled());
            }
        });

        // This is null when the screen was opened through startActivity, which sets no extra.
        String mobile = getIntent().getStringExtra("mobileNo");
        mobileEdit.setText(mobile);
        // Shows the account type last stored in AppPreferences, which is the same value
        // showAccountTypes writes when the user picks one.
        accountTypeText.setText(AppPreferences.getInstance().getSelectedAccountType().getName());
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForgetPasswordMobileActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCodeSent() {
        // Hands the same trimmed mobile that was checked on submit to the next step.
        MobileCodeActivity.start(this, mobileEdit.getText().toString().trim());
    }

    @Override
    public void showLoginImageCode(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
    }

    @Override
    public void showAccountTypes(List<AccountType> accountTypes) {
        // A new dialog is built on every call, and the field keeps only the most recent one.
        AccountTypeDialog accountTypeDialog = new AccountTypeDialog(this);
        accountTypeDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00002"));
        accountTypeDialog.setAccountTypes(accountTypes);
        accountTypeDialog.setListener(new AccountTypeDialog.AccountTypeListener() {
            @Override
            public void onAccountTypeSelected(AccountType accountType) {
                accountTypeText.setText(accountType.getName());
                // Persisting the choice makes it the label shown the next time an account screen
                // reads the selected type.
                AppPreferences.getInstance().setSelectedAccountType(accountType);
            }
        });
        this.accountTypeDialog = accountTypeDialog;
        accountTypeDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_code_img:
                presenter.loadVerifyCode();
                break;

            case R.id.ll_account_type:
                presenter.loadAccountTypes();
                break;

            case R.id.tv_submit:
                // Both values are trimmed, so a code typed with surrounding spaces is sent without
                // them.
                presenter.checkMobileRegistered(mobileEdit.getText().toString().trim(), verifyCodeEdit.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_mobile);
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe4_00001"));
        presenter = new FindPasswordPresenter(this);
        initView();
        // This runs after initView because the presenter answers through showLoginImageCode, which
        // needs codeImage to be assigned already.
        presenter.loadVerifyCode();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still on screen keeps its window from outliving the
        // activity.
        if (accountTypeDialog != null && accountTypeDialog.isShowing()) {
            accountTypeDialog.dismiss();
        }
        super.onDestroy();
    }
}
