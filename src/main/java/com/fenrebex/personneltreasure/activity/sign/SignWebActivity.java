/*
 * Drives the attendance sign screen, which shows staff info, the selected day's sign times, the
 * location and wifi state, and a sign button. onCreate builds AttendanceSignPresenter, requests
 * permissions and starts the presenter's fetches; the presenter answers through SignMainView
 * callbacks such as showWifiLocation, showFaceResult and showSignTime. A tap on the button passes
 * through a 3-second throttle to doPunchClock, which reads the status text to choose between going
 * back to today, an out-sign and a normal sign. Face, photo and web-form steps share state across
 * callbacks, mainly insideArea, faceSignInfo, h5Url, faceErrorCode, engineReady and the static
 * pendingPhotoSign flag.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fenrivex.mapsdk.LocationHelper;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.face.ArcFaceIdentifyActivity;
import com.fenrebex.personneltreasure.activity.face.StartFaceActivity;
import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.activity.scancode.CameraActivity;
import com.fenrebex.personneltreasure.activity.sign.bean.H5ModelEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.MonthSignEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignWebCondition;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.bean.OfflineTokenEntity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.bean.OutSignRule;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog3;
import com.fenrebex.personneltreasure.dialog.ContentDialog;
import com.fenrebex.personneltreasure.dialog.ListPickerDialog;
import com.fenrebex.personneltreasure.dialog.LocationPermissionDialog;
import com.fenrebex.personneltreasure.dialog.ShiftSelectDialog;
import com.fenrebex.personneltreasure.dialog.SignCountdownDialog;
import com.fenrebex.personneltreasure.dialog.SignShareDialog;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.AnimateUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.LocationUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.VirtualStatusUtils;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.ShadowCircleLayout;
import com.fenrebex.personneltreasure.widget.SignTimeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignWebActivity extends ToolbarActivity implements SignMainView, View.OnClickListener {

    private CircleImageView avatarImage;
    private TextView nameText, departmentText;
    private TextView dateText;
    private SignTimeView signTimeView;
    private TextView emptyHintText;
    private ShadowCircleLayout signButton;
    private TextView signStatusText;
    private LinearLayout todayLayout, signAreaLayout, mapLayout, locationRowLayout, wifiRowLayout;
    private TextView wifiText, locationText, addressText, requirementText;
    private LinearLayout overtimeLayout, vacationLayout, evectionLayout, goOutLayout;
    private LinearLayout statusLayout, recordLayout;
    private ImageView loadingImage, editIcon;
    private TextView shiftNameText, shiftCountText;

    /**
     * Day being viewed, in millis. It is set only through setSelectedDate and is compared with the
     * current time to decide whether the button shows today's controls or the back-to-today label.
     */
    private long selectedTime;
    /**
     * Last area result passed to showWifiLocation. It decides between the in-area and out-sign
     * branches in doPunchClock, showFaceResult and the clock text colour.
     */
    private boolean insideArea;
    /**
     * Last month map passed to updateMonthSigns. It stays null until the first delivery and lets a
     * date change re-read that day's flags without a new fetch.
     */
    private HashMap<String, MonthSignEntity> monthSignCache = null;
    /**
     * When true, the next onResume posts a page-entry operation event (code 9) and clears the
     * flag. Each branch that opens a web page sets it again, so coming back logs another entry.
     */
    private boolean needLogRecord = true;

    /**
     * Emitter of the throttled click stream built in onCreate. The sign button pushes into it
     * instead of calling doPunchClock directly.
     */
    private ObservableEmitter clickEmitter;
    /**
     * One-second timer that rewrites the status text. showWifiLocation disposes it before doing
     * anything else, so only one timer writes the text at a time.
     */
    private Disposable clockTimer;

    /**
     * Written by EngineInitCallback. Once true, startFaceSign goes straight to FaceServer
     * initialisation.
     */
    boolean engineReady;
    /**
     * -999 means no engine result yet, and -103 marks a denied or failed phone-state permission.
     * startFaceSign asks for the permission again for either value and passes any other value to
     * CommonUtil.faceInitStatus.
     */
    int faceErrorCode = -999;
    /**
     * Controls whether onResume restarts locating. The out-sign and photo-upload paths clear it so
     * returning to this screen does not relocate, and showSignTime sets it back to true.
     */
    private boolean needReload = true;

    /**
     * Sign condition from the last showFaceResult. It is null until the presenter delivers one,
     * which is why most reads check it first.
     */
    private PhotoFaceEntity faceSignInfo;

    /**
     * Web form URL for a field sign application, made from the chosen form model and the current
     * location. startFaceOrWebSign opens it directly, or eventCallback's code 1 branch opens it
     * later and clears it.
     */
    private String h5Url = null;

    private ShiftSelectDialog shiftDialog;
    /**
     * Shift ids preselected in the shift dialog. showSignTime rebuilds the list and fills it only
     * when multiple shifts are allowed.
     */
    private List<String> shiftIds = new ArrayList<>();
    /**
     * Five-minute poll of the sign condition, started at most once per screen by onSignSuccess.
     */
    private Disposable hourlyTimer;
    private AttendanceSignPresenter presenter;
    /**
     * Static flag raised just before CameraActivity opens for a photo sign. Event code 4 acts only
     * while it is set and clears it at once.
     */
    public static boolean pendingPhotoSign;
    /**
     * Out-sign application forms delivered by showH5Models. Null means not delivered yet, and
     * showWifiLocation uses that to keep the spinner while approval is needed.
     */
    private List<H5ModelEntity> h5ModelList;

    /**
     * Runs after the storage step. The location permission request and the token refresh are
     * independent: a stored sign token that is empty triggers refreshToken whatever the permission
     * answer.
     */
    private void checkLocationAndLoad() {
        requestLocationPermission();
        if (CheckUtils.isEmpty(AppPreferences.getInstance().getSignToken())) {
            presenter.refreshToken();
        }
    }

    /**
     * Starts a timer whose first tick runs at once. Each tick shows the label on the first line
     * and the current HH:mm:ss on the second. doPunchClock matches the status text by prefix, so
     * the label must stay first.
     */
    private void showClockText(final String content) {
        clockTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        String time = TimeUtil.switchUTCTimeLongToStr(CommonUtil.getCurrentMillisTime(), "HH:mm:ss");
                        signStatusText.setText(String.format("%s\n%s", content, time));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // The text is dimmed only outside the area, with a non-empty face state and an out-sign
        // type other than OUTSIGN, and only when no out-sign rule exists. Every other case uses
        // the normal colour.
        if (!insideArea && faceSignInfo != null && CheckUtils.isNotEmpty(faceSignInfo.getState()) && !TextUtils.equals(faceSignInfo.getOutSignType(), "OUTSIGN")) {
            if (CheckUtils.isNotEmpty(presenter.getOutSignRule())) {
                signStatusText.setTextColor(CommonUtil.getColor(2131099875));
            } else {
                signStatusText.setTextColor(Color.parseColor("#c9d9d9d9"));
            }
        } else {
            signStatusText.setTextColor(CommonUtil.getColor(2131099875));
        }
    }

    /**
     * Last step before opening the field sign form. Face verification comes first in two cases:
     * when there is no out-sign rule and the stored photo condition asks for face on out-sign, or
     * when the rule requires face recognition. Otherwise the form in h5Url opens straight away.
     */
    private void startFaceOrWebSign() {
        final PhotoFaceEntity entity = AppPreferences.getInstance().getPhotoSignCondition();
        if ((CheckUtils.isEmpty(presenter.getOutSignRule()) && entity != null && entity.isFaceSignOutSign()) ||
                (CheckUtils.isNotEmpty(presenter.getOutSignRule()) && presenter.getOutSignRule().isRequiresFaceRecognition())) {
            PermissionUtil.showExplainDialog(this, Manifest.permission.READ_PHONE_STATE);
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission.request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                PermissionUtil.closeExplainDialog();
                                // faceSignNum arrives as a string, and an empty value becomes 0.
                                // h5Url is left set so eventCallback's code 1 branch can still
                                // open it afterwards.
                                startFaceSign(entity.getHasFaceInfo(), CheckUtils.isNotEmpty(entity.getFaceSignNum()) ? Integer.parseInt(entity.getFaceSignNum()) : 0);
                            } else {
                                faceErrorCode = -103;
                                CommonUtil.requestPermissionNotify(SignWebActivity.this, null, 2131626308);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            faceErrorCode = -103;
                            ToastUtil.showToast(throwable);
                        }
                    });
        } else {
            // Opening the form sets needLogRecord, so the return to this screen is logged by
            // onResume.
            if (CheckUtils.isNotEmpty(h5Url)) {
                WebViewActivity.startWithTitle(SignWebActivity.this, h5Url, "");
                needLogRecord = true;
            }
        }
    }

    /**
     * Below Android 11 it asks for write storage first and then continues with
     * checkLocationAndLoad whether the request is granted, denied or fails. From Android 11 the
     * storage request is skipped.
     */
    private void requestStorageThenLoad() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionUtil.showExplainDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            checkLocationAndLoad();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            checkLocationAndLoad();
                        }
                    });
        } else {
            checkLocationAndLoad();
        }
    }

    /**
     * Rejects a date more than 365 days before now with a toast and keeps the old date. The limit
     * is 365*24*60*60*1000 = 31,536,000,000 ms, so a date 400 days back returns early, while a
     * future date gives a negative difference and passes. An accepted date updates the label,
     * fetches that day's sign times and reapplies the cached month flags.
     */
    private void setSelectedDate(long time) {
        long current = CommonUtil.getCurrentTimeZoneMillisTime();
        // 如果是一年以前的日期
        if (current - time > 365 * 24 * 60 * 60 * 1000L) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00005"));
            return;
        }
        selectedTime = time;
        String content = TimeUtil.longToYearMonthDay(selectedTime);
        dateText.setText(content);
        presenter.fetchSignTime(selectedTime);
        updateMonthSigns(monthSignCache);
    }

    /**
     * The explanation dialog is closed on any answer. Only a denial adds LocationPermissionDialog;
     * a grant does nothing more here.
     */
    private void requestLocationPermission() {
        PermissionUtil.showExplainDialog(this, Manifest.permission.ACCESS_FINE_LOCATION);
        RxPermissions rxPermissions = new RxPermissions(SignWebActivity.this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                PermissionUtil.closeExplainDialog();
                if (!aBoolean) {
                    new LocationPermissionDialog(SignWebActivity.this).show();
                }
            }
        });
    }

    /**
     * Runs for each throttled tap. It first checks for location cheating and for a stale in-area
     * location. It then dispatches on the status text set by showClockText or showWifiLocation:
     * the back-to-today label, the out-sign prefix, or the sign prefix, where conditionFallback is
     * checked before the plain case.
     */
    private void doPunchClock() {
        // Any exception in these checks, such as faceSignInfo or presenter.location still being
        // null, is printed, and the tap goes on to the label dispatch below.
        try {
            // When the condition's positioning-cheat check is on and VirtualStatusUtils flags the
            // location, the cheat is reported and a dialog ends the tap without signing.
            if (CheckUtils.isNotEmpty(signStatusText.getText().toString()) && faceSignInfo.getPositioningCheat() && VirtualStatusUtils.isVirtualSign(this, presenter.location)) {
                presenter.reportCheatSign();
                final ConfirmDialog3 dialog = new ConfirmDialog3(this);
                dialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00007"));
                dialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00008"));
                dialog.setRightText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00007"));
                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
                return;
            } else if (CheckUtils.isNotEmpty(signStatusText.getText().toString()) && faceSignInfo.getPositioningCheat() && VirtualStatusUtils.checkFenShen(this)) {
                presenter.reportCheatSign();
                final ConfirmDialog3 dialog = new ConfirmDialog3(this);
                dialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00007"));
                dialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00009"));
                dialog.setRightText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00007"));
                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
                return;
            } else {
                LocationEntity signLocation = AppPreferences.getInstance().getSignRecord();
                // Inside the area, the last stored sign location is compared with the current one.
                // If the distance is above 200000 in getDistance's units, the stored record is
                // dropped, locating restarts and the screen returns to its loading state. The tap
                // is discarded until a new location arrives.
                if (insideArea && CheckUtils.isNotEmpty(signLocation)) {
                    double distance = LocationUtil.getDistance(signLocation.getLatitude(), signLocation.getLongitude(), presenter.location.getLatitude(), presenter.location.getLongitude());
                    if (distance > 200000) {
                        LocationHelper.getInstance().restartLocation();
                        AppPreferences.getInstance().setSignRecord(null);

                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00010"));
                        signStatusText.setText("");
                        AnimateUtil.startRotate(loadingImage);
                        loadingImage.setVisibility(View.VISIBLE);
                        signButton.setBackground(null);
                        addressText.setVisibility(View.GONE);
                        mapLayout.setVisibility(View.GONE);
                        locationText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00004"));
                        LogUtil.i("Location: requestLocation");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Operation event code 9 carries this entity. Module and item are fixed here, and each
        // branch below fills in the content.
        OperateEntity operateEntity = new OperateEntity();
        operateEntity.setOperatorModule("考勤");
        operateEntity.setOperatorItem("考勤打卡");
        // The back-to-today label, which showWifiLocation sets when another day is selected, is
        // matched exactly and reselects today instead of signing.
        if (DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00011").equals(signStatusText.getText().toString())) {
            setSelectedDate(CommonUtil.getCurrentTimeZoneMillisTime());
            OperationLog operationLog = new OperationLog();
            operationLog.saveSignWebLog("点击返回今天");
        } else if (signStatusText.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00012"))) {
            operateEntity.setOperationContent("点击【外勤打卡】按钮");
            if (CheckUtils.isNotEmpty(presenter.getOutSignRule())) {
                if (!presenter.getOutSignRule().isRequiresApply()) {
                    EventBusUtil.sendEvent(new Event(9, operateEntity));
                    presenter.startSign();
                    return;
                }
            } else if (faceSignInfo != null && TextUtils.equals(faceSignInfo.getOutSignType(), "OUTSIGN") && !faceSignInfo.getOutSignApprove()) {
                EventBusUtil.sendEvent(new Event(9, operateEntity));
                presenter.startSign();
                return;
            } else if (faceSignInfo != null && TextUtils.equals(faceSignInfo.getOutSignType(), "DISABLEDSIGN")) {
                operateEntity.setOperationContent("点击【外勤打卡】按钮，打卡按钮无效，打卡方式不匹配");
                EventBusUtil.sendEvent(new Event(9, operateEntity));
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015"));
                return;
            }
            // No form models ends the tap with a toast. One model builds h5Url at once, and
            // several models let the user pick first.
            if (CheckUtils.isEmpty(h5ModelList)) {
                operateEntity.setOperationContent("点击【外勤打卡】按钮，外勤打卡无效，管理员未开启外勤打卡流程");
                EventBusUtil.sendEvent(new Event(9, operateEntity));
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00017"));
            } else {
                List<String> titles = new ArrayList<>();
                for (H5ModelEntity entity : h5ModelList) {
                    titles.add(entity.getName());
                }
                if (titles.size() == 1) {
                    // The URL is the form path, then longitude/latitude/, then the location name
                    // and address name joined with no separator, then the initiate query with the
                    // stored mobile number. For example, uri "f/" at 121.4, 31.2 gives
                    // "f/121.4/31.2/NameAddr?type=initiate&phone=...".
                    h5Url = CommonUtil.getH5BaseUrl() + h5ModelList.get(0).getUri() + presenter.location.getLongitude() + "/" + presenter.location.getLatitude() + "/" +
                            presenter.location.getLocationName() + presenter.location.getAddressName() +
                            "?type=initiate" + "&phone=" + AppPreferences.getInstance().getMobileNo();
                    startFaceOrWebSign();
                } else {
                    ListPickerDialog dialog = new ListPickerDialog(this);
                    dialog.setItems(titles);
                    dialog.setListener(new ListPickerDialog.ItemSelectListener() {
                        @Override
                        public void onItemChosen(int position) {
                            h5Url = CommonUtil.getH5BaseUrl() + h5ModelList.get(position).getUri() + presenter.location.getLongitude() + "/" + presenter.location.getLatitude() + "/" +
                                    presenter.location.getLocationName() + presenter.location.getAddressName() +
                                    "?type=initiate" + "&phone=" + AppPreferences.getInstance().getMobileNo();
                            startFaceOrWebSign();
                        }
                    });
                    dialog.show();
                    EventBusUtil.sendEvent(new Event(9, operateEntity));
                }
                OperationLog operationLog = new OperationLog();
                operationLog.saveSignWebLog("点击外勤打卡按钮");
            }
        } else if (presenter.conditionFallback && signStatusText.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014"))) {
            if (!insideArea) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015"));
                operateEntity.setOperationContent("点击【打卡】按钮，打卡按钮无效，打卡方式不匹配");
                EventBusUtil.sendEvent(new Event(9, operateEntity));
                return;
            }
            operateEntity.setOperationContent("点击【打卡】按钮");
            EventBusUtil.sendEvent(new Event(9, operateEntity));
            presenter.startSign();
            OperationLog operationLog = new OperationLog();
            operationLog.saveSignWebLog("点击打卡按钮");
        } else if (signStatusText.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014"))) {
            if (!insideArea && (faceSignInfo != null && !TextUtils.equals(faceSignInfo.getOutSignType(), "OUTSIGN"))) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00016"));
                operateEntity.setOperationContent("点击【打卡】按钮，打卡按钮无效，打卡方式不匹配");
                EventBusUtil.sendEvent(new Event(9, operateEntity));
                return;
            }
            operateEntity.setOperationContent("点击【打卡】按钮");
            EventBusUtil.sendEvent(new Event(9, operateEntity));
            presenter.startSign();
            OperationLog operationLog = new OperationLog();
            operationLog.saveSignWebLog("点击打卡按钮");
        }
    }

    /**
     * Opens QuickSignActivity instead of this screen when a usable offline token exists and
     * offline sign status is on.
     */
    public static void openSignPage(FragmentActivity activity) {
        final OfflineTokenEntity entity = AppPreferences.getInstance().getOfflineToken();
        if (entity != null && entity.isTokenUseful() && AppPreferences.getInstance().isOfflineSignStatus()) {
            QuickSignActivity.launch(activity);
        } else {
            activity.startActivity(new Intent(activity, SignWebActivity.class));
        }
    }

    /**
     * Binds the views, sets the translated labels and routes all clicks to onClick. The spinner
     * and default button style stay until showWifiLocation replaces them.
     */
    private void initView() {
        avatarImage = findViewById(R.id.iv_sign_avatar);
        nameText = findViewById(R.id.tv_sign_name);
        departmentText = findViewById(R.id.tv_sign_employee_department);
        dateText = findViewById(R.id.tv_sign_date);

        LinearLayout dateLayout = findViewById(R.id.ll_sign_date);
        TextView myAttendanceText = findViewById(R.id.ll_my_attendance);
        DynamicLanguageManager.getInstance().setTranslatedText(myAttendanceText, "ihr360_app_home_sign_00022");
        signTimeView = findViewById(R.id.stv_sign);
        ImageView logoImage = findViewById(R.id.iv_sign_logo);
        emptyHintText = findViewById(R.id.tv_sign_time_empty);

        signButton = findViewById(R.id.stv_sign_icon);
        signStatusText = findViewById(R.id.tv_sign_status);

        todayLayout = findViewById(R.id.ll_sign_record_today);
        signAreaLayout = findViewById(R.id.ll_sign_area_2);
        mapLayout = findViewById(R.id.ll_sign_map_row);
        locationRowLayout = findViewById(R.id.ll_sign_location_row);
        wifiRowLayout = findViewById(R.id.ll_sign_wifi);
        wifiText = findViewById(R.id.tv_sign_wifi_name);
        locationText = findViewById(R.id.tv_sign_location);
        addressText = findViewById(R.id.tv_sign_location_address);
        requirementText = findViewById(R.id.tv_sign_requirement);
        DynamicLanguageManager.getInstance().setTranslatedText(requirementText, "ihr360_app_home_sign_00025");
        overtimeLayout = findViewById(R.id.ll_sign_overtime_root);
        vacationLayout = findViewById(R.id.ll_sign_vacation_root);
        evectionLayout = findViewById(R.id.ll_sign_evection_root);
        goOutLayout = findViewById(R.id.ll_sign_goout_root);

        recordLayout = findViewById(R.id.ll_sign_record_root);
        statusLayout = findViewById(R.id.ll_sign_status_root);
        LinearLayout appealLayout = findViewById(R.id.ll_sign_status_appeal);

        loadingImage = findViewById(R.id.iv_sign_loading);
        shiftNameText = findViewById(R.id.tv_sign_shift_name);
        shiftCountText = findViewById(R.id.tv_sign_shift_count);
        editIcon = findViewById(R.id.tv_sign_edit_icon);
        TextView shiftText = findViewById(R.id.tv_sign_shift);
        DynamicLanguageManager.getInstance().setTranslatedText(shiftText, "ihr360_app_home_sign_00024");
        TextView daySignText = findViewById(R.id.tv_sign_tip_record);
        DynamicLanguageManager.getInstance().setTranslatedText(daySignText, "ihr360_app_home_sign_00026");
        locationText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00004"));

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00001"));

        // 如果没有“我的考勤”
        if (CheckUtils.isEmpty(CommonUtil.getListItemByType("APPLICATION", "My_Attendance"))) {
            myAttendanceText.setVisibility(View.GONE);
        }

        dateLayout.setOnClickListener(this);
        myAttendanceText.setOnClickListener(this);
        appealLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);
        requirementText.setOnClickListener(this);
        editIcon.setOnClickListener(this);
        signTimeView.setOnClickListener(this);
        shiftCountText.setOnClickListener(this);

        AnimateUtil.startRotate(loadingImage);
        signButton.setBackground(CommonUtil.getDrawable(2131231421));
        signButton.setShadowColor(CommonUtil.getColor(2131099723));

        // Without the sign function code the record area is INVISIBLE, so it still keeps its space
        // in the layout.
        if (!FunctionCodeUtil.getInstance().isFunctionCodeEnable("app.application.attendanceSign.sign")) {
            recordLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens this screen directly, without openSignPage's offline check.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SignWebActivity.class);
        context.startActivity(intent);
    }

    /**
     * Presenter callback with the sign condition. For an out-sign it picks the first match in
     * order: fallback mode with no face state, then the out-sign rule's requirement outside the
     * area, then faceEntity's own face or photo flags, else a direct out-sign. When isOutSign is
     * false it only downloads the face image ahead of time for the paths that may need it.
     */
    @Override
    public void showFaceResult(final PhotoFaceEntity faceEntity, final boolean isOutSign) {
        // Stored before branching, so doPunchClock and showWifiLocation read the same condition
        // afterwards.
        this.faceSignInfo = faceEntity;
        if (isOutSign) {
            if (presenter.conditionFallback && CheckUtils.isEmpty(faceEntity.getState())) {
                presenter.doOutSign();
            } else {
                // Address passed to the camera: the location name, plus the address name only
                // outside the area. It is empty when there is no location.
                String address = presenter.location != null ? (presenter.location.getLocationName() + (insideArea ? "" : presenter.location.getAddressName())) : "";
                OutSignRule outSignRule = presenter.getOutSignRule();
                // Rule checks run in order face, application, photo, and only the first required
                // one applies. A rule that requires none of these signs directly.
                if (CheckUtils.isNotEmpty(outSignRule) && !insideArea) {
                    if (outSignRule.isRequiresFaceRecognition()) {
                        closeProgressDialog();
                        startFaceSign(faceEntity.getHasFaceInfo(), CheckUtils.isNotEmpty(faceEntity.getFaceSignNum()) ? Integer.parseInt(faceEntity.getFaceSignNum()) : 0);
                    } else if (outSignRule.isRequiresApply())  {
                        closeProgressDialog();
                        List<String> titles = new ArrayList<>();
                        for (H5ModelEntity entity : h5ModelList) {
                            titles.add(entity.getName());
                        }
                        if (titles.size() == 1) {
                            h5Url = CommonUtil.getH5BaseUrl() + h5ModelList.get(0).getUri() + presenter.location.getLongitude() + "/" + presenter.location.getLatitude() + "/" +
                                    presenter.location.getLocationName() + presenter.location.getAddressName() +
                                    "?type=initiate" + "&phone=" + AppPreferences.getInstance().getMobileNo();
                            startFaceOrWebSign();
                        } else {
                            ListPickerDialog dialog = new ListPickerDialog(this);
                            dialog.setItems(titles);
                            dialog.setListener(new ListPickerDialog.ItemSelectListener() {
                                @Override
                                public void onItemChosen(int position) {
                                    h5Url = CommonUtil.getH5BaseUrl() + h5ModelList.get(position).getUri() + presenter.location.getLongitude() + "/" + presenter.location.getLatitude() + "/" +
                                            presenter.location.getLocationName() + presenter.location.getAddressName() +
                                            "?type=initiate" + "&phone=" + AppPreferences.getInstance().getMobileNo();
                                    startFaceOrWebSign();
                                }
                            });
                            dialog.show();
                        }
                    } else if (outSignRule.isRequiresPhoto()) {
                        closeProgressDialog();
                        // The flag is raised before the camera starts, so event code 4 later
                        // uploads the picture and calls doOutSign with the file id.
                        pendingPhotoSign = true;
                        CameraActivity.startWithPermission(this, address);
                    } else {
                        presenter.doOutSign();
                    }
                } else if (faceEntity.getFaceSign() && insideArea) {
                    closeProgressDialog();
                    String faceSignType = faceEntity.getFaceSignType();
                    if (TextUtils.equals(faceSignType, "FACE_RECOGNITION_SIGN")) {
                        PermissionUtil.showExplainDialog(this, Manifest.permission.READ_PHONE_STATE);
                        RxPermissions rxPermission = new RxPermissions(this);
                        rxPermission.request(Manifest.permission.READ_PHONE_STATE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            PermissionUtil.closeExplainDialog();
                                            startFaceSign(faceEntity.getHasFaceInfo(), CheckUtils.isNotEmpty(faceEntity.getFaceSignNum()) ?
                                                    Integer.parseInt(faceEntity.getFaceSignNum()) : 0);
                                        } else {
                                            faceErrorCode = -103;
                                            CommonUtil.requestPermissionNotify(SignWebActivity.this, null, 2131626308);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PermissionUtil.closeExplainDialog();
                                        faceErrorCode = -103;
                                        ToastUtil.showToast(throwable);
                                    }
                                });
                    } else if (TextUtils.equals(faceSignType, "TAKE_PICTURES_SIGN")) {
                        pendingPhotoSign = true;
                        CameraActivity.startWithPermission(this, address);
                    }
                } else if (faceEntity.isFaceSignOutSign() && !insideArea) {
                    PermissionUtil.showExplainDialog(this, Manifest.permission.READ_PHONE_STATE);
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request(Manifest.permission.READ_PHONE_STATE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        PermissionUtil.closeExplainDialog();
                                        startFaceSign(faceEntity.getHasFaceInfo(), CheckUtils.isNotEmpty(faceEntity.getFaceSignNum()) ? Integer.parseInt(faceEntity.getFaceSignNum()) : 0);
                                    } else {
                                        faceErrorCode = -103;
                                        CommonUtil.requestPermissionNotify(SignWebActivity.this, null, 2131626308);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    PermissionUtil.closeExplainDialog();
                                    faceErrorCode = -103;
                                    ToastUtil.showToast(throwable);
                                }
                            });
                } else if (faceEntity.getTakePicturesOutSign() && !insideArea) {
                    closeProgressDialog();
                    pendingPhotoSign = true;
                    CameraActivity.startWithPermission(this, address + "/");
                } else {
                    presenter.doOutSign();
                }
            }
        } else if ((TextUtils.equals(faceEntity.getFaceSignType(), "FACE_RECOGNITION_SIGN") && faceEntity.getHasFaceInfo()) || faceEntity.isFaceSignOutSign() ||
                (CheckUtils.isNotEmpty(presenter.getOutSignRule()) && presenter.getOutSignRule().isRequiresFaceRecognition())) {
            presenter.downloadFaceImage();
        }
    }

    /**
     * Entry for face verification; EngineInitCallback also calls it again after activation.
     * Without the native library it stops with a toast. When the engine is ready or a recent
     * activation is recorded, it initialises FaceServer and opens identification if face info
     * exists, or enrolment if not.
     */
    public void startFaceSign(boolean hasFaceInfo, int faceSignNum) {
        if (!ArcsoftLivenessHelper.getInstance(this).libraryExists) {
            ToastUtil.showToast("当前设备无法支持人脸打卡，请升级系统或前往应用市场下载兼容版本");
            return;
        }
        boolean isFaceSignNewsRecent = AppPreferences.getInstance().isFaceSignNewsRecent();
        if (engineReady || isFaceSignNewsRecent) {
            if (FaceServer.getInstance().init(this, true)) {
                closeProgressDialog();
                if (hasFaceInfo) {
                    ArcFaceIdentifyActivity.startActivity(this, 2);
                    OperationLog operationLog = new OperationLog();
                    operationLog.saveSignWebLog("进入人脸识别");
                    AnalyticsLogger.logFaceEvent("faceIdentify");
                } else {
                    StartFaceActivity.startActivity(this);
                    OperationLog operationLog = new OperationLog();
                    operationLog.saveSignWebLog("进入人脸采集");
                    AnalyticsLogger.logFaceEvent("faceUpload");
                }
            } else {
                // FaceServer failed, so readiness is reset. If a recent activation time was the
                // reason for trying, that time is cleared and the method runs again, reaching the
                // activation branch once the time no longer counts as recent.
                engineReady = false;
                faceErrorCode = -999;
                if (AppPreferences.getInstance().isFaceSignNewsRecent()) {
                    AppPreferences.getInstance().setFaceSignNewsTime(0);
                    startFaceSign(hasFaceInfo, faceSignNum);
                }
            }
        } else {
            // An engine code from an earlier attempt is shown through faceInitStatus. The unset
            // -999 or the permission -103 instead request phone-state permission, and
            // LivenessPermissionConsumer then activates the engine and calls back here.
            if (faceErrorCode != -999 && faceErrorCode != -103) {
                CommonUtil.faceInitStatus(this, faceErrorCode);
            } else {
                PermissionUtil.showExplainDialog(this, Manifest.permission.READ_PHONE_STATE);
                RxPermissions rxPermission = new RxPermissions(this);
                rxPermission.request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(new LivenessPermissionConsumer(this, hasFaceInfo, faceSignNum), new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                PermissionUtil.closeExplainDialog();
                                faceErrorCode = -103;
                                ToastUtil.showToast(throwable);
                            }
                        });
            }
        }
    }

    /**
     * A null map keeps the old cache. Flags are read for selectedTime using a yyyy-MM-dd key, and
     * a day missing from the map leaves the current flags as they are.
     */
    public void updateMonthSigns(HashMap<String, MonthSignEntity> monthSigns) {
        if (monthSigns == null) {
            return;
        }
        monthSignCache = monthSigns;
        String key = TimeUtil.switchUTCTimeLongToStr(selectedTime, "yyyy-MM-dd");
        MonthSignEntity entity = monthSigns.get(key);
        if (entity == null) {
            return;
        }
        overtimeLayout.setVisibility(entity.isIsOvertimeDay() ? View.VISIBLE : View.GONE);
        vacationLayout.setVisibility(entity.isIsVacationDay() ? View.VISIBLE : View.GONE);
        evectionLayout.setVisibility(entity.isIsEvectionDay() ? View.VISIBLE : View.GONE);
        goOutLayout.setVisibility(entity.isIsGooutDay() ? View.VISIBLE : View.GONE);

        statusLayout.setVisibility(CheckUtils.isNotEmpty(entity.getStatus()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces any open shift dialog with a new one that preselects shiftIds. An empty list only
     * shows a toast.
     */
    @Override
    public void showShiftList(List<SignShiftEntity> shifts) {
        if (CheckUtils.isNotEmpty(shifts)) {
            if (shiftDialog != null) {
                shiftDialog.dismiss();
                shiftDialog = null;
            }

            shiftDialog = new ShiftSelectDialog<SignShiftEntity>(this, shifts, shiftIds);
            shiftDialog.setTitleText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00020"));
            shiftDialog.setShowLayout(true);
            shiftDialog.setCallback(new ShiftSelectDialog.OnShiftSelectListener<List<String>>() {
                @Override
                public void onCallback(List<String> selectedShiftIds) {
                    showProgressDialog();
                    Map<String, Object> params = new HashMap<>();
                    List<Map<String, String>> actualShifts = new ArrayList<>();
                    // Each selected id becomes its own map, so selections a and b send
                    // scheduleActualShiftList [{shiftId:a},{shiftId:b}].
                    for (String shiftId : selectedShiftIds) {
                        Map<String, String> shift = new HashMap<>();
                        shift.put("shiftId", shiftId);
                        actualShifts.add(shift);
                    }
                    SignWebCondition condition = AppPreferences.getInstance().getSignWebCondition();
                    // When multiple shifts are not allowed, the first selected id is also sent as
                    // shiftId, so at least one id must come back. With no stored condition it is
                    // left out.
                    if (condition != null && !condition.isAllowMultiShift()) {
                        params.put("shiftId", selectedShiftIds.get(0));
                    }
                    params.put("scheduleActualShiftList", actualShifts);
                    // The plan date is the date label exactly as setSelectedDate wrote it.
                    params.put("planDateStr", dateText.getText().toString());
                    presenter.saveSchedule(params);
                }
            });
            shiftDialog.show();
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00021"));
        }
    }

    /**
     * EventBus events are delivered on the main thread, and any code not tested here is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallback(Event event) {
        if (1 == event.getCode()) {
            // Code 1 opens a pending form URL once and clears it. Without one it submits the
            // out-sign and clears needReload so onResume does not restart locating.
            if (CheckUtils.isNotEmpty(h5Url)) {
                WebViewActivity.startWithTitle(SignWebActivity.this, h5Url, "");
                h5Url = null;
                needLogRecord = true;
            } else {
                needReload = false;
                presenter.doOutSign();
            }
        } else if (5 == event.getCode()) {
            // Code 5 carries a Boolean. False disables signing on the presenter; true leaves
            // signEnabled as it is and reloads the face condition only when one was loaded with an
            // empty state. Wifi is refreshed in both cases.
            boolean enabled = (Boolean) event.getData();
            if (!enabled) {
                presenter.signEnabled = false;
            }
            if (enabled && faceSignInfo != null && CheckUtils.isEmpty(faceSignInfo.getState())) {
                presenter.requestFaceSign(false);
            }
            presenter.refreshWifi();
        } else if (10 == event.getCode()) {
            closeProgressDialog();
            // Code 10 carries a Long that is passed to SignCountdownDialog, after closing any
            // progress dialog.
            long time = (Long) event.getData();
            SignCountdownDialog dialog = new SignCountdownDialog(this, time);
            dialog.show();
        } else if (4 == event.getCode() && pendingPhotoSign) {
            showProgressDialog();
            needReload = false;
            pendingPhotoSign = false;
            H5ApiClient.createInstance().uploadFile("file-api/file/private/upload", new File(CameraActivity.signImagePath),
                    new ResultCallback<String>() {
                        @Override
                        public void onError(Throwable t) {
                            // On upload failure, progress closes and a failed operation event
                            // carries the error message; no sign is sent.
                            closeProgressDialog();
                            super.onError(t);
                            OperateEntity entity = new OperateEntity();
                            entity.setOperatorModule("考勤");
                            entity.setOperatorItem("考勤打卡");
                            entity.setOperationContent("【拍照打卡】上传图片失败");
                            entity.setOperationResult("失败");
                            entity.setFailureReason(t.getMessage());
                            EventBusUtil.sendEvent(new Event(9, entity));
                        }

                        @Override
                        public void onResponse(String response) {
                            // The file id sits inside the response's data object and is passed to
                            // doOutSign after a success event is posted.
                            String data = HttpParseUtil.parseString(response, "data");
                            String fileId = HttpParseUtil.parseString(data, "fileId");
                            OperateEntity entity = new OperateEntity();
                            entity.setOperatorModule("考勤");
                            entity.setOperatorItem("考勤打卡");
                            entity.setOperationContent("【拍照打卡】上传图片成功");
                            entity.setOperationResult("成功");
                            EventBusUtil.sendEvent(new Event(9, entity));
                            presenter.doOutSign(fileId);
                        }
                    });
        }
    }

    /**
     * Presenter callback with the area result. The clock timer is cancelled and insideArea is
     * stored every time. The location rows and sign button are rebuilt only while the presenter is
     * ready and locating is active; otherwise the screen keeps the loading state from onResume.
     */
    @SuppressLint("CheckResult")
    @Override
    public void showWifiLocation(boolean insideArea, WifiEntity wifi, LocationEntity location) {
        if (clockTimer != null && !clockTimer.isDisposed()) {
            clockTimer.dispose();
        }
        this.insideArea = insideArea;
        if (presenter.isSignReady() && LocationHelper.getInstance().isLocating()) {
            loadingImage.clearAnimation();
            loadingImage.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);

            SignWebCondition conditionEntity = AppPreferences.getInstance().getSignWebCondition();
            if (conditionEntity != null) {
                requirementText.setVisibility(conditionEntity.isSignPageHideRequirement() ? View.GONE : View.VISIBLE);
            }
            String address = "";
            // Prefers the name from the new location, then falls back to presenter.location's
            // name.
            if (location != null && CheckUtils.isNotEmpty(location.getLocationName())) {
                address = location.getLocationName();
            } else if (LocationEntity.isNotEmpty(presenter.location) && CheckUtils.isNotEmpty(presenter.location.getLocationName())) {
                address = presenter.location.getLocationName();
            }
            if (CheckUtils.isNotEmpty(address)) {
                locationText.setText(address);
                // The row is hidden only when a name exists and the condition asks to hide
                // location. Without a name the placeholder row always shows.
                locationRowLayout.setVisibility(conditionEntity != null && conditionEntity.isSignPageHideLocation() ? View.GONE : View.VISIBLE);
            } else {
                locationText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00004"));
                locationRowLayout.setVisibility(View.VISIBLE);
            }
            if (presenter.wifi != null && CheckUtils.isNotEmpty(presenter.wifi.getName())) {
                // The wifi row follows the same hide-location setting, and it is hidden when no
                // wifi name is known.
                wifiRowLayout.setVisibility(conditionEntity != null && conditionEntity.isSignPageHideLocation() ? View.GONE : View.VISIBLE);
                wifiText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00046") + "：" + presenter.wifi.getName());
            } else {
                wifiRowLayout.setVisibility(View.GONE);
            }

            // Only today gets live sign controls; any other day gets the back-to-today label
            // below.
            if (TimeUtil.isSameDay(selectedTime, CommonUtil.getCurrentTimeZoneMillisTime())) {

                todayLayout.setVisibility(View.VISIBLE);
                // Inside the area the area hint and address are hidden, and the clock shows the
                // sign label with the in-area button style.
                if (insideArea) {
                    signAreaLayout.setVisibility(View.GONE);
                    if (presenter.conditionFallback) {
                        showClockText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014"));
                    } else {
                        showClockText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014"));
                    }
                    signButton.setBackground(CommonUtil.getDrawable(2131231425));
                    signButton.setShadowColor(CommonUtil.getColor(2131099765));
                    addressText.setText("");
                    addressText.setVisibility(View.GONE);
                } else if (LocationEntity.isNotEmpty(presenter.location)) {
                    signAreaLayout.setVisibility(View.VISIBLE);
                    // Outside the area with a known location, the out-sign style applies for
                    // OUTSIGN or when an out-sign rule exists. While approval is needed and the
                    // form list has not arrived, the spinner stays instead.
                    if ((faceSignInfo != null && TextUtils.equals(faceSignInfo.getOutSignType(), "OUTSIGN")) || CheckUtils.isNotEmpty(presenter.getOutSignRule())) {
                        if (faceSignInfo != null && faceSignInfo.getOutSignApprove() && h5ModelList == null) {
                            AnimateUtil.startRotate(loadingImage);
                            loadingImage.setVisibility(View.VISIBLE);
                            signButton.setBackground(null);
                            addressText.setVisibility(View.GONE);
                            signStatusText.setText("");
                        } else {
                            signButton.setBackground(CommonUtil.getDrawable(2131231428));
                            signButton.setShadowColor(CommonUtil.getColor(2131099771));
                            showClockText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00012"));
                            // The address line prefers the passed location's address name whenever
                            // that location is non-null, even if it is empty. Otherwise it uses
                            // presenter.location's name.
                            if (CheckUtils.isNotEmpty(presenter.location.getLocationName())) {
                                if (location != null) {
                                    addressText.setText(location.getAddressName());
                                    addressText.setVisibility(View.VISIBLE);
                                } else if (CheckUtils.isNotEmpty(presenter.location.getAddressName())) {
                                    addressText.setText(presenter.location.getAddressName());
                                    addressText.setVisibility(View.VISIBLE);
                                } else {
                                    addressText.setText("");
                                    addressText.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (presenter.isSignReady()) {
                        signButton.setBackground(CommonUtil.getDrawable(2131231426));
                        signButton.setShadowColor(CommonUtil.getColor(2131099730));
                        showClockText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014"));
                    }
                } else {
                    mapLayout.setVisibility(View.GONE);
                    if (presenter.conditionFallback && insideArea) {
                        showClockText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014"));
                        signButton.setBackground(CommonUtil.getDrawable(2131231425));
                        signButton.setShadowColor(CommonUtil.getColor(2131099765));
                    } else {
                        // Same loading state that onResume sets, with an empty status text and no
                        // button background.
                        AnimateUtil.startRotate(loadingImage);
                        loadingImage.setVisibility(View.VISIBLE);
                        signButton.setBackground(null);
                        addressText.setVisibility(View.GONE);
                        signStatusText.setText("");
                    }
                }
            } else {
                todayLayout.setVisibility(View.INVISIBLE);
                signButton.setBackground(CommonUtil.getDrawable(2131231425));
                signButton.setShadowColor(CommonUtil.getColor(2131099765));
                // doPunchClock compares this label exactly and reselects today. No clock timer
                // runs for another day.
                signStatusText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00011"));
            }
        }
    }

    /**
     * Uses picUrl, or builds the URL from the image id when picUrl is empty. The share dialog
     * opens only after the bitmap has downloaded.
     */
    @Override
    public void showSignImage(final SignImageEntity imageEntity) {
        String url = imageEntity.getPicUrl();
        if (CheckUtils.isEmpty(url)) {
            url = ConstantUtil.getImageUrl(imageEntity.getImageId());
        }
        ApiClient.getInstance().downloadBitmap(url, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                SignShareDialog shareDialog = new SignShareDialog(SignWebActivity.this);
                shareDialog.setDialogTitle(imageEntity.getContent());
                shareDialog.setSubtitle(imageEntity.getAuthorName());
                shareDialog.setBitmap(bitmap);
                shareDialog.show();
            }

            @Override
            public void onError(Throwable error) {

            }
        });
    }

    @Override
    public void showSignTime(final SignTimeViewEntity entity) {
        // A null entity or an empty block list shows the empty hint with the selected date and
        // hides the time view.
        if (entity == null || CheckUtils.isEmpty(entity.getBlockEntityList())) {
            emptyHintText.setVisibility(View.VISIBLE);
            signTimeView.setVisibility(View.GONE);
            emptyHintText.setText(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00019"), TimeUtil.switchUTCTimeLongToStr(selectedTime, "yyyy-MM-dd")));
        } else {
            // An hourly worker also opens SignErrorActivity, but the times are still shown.
            if (entity.isIsHourlyWorker()) {
                SignErrorActivity.startActivity(this);
            }
            emptyHintText.setVisibility(View.GONE);
            signTimeView.setVisibility(View.VISIBLE);
            // Locally stored sign points are merged into the entity only when the selected day is
            // today.
            if (AppPreferences.getInstance().getSignPoints().size() > 0 && TimeUtil.isSameDay(selectedTime, CommonUtil.getCurrentTimeZoneMillisTime())) {
                entity.addSignTime(AppPreferences.getInstance().getSignPoints());
            }
            signTimeView.setSignTimeViewEntity(entity);
        }
        // Reset here, so the next onResume restarts locating after an out-sign or photo flow had
        // cleared the flag.
        needReload = true;
        if (CheckUtils.isNotEmpty(entity)) {
            SignWebCondition conditionEntity = AppPreferences.getInstance().getSignWebCondition();
            // shiftIds is rebuilt on each call and filled only when multiple shifts are allowed,
            // so the shift dialog preselects nothing otherwise.
            shiftIds = new ArrayList<>();
            if (CheckUtils.isNotEmpty(entity.getShiftAbbrList())) {
                if (CheckUtils.isNotEmpty(conditionEntity) && conditionEntity.isAllowMultiShift()) {
                    for (MapEntity mapEntity : entity.getShiftAbbrList()) {
                        shiftIds.add(mapEntity.getKey());
                    }
                }
                // Shows the first shift abbreviation plus a count of the rest: three entries show
                // the first value and "+2", and one entry clears the count.
                shiftNameText.setText(entity.getShiftAbbrList().get(0).getValue());
                if (entity.getShiftAbbrList().size() > 1) {
                    shiftCountText.setText("+" + (entity.getShiftAbbrList().size() - 1));
                } else {
                    shiftCountText.setText("");
                }
            } else if (CheckUtils.isNotEmpty(entity.getShiftAbbr())) {
                shiftNameText.setText(entity.getShiftAbbr());
            }
            String planDate = dateText.getText().toString();
            // The edit icon shows for personal scheduling when the date label, with dashes
            // removed, is at least getEnableUpdateDay. For example, a label YYYY-MM-DD is compared
            // as the number YYYYMMDD.
            if (CheckUtils.isNotEmpty(conditionEntity) && conditionEntity.isPersonalActual() && CheckUtils.isNotEmpty(planDate)&&Long.parseLong(planDate.replace("-", ""))>=conditionEntity.getEnableUpdateDay()) {
                editIcon.setVisibility(View.VISIBLE);
            } else {
                editIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showH5Models(List<H5ModelEntity> models) {
        // Stored as given. A null list keeps showWifiLocation's approval spinner, and doPunchClock
        // treats an empty list as unavailable.
        h5ModelList = models;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sign_date:
                TimePickerView pickView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The picked time is passed through a yyyy-MM-dd HH:mm string with
                        // TimeUtil, which drops the seconds, before setSelectedDate applies the
                        // one-year limit.
                        long selectedValue = TimeUtil.parseTime(TimeUtil.switchTimeZoneLongToStr(date.getTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                        setSelectedDate(selectedValue);
                    }
                }).setCancelColor(CommonUtil.getColor(2131099761)).setSubmitColor(CommonUtil.getColor(2131099761)).setTitleBgColor(Color.WHITE).setSubmitText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00004"))
                        .setCancelText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008")).build();
                // The picker always opens on the current date, not on selectedTime.
                Calendar calendar = TimeUtil.getCalendar();
                calendar.setTimeInMillis(CommonUtil.getCurrentTimeZoneMillisTime());
                pickView.setDate(calendar);
                pickView.show();

                OperationLog operationLog = new OperationLog();
                operationLog.saveSignWebLog("点击时间选择器");
                break;
            case R.id.ll_my_attendance:
                ClickItemEntity signConfig = CommonUtil.getListItemByType("APPLICATION", "My_Attendance");
                if (CheckUtils.isNotEmpty(signConfig)) {
                    WebViewActivity.startWithTitle(SignWebActivity.this, CommonUtil.getH5BaseUrl() + signConfig.getUri(), "");
                    needLogRecord = true;
                }
                new OperationLog().saveSignWebLog("我的考勤");
                break;
            // Both shift controls load the group's shifts, and nothing happens when no sign
            // condition is stored.
            case R.id.tv_sign_edit_icon:
            case R.id.tv_sign_shift_count:
                SignWebCondition conditionEntity = AppPreferences.getInstance().getSignWebCondition();
                if (CheckUtils.isNotEmpty(conditionEntity)) {
                    presenter.loadShifts(conditionEntity.getGroupId());
                }
                break;
            case R.id.tv_sign_requirement:
                // Opens the clock-conditions page with the location name and wifi name in the
                // path, each empty when unknown. Name A and wifi W give
                // ".../clock-conditions/A/wifi=W"; with no location nothing opens, but the click
                // is still logged.
                LocationEntity location = presenter.location;
                if (location != null) {
                    String address = "";
                    if (CheckUtils.isNotEmpty(location.getLocationName())) {
                        address = presenter.location.getLocationName();
                    }
                    String wifiName = "";
                    if (presenter.wifi != null && !CheckUtils.isEmpty(presenter.wifi.getName())) {
                        wifiName = presenter.wifi.getName();
                    }

                    WebViewActivity.startWithTitle(SignWebActivity.this, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/clock-conditions/" + address
                            + "/wifi=" + wifiName, "");
                    needLogRecord = true;
                }
                OperationLog operationLogClockConditions = new OperationLog();
                operationLogClockConditions.saveSignWebLog("点击考勤条件");
                break;
            case R.id.stv_sign_icon:
                // Taps only feed the throttled stream, and they are ignored until onCreate's
                // subscription has set the emitter.
                if (clickEmitter != null) {
                    clickEmitter.onNext("");
                }
                break;
            case R.id.ll_sign_status_appeal:
                // Collects the APPEAL and Apply_Appeal items. APPEAL URIs get type=initiate added
                // with "&" when they already have a query and "?" otherwise.
                ArrayList<String> ids = new ArrayList<>();
                final List<String> appealNames = new ArrayList<>();
                ids.add("APPEAL");
                ids.add("Apply_Appeal");
                final List<ClickItemEntity> applys = CommonUtil.getApplyList(ids);
                for (ClickItemEntity item : applys) {
                    if ("APPEAL".equals(item.getItemId()) && CheckUtils.isNotEmpty(item.getUri())) {
                        if (item.getUri().contains("?")) {
                            item.setUri(item.getUri() + "&type=initiate");
                        } else {
                            item.setUri(item.getUri() + "?type=initiate");
                        }
                    }
                    appealNames.add(item.getItemName());
                }
                // No item shows a toast, and one item opens at once. Apply_Appeal opens the
                // fill-card page with Date.toString() of selectedTime in the path, and other items
                // open their own URI.
                if (applys.size() == 0) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00006"));
                } else if (applys.size() == 1) {
                    if ("Apply_Appeal".equals(applys.get(0).getItemId())) {
                        WebViewActivity.startWithTitle(this, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/fill-card-application/" + new Date(selectedTime), "");
                    } else {
                        WebViewActivity.startWithTitle(this, CommonUtil.getH5BaseUrl() + applys.get(0).getUri(), "");
                    }
                } else {
                    ListPickerDialog dialog = new ListPickerDialog(this);
                    dialog.setItems(appealNames);
                    dialog.setListener(new ListPickerDialog.ItemSelectListener() {
                        @Override
                        public void onItemChosen(int position) {
                            if ("Apply_Appeal".equals(applys.get(position).getItemId())) {
                                WebViewActivity.startWithTitle(SignWebActivity.this, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/fill-card-application/" + new Date(selectedTime), "");
                            } else {
                                WebViewActivity.startWithTitle(SignWebActivity.this, CommonUtil.getH5BaseUrl() + applys.get(position).getUri(), "");
                            }
                        }
                    });
                    dialog.show();
                }
                new OperationLog().saveSignWebLog("点击补卡");
                break;
            case R.id.stv_sign:
                // Opens the sign record page for selectedTime only when the My_SignRecord item is
                // configured.
                if (CheckUtils.isNotEmpty(CommonUtil.getListItemByType("APPLICATION", "My_SignRecord"))) {
                    WebViewActivity.startWithTitle(SignWebActivity.this, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/SignRecordPage/" + TimeUtil.getUTC(selectedTime), "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427474);

        // The order matters: setSelectedDate needs both the presenter and the views from initView,
        // so it runs after them.
        presenter = new AttendanceSignPresenter(this);
        initView();
        presenter.fetchOfflineUserData();
        setSelectedDate(CommonUtil.getCurrentTimeZoneMillisTime());
        requestStorageThenLoad();
        presenter.fetchSignCondition();
        presenter.requestFaceSign(false);
        presenter.uploadOfflineSigns();
        presenter.fetchStaffImageId();
        presenter.loadOutSignModels();
        presenter.showLocationModeTip();

        OperationLog operationLog = new OperationLog();
        operationLog.saveSignWebLog("进入打卡页面");

        // 每3s可以点击一次打卡按钮
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                clickEmitter = emitter;
            }
        }).throttleFirst(3000, TimeUnit.MILLISECONDS).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                doPunchClock();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts event code 8, then releases the liveness helper and FaceServer and stops the
        // presenter's subscriptions and both timers.
        EventBusUtil.sendEvent(new Event(8));
        ArcsoftLivenessHelper.getInstance(SignWebActivity.this).destroy();
        FaceServer.getInstance().unInit();
        if (presenter != null) {
            presenter.cancelSubscription();
        }
        if (clockTimer != null) {
            clockTimer.dispose();
            clockTimer = null;
        }
        if (clickEmitter != null) {
            clickEmitter.isDisposed();
            clickEmitter = null;
        }
        if (hourlyTimer != null) {
            hourlyTimer.dispose();
            hourlyTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relocates unless an out-sign or photo flow cleared needReload.
        if (needReload) {
            presenter.startLocating();
        }
        if (needLogRecord) {
            OperateEntity entity = new OperateEntity();
            entity.setOperatorModule("考勤");
            entity.setOperatorItem("考勤打卡");
            entity.setOperationContent("进入【考勤打卡】页面");
            EventBusUtil.sendEvent(new Event(9, entity));
            needLogRecord = false;
        }
        // Every resume resets the sign area to loading, so the button stays inactive until
        // showWifiLocation rebuilds it.
        signStatusText.setText("");
        AnimateUtil.startRotate(loadingImage);
        loadingImage.setVisibility(View.VISIBLE);
        signButton.setBackground(null);
        addressText.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        locationText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00004"));
    }

    @Override
    protected void onStop() {
        // Locating stops whenever the screen stops. onResume restarts it only when needReload is
        // set.
        presenter.stopLocating();
        super.onStop();
    }

    @Override
    public void showMessage(String imageId) {
        // Loads the avatar from the image id with the user-photo display options.
        ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(imageId), avatarImage, ImageLoaderOptionsUtil.getUserPhotoOptions());
    }

    @Override
    public void onSignSuccess() {
        SignWebCondition condition = AppPreferences.getInstance().getSignWebCondition();
        // In fallback mode with a ready presenter and no face state, a usable offline token with
        // offline sign enabled moves to QuickSignActivity and closes this screen. Otherwise
        // nothing happens in this branch.
        if (presenter.isSignReady() && presenter.conditionFallback && (faceSignInfo == null || CheckUtils.isEmpty(faceSignInfo.getState()))) {
            OfflineTokenEntity entity = AppPreferences.getInstance().getOfflineToken();
            if (entity != null && entity.isTokenUseful() && AppPreferences.getInstance().isOfflineSignEnabled()) {
                QuickSignActivity.launch(SignWebActivity.this);
                finish();
            }
        } else if (condition != null && condition.isHasHoursAllocation()) {
            // With hours allocation a single poll starts. Its first fetch comes after 5 minutes
            // and it repeats every 5 minutes until onDestroy.
            if (hourlyTimer == null) {
                hourlyTimer = Observable.interval(5, TimeUnit.MINUTES).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        presenter.fetchSignCondition();
                    }
                });
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void showStaffInfo(final SignWebCondition.StaffInfoBean bean) {
        nameText.setText(bean.getStaffName());
        // Department and position are joined with one space.
        departmentText.setText(String.format("%s %s", bean.getDepartmentName(), bean.getPositionName()));

        final SignWebCondition condition = AppPreferences.getInstance().getSignWebCondition();
        if (CheckUtils.isNotEmpty(condition)) {
            // The remind dialog is skipped while the activity is finishing. Its negative button
            // opens shift selection for the condition's group.
            if (condition.isNeedRemind() && !isFinishing()) {
                ContentDialog remindDialog = new ContentDialog(SignWebActivity.this);
                remindDialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00018"));
                remindDialog.setPositiveText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
                remindDialog.setNegativeText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00032"));
                remindDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loadShifts(condition.getGroupId());
                    }
                });
                remindDialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                remindDialog.show();
            }

            String planDate = dateText.getText().toString();
            // Shift controls show only for personal scheduling. The edit icon also needs an
            // editable date, using the same YYYYMMDD comparison as showSignTime.
            if (condition.isPersonalActual()) {
                shiftNameText.setVisibility(View.VISIBLE);
                if (CheckUtils.isNotEmpty(planDate)&&Long.parseLong(planDate.replace("-", ""))>=condition.getEnableUpdateDay()) {
                    editIcon.setVisibility(View.VISIBLE);
                    // The extra-shift count shows only when showSignTime has written a "+n" value
                    // into it.
                    shiftCountText.setVisibility(CheckUtils.isNotEmpty(shiftCountText.getText()) ? View.VISIBLE : View.GONE);
                } else {
                    editIcon.setVisibility(View.GONE);
                    shiftCountText.setVisibility(View.GONE);
                }
            } else {
                shiftNameText.setVisibility(View.GONE);
                shiftCountText.setVisibility(View.GONE);
                editIcon.setVisibility(View.GONE);
            }
        } else {
            shiftNameText.setVisibility(View.GONE);
            shiftCountText.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
        }
    }
}
