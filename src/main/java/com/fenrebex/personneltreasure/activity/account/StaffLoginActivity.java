/*
 * Login screen for signing in with a staff number and password, plus an image code once the server
 * asks for one. The login button is enabled only while isInputValid passes, and that check reruns
 * on every edit of the three input fields. Pressing login requires the privacy checkbox, asking
 * for consent in a dialog if it is unchecked; LoginPresenter then makes the first attempt. Results
 * come back through the LoginView callbacks, where LoginHelper's static flags decide whether to
 * retry through AccountLoginPresenter, open the home screen, or fetch user info and enter. The
 * code from the launching intent goes with every login attempt, and
 * AccountLoginPresenter.companyIdentifier is cleared when the screen is destroyed.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ihr.umpushsdk.UmPushManager;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.dialog.PrivacySecondDialog;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StaffLoginActivity extends ToolbarActivity implements LoginView {

    @BindView(R.id.et_staff)
    EditText mEtStaff;
    @BindView(R.id.et_password)
    EditText mEtPsd;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_agree)
    TextView mTvAgree;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.tv_staff_no)
    TextView mTvStaffNo;
    @BindView(R.id.tv_forget_password)
    TextView mTvForgetPassword;
    @BindView(R.id.ll_image_code)
    LinearLayout mLlImageCode;
    @BindView(R.id.iv_image_code)
    ImageView mIvImageCode;
    @BindView(R.id.iv_password_eye)
    ImageView mIvPasswordEye;
    @BindView(R.id.cb_login)
    CheckBox mCbLogin;

    /**
     * staffPresenter makes the first login attempt and loads image codes when a SAC base URL is
     * stored; accountPresenter handles the retry paths and image codes otherwise.
     */
    private LoginPresenter staffPresenter;
    private AccountLoginPresenter accountPresenter;

    /**
     * Code from the launching intent, sent unchanged with every staff-number login attempt.
     */
    private String loginCode;

    /**
     * True only when the staff number and password are non-empty after trimming and, while the
     * image-code row is on screen, the code field is too. isShown also requires every ancestor to
     * be visible.
     */
    private boolean isInputValid() {
        String staff = mEtStaff.getText().toString().trim();
        if (CheckUtils.isEmpty(staff)) {
            return false;
        }
        String psd = mEtPsd.getText().toString().trim();
        if (CheckUtils.isEmpty(psd)) {
            return false;
        }
        if (mLlImageCode.isShown()) {
            String code = mEtCode.getText().toString().trim();
            return !CheckUtils.isEmpty(code);
        }
        return true;
    }

    /**
     * Quick sign-in is not offered on this screen, so this callback does nothing.
     */
    @Override
    public void setQuickSignVisible(boolean visible) {
    }

    /**
     * Called when the server wants an image code. Revealing the row also makes isInputValid
     * require the code field from the next edit on.
     */
    @Override
    public void showVerifyCode(Bitmap bitmap) {
        mLlImageCode.setVisibility(View.VISIBLE);
        mIvImageCode.setImageBitmap(bitmap);
    }

    /**
     * Text and email code callbacks are unused on this screen.
     */
    @Override
    public void onVerifyCodeSent() {
    }

    @Override
    public void onEmailCodeSent() {
    }

    /**
     * Acts only while simple login is possible and a login is in progress; it then fetches the
     * user and enters with true, and otherwise ignores the request.
     */
    @Override
    public void onSecondValidationRequired() {
        if (LoginHelper.canLoginSimply() && LoginHelper.loggingIn) {
            LoginHelper.fetchUserAndEnter(this, true);
        }
    }

    /**
     * Account type selection is not part of this screen.
     */
    @Override
    public void showAccountTypes(List<AccountType> accountTypes) {
    }

    @Override
    public void onLoginSuccess() {
        // 登录成功后注册消息推送
        UmPushManager.getInstance().register(getApplication());
        // After success, push registration, reapplying the stored locale and saving the trimmed
        // password happen before either branch.
        AppPreferences.getInstance().applyLocale(AppPreferences.getInstance().getLocale());
        AppPreferences.getInstance().setPassword(mEtPsd.getText().toString().trim());

        // In the simple-login, in-progress case, the user is fetched with false and
        // accountPresenter also logs in with the same inputs. Otherwise the dialog is closed and
        // AccountLoginManager fetches the user info and enters.
        if (LoginHelper.canLoginSimply() && LoginHelper.loggingIn) {
            LoginHelper.fetchUserAndEnter(this, false);
            accountPresenter.loginStaffNoPassword(mEtStaff.getText().toString().trim(),
                    mEtPsd.getText().toString().trim(), mEtCode.getText().toString().trim(), loginCode);
        } else {
            closeProgressDialog();
            AccountLoginManager.fetchUserInfoAndEnter(this);
        }
    }

    /**
     * Picks the follow-up to a failed login. With simple login available, it retries through
     * accountPresenter while a login is in progress, opens home if user info is already loaded,
     * and otherwise shows a toast. Without simple login, only the exact message checked below
     * triggers the accountPresenter retry; any other error closes the dialog and toasts. On the
     * retry paths the progress dialog stays open.
     */
    @Override
    public void onLoginError(Throwable throwable) {
        if (LoginHelper.canLoginSimply()) {
            if (LoginHelper.loggingIn) {
                accountPresenter.loginStaffNoPassword(mEtStaff.getText().toString().trim(),
                        mEtPsd.getText().toString().trim(), mEtCode.getText().toString().trim(), loginCode);
                return;
            }
            if (LoginHelper.userInfoLoaded) {
                HomeActivity.startActivity(this);
                return;
            }
            ToastUtil.showToast(throwable);
            return;
        }
        // TextUtils.equals accepts a null message, which fails the match and reaches the toast.
        if (TextUtils.equals(throwable.getMessage(), "simple login is not supported")) {
            accountPresenter.loginStaffNoPassword(mEtStaff.getText().toString().trim(),
                    mEtPsd.getText().toString().trim(), mEtCode.getText().toString().trim(), loginCode);
            return;
        }
        closeProgressDialog();
        ToastUtil.showToast(throwable);
    }

    @OnClick({R.id.tv_login, R.id.tv_forget_password, R.id.iv_password_eye, R.id.iv_image_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_forget_password:
                // The item order matters: index 0 opens mobile password recovery, and any other
                // index opens email recovery.
                List<String> items = new ArrayList<>();
                items.add(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00006"));
                items.add(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00007"));

                WheelPickerDialog dialog = new WheelPickerDialog(this);
                dialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00045"));
                dialog.setItems(items);
                dialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int index) {
                        if (index == 0) {
                            ForgetPasswordMobileActivity.startActivity(StaffLoginActivity.this);
                        } else {
                            ForgetPasswordEmailActivity.startActivity(StaffLoginActivity.this);
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.iv_password_eye:
                // The toggle is keyed on the exact input type. The hidden state sets
                // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD and the shown state sets the
                // visible-password variation alone, so a press while hidden shows the text and the
                // next press hides it again.
                if (mEtPsd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    mIvPasswordEye.setImageResource(R.drawable.ic_psw_hide);
                    mEtPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mIvPasswordEye.setImageResource(R.drawable.ic_psw_show);
                    mEtPsd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.iv_image_code:
                // Reloads the STAFF_NO_PASSWORD image code through staffPresenter when a SAC base
                // URL is stored, otherwise through accountPresenter.
                String sacBaseUrl = AppPreferences.getInstance().getSacBaseUrl();
                if (CheckUtils.isNotEmpty(sacBaseUrl)) {
                    staffPresenter.loadVerifyCodeImage("STAFF_NO_PASSWORD");
                } else {
                    accountPresenter.loadVerifyCode("STAFF_NO_PASSWORD");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_login);
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00021"));
        // getStringExtra yields null when the launching intent has no code extra.
        loginCode = getIntent().getStringExtra("code");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvStaffNo, "ihr360_app_login_00027");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvLogin, "ihr360_app_login_00019");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvForgetPassword, "ihr360_app_login_00018");
        mEtStaff.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00028"));
        mEtPsd.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00017"));
        mEtCode.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00050"));

        // Builds the consent line as intro text, privacy link, joining text and agreement link.
        // Each link is colored and clickable, and opens its URL in WebViewActivity with an empty
        // title.
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder(DynamicLanguageManager
                .getInstance().translate("ihr360_app_login_00001"));
        privacyBuilder = SpannableStringUtil.addForeColorSpan(privacyBuilder, CommonUtil.getColor(R.color.global_blue_light));
        privacyBuilder = SpannableStringUtil.addOnClickSpan(privacyBuilder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(StaffLoginActivity.this, CommonUtil.getPrivacyUrl(), "");
            }
        });

        SpannableStringBuilder agreementBuilder = new SpannableStringBuilder(DynamicLanguageManager
                .getInstance().translate("ihr360_app_login_00002"));
        agreementBuilder = SpannableStringUtil.addForeColorSpan(agreementBuilder, CommonUtil.getColor(R.color.global_blue_light));
        agreementBuilder = SpannableStringUtil.addOnClickSpan(agreementBuilder, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(StaffLoginActivity.this, CommonUtil.getAgreementUrl(), "");
            }
        });

        SpannableStringBuilder builder = new SpannableStringBuilder(DynamicLanguageManager.getInstance()
                .translate("ihr360_app_login_00003"));
        builder.append(privacyBuilder).append(DynamicLanguageManager.getInstance()
                .translate("ihr360_app_login_00004")).append(agreementBuilder);
        // LinkMovementMethod is what lets the click spans inside mTvAgree receive taps.
        mTvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgree.setText(builder);

        staffPresenter = new LoginPresenter(this);
        accountPresenter  = new AccountLoginPresenter(this);
        // Each watcher reruns isInputValid after any edit, so the login button follows all three
        // fields together.
        mEtStaff.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                mTvLogin.setEnabled(isInputValid());
            }
        });
        mEtPsd.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                mTvLogin.setEnabled(isInputValid());
            }
        });
        mEtCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onAfterTextChanged(Editable s) {
                mTvLogin.setEnabled(isInputValid());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // companyIdentifier is static, so it outlives this activity unless cleared here.
        AccountLoginPresenter.companyIdentifier = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 1010 with RESULT_OK, the stored SAC verify-code header is cleared, then
        // the same push, locale and password steps as onLoginSuccess run.
        if ((requestCode == 1010) && (resultCode == RESULT_OK)) {
            AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", null);
            UmPushManager.getInstance().register(getApplication());
            AppPreferences.getInstance().applyLocale(AppPreferences.getInstance().getLocale());
            AppPreferences.getInstance().setPassword(mEtPsd.getText().toString().trim());

            if (LoginHelper.canLoginSimply() && LoginHelper.loggingIn) {
                // fall back to the home screen if login has not finished after two seconds
                io.reactivex.Observable.timer(2000L, TimeUnit.MILLISECONDS)
                        .subscribe(new io.reactivex.functions.Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // With no scheduler given, Observable.timer emits on RxJava's
                                // computation scheduler, so this check runs off the main thread.
                                if (!CommonUtil.loginFinish()) {
                                    HomeActivity.startActivity(StaffLoginActivity.this);
                                }
                            }
                        });
                accountPresenter.loginStaffNoPassword(mEtStaff.getText().toString().trim(),
                        mEtPsd.getText().toString().trim(), mEtCode.getText().toString().trim(), loginCode);
            } else {
                closeProgressDialog();
                AccountLoginManager.fetchUserInfoAndEnter(this);
            }
        }
    }

    /**
     * 登录
     */
    public void login() {
        // Hides the keyboard first. The password is captured when the button is pressed, while the
        // staff number and image code are reread only when the consent dialog confirms; confirming
        // also ticks the checkbox.
        KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        final String password = mEtPsd.getText().toString().trim();

        if (!mCbLogin.isChecked()) {
            PrivacySecondDialog secondDialog = new PrivacySecondDialog(this);
            secondDialog.setCallback(new PrivacySecondDialog.OnPrivacyConfirmListener() {
                @Override
                public void onCallback() {
                    mCbLogin.setChecked(true);
                    staffPresenter.loginStaffNoPassword(mEtStaff.getText().toString().trim(), password.trim(),
                            mEtCode.getText().toString().trim(), loginCode);
                }
            });
            secondDialog.show();
        } else {
            staffPresenter.loginStaffNoPassword(mEtStaff.getText().toString().trim(), password.trim(),
                    mEtCode.getText().toString().trim(), loginCode);
        }
    }
}
