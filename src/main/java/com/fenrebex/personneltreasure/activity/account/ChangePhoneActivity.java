/*
 * Runs the change-mobile flow as the view side of MobileUpdatePresenter, which onCreate creates
 * with this activity as its view. Tapping either button sends the trimmed new number to
 * checkMobileValid. showMobileVerifyImage then reveals the code area and opens a captcha dialog
 * whose input requests a verification code. onVerifyCodeSent locks the send button for a 60 second
 * countdown, and a complete entry in DynamicCodeView submits the number and code through
 * updateMobile. onMobileUpdated ends on the login screen, and onDestroy stops any running
 * countdown.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.CaptchaDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DynamicCodeView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ChangePhoneActivity extends ToolbarActivity implements MobileUpdateView, View.OnClickListener, KeyBoardUtil.KeyBoardStatusListener {

    private TextView submitButton, sendCodeButton;
    /**
     * Created before initView, so the listeners set there always have a presenter to call.
     */
    private MobileUpdatePresenter presenter;
    private EditText phoneInput;
    private LinearLayout codeLayout;
    private DynamicCodeView dynamicCodeView;
    /**
     * Set only once a code has been sent. onDestroy and the final countdown tick both dispose it.
     */
    private Disposable countdownDisposable;
    private ScrollView scrollView;
    private TextView phoneTipText;

    private void initView() {
        TextView originPhoneText = (TextView) findViewById(R.id.tv_phone_origin);
        phoneInput = (EditText) findViewById(R.id.et_phone_new);
        phoneInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00039"));

        submitButton = (TextView) findViewById(R.id.tv_next_step);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        phoneTipText = (TextView) findViewById(R.id.tv_code_tip);
        dynamicCodeView = (DynamicCodeView) findViewById(R.id.dynamic_code_view);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_code);
        codeLayout = (LinearLayout) findViewById(R.id.ll_registered);
        TextView tipText = (TextView) findViewById(R.id.tv_hint);


        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // The current number comes from AppPreferences and is only shown; the input field holds
        // the new number.
        originPhoneText.setText(AppPreferences.getInstance().getMobileNo());

        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_phone_origin_title), "ihr360_app_setting_safe1_00001");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_phone_new_title), "ihr360_app_setting_safe1_00008");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv_phone_tips), "ihr360_app_setting_safe1_00009");
        DynamicLanguageManager.getInstance().setTranslatedText(submitButton, "ihr360_app_setting_safe1_00001");
        DynamicLanguageManager.getInstance().setTranslatedText(sendCodeButton, "ihr360_app_setting_safe1_00006");
        DynamicLanguageManager.getInstance().setTranslatedText(tipText, "ihr360_app_setting_safe5_00003");

        // The number is read from the input when the code completes, so editing it after
        // requesting a code changes what updateMobile receives.
        dynamicCodeView.setOnDynamicCodeListener(new DynamicCodeView.OnDynamicCodeListener() {
            @Override
            public void onCodeComplete(String code) {
                presenter.updateMobile(phoneInput.getText().toString().trim(), code);
            }
        });

    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChangePhoneActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        KeyBoardUtil.register(this, this);
        // The presenter gets this activity as its view, so its results arrive through the
        // MobileUpdateView methods below.
        presenter = new MobileUpdatePresenter(this);
        initView();
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00001"));
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops ticks that would otherwise update the button of a destroyed screen.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }

    // Disables the send button and shows a 60 second resend countdown
    @Override
    public void onVerifyCodeSent() {
        sendCodeButton.setEnabled(false);
        // The first tick comes at once with 0, so the button reads 60, then counts down to 1 on
        // tick 59. Tick 60 restores the send text, enables the button again and disposes the
        // stream, about sixty seconds after the code was sent.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long second) throws Exception {
                        int min = 60;
                        if (second < min) {
                            // Each shown value is 60 minus the tick index, formatted into the
                            // translated template.
                            sendCodeButton.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00005"), min - second));
                        } else {
                            sendCodeButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00006"));
                            sendCodeButton.setEnabled(true);
                            countdownDisposable.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a stream error the button is restored at once so the user can ask for
                        // a new code.
                        ToastUtil.showToast(throwable.getMessage());
                        sendCodeButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00006"));
                        sendCodeButton.setEnabled(true);
                    }
                });

    }

    @Override
    public void showMobileVerifyImage(Bitmap bitmap) {
        // The code area is shown and cleared each time an image arrives, so digits from an earlier
        // attempt do not carry over.
        codeLayout.setVisibility(View.VISIBLE);
        phoneTipText.setText(String.format(
                DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00003"),
                phoneInput.getText().toString().trim()));
        dynamicCodeView.clearCode();

        final CaptchaDialog dialog = new CaptchaDialog(this);
        dialog.setImage(bitmap);
        dialog.setInputListener(new CaptchaDialog.InputListener() {
            @Override
            public void onInput(String code) {
                // An empty captcha never reaches the presenter; a toast asks for input instead.
                if (CheckUtils.isEmpty(code)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00004"));
                    return;
                }
                presenter.requestMobileCode(phoneInput.getText().toString().trim(), code);
                // The analytics event is logged right after the code request is made, whatever its
                // result.
                AnalyticsLogger.logCodeEvent("changePhone");
            }
        });
        dialog.setRefreshListener(new CaptchaDialog.RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh asks the presenter to load a new image code.
                presenter.loadMobileImageCode();
            }
        });
        dialog.show();
    }

    @Override
    public void onMobileUpdated() {
        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00007"));
        // After a successful change the login screen opens; this activity does not finish itself
        // here.
        LoginActivity.startActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
            // Both buttons share one path, so "next" and "send code" both start with the same
            // number check.
            case R.id.tv_send_code:
                String newMobile = phoneInput.getText().toString().trim();
                if (CheckUtils.isEmpty(newMobile)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00002"));
                } else {
                    presenter.checkMobileValid(phoneInput.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyBoardStateChanged(boolean isShowing, int keyboardTop) {
        // Same rule as the password screen: the button's bottom is compared with the display
        // height minus keyboardTop, and a positive gap is scrolled plus a 10dp margin.
        int[] pos = new int[2];
        submitButton.getLocationOnScreen(pos);
        int buttonBottom = pos[1] + submitButton.getHeight();
        int offset = buttonBottom - (DeviceUtil.getDisplayHeight(this) - keyboardTop);
        if (offset > 0) {
            scrollView.smoothScrollBy(0, offset + DeviceUtil.dp2px(this, 10));
        }

    }
}
