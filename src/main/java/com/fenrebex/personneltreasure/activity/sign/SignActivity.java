/*
 * Shows a day's attendance schedule and handles clock-in by location, Wi-Fi or either, by taking a
 * photo, or by face recognition. SignPresenter3 is created in onCreate and fetches data in
 * onStart; it reports back through the SignView2 show* callbacks, which store the schedule and
 * face settings and refresh two adapters. Clock-in requests arrive as event-bus events: code 11
 * starts a face or photo check, code 4 uploads the captured photo, and the resulting image id goes
 * to the ResultCallback carried by the request. The face path loops through checkFaceAndSign,
 * PhonePermissionCallback and EngineActivationListener, sharing faceVerified and faceInitStatus
 * until activation succeeds.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrivex.mapsdk.MapActivity;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.face.ArcFaceIdentifyActivity;
import com.fenrebex.personneltreasure.activity.face.StartFaceActivity;
import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.activity.scancode.CameraActivity;
import com.fenrebex.personneltreasure.activity.sign.bean.OffLineInfo;
import com.fenrebex.personneltreasure.adapter.sign.SignAdapter;
import com.fenrebex.personneltreasure.adapter.sign.SignAnyAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule.ScheduleBlock;
import com.fenrebex.personneltreasure.dialog.SignShareDialog;
import com.fenrebex.personneltreasure.dialog.LocationPermissionDialog;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.fenrebex.personneltreasure.util.CheckUtils.isEmpty;
import static com.fenrebex.personneltreasure.util.CheckUtils.isNotEmpty;

/**
 * 考勤打卡界面
 */
@SuppressWarnings("unchecked")
public class SignActivity extends ToolbarActivity implements SignView2, View.OnClickListener {
    /**
     * 判断当前是否在拍照
     */
    public static boolean takingPicture = false;
    /**
     * 人脸引擎是否激活成功
     */
    boolean faceVerified;
    /**
     * Assigned only in showSignInfo from an out-sign record; the map button reads its coordinates.
     */
    private LocationEntity location;
    private RecyclerView signRecycler, anyRecycler;
    private SignPresenter3 presenter;
    /**
     * Replaced by showSchedule; the day-navigation buttons, out-sign launch and showSignInfoDetail
     * all work from this copy.
     */
    private SignSchedule schedule = new SignSchedule();
    /**
     * Taken from a code 11 event and answered later, either at once with an empty string or with
     * the uploaded file id after the code 4 upload.
     */
    private ResultCallback<String> responseCallback;
    private TextView locationText, wifiText, hintText, locationInfoText, dayText, weekText;
    private LinearLayout locationLayout, wifiLayout, blockNameLayout, outSignLayout;
    private LinearLayout conditionLayout;
    private Button signOutButton;
    /**
     * Set by showPhotoFace; when it is null the code 11 path answers without any face or photo
     * step, and the code 5 refresh does nothing.
     */
    private PhotoFaceEntity photoFace;
    /**
     * Starts at -999; together with -103 it is one of the two values for which checkFaceAndSign
     * requests READ_PHONE_STATE, and any other value is handed to CommonUtil.faceInitStatus.
     */
    int faceInitStatus = -999;
    private SignAdapter signAdapter;
    private SignAnyAdapter anyAdapter;
    private TextView prevDayText, nextDayText;

    /**
     * Each location adds two lines, a name line and a radius line ending in a unit chosen by
     * AppHelper.isChinese. One location "A" with radius 100 in non-Chinese mode gives
     * "<label>A\n<label>100m".
     */
    private StringBuilder buildLocationText(SignCondition signCondition) {
        StringBuilder sb = new StringBuilder();
        for (LocationEntity locationEntity : signCondition.getLocations()) {
            sb.append(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00006"));
            sb.append(locationEntity.getLocationName()).append("\n");
            sb.append(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00007")).append(locationEntity.getRadius()).append(AppHelper.isChinese()? "米\n" : "m\n");
        }
        // Cuts the text at the last newline, so the final location's trailing newline is dropped.
        StringBuilder text = new StringBuilder(sb.subSequence(0, sb.lastIndexOf("\n")));
        return text;
    }

    /**
     * Starts with a translated label and puts one network name per line; networks "w1" and "w2"
     * give "<label>w1\nw2" after the trim below.
     */
    private StringBuilder buildWifiText(SignCondition signCondition) {
        StringBuilder text = new StringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00004"));
        for (WifiEntity wifiEntity : signCondition.getWifiList()) {
            text.append(wifiEntity.getName()).append("\n");
        }
        text = new StringBuilder(text.substring(0, text.lastIndexOf("\n")));
        return text;
    }


    /**
     * Runs after initView has found both recyclers and after onCreate has built the presenter,
     * which SignAdapter takes.
     */
    private void initRecyclerViews() {
        signRecycler.setLayoutManager(new LinearLayoutManager(this));
        signAdapter = new SignAdapter(presenter, this);
        signRecycler.setAdapter(signAdapter);

        anyRecycler.setLayoutManager(new LinearLayoutManager(this));
        anyAdapter = new SignAnyAdapter(this);
        anyRecycler.setAdapter(anyAdapter);
    }

    /**
     * The explanation dialog stays up until a result arrives. A denial opens
     * LocationPermissionDialog, and a grant needs no further action here.
     */
    private void requestLocationPermission() {
        PermissionUtil.showExplainDialog(this, Manifest.permission.ACCESS_FINE_LOCATION);
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                PermissionUtil.closeExplainDialog();
                if (!granted)
                    new LocationPermissionDialog(SignActivity.this).show();
            }
        });
    }

    private void updateAnyAdapter(SignSchedule schedule) {
        anyAdapter.setScheduleData(schedule.getSignDate(), schedule.getScheduleBlocks());
    }

    /**
     * Only visibilities named in each case change, so layouts a case does not mention keep
     * whatever state an earlier call left. An unrecognised type only reveals conditionLayout.
     */
    private void updateSignTypeViews(SignCondition signCondition) {
        conditionLayout.setVisibility(VISIBLE);

        String type = signCondition.getSignType();
        // Switching on a String requires a non-null sign type.
        switch (type) {
            case "LOCATION":
                locationLayout.setVisibility(VISIBLE);
                wifiLayout.setVisibility(GONE);
                anyRecycler.setVisibility(GONE);

                locationText.setText(buildLocationText(signCondition));
                hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00001"));
                break;
            case "WIFI":
                wifiLayout.setVisibility(VISIBLE);
                locationLayout.setVisibility(GONE);
                anyRecycler.setVisibility(GONE);

                wifiText.setText(buildWifiText(signCondition));
                hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00001"));
                break;
            // With both lists filled, both texts are written and the later hint is used; with only
            // one list filled, the other layout is hidden; with neither filled, only anyRecycler
            // changes.
            case "EITHER":
                anyRecycler.setVisibility(GONE);
                if (isNotEmpty(signCondition.getLocations()) && isNotEmpty(signCondition.getWifiList())) {
                    locationText.setText(buildLocationText(signCondition));
                    wifiText.setText(buildWifiText(signCondition));
                    hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00003"));

                } else if (isNotEmpty(signCondition.getLocations())) {
                    wifiLayout.setVisibility(GONE);
                    locationText.setText(buildLocationText(signCondition));
                    hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00001"));

                } else if (isNotEmpty(signCondition.getWifiList())) {
                    wifiText.setText(buildWifiText(signCondition));
                    locationLayout.setVisibility(GONE);
                    hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00001"));
                }
                break;
            case "BOTH":
                anyRecycler.setVisibility(GONE);
                locationText.setText(buildLocationText(signCondition));
                wifiText.setText(buildWifiText(signCondition));
                hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00002"));
                break;

            // ANYTHING hides the location, Wi-Fi and hint views and relies on anyAdapter's list,
            // which updateAnyAdapter fills from the schedule.
            case "ANYTHING":
                locationLayout.setVisibility(GONE);
                wifiLayout.setVisibility(GONE);
                hintText.setVisibility(GONE);
                anyRecycler.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Header date, weekday and the main list are all derived from the schedule's signDate.
     */
    private void updateDateAndSignAdapter(SignSchedule schedule) {
        dayText.setText(TimeUtil.longToDay(schedule.getSignDate()));
        weekText.setText(TimeUtil.longToWeek(schedule.getSignDate()));
        signAdapter.setScheduleData(schedule.getSignDate(), schedule.getScheduleBlocks());
    }

    private void initView() {
        weekText = findViewById(R.id.tv_week);
        dayText = findViewById(R.id.tv_day);
        signRecycler = findViewById(R.id.recycler_sign);
        blockNameLayout = findViewById(R.id.ll_block_name);
        signOutButton = findViewById(R.id.btn_sign_out);
        locationInfoText = findViewById(R.id.tv_location_info);
        locationText = findViewById(R.id.tv_location_detail);
        locationLayout = findViewById(R.id.ll_location);
        wifiText = findViewById(R.id.tv_wifi_detail);
        wifiLayout = findViewById(R.id.ll_wifi);
        hintText = findViewById(R.id.tv_hint);
        conditionLayout = findViewById(R.id.ll_sign_condition);
        anyRecycler = findViewById(R.id.anything_recycler);
        prevDayText = findViewById(R.id.prev_day);
        DynamicLanguageManager.getInstance().setTranslatedText(findViewById(R.id.prev_day), "ihr360_app_home_hourly_00009");
        nextDayText = findViewById(R.id.next_day);
        DynamicLanguageManager.getInstance().setTranslatedText(findViewById(R.id.next_day), "ihr360_app_home_hourly_00010");
        outSignLayout = findViewById(R.id.layout_out_sign);
        ImageView mapView = findViewById(R.id.image_map);
        DynamicLanguageManager.getInstance().setTranslatedText(findViewById(R.id.tv_location_time), "ihr360_app_home_hourly_00011");
        DynamicLanguageManager.getInstance().setTranslatedText(findViewById(R.id.tv_location_remark), "ihr360_app_home_hourly_00012");
        DynamicLanguageManager.getInstance().setTranslatedText(findViewById(R.id.tv_wifi_time), "ihr360_app_home_hourly_00011");
        DynamicLanguageManager.getInstance().setTranslatedText(signOutButton, "ihr360_app_home_hourly_00018");

        setToolbarMiddleText(CommonUtil.getUserName());
        setToolbarRightImage(R.drawable.ic_gray_timeline);
        conditionLayout.setVisibility(GONE);

        setToolbarRightClick(this);
        prevDayText.setOnClickListener(this);
        nextDayText.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        mapView.setOnClickListener(this);
    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SignActivity.class);
        context.startActivity(intent);
    }

    /**
     * 是否允许拍照,调到识别界面还是进入采集流程
     *
     * @param faceSign    是否已有人脸信息
     * @param faceSignNum 人脸打卡次数
     */
    public void checkFaceAndSign(boolean faceSign, int faceSignNum) {
        // Stops before any permission or engine work when the face library is unavailable on the
        // device.
        if (!ArcsoftLivenessHelper.getInstance(this).libraryExists) {
            ToastUtil.showToast("当前设备无法支持人脸打卡，请升级系统或前往应用市场下载兼容版本");
            return;
        }
        // A recent activation time counts as enough to skip permission and activation, even if
        // faceVerified is still false in this instance.
        boolean hasPermission = AppPreferences.getInstance().isFaceSignNewsRecent();

        // Without activation, the code either starts the permission-then-activate loop (status
        // -999 or -103) or just reports the stored failure status.
        if (!faceVerified && !hasPermission) {
            // The error consumer resets the status to -103, so a later call retries the permission
            // request.
            if (faceInitStatus == -999 || faceInitStatus == -103) {
                PermissionUtil.showExplainDialog(this, Manifest.permission.READ_PHONE_STATE);
                new RxPermissions(this).request(Manifest.permission.READ_PHONE_STATE).subscribe(new PhonePermissionCallback(this, faceSign, faceSignNum), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        PermissionUtil.closeExplainDialog();
                        faceInitStatus = -103;
                        ToastUtil.showToast(e);
                    }
                });
            } else {
                CommonUtil.faceInitStatus(this, faceInitStatus);
            }
        } else {
            // Reached when the engine was verified here or recently; the face server must
            // initialise before either face screen opens.
            boolean isOk = FaceServer.getInstance().init(this, true);
            if (!isOk) {
                faceVerified = false;
                // Clears activation state. If the stored time was still recent, it is zeroed and
                // the method reruns once, so the retry can take the permission-and-activation path
                // instead of failing again.
                faceInitStatus = -999;
                if (AppPreferences.getInstance().isFaceSignNewsRecent()) {
                    AppPreferences.getInstance().setFaceSignNewsTime(0L);
                    checkFaceAndSign(faceSign, faceSignNum);
                }
                return;
            }
            // Users who already have face data go to recognition with mode 2; others go to face
            // enrolment, and each path writes an operation log and an analytics event.
            if (faceSign) {
                ArcFaceIdentifyActivity.startActivity(this, 2);
                new OperationLog().saveSignWebLog("进入人脸识别");
                AnalyticsLogger.logFaceEvent("faceIdentify");
            } else { // 人脸采集
                StartFaceActivity.startActivity(this);
                new OperationLog().saveSignWebLog("进入人脸采集");
                AnalyticsLogger.logFaceEvent("faceUpload");
            }
        }
    }

    /**
     * 打卡无网络模式下的离线数据查询。
     *
     * @param offLineInfo 离线数据对象
     */
    @Override
    public void showOffLineInfo(OffLineInfo offLineInfo) {
        // Marks the title as offline and keeps the record in preferences for later recovery.
        setToolbarMiddleText(CommonUtil.getUserName() + DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00008"));
        AppPreferences.getInstance().addOfflineSign(offLineInfo);
    }

    @Override
    public void showSignCondition(SignCondition signCondition) {
        updateSignTypeViews(signCondition);
        // Disables signing in the main list while the regular conditions are shown;
        // showOutSignCondition turns it back on.
        signAdapter.setSignEnabled(false);
        signAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSignDate(long date) {
        setToolbarMiddleText(CommonUtil.getUserName() + DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00008"));
        // Changes the title the same way as offline mode, then asks the presenter for that date's
        // schedule.
        presenter.loadScheduleForDate(date);
    }

    @Override
    public void showSignInfoDetail(String blockId, String type, ScheduleBlock.SignInfo signInfo) {
        // 签到，ScheduleBlocks: 更新对应的ScheduleBlock.SignInfo
        for (ScheduleBlock block : schedule.getScheduleBlocks()) {
            // Every block with a matching shift id is updated, so duplicate ids all receive the
            // same info.
            if (block.getShiftBlockId().equals(blockId)) {
                // Only the exact string "SIGN_IN" sets sign-in info; any other type, including
                // null, sets sign-out info.
                if ("SIGN_IN".equals(type)) {
                    block.setSignInInfo(signInfo);
                } else {
                    block.setSignOutInfo(signInfo);
                }
            }
        }
        // Both adapters are refreshed from the edited schedule, so the main list and the ANYTHING
        // list stay in step.
        updateDateAndSignAdapter(schedule);
        updateAnyAdapter(schedule);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCallback(Event event) {
        // The empty string is the answer sent for requests that involve no photo.
        String imgUri = "";
        // Code 1 answers a stored request straight away with no image.
        if (1 == event.getCode()) {
            if (responseCallback != null) {
                responseCallback.onResponse(imgUri);
            }
            return;
        }
        // 刷新人脸定位
        if (5 == event.getCode()) {
            // Code 5 carries a Boolean. Face location is fetched again only when it is true and
            // face settings exist with an empty state.
            boolean isUpdate = (boolean) event.getData();
            if (isUpdate && photoFace != null && isEmpty(photoFace.getState())) {
                presenter.fetchFaceSignLocation();
            }
        }
        // 请求打卡
        if (11 == event.getCode()) {
            // Only a gap strictly between 0 and 60,000 ms blocks the request, so a last sign time
            // in the future lets it through.
            long time = CommonUtil.getCurrentMillisTime() - AppPreferences.getInstance().getLastSignTime();
            if (time < 1 * 60 * 1000 && time > 0) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00013"));
                return;
            }
            // A callback in the event replaces the stored one; events without one reuse whatever
            // callback the previous request left.
            if (event.getData() instanceof ResultCallback && event.getData() != null) {
                responseCallback = (ResultCallback<String>) event.getData();
            }
            // With face signing on, the request is answered later by the face or photo flow;
            // otherwise it is answered at once with an empty image id.
            if (photoFace != null && photoFace.getFaceSign()) {
                if (TextUtils.equals(photoFace.getFaceSignType(), "FACE_RECOGNITION_SIGN")) {
                    PermissionUtil.showExplainDialog(this, Manifest.permission.READ_PHONE_STATE);
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                PermissionUtil.closeExplainDialog();
                                // The face sign count is parsed from text, and an empty value
                                // becomes 0.
                                checkFaceAndSign(photoFace.getHasFaceInfo(), isNotEmpty(photoFace.getFaceSignNum()) ? Integer.parseInt(photoFace.getFaceSignNum()) : 0);
                            } else {
                                faceInitStatus = -103;
                                CommonUtil.requestPermissionNotify(SignActivity.this, null, R.string.face_phone_permission_hint);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            faceInitStatus = -103;
                            ToastUtil.showToast(e);
                        }
                    });
                } else if (TextUtils.equals(photoFace.getFaceSignType(), "TAKE_PICTURES_SIGN")) {
                    // This static flag gates the code 4 upload, so a photo result only uploads
                    // after this branch has started the camera.
                    takingPicture = true;
                    CameraActivity.startWithPermission(this, CheckUtils.isNotEmpty(presenter.location.getLocationName()) ? presenter.location.getLocationName() : "");
                }
                return;
            } else {
                if (responseCallback != null) {
                    responseCallback.onResponse(imgUri);
                }
                return;
            }
        }
        // Past this point only code 4 events do anything, and only while a photo capture is
        // pending.
        if (4 != event.getCode()) {
            return;
        }
        if (!takingPicture) {
            return;
        }
        showProgressDialog();
        // The flag is cleared before the upload starts, so a repeated code 4 event cannot send the
        // same photo twice.
        takingPicture = false;
        // Uploads the file CameraActivity left at signImagePath. Only the error handler closes the
        // progress dialog here.
        H5ApiClient.createInstance().uploadFile("file-api/file/private/upload", new File(CameraActivity.signImagePath), new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                // The file id sits at data.fileId in the JSON response; it becomes the image id
                // returned to the waiting request.
                String data = HttpParseUtil.parseString(response, "data");
                String imgStr = HttpParseUtil.parseString(data, "fileId");
                //照片打卡操作记录
                OperateEntity operateEntity = new OperateEntity();
                operateEntity.setOperatorModule("考勤");
                operateEntity.setOperatorItem("考勤打卡");
                operateEntity.setOperationContent("【拍照打卡】上传图片成功");
                operateEntity.setOperationResult("成功");
                // Code 9 carries the operation log entry for a successful photo upload.
                EventBusUtil.sendEvent(new Event<OperateEntity>(9, operateEntity));

                if (responseCallback != null) {
                    responseCallback.onResponse(imgStr);
                }
            }
        });

    }

    @Override
    public void showSignImage(final SignImageEntity image) {
        // URL非空优先
        String url = image.getPicUrl();
        // Uses picUrl when present and otherwise builds the URL from the image id.
        if (isEmpty(url)) {
            url = ConstantUtil.getImageUrl(image.getImageId());
        }

        // 图片加载
        ApiClient.getInstance().downloadBitmap(url, new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // 分享图片
                SignShareDialog signShareDialog = new SignShareDialog(SignActivity.this);
                signShareDialog.setDialogTitle(image.getContent());
                signShareDialog.setSubtitle(image.getAuthorName());
                signShareDialog.setBitmap(bitmap);
                signShareDialog.show();
            }
        });
    }

    @Override
    public void showSchedule(boolean hasPrevDay, boolean hasNextDay, SignSchedule schedule) {
        // A null schedule leaves the screen and the stored schedule unchanged. A non-null one must
        // have at least one block, because the first block's name is read.
        if (schedule == null) return;

        this.schedule = schedule;
        // A blank name on the first block shows blockNameLayout, and a named block hides it.
        if (isEmpty(schedule.getScheduleBlocks().get(0).getBlockName())) {
            blockNameLayout.setVisibility(VISIBLE);
        } else {
            blockNameLayout.setVisibility(GONE);
        }
        // The out-sign button is enabled if any block lacks a sign-in time (0) or an out-sign id.
        // For example, two blocks where only the second has time 0 still enable it.
        signOutButton.setEnabled(false);
        for (SignSchedule.ScheduleBlock scheduleBlock : schedule.getScheduleBlocks()) {
            if (scheduleBlock.getSignInInfo().getSignTime() == 0) {
                signOutButton.setEnabled(true);
            }
            if (isEmpty(scheduleBlock.getSignOutInfo().getOutSignId())) {
                signOutButton.setEnabled(true);
            }
        }

        if (hasPrevDay) {
            prevDayText.setVisibility(VISIBLE);
        } else {
            prevDayText.setVisibility(GONE);
        }

        if (hasNextDay) {
            nextDayText.setVisibility(VISIBLE);
        } else {
            nextDayText.setVisibility(GONE);
        }

        updateDateAndSignAdapter(schedule);
        updateAnyAdapter(schedule);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prev_day:
                // Steps one day back by subtracting 86,400,000 ms (24 × 60 × 60 × 1000) from the
                // current schedule date; next_day adds the same amount.
                presenter.refreshSignDetail(schedule.getSignDate() - (24 * 60 * 60 * 1000));
                break;
            case R.id.next_day:
                presenter.refreshSignDetail(schedule.getSignDate() + (24 * 60 * 60 * 1000));
                break;
            case R.id.btn_sign_out:
                //跳转至外出签到、签退界面
                OutSignActivity.startByDate(this, schedule.getSignDate());
                break;
            case R.id.toolbar_right://跳转签到时间轴界面
                SignRecordActivity.launchSelf(this, CommonUtil.getCurrentMillisTime(), AppPreferences.getInstance().buildEmployee(), true);
                break;
            case R.id.image_map:
                // Uses the location set by showSignInfo.
                MapActivity.launch(SignActivity.this, location.getLatitude(), location.getLongitude());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_detail_hourly);
        // The presenter must exist before initRecyclerViews, because SignAdapter is built with it.
        presenter = new SignPresenter3(this);
        initView();
        initRecyclerViews();
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Code 8 tells event-bus listeners that this screen has been destroyed.
        EventBusUtil.sendEvent(new Event<>(8));
    }

    @Override
    protected void onResume() {
        KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These fetches run each time the screen becomes visible, not only on creation, so the
        // data reloads after returning from the camera or face screens.
        presenter.fetchSignConditions();
        presenter.fetchFaceSignLocation();
        presenter.fetchOfflineInfoList(CommonUtil.getCurrentTimeZoneMillisTime());
        presenter.recoverOfflineSigns();
        presenter.startLocating();
    }

    @Override
    protected void onStop() {
        // Locating stops before the superclass onStop; it runs only between onStart and onStop.
        presenter.stopLocating();
        super.onStop();
    }

    @Override
    public void showPhotoFace(PhotoFaceEntity photoFaceEntity) {
        photoFace = photoFaceEntity;
        // The face image is downloaded only for face-recognition signing when the user already has
        // face data.
        if (TextUtils.equals(photoFaceEntity.getFaceSignType(), "FACE_RECOGNITION_SIGN")) {
            if (photoFaceEntity.getHasFaceInfo()) {
                presenter.downloadFaceImage();
            }
        }
    }

    @Override
    public void showOutSignCondition(SignCondition signCondition) {
        updateSignTypeViews(signCondition);
        // Out-sign conditions enable signing in the main list, unlike showSignCondition.
        signAdapter.setSignEnabled(true);
        signAdapter.notifyDataSetChanged();

    }

    /**
     * 显示外出签到信息
     *
     * @param info
     */
    @Override
    public void showSignInfo(SignSchedule.ScheduleBlock.SignInfo info) {
        // Only latitude and longitude are kept for the map; the visible text combines the
        // formatted sign time and the location name.
        location = new OutSignLocationEntity();
        location.setLatitude(info.getLatitude());
        location.setLongitude(info.getLongitude());
        outSignLayout.setVisibility(VISIBLE);
        locationInfoText.setText(TimeUtil.longToMonthDayTime(info.getSignTime()) + "\n" + info.getLocationName());
    }
}
