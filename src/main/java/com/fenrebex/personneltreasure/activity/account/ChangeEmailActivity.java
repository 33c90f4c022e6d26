/*
 * Changes the user's email in steps driven by presenter callbacks. Submit, or the resend label,
 * checks the new address and asks the presenter for an image captcha. showEmailVerifyImage then
 * opens the code panel and a captcha dialog, and a valid captcha requests an emailed code.
 * onVerifyCodeSent starts a 60-second resend countdown, and a completed code in DynamicCodeView
 * calls updateEmail, whose success toasts and closes the screen. A keyboard listener scrolls the
 * form so the submit button stays visible.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.dialog.CaptchaDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DynamicCodeView;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 修改邮箱
 */
public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener, KeyBoardUtil.KeyBoardStatusListener, EmailUpdateView {

    /**
     * Created in onCreate; the listeners set in initView read this field when they fire, not when
     * they are set.
     */
    private EmailUpdatePresenter presenter;

    private EditText emailInput;
    private TextView submitButton;
    private ScrollView scrollView;

    private TextView hintText;
    private DynamicCodeView codeView;
    private TextView countdownText;
    /**
     * Resend countdown; it is disposed when restarted, when it reaches zero, and in onDestroy.
     */
    private Disposable countdownSubscription;
    /**
     * Panel holding the code entry and countdown; it becomes visible once a captcha image arrives
     * and hides when its close button is tapped.
     */
    private LinearLayout captchaLayout;

    /**
     * countdownText doubles as the resend trigger, and onClick handles it the same way as submit.
     */
    private void initView() {
        FrameLayout backButton = (FrameLayout) findViewById(R.id.btn_back);
        TextView titleText = (TextView) findViewById(R.id.tv_middle);
        titleText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe2_00007"));

        TextView emailText = (TextView) findViewById(R.id.tv_email);
        emailInput = (EditText) findViewById(R.id.et_email);
        emailInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00039"));
        submitButton = (TextView) findViewById(R.id.btn_submit);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        FrameLayout captchaClose = (FrameLayout) findViewById(R.id.captcha_close);
        hintText = (TextView) findViewById(R.id.hints);
        codeView = (DynamicCodeView) findViewById(R.id.code);
        countdownText = (TextView) findViewById(R.id.tv_time);
        TextView helpText = (TextView) findViewById(R.id.tv_help);
        captchaLayout = (LinearLayout) findViewById(R.id.captcha_layout);

        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_email_static), "ihr360_app_setting_safe2_00001"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.btn_submit_email), "ihr360_app_setting_safe2_00002"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(
                (TextView) findViewById(R.id.tv_prompt), "ihr360_app_setting_safe2_00003"
        );
        DynamicLanguageManager.getInstance().setTranslatedText(submitButton, "ihr360_app_setting_safe2_00001");
        DynamicLanguageManager.getInstance().setTranslatedText(countdownText, "ihr360_app_setting_safe1_00006");
        DynamicLanguageManager.getInstance().setTranslatedText(helpText, "ihr360_app_setting_safe5_00003");

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        countdownText.setOnClickListener(this);
        captchaClose.setOnClickListener(this);
        // Shows the current address from stored user info; the new one is typed into emailInput.
        emailText.setText(AppPreferences.getInstance().getUserInfo().getEmail());

        // Fires when all digits are entered and sends the trimmed new address with the code, so no
        // separate confirm tap is needed.
        codeView.setOnDynamicCodeListener(new DynamicCodeView.OnDynamicCodeListener() {
            @Override
            public void onCodeComplete(String code) {
                presenter.updateEmail(emailInput.getText().toString().trim(), code);
            }
        });

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeEmailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Success toasts a translated message and leaves through onBackPressed.
     */
    @Override
    public void onEmailUpdated() {
        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe2_00005"));
        onBackPressed();
    }

    /**
     * Disables resend first, and stops any earlier countdown so two timers never write to the same
     * label.
     */
    @Override
    public void onVerifyCodeSent() {
        countdownText.setEnabled(false);
        if (null != countdownSubscription && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
        }
        // interval emits 0, 1, 2… once a second, the first tick right away. Tick 0 shows 60, tick
        // 59 shows 1, and tick 60 restores the resend label, re-enables it and disposes, which
        // gives about 60 seconds before resend.
        countdownSubscription = io.reactivex.Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong < 60) {
                            countdownText.setText(String.format(
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00005"),
                                    60 - aLong));
                        } else {
                            countdownText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00006"));
                            countdownText.setEnabled(true);
                            // The field is already assigned by the time tick 60 arrives, so this
                            // disposes the running timer.
                            countdownSubscription.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a timer error the message is toasted and resend is re-enabled at
                        // once.
                        ToastUtil.showToast(throwable.getMessage());
                        countdownText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00006"));
                        countdownText.setEnabled(true);
                    }
                });
    }

    /**
     * Each captcha image opens the code panel, fills the hint with the trimmed address and clears
     * any code typed earlier before showing a new captcha dialog.
     */
    @Override
    public void showEmailVerifyImage(Bitmap bitmap) {
        captchaLayout.setVisibility(View.VISIBLE);

        hintText.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00003"), emailInput.getText().toString().trim()));
        codeView.clearCode();

        CaptchaDialog captchaDialog = new CaptchaDialog(this);
        captchaDialog.setImage(bitmap);
        captchaDialog.setInputListener(new CaptchaDialog.InputListener() {
            @Override
            public void onInput(String code) {
                // An empty captcha is rejected here with a toast and never sent.
                if (CheckUtils.isEmpty(code)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00004"));
                    return;
                }
                presenter.requestEmailCode(emailInput.getText().toString().trim(), code);
            }
        });
        captchaDialog.setRefreshListener(new CaptchaDialog.RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only asks the presenter for a new image; the dialog itself does not
                // reload.
                presenter.loadEmailImageCode();
            }
        });
        captchaDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // Submit and resend share one path: both start again from the captcha step, and an
            // empty address is rejected before any request.
            case R.id.btn_submit:
            case R.id.tv_time:
                String email = emailInput.getText().toString().trim();
                if (CheckUtils.isEmpty(email)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe2_00004"));
                    return;
                }
                presenter.loadEmailImageCode();
                break;
            case R.id.captcha_close:
                // Only hides the panel; a running countdown keeps going.
                captchaLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_update_email);
        // Registers this activity for keyboard show and hide events, delivered to
        // onKeyBoardStateChanged.
        KeyBoardUtil.register(this, this);
        presenter = new EmailUpdatePresenter(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no tick updates views of a destroyed activity.
        if (null != countdownSubscription && !countdownSubscription.isDisposed()) {
            countdownSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onKeyBoardStateChanged(boolean isVisible, int rectBottom) {
        // keep the submit button above the keyboard
        int[] location = new int[2];
        submitButton.getLocationOnScreen(location);

        // location[1] is the button's top in screen coordinates, so adding the height gives its
        // bottom edge.
        int submitBottom = location[1] + submitButton.getHeight();
        int screenHeight = DeviceUtil.getDisplayHeight(this);

        // Treats screenHeight minus rectBottom as the lowest visible point. For example, with the
        // button's bottom at 1500, a screen of 1920 and rectBottom 600, the visible limit is 1320
        // and offset is 180. The scroll is then 180 plus 10dp of margin.
        int offset = submitBottom - (screenHeight - rectBottom);
        // isVisible is not checked, so the same test runs when the keyboard hides; a scroll
        // happens only when the button is actually covered.
        if (offset > 0) {
            scrollView.smoothScrollBy(0, offset + DeviceUtil.dp2px(this, 10.0F));
        }
    }
}
