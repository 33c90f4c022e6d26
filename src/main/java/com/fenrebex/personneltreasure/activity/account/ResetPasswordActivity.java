/*
 * Collects a new password twice and submits it in one of two modes, chosen by how the screen was
 * launched. Launched through startForOldPassword, it carries the current password and submits
 * through PasswordPresenter.changePassword; launched through startWithAccount, it carries an
 * accountId and key and submits through resetPassword. The presenter reports back through the
 * PasswordView callbacks: showPasswordStrength fills the hint requested in onCreate, and
 * onPasswordChanged clears the saved password and opens login. Submit stays disabled until both
 * fields have text, and tapping the rule label opens a popup with the rule text and a list of
 * special characters.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public class ResetPasswordActivity extends ToolbarActivity implements PasswordView, View.OnClickListener {

    /**
     * Created in onCreate with this screen as its view; handles the strength request and both
     * submit calls.
     */
    private PasswordPresenter presenter;

    private ClearEditText etNewPassword;
    private ImageView ivToggleNew;
    private ClearEditText etConfirmPassword;
    private ImageView ivToggleConfirm;
    private TextView tvSubmit;
    private TextView tvMessage;
    private TextView tvRule;

    /**
     * Set only in the old-password mode; whether it is empty decides between changePassword and
     * resetPassword on submit.
     */
    private String oldPassword;
    /**
     * accountId and key are set only in the account mode and are passed unchanged to
     * resetPassword.
     */
    private String accountId;
    private String key;

    /**
     * Checked on the raw Editable text after each edit, while submit later compares trimmed text.
     */
    private boolean isInputFilled() {
        return CheckUtils.isNotEmpty(etNewPassword.getText()) && CheckUtils.isNotEmpty(etConfirmPassword.getText());
    }

    /**
     * The field counts as hidden unless its input type is exactly the visible-password variation.
     * From the normal password type, the first tap shows the text and the next tap sets the text
     * class plus password variation again; the eye icon follows the same state.
     */
    private void toggleNewPasswordVisibility() {
        if (etNewPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            ivToggleNew.setImageResource(R.drawable.webview_password_see);
            etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivToggleNew.setImageResource(R.drawable.webview_password_not_see);
            etNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Same toggle as for the new password, applied to the confirmation field and its own icon.
     */
    private void toggleConfirmPasswordVisibility() {
        if (etConfirmPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            ivToggleConfirm.setImageResource(R.drawable.webview_password_see);
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            ivToggleConfirm.setImageResource(R.drawable.webview_password_not_see);
            etConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    private void initView() {
        etNewPassword = (ClearEditText) findViewById(R.id.et_new_password);
        etNewPassword.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00006"));
        ivToggleNew = (ImageView) findViewById(R.id.iv_toggle_new);
        etConfirmPassword = (ClearEditText) findViewById(R.id.et_confirm_password);
        etConfirmPassword.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00007"));
        ivToggleConfirm = (ImageView) findViewById(R.id.iv_toggle_confirm);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvRule = (TextView) findViewById(R.id.tv_rule);

        // tv_rule is translated here and also opens the rule popup when tapped.
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_rule), "ihr360_app_setting_safe6_00004");

        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_rule_title), "ihr360_app_setting_safe6_00005");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_confirm_title), "ihr360_app_setting_safe6_00005");

        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_submit), "ihr360_app_public_00005");

        ivToggleNew.setOnClickListener(this);
        ivToggleConfirm.setOnClickListener(this);
        // showAsDropDown
        tvRule.setOnClickListener(this);

        tvSubmit.setOnClickListener(this);

        // Both fields re-run isInputFilled after every edit, so clearing either one disables
        // submit again.
        etNewPassword.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onAfterTextChanged(Editable editable) {
                tvSubmit.setEnabled(isInputFilled());
            }
        });
        etConfirmPassword.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onAfterTextChanged(Editable editable) {
                tvSubmit.setEnabled(isInputFilled());
            }
        });
    }

    /**
     * Entry for changing a known password; no accountId or key extra is added, so onCreate reads
     * them as null.
     */
    public static void startForOldPassword(Context context, String mobileNo, String oldPassword) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("oldPassword", oldPassword);
        context.startActivity(intent);
    }

    /**
     * Entry for the recovery flow from MobileCodeActivity; with no oldPassword extra, submit goes
     * to resetPassword.
     */
    public static void startWithAccount(Context context, String mobileNo, String accountId, String key) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("mobileNo", mobileNo);
        intent.putExtra("accountId", accountId);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00001"));
        presenter = new PasswordPresenter(this);

        // getStringExtra returns null for an extra that was not put, and that null oldPassword is
        // what selects the account mode.
        oldPassword = getIntent().getStringExtra("oldPassword");
        accountId = getIntent().getStringExtra("accountId");
        key = getIntent().getStringExtra("key");
        String mobileNo = getIntent().getStringExtra("mobileNo");

        // initView runs before the strength request so tvMessage exists whenever
        // showPasswordStrength is called.
        initView();
        presenter.loadPasswordStrength(mobileNo);
    }

    @Override
    public void showPasswordStrength(String tips) {
        tvMessage.setText(tips);
    }

    @Override
    public void onPasswordChanged() {
        // Shows the success toast, overwrites the stored password with an empty string and opens
        // the login screen; this screen is not finished here.
        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00003"));
        AppPreferences.getInstance().setPassword("");
        LoginActivity.startActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toggle_new:
                toggleNewPasswordVisibility();
                break;
            case R.id.iv_toggle_confirm:
                toggleConfirmPasswordVisibility();
                break;
            case R.id.tv_rule:
                showAsDropDown(tvRule);
                break;
            case R.id.tv_submit:
                // The keyboard is hidden before validation, so it closes even when the check below
                // fails.
                KeyBoardUtil.hideKeyBoard(getCurrentFocus());
                // Both entries are compared after trimming, so "abc1 " and "abc1" match; a
                // mismatch shows a toast and submits nothing.
                if (!TextUtils.equals(etNewPassword.getText().toString().trim(), etConfirmPassword.getText().toString().trim())) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00002"));
                    return;
                }
                // A non-empty oldPassword means the old-password mode; the break keeps the reset
                // call below from also running.
                if (CheckUtils.isNotEmpty(oldPassword)) {
                    presenter.changePassword(oldPassword, etNewPassword.getText().toString().trim());
                    break;
                }
                // The trimmed new password is what gets sent, so spaces at either end never reach
                // the presenter.
                presenter.resetPassword(accountId, key, etNewPassword.getText().toString().trim());
                break;
            default:
        }
    }

    /**
     * Builds the popup content: a background drawable holding one TextView with the translated
     * rule text followed by a fixed list of characters, set in 10 dp from the sides and 6 dp from
     * top and bottom.
     */
    public void showAsDropDown(View anchor) {
        LinearLayout linearLayout = new LinearLayout(this);

        linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tips_popup));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DeviceUtil.dp2px(this, 10),
                DeviceUtil.dp2px(this, 6),
                DeviceUtil.dp2px(this, 10),
                DeviceUtil.dp2px(this, 6));

        String title = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00004");
        TextView tvRuleTip = new TextView(this);
        tvRuleTip.setText(title + " $ * ! \" # $ % & ' * + , - / . : ; ( ) ? < = > @ { } [ ] | ~ - ^ `");
        tvRuleTip.setLayoutParams(params);
        linearLayout.addView(tvRuleTip);

        /* 生成PopupWindow
         * 第一个参数用来设置PopupWindow的内容
         * 第二个跟第三个分别用来设置宽度和高度
         * 第四个参数的作用是用来判断当焦点在外部的时候PopupWindow是否消失
         */
        final PopupWindow window = new PopupWindow(linearLayout, DeviceUtil.dp2px(this, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        window.setFocusable(true);
        // 点击弹出窗口以外的地方会关闭弹出窗口
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Placed below the anchor, shifted 40 dp right of its left edge, at the fixed 300 dp width
        // set above.
        window.showAsDropDown(anchor, DeviceUtil.dp2px(this, 40), 0);
    }
}
