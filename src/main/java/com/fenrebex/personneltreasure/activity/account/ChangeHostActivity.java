/*
 * Lets the user point the app at another account server, either by scanning a code or by resetting
 * to the environment default. The screen compares two urls stored in AppPreferences, the
 * environment url and the base url, to choose its tip and whether the reset button shows. A scan
 * result goes from onActivityResult through buildServerUrl into validateServerAddress. That method
 * asks the environment server whether the address is accepted, and only then stores it as the base
 * url. A successful change or a reset opens a countdown dialog that closes the screen, and
 * onDestroy stops that countdown's timer.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog3;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ChangeHostActivity extends ToolbarActivity {

    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_scan)
    TextView mTvScan;
    @BindView(R.id.tv_host)
    TextView mTvHost;
    @BindView(R.id.tv_host_title)
    TextView mTvHostTitle;
    @BindView(R.id.tv_reset)
    TextView mTvReset;


    /**
     * Seconds left in the closing dialog. The countdown lowers it on each tick and a failed
     * validation sets it back to 5, so both paths share this state.
     */
    private int countdownSeconds = 5;
    /**
     * Holds the running countdown subscription so onDestroy can stop its ticks once the screen
     * closes.
     */
    private Disposable countdownDisposable;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_host);
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00029"));

        // Both compound icons are drawn 16dp square with 4dp of padding. setBounds is needed
        // because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the bounds
        // already set on each drawable.
        Drawable drawable = getResources().getDrawable(R.drawable.ihr_qrcrde_icon);
        drawable.setBounds(0, 0, DeviceUtil.dp2px(this, 16), DeviceUtil.dp2px(this, 16));
        mTvScan.setCompoundDrawables(drawable, null, null, null);
        mTvScan.setCompoundDrawablePadding(DeviceUtil.dp2px(this, 4));

        DynamicLanguageManager.getInstance().setTranslatedText(mTvScan, "ihr360_app_login_00030");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvHostTitle, "ihr360_app_setting_safe_00013");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvReset, "ihr360_app_login_00031");

        Drawable drawable2 = getResources().getDrawable(R.drawable.ihr_refresh_icon);
        drawable2.setBounds(0, 0, DeviceUtil.dp2px(this, 16), DeviceUtil.dp2px(this, 16));
        mTvReset.setCompoundDrawables(drawable2, null, null, null);
        mTvReset.setCompoundDrawablePadding(DeviceUtil.dp2px(this, 4));

        // Runs last so the tip, the reset visibility and the host text match the stored urls
        // before the screen first shows.
        refreshHostDisplay();
    }

    private void refreshHostDisplay() {
        // When the base url equals the environment url, the app is on its default server and reset
        // has nothing to undo, so it is hidden. Any other base url gets the other tip and a
        // visible reset button.
        if (TextUtils.equals(AppPreferences.getInstance().getAccountEnvUrl(), AppPreferences.getInstance().getAccountBaseUrl())) {
            mTvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00036"));
            mTvReset.setVisibility(View.GONE);
        } else {
            mTvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00037"));
            mTvReset.setVisibility(View.VISIBLE);
        }
        // The host field shows the stored base url passed through CommonUtil.stringUrlFun with
        // "host", so it changes only when this method runs or a validation succeeds.
        mTvHost.setText(CommonUtil.stringUrlFun(AppPreferences.getInstance().getAccountBaseUrl(), "host"));
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChangeHostActivity.class));
    }

    @OnClick({R.id.tv_scan, R.id.tv_reset})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                // Request code 101 must match the check in onActivityResult, which ignores every
                // other code.
                ScanCodeActivity.startScanForResult(this, 101);
                break;
            case R.id.tv_reset:
                // Reset copies the environment url into the base url with no server check, then
                // redraws the screen and starts the closing countdown.
                AppPreferences.getInstance().setAccountBaseUrl(AppPreferences.getInstance().getAccountEnvUrl());
                refreshHostDisplay();
                showExpiryCountdown();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns without touching the stored urls.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 101) {
            // The scanned text arrives in the "scan_result" extra.
            String scanResult = data.getStringExtra("scan_result");
            validateServerAddress(scanResult);
        }
    }

    // Shows a dialog that counts down once per second and closes the screen when it reaches zero
    private void showExpiryCountdown() {
        ConfirmDialog3 confirmDialog = new ConfirmDialog3(this);
        confirmDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00032"));
        // The translated template gets the seconds as a string through String.format.
        confirmDialog.setContent(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00035"), countdownSeconds + ""));
        confirmDialog.setRightText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00004"));
        confirmDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmDialog.show();
        // Ticks start one second after the dialog shows. Starting from 5, the first four ticks
        // show 4, 3, 2 and 1, and the fifth tick, about five seconds in, finds 1 and calls finish.
        // The right button calls finish at once. The field is not reset on this path.
        countdownDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (countdownSeconds <= 1) {
                            finish();
                        } else {
                            countdownSeconds = countdownSeconds - 1;
                            confirmDialog.setContent(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00035"), countdownSeconds + ""));
                        }
                    }
                });
    }


    private void validateServerAddress(String address) {
        // The scanned text is made into a full url first, so its host is what gets checked and, on
        // success, that same full url is saved.
        final String url = buildServerUrl(address);
        Map<String, String> params = new HashMap<>();
        params.put("address", CommonUtil.stringUrlFun(url, "host"));

        // Validation always goes to the environment url, not the current base url, so the check
        // reaches the same server whichever base url is stored.
        ApiClient.getInstance().postJsonMap(AppPreferences.getInstance().getAccountEnvUrl() + "noauth/serverAddress/validate", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable error) {
                // A failure sets the countdown back to 5 so a later success counts from the start.
                // This dialog's button does nothing and the stored url stays unchanged.
                countdownSeconds = 5;
                ConfirmDialog3 confirmDialog = new ConfirmDialog3(ChangeHostActivity.this);
                confirmDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00033"));
                confirmDialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00034"));
                confirmDialog.setRightText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00004"));
                confirmDialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onResponse(String response) {
                // A "data" value of false is treated like a network failure: onError is called
                // with null and shows the same dialog.
                final boolean reachable = HttpParseUtil.parseBooleanValue(response, "data");
                if (reachable) {
                    mTvHost.setText(CommonUtil.stringUrlFun(url, "host"));
                    // The full url is saved, not just its host, so the scheme and "/ac/" path
                    // built by buildServerUrl are kept.
                    AppPreferences.getInstance().setAccountBaseUrl(url);
                    showExpiryCountdown();
                } else {
                    onError(null);
                }
            }
        });
    }

    // Turns a scanned address into a full server url with scheme and "/ac/" suffix
    private String buildServerUrl(String host) {
        StringBuilder build = new StringBuilder();
        if (!host.startsWith("http")) {
            build.append("https://");
        }
        build.append(host);
        // A value ending with "/ac/" is kept as is. A value ending with another "/" gets "ac/"
        // appended, and every other value gets "/ac/" appended.
        if (!host.endsWith("/")) {
            build.append("/ac/");
        } else if (!host.endsWith("/ac/")) {
            build.append("ac/");
        }
        return build.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if no countdown ever started. Disposing stops ticks that would
        // otherwise call finish on a destroyed activity.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }
}
