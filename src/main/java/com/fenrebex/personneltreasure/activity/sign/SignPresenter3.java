/*
 * Drives the sign screen: it gathers the device position and Wi-Fi, fetches sign conditions and
 * the day's shift schedule, submits hourly signs and uploads signs stored while offline, pushing
 * every result to SignView2. The usual order is fetchSignConditions to fill conditions, then
 * startLocating, whose location callback runs resolveSignCondition to pick the condition to
 * display. Every schedule shown, whether from the server, from cached per-day schedules or the
 * built-in default, passes through applyOfflineInfo, which overlays the offline signs loaded in
 * the constructor. Submitting hands the reply to HourlySignCallback, which calls back into
 * refreshSignDetail and fetchSignImage.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.fenrivex.mapsdk.LocationCallback;
import com.fenrivex.mapsdk.LocationHelper;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.activity.sign.bean.OffLineInfo;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.dialog.LoadingDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LocationUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignPresenter3 implements LocationCallback {

    /**
     * Package-private because HourlySignCallback and its retry consumers call the view directly.
     */
    SignView2 view;
    /**
     * Filled by fetchSignConditions, from the server or the cache, and read by
     * resolveSignCondition; null until then.
     */
    private List<SignCondition> conditions;
    /**
     * Connected Wi-Fi, set by startLocating only when the system reports connection info;
     * otherwise it stays null and is sent as null by submitHourlySign.
     */
    private WifiEntity wifi;
    /**
     * Public so HourlySignCallback can read it; created by startLocating and updated by onLocation
     * only with non-zero coordinates.
     */
    public LocationEntity location;

    /**
     * Read once at construction and never reloaded in this class, so applyOfflineInfo overlays
     * only what was stored when the presenter was created.
     */
    private List<OffLineInfo> offLineInfos;

    /**
     * Created in startLocating; resolveSignCondition dismisses it on every outcome, so that method
     * needs startLocating to have run.
     */
    private LoadingDialog loadingDialog;

    public SignPresenter3(SignView2 view) {
        this.view = view;

        offLineInfos = AppPreferences.getInstance().getOfflineSigns();
    }


    /**
     * 获取预先设置好的签到背景图
     */
    final void fetchSignImage() {
        H5ApiClient.createInstance()
                .post("api/attendance/signin/image/v1", new ResultCallback<String>() {

                    @Override
                    public void onResponse(String data) {
                        SignImageEntity image = HttpParseUtil.parseObject(data, SignImageEntity.class);
                        // An answer with no image or an empty image id leaves the current
                        // background in place.
                        if (image != null && !CheckUtils.isEmpty(image.getImageId())) {
                            view.showSignImage(image);
                        }
                    }
                });
    }

    /**
     * 没有获取到后台班次时使用
     */
    private void buildDefaultSchedule() {
        // The block's sign-in and sign-out windows both span the whole current day, so any time
        // today falls inside them.
        long startOfDay = TimeUtil.getStartOfDay(CommonUtil.getCurrentTimeZoneMillisTime());
        long endOfDay = TimeUtil.getEndOfDay(CommonUtil.getCurrentTimeZoneMillisTime());

        SignSchedule schedule = new SignSchedule();
        SignSchedule.ScheduleBlock block = new SignSchedule.ScheduleBlock();
        // Fixed id; applyOfflineInfo still attaches an offline sign stored under this same id for
        // today.
        block.setShiftBlockId("system-default-company-id");
        block.setSigninEarliestTime(startOfDay);
        block.setSigninLatestTime(endOfDay);
        block.setSignoutEarliestTime(startOfDay);
        block.setSignoutLatestTime(endOfDay);
        // Empty SignInfo objects rather than null, so the view gets a block with both slots
        // present.
        block.setSignInInfo(new SignSchedule.ScheduleBlock.SignInfo());
        block.setSignOutInfo(new SignSchedule.ScheduleBlock.SignInfo());
        List<SignSchedule.ScheduleBlock> scheduleBlocks = new ArrayList<>();
        scheduleBlocks.add(block);
        // Always today, whatever date the caller was looking for.
        schedule.setSignDate(CommonUtil.getCurrentTimeZoneMillisTime());
        schedule.setScheduleBlocks(scheduleBlocks);
        // Neither an earlier nor a later day is offered for browsing from this fallback.
        applyOfflineInfo(false, false, schedule);
    }


    /**
     * Chooses one condition to display from conditions, using location and wifi, and tells the
     * view whether the device meets it. The Observable has no scheduler, so the evaluation runs
     * synchronously on the calling thread during subscribe and the chosen condition reaches the
     * first Consumer. The loading dialog is dismissed on every outcome: empty conditions, no
     * candidate, a chosen condition, or an error.
     */
    private void resolveSignCondition() {
        if (CheckUtils.isEmpty(conditions)) {
            loadingDialog.dismiss();
            return;
        }
        // A one-element array so the anonymous emitter and consumer can share a flag; true routes
        // the condition to showOutSignCondition, false to showSignCondition.
        final boolean[] outSign = {false};
        Observable.create(new ObservableOnSubscribe<SignCondition>() {
            @Override
            public void subscribe(ObservableEmitter<SignCondition> emitter) throws Exception {

                // Shared across all conditions and locations, so a location that sets it raises
                // the bar for later out-of-radius ones. For example, a location 300 m away with
                // radius 500 sets it to 300; a later one 800 m away with radius 100 is then not
                // recorded as the nearest.
                double nearestCenterDistance = Double.MAX_VALUE;
                // Each candidate slot keeps the last condition that qualified, so among conditions
                // landing in the same slot the later one in the list wins.
                SignCondition locationInRadiusCondition = null;
                SignCondition wifiMismatchCondition = null;
                SignCondition outRadiusInRadiusCondition = null;
                SignCondition everyBodyCondition = null;

                for (SignCondition condition : conditions) {
                    // Conditions without a sign type are skipped, and types not named in the
                    // switch are ignored since it has no default branch.
                    if (CheckUtils.isEmpty(condition.getSignType())) {
                        continue;
                    }

                    switch (condition.getSignType()) {
                        case "ANYTHING":
                            everyBodyCondition = condition;
                            break;
                        // A location inside its radius counts only through the nested Wi-Fi check;
                        // with several Wi-Fi entries one condition can fill both the met and the
                        // mismatch slot, and the met slot takes precedence below.
                        case "BOTH":
                            // 需要要wifi和位置都匹配
                            for (LocationEntity locationEntity : condition.getLocations()) {
                                double distance = LocationUtil.getDistance(locationEntity.getLatitude(), locationEntity.getLongitude(), location.getLatitude(), location.getLongitude());
                                if (distance < locationEntity.getRadius()) {
                                    // 循环所有的wifi, 一个匹配则表示在名单之内
                                    if (wifi == null) {
                                        wifiMismatchCondition = condition;
                                    } else {
                                        for (WifiEntity wifiEntity : condition.getWifiList()) {
                                            if (wifiEntity.equals(wifi)) {
                                                locationInRadiusCondition = condition;
                                            } else {
                                                wifiMismatchCondition = condition;
                                            }
                                        }
                                    }
                                    // Inside a radius the distance is stored unconditionally, even
                                    // if an earlier location was closer.
                                    nearestCenterDistance = distance;
                                } else {
                                    if (distance < nearestCenterDistance) {
                                        outRadiusInRadiusCondition = condition;
                                        nearestCenterDistance = distance;
                                    }
                                }
                            }
                            break;
                        // A Wi-Fi match or a location inside its radius each mark the condition as
                        // met; out-of-radius locations still compete for nearest.
                        case "EITHER":
                            // wifi 和location同时不匹配 算不在签到条件内
                            if (wifi == null) {
                                wifiMismatchCondition = condition;
                            } else {
                                for (WifiEntity wifiEntity : condition.getWifiList()) {
                                    if (wifiEntity.equals(wifi)) {
                                        // 在wifi内
                                        locationInRadiusCondition = condition;
                                    } else {
                                        wifiMismatchCondition = condition;
                                    }
                                }
                            }

                            for (LocationEntity locationEntity : condition.getLocations()) {
                                double distance = LocationUtil.getDistance(locationEntity.getLatitude(), locationEntity.getLongitude(), location.getLatitude(), location.getLongitude());

                                if (distance < locationEntity.getRadius()) {
                                    locationInRadiusCondition = condition;
                                    nearestCenterDistance = distance;
                                } else if (distance < nearestCenterDistance) {
                                    outRadiusInRadiusCondition = condition;
                                    nearestCenterDistance = distance;
                                }
                            }
                            break;
                        // Only distance matters here; Wi-Fi is not consulted.
                        case "LOCATION":
                            for (LocationEntity locationEntity : condition.getLocations()) {
                                double distance = LocationUtil.getDistance(locationEntity.getLatitude(), locationEntity.getLongitude(), location.getLatitude(), location.getLongitude());
                                if (distance < locationEntity.getRadius()) {
                                    // 位置在范围内
                                    locationInRadiusCondition = condition;
                                    nearestCenterDistance = distance;
                                } else {
                                    if (distance < nearestCenterDistance) {
                                        outRadiusInRadiusCondition = condition;
                                        nearestCenterDistance = distance;
                                    }
                                }
                            }
                            break;
                        // Only Wi-Fi matters; a match is decided by WifiEntity.equals against the
                        // connected network.
                        case "WIFI":
                            // 只要wifi匹配的上就行
                            if (wifi == null) {
                                wifiMismatchCondition = condition;
                            } else {
                                for (WifiEntity wifiEntity : condition.getWifiList()) {
                                    if (wifiEntity.equals(wifi)) {
                                        // 在wifi内
                                        locationInRadiusCondition = condition;
                                    } else {
                                        wifiMismatchCondition = condition;
                                    }
                                }
                            }
                            break;
                    }
                }

                // Precedence: ANYTHING first, then any met condition, then the nearest unmet
                // location, then a Wi-Fi mismatch. For example, with a LOCATION condition 800 m
                // outside its radius and a WIFI condition whose entry matches, the WIFI one is
                // emitted with the flag true.
                if (everyBodyCondition != null) {
                    // 无限制的条件优先显示
                    outSign[0] = true;
                    emitter.onNext(everyBodyCondition);
                } else if (locationInRadiusCondition != null) {
                    // 在签到范围内
                    outSign[0] = true;
                    emitter.onNext(locationInRadiusCondition);
                } else if (outRadiusInRadiusCondition != null) {
                    // 不在范围内，显示距离最近的签到地点
                    outSign[0] = false;
                    emitter.onNext(outRadiusInRadiusCondition);
                } else if (wifiMismatchCondition != null) {
                    // 没有连接wifi或wifi不匹配
                    outSign[0] = false;
                    emitter.onNext(wifiMismatchCondition);
                } else {
                    // No candidate means nothing is emitted, so the consumers never run and the
                    // dialog has to be closed here.
                    loadingDialog.dismiss();
                }
            }
        }).subscribe(new Consumer<SignCondition>() {
            @Override
            public void accept(SignCondition condition) throws Exception {
                loadingDialog.dismiss();
                if (outSign[0]) {
                    view.showOutSignCondition(condition);
                } else {
                    view.showSignCondition(condition);
                }
            }
        }, new Consumer<Throwable>() {
            // Any exception thrown while evaluating the conditions is routed here by
            // Observable.create; it only closes the dialog.
            @Override
            public void accept(Throwable throwable) throws Exception {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 本地没有保存人脸图片时，下载保存之
     */
    public void downloadFaceImage() {
        // A download happens only when no face file exists, so an existing image is never
        // refreshed here.
        final File faceFile = new File(CommonUtil.getFaceFilePath());
        if (!faceFile.exists()) {
            HashMap<String, Object> params = new HashMap<>();
            String staffId = AppPreferences.getInstance().getUserInfo().getStaffId();
            params.put("faceStaffId", staffId);
            H5ApiClient.createInstance()
                    .getWithQuery("attendance/api/attendanceSignRecord/app/getFaceImage", params, new ResultCallback<String>() {
                        @Override
                        public void onResponse(String data) {
                            // The response's data field holds the image as Base64 text, written
                            // straight to the face file.
                            String baseImage = HttpParseUtil.parseString(data, "data");
                            FileUtil.saveBase64ToFile(baseImage, faceFile);
                            //下载新图片，清空原来model文件夹下的人脸信息
                            FileUtil.deleteDirectory(FaceServer.getInstance().featureDir());
                        }

                        // Failures are ignored; as nothing is written, the next call requests the
                        // image again.
                        @Override
                        public void onError(Throwable t) {

                        }
                    });
        }
    }

    /**
     * Loads the photo-face sign settings and always ends in showPhotoFace: the server value marked
     * with state success, the cached value with its state cleared, or a new empty entity.
     */
    public void fetchFaceSignLocation() {
        H5ApiClient.createInstance()
                .get("attendance/sign/attendanceSign/getFaceSignLocation", new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable t) {
                        // Used both for request errors and for empty answers; clearing state means
                        // only a fresh server answer carries the success value.
                        PhotoFaceEntity photoFace = AppPreferences.getInstance().getPhotoSignCondition();
                        if (CheckUtils.isNotEmpty(photoFace)) {
                            photoFace.setState(null);
                        } else {
                            photoFace = new PhotoFaceEntity();
                        }
                        view.showPhotoFace(photoFace);
                    }

                    @Override
                    public void onResponse(String data) {
                        String dataJson = HttpParseUtil.parseString(data, "data");
                        PhotoFaceEntity entity = HttpParseUtil.parseObject(dataJson, PhotoFaceEntity.class);
                        if (CheckUtils.isNotEmpty(entity)) {
                            // 更新缓存
                            entity.setState("success");
                            AppPreferences.getInstance().setPhotoSignCondition(entity);
                            view.showPhotoFace(entity);
                        } else {
                            // An empty answer reuses the error path; the null argument is not read
                            // there.
                            onError(null);
                        }
                    }
                });
    }

    /**
     * 遍历查询接口返回的班次中是否有和离线数据的签到班次相同的
     */
    public void applyOfflineInfo(boolean hasLast, boolean hasNext, SignSchedule schedule) {
        // Overlays each stored offline sign onto the block with the same shift block id on the
        // same calendar day. The SignInfo uses the location saved with the offline sign, not the
        // presenter's current location. When several offline signs match one block and type, the
        // later one in the list wins. The schedule is changed in place and always shown, even with
        // no offline signs.
        for (OffLineInfo offLineInfo : offLineInfos) {
            List<SignSchedule.ScheduleBlock> scheduleBlocks = schedule.getScheduleBlocks();
            for (SignSchedule.ScheduleBlock block : scheduleBlocks) {
                long blockDay = schedule.getSignDate();
                long offDay = offLineInfo.getSignDate();
                if (block.getShiftBlockId().equals(offLineInfo.getShiftBlockId())
                        && TimeUtil.isSameDay(blockDay, offDay)) {
                    SignSchedule.ScheduleBlock.SignInfo signInfo = new SignSchedule.ScheduleBlock.SignInfo();
                    String signTimeStr = TimeUtil.switchUTCTimeLongToStr(offLineInfo.getSignTime(), "yyyy-MM-dd HH:mm:ss");
                    signInfo.setSignTime(TimeUtil.parseTime(signTimeStr, "yyyy-MM-dd HH:mm:ss"));
                    signInfo.setLocationName(offLineInfo.getLocation().getLocationName());
                    signInfo.setLatitude(offLineInfo.getLocation().getLatitude());
                    signInfo.setLongitude(offLineInfo.getLocation().getLongitude());
                    // Any type other than SIGN_IN fills the sign-out slot.
                    if ("SIGN_IN".equals(offLineInfo.getSignType())) {
                        block.setSignInInfo(signInfo);
                    } else {
                        block.setSignOutInfo(signInfo);
                    }
                }
            }
        }
        view.showSchedule(hasLast, hasNext, schedule);
    }

    /**
     * 当离线日期切换时，查询之前获取过的班次
     *
     * @param signDate 查找的日期
     */
    public void loadScheduleForDate(long signDate) {
        // Reads the per-day schedules cached by fetchOfflineInfoList and updated by
        // RetrySignAccept; with none cached, today's default schedule is shown.
        List<SignSchedule> poleDaySchedules = AppPreferences.getInstance().getOfflineSignInfo();
        if (CheckUtils.isNotEmpty(poleDaySchedules)) {
            boolean hasNext = false;
            boolean hasLast = false;
            SignSchedule daySchedule = null;

            //找到当前查找日期在接口返回的班次，并找到对应的日期班次
            for (SignSchedule schedule : poleDaySchedules) {
                // 查看查找班次的之前是否有可查询的结束班次
                if (TimeUtil.isSameDay(schedule.getSignDate(), signDate - 86400000L)) {
                    List<SignSchedule.ScheduleBlock> scheduleBlocks = schedule.getScheduleBlocks();
                    // Each cached day is expected to hold at least one block. The previous day
                    // allows stepping back only if its last block's sign-out window closes after
                    // the requested instant, e.g. a block closing at 02:00 when signDate is 00:00
                    // of the next day.
                    SignSchedule.ScheduleBlock lastBlock = scheduleBlocks.get(scheduleBlocks.size() - 1);
                    if (lastBlock.getSignoutLatestTime() > signDate) {
                        hasLast = true;
                    }
                }
                // 查看查找班次的之后是否有可查询的开始班次
                if (TimeUtil.isSameDay(schedule.getSignDate(), signDate + 86400000L)) {
                    List<SignSchedule.ScheduleBlock> block = schedule.getScheduleBlocks();
                    // Likewise the next day counts only if its first block opens for sign-in
                    // before the requested instant.
                    SignSchedule.ScheduleBlock firstBlock = block.get(0);
                    if (firstBlock.getSigninEarliestTime() < signDate) {
                        hasNext = true;
                    }
                }
                if (TimeUtil.isSameDay(schedule.getSignDate(), signDate)) {
                    daySchedule = schedule;
                }
            }
            // 查找日期是昨天时可以往后翻，是明天时可以往前翻
            if (TimeUtil.isSameDay(signDate, CommonUtil.getCurrentTimeZoneMillisTime() - 86400000L)) {
                // Relative to today: a requested date of yesterday always allows stepping forward
                // and tomorrow always allows stepping back, forcing that flag to true whatever the
                // cache said.
                hasNext = true;
            } else if (TimeUtil.isSameDay(signDate, CommonUtil.getCurrentTimeZoneMillisTime() + 86400000L)) {
                hasLast = true;
            }

            if (daySchedule != null) {
                applyOfflineInfo(hasLast, hasNext, daySchedule);
            } else {
                // The requested day is not cached, so today's default schedule is shown instead of
                // that date.
                buildDefaultSchedule();
            }
        } else {
            buildDefaultSchedule();
        }
    }

    /**
     * 获取sign 条件
     */
    public void fetchSignConditions() {
        // Loads the conditions together with today's schedule; conditions land in the field for
        // resolveSignCondition and in the cache for later offline use.
        view.showProgressDialog();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("date", CommonUtil.getCurrentTimeZoneMillisTime() );
        H5ApiClient.createInstance()
                .postJsonMap("api/attendance/signin/condition/v7", params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        view.closeProgressDialog();
                        conditions = HttpParseUtil.parseArray(data, "conditionList", SignCondition.class);

                        boolean hasLast = HttpParseUtil.parseBooleanValue(data, "hasLast");
                        boolean hasNext = HttpParseUtil.parseBooleanValue(data, "hasNext");
                        SignSchedule schedule = HttpParseUtil.parseObject(data, "schedule", SignSchedule.class);
                        // The last block with a status wins, and within one block a sign-out with
                        // a status beats a sign-in. For example, block A with a sign-in status and
                        // block B with none give A's sign-in; if B has a sign-out status, B's
                        // sign-out is shown.
                        SignSchedule.ScheduleBlock.SignInfo info = null;
                        for (SignSchedule.ScheduleBlock scheduleBlock : schedule.getScheduleBlocks()) {
                            if (scheduleBlock.getSignInInfo() != null &&
                                    scheduleBlock.getSignInInfo().getStatus() != null) {
                                info = scheduleBlock.getSignInInfo();
                            }
                            if (scheduleBlock.getSignOutInfo() != null &&
                                    scheduleBlock.getSignOutInfo().getStatus() != null) {
                                info = scheduleBlock.getSignOutInfo();
                            }
                        }
                        // The schedule is shown with offline signs overlaid, then the picked info,
                        // which comes from the server reply only.
                        applyOfflineInfo(hasLast, hasNext, schedule);
                        if (info != null) {
                            view.showSignInfo(info);
                        }
                        // 缓存签到条件
                        AppPreferences.getInstance().setSignCondition(conditions);
                    }

                    @Override
                    public void onError(final Throwable t) {
                        // The network check decides between offline mode and showing the error.
                        view.closeProgressDialog();
                        // 判断是否是网络异常
                        AccountLoginManager.checkNetworkConnected().subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isTransmit) throws Exception {
                                view.closeProgressDialog();
                                if (isTransmit) {
                                    // Offline mode: the message becomes the reason later sent by
                                    // recoverOfflineSigns, and cached conditions replace the
                                    // server's.
                                    AppPreferences.getInstance().setOfflineReason("reason:Condition," + t.getMessage());
                                    view.showSignDate(CommonUtil.getCurrentTimeZoneMillisTime());
                                    conditions = AppPreferences.getInstance().getSignConditions();
                                    // An empty cache gets one ANYTHING condition, which
                                    // resolveSignCondition ranks first and emits with the met
                                    // flag.
                                    if (CheckUtils.isEmpty(conditions)) {
                                        SignCondition condition = new SignCondition();
                                        condition.setSignType("ANYTHING");
                                        conditions.add(condition);
                                    }
                                } else {
                                    // Not offline, so the original request error is shown.
                                    ToastUtil.showToast(t);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.closeProgressDialog();
                                ToastUtil.showToast(throwable);
                            }
                        });
                    }
                });
    }

    /**
     * 签到之后刷新最新的 打卡状态
     *
     * @param signDate 需要刷新的天
     */
    public void refreshSignDetail(final long signDate) {
        // Posts the day to the detail endpoint; the answer replaces the shown schedule after
        // offline signs are overlaid.
        HashMap<String, Object> param = new HashMap<>();
        param.put("date", signDate);

        view.showProgressDialog();
        H5ApiClient.createInstance()
                .postJsonMap("api/attendance/signin/time/detail/v3", param, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        view.closeProgressDialog();
                        boolean hasLast = HttpParseUtil.parseBooleanValue(data, "hasLast");
                        boolean hasNext = HttpParseUtil.parseBooleanValue(data, "hasNext");
                        SignSchedule schedule = HttpParseUtil.parseObject(data, "schedule", SignSchedule.class);

                        applyOfflineInfo(hasLast, hasNext, schedule);
                    }

                    @Override
                    public void onError(Throwable t) {
                        view.closeProgressDialog();
                        // On failure only the date is shown; this code leaves the displayed
                        // schedule as it was.
                        view.showSignDate(signDate);
                    }
                });
    }


    /**
     * Caches the per-day schedules that loadScheduleForDate uses when browsing dates offline.
     */
    public void fetchOfflineInfoList(long date) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", date);
        H5ApiClient.createInstance()
                .postJsonMap("api/attendance/offLine/attendanceInfoList/v1", params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        // Skipped while unsent offline signs exist, so schedules that
                        // RetrySignAccept updated are not replaced by server data before recovery.
                        if (CheckUtils.isNotEmpty(AppPreferences.getInstance().getOfflineSigns())) {
                            return;
                        }
                        // The scheduleList field is extracted as text and then parsed as an array
                        // of SignSchedule.
                        String items = HttpParseUtil.parseString(data, "scheduleList");
                        List<SignSchedule> poleDaySchedules = HttpParseUtil.parseArray(items, SignSchedule.class);
                        AppPreferences.getInstance().setOfflineSignInfo(poleDaySchedules);
                    }

                    // Errors are ignored and the cache keeps its previous contents.
                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    /**
     * 提交签到信息
     *
     * @param signDate           签到日
     * @param shiftBlockId       班次
     * @param signType           签到类型
     * @param needFetchBackImage 是否需要再取背景图
     */
    public void submitHourlySign(long signDate,
                                 String shiftBlockId,
                                 String signType,
                                 boolean needFetchBackImage, String fileId) {
        // Time since the last stamped response; a gap from 1 ms up to 59999 ms blocks the sign.
        // Example: stamp at 10:00:00.000 and now 10:00:45.000 gives 45000, rejected; a zero or
        // negative gap, as after a clock change, passes.
        long lastSignTime = CommonUtil.getCurrentMillisTime() - AppPreferences.getInstance().getLastSignTime();
        if (lastSignTime < 60000L && lastSignTime > 0) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00013"));
            return;
        }
        view.showProgressDialog();

        HashMap<String, Object> params = new HashMap<>();
        params.put("signDate", signDate);
        params.put("shiftBlockId", shiftBlockId);
        params.put("signType", signType);
        // wifi and location are the objects set by startLocating and onLocation; wifi may be null.
        params.put("wifi", wifi);
        params.put("location", location);
        params.put("deviceToken", AppPreferences.getInstance().getDeviceUuid());
        // fileId is sent only when present.
        if (CheckUtils.isNotEmpty(fileId)) {
            params.put("fileId", fileId);
        }

        // Captured with the current time before sending, so a request that fails offline keeps the
        // moment the user signed.
        final OffLineInfo offLineInfo = new OffLineInfo(signDate, CommonUtil.getCurrentMillisTime(), shiftBlockId, signType, wifi, location);

        H5ApiClient.createInstance()
                .postJsonMap("attendance/sign/attendanceSign/hourly/sign", params, new HourlySignCallback(this, signType, signDate, offLineInfo, shiftBlockId, needFetchBackImage));
    }

    /**
     * Must run before any location callback: it creates the loading dialog that
     * resolveSignCondition dismisses, and it casts the view to SignActivity, so the view has to be
     * that activity.
     */
    public void startLocating() {
        // An existing entity is kept, so coordinates from an earlier fix survive until a new
        // non-zero fix arrives.
        if (location == null) {
            location = new LocationEntity();
        }

        loadingDialog = new LoadingDialog((SignActivity) view, false, DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00004"));
        loadingDialog.show();
        // Results arrive in onLocation, with this presenter registered as the callback.
        LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), this);

        Context context = PersonnelTreasureApplication.getInstance().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // wifi is replaced only when connection info exists; otherwise the previous value, or
        // null, stays.
        if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            wifi = new WifiEntity();
            // The system reports the SSID wrapped in double quotes, so a network reported as
            // "Office" is stored as Office.
            wifi.setName(connectionInfo.getSSID().replace("\"", ""));
            wifi.setMac(CheckUtils.removeIpSplit(connectionInfo.getBSSID()));
        }
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        if (bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0) {
            location.setLatitude(bdLocation.getLatitude());
            location.setLongitude(bdLocation.getLongitude());
            location.setLocationName(bdLocation.getAddrStr());
        }
        // Runs on every callback, including ones with zero coordinates, so conditions may be
        // judged against the previous or default position.
        resolveSignCondition();
    }

    /**
     * Unregisters this presenter from LocationHelper; location and wifi keep their last values.
     */
    public void stopLocating() {
        LocationHelper.getInstance().stopLocation(this);
    }

    /**
     * Uploads every stored offline sign in one request, with the last recorded offline reason.
     */
    public void recoverOfflineSigns() {
        // 更新所有的签到记录
        List<OffLineInfo> offlineSigns = AppPreferences.getInstance().getOfflineSigns();
        String offLineReason = AppPreferences.getInstance().getOfflineReason();
        // Nothing stored means no request is made.
        if (CheckUtils.isEmpty(offlineSigns)) {
            return;
        }
        final HashMap<String, Object> params = new HashMap<>();
        params.put("offLineReason", offLineReason);
        params.put("params", offlineSigns);
        H5ApiClient.createInstance()
                .postJsonMap("api/attendance/recovery/sign/v1", params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        if (CheckUtils.isNotEmpty(data)) {
                            String response = HttpParseUtil.parseString(data, "response");
                            String responseCode = HttpParseUtil.parseString(data, "responseCode");
                            String sign = HttpParseUtil.parseString(data, "sign");
                            // Success needs response code "0", response "OK" and a non-empty sign;
                            // any other answer, or an error, leaves the stored signs untouched
                            // here.
                            if (TextUtils.equals(responseCode, "0") && TextUtils.equals(response, "OK")) {
                                if (CheckUtils.isNotEmpty(sign)) {
                                    AppPreferences.getInstance().addOfflineSign(null);
                                    // After a successful recovery, conditions and today's schedule
                                    // are reloaded from the server.
                                    fetchSignConditions();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }
}
