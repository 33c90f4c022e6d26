/*
 * Shows the sign-in time and a seconds countdown starting at 3, then dismisses itself. initViews
 * fills the texts and starts a one-second interval that decrements the counter on the main thread.
 * The dismiss listener set in onCreate disposes that interval. The back key and outside taps are
 * disabled, so the dialog ends only through the close view or the countdown.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SignCountdownDialog
        extends android.support.v7.app.AppCompatDialog implements View.OnClickListener {

    private Context context;

    /**
     * Defaults to the current time from CommonUtil. Only a positive constructor argument replaces
     * it.
     */
    private long signTime = CommonUtil.getCurrentTimeZoneMillisTime();
    /**
     * Seconds left. Ticks lower it by one until it reaches 1.
     */
    private int countdown = 3;
    /**
     * Kept so the dismiss listener can stop the ticks.
     */
    private Disposable countdownTimer;

    private FrameLayout closeLayout;
    private TextView signTipText;
    private TextView timeText;
    private TextView countdownText;

    public SignCountdownDialog(Context context, long signTime) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
        // A zero or negative argument keeps the default time.
        if (signTime > 0) {
            this.signTime = signTime;
        }
    }

    private void initViews() {
        closeLayout = (FrameLayout) findViewById(R.id.back_view);
        signTipText = (TextView) findViewById(R.id.sign_tip_text);
        timeText = (TextView) findViewById(R.id.time_text);
        countdownText = (TextView) findViewById(R.id.countdown_text);

        DynamicLanguageManager.getInstance().setTranslatedText(signTipText, "ihr360_app_home_sign_00038");
        timeText.setText(TimeUtil.longToString(signTime, "yyyy-MM-dd HH:mm"));
        // The translated string is used as a format pattern, with countdown as its only argument.
        countdownText.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00039"), countdown));

        closeLayout.setOnClickListener(this);

        // interval emits off the main thread. observeOn moves each tick to the main thread before
        // views are touched. The first tick comes after 1000 ms.
        countdownTimer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Trace: 3 is shown at start, tick 1 shows 2, tick 2 shows 1, and tick 3
                        // sees 1 and dismisses, so the dialog closes about 3 seconds after
                        // initViews.
                        if (countdown <= 1) {
                            dismiss();
                        } else {
                            LogUtil.i("count = " + countdown);
                            countdown--;
                            countdownText.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00039"), countdown));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only back_view registers this listener.
        switch (v.getId()) {
            case R.id.back_view:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_countdown);
        initViews();

        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The window is MATCH_PARENT wide, so 30dp of decor padding gives the side margins.
            w.getDecorView().setPadding(DeviceUtil.dp2px(context, 30F), 0, DeviceUtil.dp2px(context, 30F), 0);
            w.setAttributes(lp);
        }

        // Turns off back-key cancel, so only the close view or the countdown can end the dialog.
        setCancelable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countdownTimer != null) {
                    // Without disposing, the interval would keep emitting after dismissal and keep
                    // calling dismiss and setText.
                    countdownTimer.dispose();
                }
            }
        });
    }
}
