/*
 * Shows a live clock, the current position and today's sign times, and signs offline with one
 * button. onCreate closes the screen at once when AppPreferences holds no usable offline token;
 * otherwise it has the presenter fetch the offline user data. Between onResume and onStop, the
 * presenter keeps locating while a one-second RxJava interval redraws the clock and the position
 * from presenter.location. A tap on the button builds a SignParam from the device id, the time,
 * the position and any Wi-Fi, and passes it to presenter.doOfflineSign. An accepted sign later
 * arrives as an EventBus event with code 10, which closes the progress dialog and opens
 * SignCountdownDialog.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.bean.H5ModelEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignWebCondition;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OfflineTokenEntity;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;
import com.fenrebex.personneltreasure.dialog.SignCountdownDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Quick sign: one button that signs through the offline sign service with the sign token kept on
 * the device, without the online sign page. Opened from the login screen and from the sign page
 * when offline signing is on. Position and Wi-Fi come from the same presenter as the sign page.
 */
public class QuickSignActivity extends ToolbarActivity implements SignMainView, View.OnClickListener {

    private TextView clockText;
    private TextView locationText;
    private TextView recordText;

    /**
     * Position and Wi-Fi are read straight from presenter.location and presenter.wifi; this screen
     * keeps no copies of its own.
     */
    private AttendanceSignPresenter presenter;
    /**
     * Kept so onStop can dispose the interval. It is null while the screen is stopped.
     */
    private Disposable clockTimer;

    public static void launch(Context context) {
        Intent intent = new Intent(context, QuickSignActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_sign);
        setToolbarMiddleText(CommonUtil.getString(R.string.quick_sign_title));

        clockText = (TextView) findViewById(R.id.tv_quick_sign_clock);
        locationText = (TextView) findViewById(R.id.tv_quick_sign_location);
        recordText = (TextView) findViewById(R.id.tv_quick_sign_records);
        findViewById(R.id.btn_quick_sign).setOnClickListener(this);

        presenter = new AttendanceSignPresenter(this);
        // This page loads no online sign information, so the presenter's load-timeout warning is
        // not wanted here.
        presenter.cancelSubscription();

        OfflineTokenEntity token = AppPreferences.getInstance().getOfflineToken();
        // finish does not end onCreate, so the return is what keeps fetchOfflineUserData from
        // running without a token.
        if (token == null || !token.isTokenUseful()) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_quick_sign_un_support));
            finish();
            return;
        }
        presenter.fetchOfflineUserData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating is started on each resume because onStop stops it.
        presenter.startLocating();
        // Redraws the clock and the last position once a second.
        clockTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        clockText.setText(TimeUtil.switchUTCTimeLongToStr(CommonUtil.getCurrentMillisTime(), "HH:mm:ss"));
                        // The position is redrawn on every tick as well, so a new fix shows within
                        // a second even without a showWifiLocation callback.
                        showLocation(presenter.location);
                    }
                });
    }

    @Override
    protected void onStop() {
        // Stops what onResume started, so neither locating nor the clock runs while the screen is
        // hidden.
        presenter.stopLocating();
        if (clockTimer != null) {
            clockTimer.dispose();
            clockTimer = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.cancelSubscription();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_quick_sign) {
            return;
        }
        LocationEntity location = presenter.location;
        // Without a position there is nothing to sign with; locating is started again.
        if (!LocationEntity.isNotEmpty(location)) {
            ToastUtil.showToast(CommonUtil.getString(R.string.toast_quick_sign_no_condition));
            presenter.startLocating();
            return;
        }
        // eventCallback closes this dialog when the code 10 event arrives.
        showProgressDialog();
        SignParam param = new SignParam();
        param.setDeviceToken(AppPreferences.getInstance().getDeviceUuid());
        param.setPhoneName(Build.MODEL);
        // The sign time is taken at the moment of the tap, not when the service answers.
        param.setCurrentTimeMillis(CommonUtil.getCurrentMillisTime());
        param.setLatitude(location.getLatitude());
        param.setLongitude(location.getLongitude());
        param.setLocationName(location.getLocationName());
        // Wi-Fi name and MAC are set only when the presenter holds a network; otherwise those
        // fields are left unset in the SignParam.
        if (presenter.wifi != null) {
            param.setWifiName(presenter.wifi.getName());
            param.setWifiMac(presenter.wifi.getMac());
        }
        presenter.doOfflineSign(param);
    }

    private void showLocation(LocationEntity location) {
        // A position without a name still shows the locating text, as does no position at all.
        if (LocationEntity.isNotEmpty(location) && CheckUtils.isNotEmpty(location.getLocationName())) {
            locationText.setText(location.getLocationName());
        } else {
            locationText.setText(R.string.quick_sign_locating);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallback(Event event) {
        // Code 10 carries the time of a sign the service accepted.
        if (10 == event.getCode()) {
            closeProgressDialog();
            // The event data is unboxed to a long and handed to SignCountdownDialog as the sign
            // time.
            long time = (Long) event.getData();
            new SignCountdownDialog(this, time).show();
        }
    }

    @Override
    public void showWifiLocation(boolean isOutSign, WifiEntity wifi, LocationEntity location) {
        // When the callback brings no position, the presenter's last one is shown instead.
        showLocation(location != null ? location : presenter.location);
    }

    /**
     * Lists the times signed today, earliest first.
     */
    @Override
    public void showSignTime(SignTimeViewEntity signTimeEntity) {
        // A null entity or an empty time list clears the record text.
        if (signTimeEntity == null || CheckUtils.isEmpty(signTimeEntity.getSignTimes())) {
            recordText.setText("");
            return;
        }
        // Sorting works on a new list, so the entity's own list keeps its order.
        List<Long> times = new ArrayList<>(signTimeEntity.getSignTimes());
        Collections.sort(times);
        StringBuilder builder = new StringBuilder();
        // A line break is added only between entries, so three signs give three lines with no
        // trailing newline.
        for (Long time : times) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(TimeUtil.switchUTCTimeLongToStr(time, "HH:mm:ss"));
        }
        recordText.setText(builder.toString());
    }

    /**
     * The remaining SignMainView callbacks are left empty because this screen shows nothing for
     * them.
     */
    @Override
    public void showSignImage(SignImageEntity imageEntity) {
    }

    @Override
    public void showFaceResult(PhotoFaceEntity photoFaceEntity, boolean isSignOut) {
    }

    @Override
    public void onSignSuccess() {
    }

    @Override
    public void showH5Models(List<H5ModelEntity> modelList) {
    }

    @Override
    public void showShiftList(List<SignShiftEntity> shiftList) {
    }

    @Override
    public void showStaffInfo(SignWebCondition.StaffInfoBean staffInfo) {
    }

    @Override
    public void showMessage(String message) {
    }
}
