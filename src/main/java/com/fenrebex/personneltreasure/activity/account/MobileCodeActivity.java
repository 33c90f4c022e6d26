/*
 * Drives the step of recovering a password by phone: it shows a 60-second resend countdown, lets
 * the user request a new text message behind an image captcha, and checks the code the user types.
 * Resending runs requestVerifyCode, which fetches the captcha image, then showVerifyCodeDialog,
 * then sendMobileCode, and a successful send restarts the countdown. A completed code goes to
 * validateMobileCode, which hands the server's accountId and key to ResetPasswordActivity and
 * closes this screen. The mobileNo field is shared by all these steps and must be set before the
 * countdown first formats it.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.CaptchaDialog;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.http.ServerApiClient;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DynamicCodeView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class MobileCodeActivity extends ToolbarActivity {

    /**
     * Phone number from the launching intent; the countdown tip, the captcha submit and code
     * validation all read it.
     */
    private String mobileNo;

    private DynamicCodeView codeView;
    private TextView tvTip;
    private TextView tvResend;

    /**
     * Handle of the running countdown; the tick handler disposes it itself once the count reaches
     * 60.
     */
    private Disposable timerDisposable;

    /**
     * Launch entry point; the number goes in the "mobileNo" extra that onCreate reads back.
     */
    public static void start(Context context, String mobileNo) {
        Intent intent = new Intent(context, MobileCodeActivity.class);
        intent.putExtra("mobileNo", mobileNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_code);

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe5_00001"));

        initView();
        mobileNo = getIntent().getStringExtra("mobileNo");

        // Runs after mobileNo is set because the tip text formats the number in, so the screen
        // opens with the resend button already counting down.
        startCountdown();
    }

    private void initView() {
        tvTip = (TextView) findViewById(R.id.tvTip);
        codeView = (DynamicCodeView) findViewById(R.id.codeView);
        tvResend = (TextView) findViewById(R.id.tvResend);

        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tvTip1), "ihr360_app_setting_safe5_00003");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tvResend), "ihr360_app_setting_safe1_00006");
        tvResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        });
        codeView.setOnDynamicCodeListener(new DynamicCodeView.OnDynamicCodeListener() {
            @Override
            public void onCodeComplete(String code) {
                validateMobileCode(mobileNo, code);
            }
        });
    }

    /**
     * Posts the plain number with the typed code; on success it reads data.accountId and data.key
     * from the JSON reply and passes them with the trimmed number to the reset screen, then
     * finishes so back does not return here. Only the success callback is overridden, so failures
     * go to ResultCallback's own handling.
     */
    public void validateMobileCode(final String mobile, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("verifyCode", code);

        ServerApiClient.createInstance().postJsonMap("noauth/user/findPasswordValidateByMobile", params, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                String accountId = HttpParseUtil.parseString(data, "accountId");
                String key = HttpParseUtil.parseString(data, "key");
                ResetPasswordActivity.startWithAccount(MobileCodeActivity.this, mobile.trim(), accountId, key);
                finish();
            }
        });
    }

    /**
     * Asks the server for a captcha image of type FIND_PASSWORD_BY_MOBILE; each image received
     * opens a new captcha dialog.
     */
    public void requestVerifyCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "FIND_PASSWORD_BY_MOBILE");

        ServerApiClient.createInstance().downloadBitmapWithQuery("noauth/verifyCode/generate", params, new ResultCallback<Bitmap>() {

            @Override
            public void onResponse(Bitmap bitmap) {
                showVerifyCodeDialog(bitmap);
            }
        });
    }

    /**
     * Unlike validateMobileCode, the number is encoded with Base64Util.getIhrBase64 and the
     * device's mobile type is sent along. Only a successful reply restarts the countdown, so a
     * failed send leaves the resend button enabled.
     */
    private void sendMobileCode(String mobileNo, String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobileType", AppPreferences.getInstance().getMobileType().getValue());
        params.put("mobileNo", Base64Util.getIhrBase64(mobileNo));
        params.put("verifyCode", verifyCode);
        ServerApiClient.createInstance().postJsonMap("noauth/user/sendMobileMessageToFindPassword", params, new ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                startCountdown();
            }
        });
    }

    /**
     * Shows the tip with the number, disables resend and ticks once per second, delivering each
     * tick on the main thread so views can be updated.
     */
    public void startCountdown() {
        tvTip.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe5_00002"), mobileNo));
        tvResend.setEnabled(false);
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {

                    @Override
                    public void accept(Long timer) throws Exception {
                        // interval starts at 0 with no delay, so ticks 0 to 59 show 60 down to 1
                        // (tick 15 shows 45); tick 60 restores the resend label, re-enables it and
                        // stops the timer.
                        if (timer < 60) {
                            tvResend.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00005"), 60 - timer));
                        } else {
                            tvResend.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00006"));
                            tvResend.setEnabled(true);
                            // The field is already assigned here because ticks reach this code
                            // through the main-thread scheduler, after subscribe has returned.
                            timerDisposable.dispose();
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // If the timer fails, its message is toasted and resend is unlocked so the
                        // user can still ask for a new code.
                        ToastUtil.showToast(throwable.getMessage());
                        tvResend.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00006"));
                        tvResend.setEnabled(true);
                    }
                });
    }

    public void showVerifyCodeDialog(Bitmap bitmap) {
        // Clears any partly typed code so the next complete entry is validated from scratch.
        codeView.clearCode();

        CaptchaDialog captcha = new CaptchaDialog(this);
        captcha.setImage(bitmap);
        captcha.setInputListener(new CaptchaDialog.InputListener() {

            @Override
            public void onInput(String code) {
                // An empty captcha answer is rejected with a toast and nothing is sent.
                if (CheckUtils.isEmpty(code)) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe1_00004"));
                    return;
                }
                sendMobileCode(mobileNo, code);
                // The event is logged once the send request is issued, not when it succeeds.
                AnalyticsLogger.logCodeEvent("forgetPassword");
            }
        });
        captcha.setRefreshListener(new CaptchaDialog.RefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh fetches another image, and requestVerifyCode then opens a new dialog
                // with it.
                requestVerifyCode();
            }
        });
        captcha.show();
    }

}
