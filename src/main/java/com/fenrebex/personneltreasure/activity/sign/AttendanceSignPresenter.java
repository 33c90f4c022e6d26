/*
 * Runs the attendance clock-in screen. It loads sign conditions, face and photo sign settings and
 * the day's sign times from the server, tracks the device's location fixes and Wi-Fi, and decides
 * whether the user is inside an allowed sign area. Fixes arrive through onLocation, the network
 * through refreshWifi and rules through fetchSignCondition; each of these ends in
 * evaluateSignConditions, which sets inRange and the matched site or Wi-Fi and pushes them to the
 * view. startSign throttles repeats, stops locating and loads face settings, and doOutSign builds
 * the sign request; OnlineSignCallback handles its answer and may fall back to doOfflineSign or to
 * queuing the sign in AppPreferences, which uploadOfflineSigns and then syncOfflineSigns send
 * later. The callback classes share signTimeSet, signTimeView, signEnabled and view with this
 * presenter, and most server failures fall back to copies cached in AppPreferences.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.fenrivex.mapsdk.LocationCallback;
import com.fenrivex.mapsdk.LocationHelper;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.activity.sign.bean.H5ModelEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignWebCondition;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OfflineTokenEntity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.bean.OutSignRule;
import com.fenrebex.personneltreasure.bean.OutSignTimeRange;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LocationUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.xutils.common.util.MD5;

/**
 * Receives location fixes as a LocationCallback; it is registered with LocationHelper in
 * startLocating and removed in stopLocating, and onLocation ignores any fix delivered after that.
 */
public class AttendanceSignPresenter implements LocationCallback {
    /**
     * Package-private so the sign callback classes in this package can close the progress dialog
     * and update the screen through it.
     */
    SignMainView view;

    /**
     * Sign rules taken from the web condition, freshly fetched or read from the cached copy;
     * evaluateSignConditions returns at once while this is empty.
     */
    private List<SignCondition> conditions;

    /**
     * Latest adopted fix; it is null while fixes are being skipped, are invalid, or system
     * location is off, and evaluateSignConditions then reports the user as out of range.
     */
    public LocationEntity location;

    /**
     * Configured site whose radius plus the fix radius covers the current fix; cleared at the
     * start of every evaluation.
     */
    public LocationEntity matchedLocation;

    /**
     * Currently connected network; refreshWifi replaces it with an empty entity when no usable
     * connection is found and otherwise updates it in place.
     */
    public WifiEntity wifi = new WifiEntity();

    /**
     * Condition Wi-Fi entry equal to the current network, or null; cleared at the start of every
     * evaluation.
     */
    public WifiEntity matchedWifi;

    /**
     * Sign schedule and times last shown; fetchSignTime replaces it, and OnlineSignCallback reads
     * it to decide on fetching the sign image.
     */
    SignTimeViewEntity signTimeView;

    /**
     * Face or photo sign settings; once requestFaceSign has answered it is never null, because
     * failure without a cached copy stores an empty entity.
     */
    private PhotoFaceEntity faceSignInfo;

    /**
     * True when the conditions in use came from the cache, because the request failed or returned
     * no data and no code.
     */
    public boolean conditionFallback;

    /**
     * Set when the face settings request finishes, whether it succeeded or fell back; isSignReady
     * needs it.
     */
    private boolean faceLoaded;

    /**
     * Set when the condition request finishes, whether it succeeded or fell back; isSignReady
     * needs it.
     */
    private boolean conditionLoaded;

    /**
     * Result of the last evaluation; read by buildSignResultText and doOutSign to choose between
     * in-range and outside signing.
     */
    private boolean inRange;

    /**
     * Sign times gathered across refreshes and shared with the sign callbacks, which add a new
     * time before calling fetchSignTime so the merge there keeps it.
     */
    Set<Long> signTimeSet;

    /**
     * Today's signs known to the offline service; merged into every sign time view that is shown.
     */
    private List<Long> offlineSignTimes = new ArrayList();

    /**
     * Counts remote name lookups; it is only ever incremented, so at most three lookups are made
     * for the life of this presenter.
     */
    private int locateRetries;

    /**
     * When locating last stopped, or when the presenter was built; startLocating measures the
     * pause from it.
     */
    private long lastLocateTime = CommonUtil.getCurrentMillisTime();

    /**
     * Last read system location mode; -1 means an adopted fix has reset it, and onLocation only
     * shows the location-off tip for invalid fixes while it is -1.
     */
    private int locationMode = -1;

    /**
     * Network type of the previous fix; null after a long pause, in which case the next cell-based
     * fix is not adopted.
     */
    private String locationType;

    /**
     * Number of upcoming fixes that onLocation drops; set by stopLocating and startLocating.
     */
    private int skipLocationCount;

    /**
     * Five-second timer from the constructor; disposed when the condition or face request answers,
     * otherwise it fires its toast.
     */
    private Disposable subscription;

    /**
     * The retry actions only queue a sign while this is true, and both reset it to true after they
     * run.
     */
    public boolean signEnabled = true;

    /**
     * Shows prettyMsg as a toast, formatted with the caller's IP when the plain reply from the H5
     * host ends in a token with a dot; prettyMsg takes one %s. Example: a last token such as
     * "x.y:" loses its colons and becomes "，IP:x.y"; a reply without a dotted last token formats
     * with an empty string.
     */
    public static void checkIpAddress(final String prettyMsg) {
        ApiClient.getInstance().getRaw(CommonUtil.getH5BaseHost(), new ResultCallback<String>() {
            public void onResponse(String response) {
                String ip = "";
                try {
                    if (CheckUtils.isNotEmpty(response)) {
                        String[] stringArray = response.split(" ");
                        if (CheckUtils.isNotEmpty(stringArray)) {
                            String lastPart = stringArray[stringArray.length - 1];
                            if (CheckUtils.isNotEmpty(lastPart) && lastPart.contains(".") && CheckUtils.isNotEmpty(lastPart.split("\\."))) {
                                ip = "，IP:" + lastPart.replace(":", "");
                                ToastUtil.showToast(String.format(prettyMsg, new Object[] { ip }));
                            }
                        }
                    }
                } catch (Exception e) {
                    // an unexpected reply falls back to the message without an address
                } finally {
                    // An empty ip means no toast has been shown yet, covering both the no-match
                    // case and an exception, so the plain message still appears exactly once.
                    if (CheckUtils.isEmpty(ip))
                        onError(null);
                }
            }

            public void onError(Throwable t) {
                ToastUtil.showToast(String.format(prettyMsg, new Object[] { "" }));
            }
        });
    }

    /**
     * Only runs with a stored offline token; asks the offline service for today's signs and
     * replaces offlineSignTimes with their parsed times.
     */
    public void fetchOfflineUserData() {
        OfflineTokenEntity offlineToken = AppPreferences.getInstance().getOfflineToken();
        if (offlineToken != null) {
            String url = AppHelper.getOfflineUrl() + "offline/sign/userData";
            HashMap<String, Object> map = new HashMap<>();
            map.put("signToken", offlineToken.getSignToken());
            map.put("day", TimeUtil.switchUTCTimeLongToStr(CommonUtil.getCurrentMillisTime(),
                "yyyy-MM-dd"));
            ApiClient.getInstance().getWithQuery(url, map, new ResultCallback<String>() {
                public void onResponse(String response) {
                    // Cleared before refilling so a repeated fetch does not add the same times
                    // twice.
                    offlineSignTimes.clear();
                    for (SignParam param : HttpParseUtil.parseArray(response, "data", SignParam.class)) {
                        if (CheckUtils.isNotEmpty(param.getSignTime()))
                            offlineSignTimes.add(Long.valueOf(TimeUtil.parseTime(param.getSignTime(),
                                "yyyy-MM-dd HH:mm:ss")));
                    }
                    // Merges into the current view only if one exists; otherwise fetchSignTime
                    // merges the list when it answers.
                    if (signTimeView != null) {
                        signTimeView.addSignTime(offlineSignTimes);
                        view.showSignTime(signTimeView);
                    }
                }

                public void onError(Throwable t) {
                    // After a failure there are no offline times left to merge into later views.
                    offlineSignTimes.clear();
                }
            });
        }
    }

    /**
     * Checks the current fix and Wi-Fi against every sign condition and reports inRange and the
     * matches to the view. Matches are reset only once before the loop, so a match found for one
     * condition stays set for later ones, and inRange once true stays true for the rest of the
     * loop.
     */
    private void evaluateSignConditions() {
        if (CheckUtils.isEmpty(conditions))
            return;
        matchedLocation = null;
        matchedWifi = null;
        inRange = false;
        // Without a fix the view is told out of range with no matches, and no condition is
        // checked.
        if (CheckUtils.isEmpty(location)) {
            view.showWifiLocation(inRange, matchedWifi, matchedLocation);
            return;
        }
        for (SignCondition condition : conditions) {
            if (CheckUtils.isEmpty(condition.getSignType()))
                continue;
            LatLng latLng = LocationUtil.locationConverter(location);
            String signType = condition.getSignType();
            switch (signType) {
                // Either a site or a Wi-Fi match is enough. A site matches when the distance is
                // below the site radius plus the fix radius: site radius 200 m, fix radius 30 m
                // and distance 220 m give 220 < 230, a match. A later matching site replaces an
                // earlier one.
                case "EITHER":
                    for (LocationEntity locationEntity : condition.getLocations()) {
                        double distance = LocationUtil.getDistance(locationEntity
                            .getLatitude(), locationEntity.getLongitude(), latLng.latitude,
                            latLng.longitude);
                        if (distance < (locationEntity.getRadius() + location.getRadius())) {
                            matchedLocation = locationEntity;
                            // The matched site object itself takes the fix's descriptive address,
                            // so the condition's own entry is changed.
                            if (CheckUtils.isNotEmpty(location.getAddressName()))
                                matchedLocation.setAddressName(location.getAddressName());
                        }
                    }
                    for (WifiEntity wifiEntity : condition.getWifiList()) {
                        // Matching relies on WifiEntity.equals against the current network held in
                        // wifi.
                        if (wifiEntity.equals(wifi)) {
                            matchedWifi = wifiEntity;
                        }
                    }
                    if ((matchedWifi != null || matchedLocation != null))
                        this.inRange = true;
                    break;
                // Same matching as EITHER, but a site match and a Wi-Fi match are both required.
                case "BOTH":
                    for (LocationEntity locationEntity : condition.getLocations()) {
                        double distance = LocationUtil.getDistance(locationEntity
                            .getLatitude(), locationEntity.getLongitude(), latLng.latitude,
                            latLng.longitude);
                        if (distance < (locationEntity.getRadius() + location.getRadius())) {
                            matchedLocation = locationEntity;
                            if (CheckUtils.isNotEmpty(location.getAddressName()))
                                matchedLocation.setAddressName(location.getAddressName());
                        }
                    }
                    for (WifiEntity wifiEntity : condition.getWifiList()) {
                        if (wifiEntity.equals(wifi)) {
                            matchedWifi = wifiEntity;
                        }
                    }
                    if (matchedWifi != null && matchedLocation != null)
                        this.inRange = true;
                    break;
                // Any position is accepted, even when nothing matched.
                case "ANYTHING":
                    this.inRange = true;
                    break;
                // Unknown sign types leave inRange unchanged.
                default:
                    break;
            }
        }
        view.showWifiLocation(inRange, matchedWifi, matchedLocation);
    }

    /**
     * Builds the log text for a sign: 外勤 (outside) when out of range, then a face (人脸) or photo
     * (拍照) marker from faceSignInfo, then 打卡 with 成功 or 失败. Example: out of range,
     * FACE_RECOGNITION_SIGN and success give 外勤人脸打卡成功; in range with no face settings and failure
     * give 打卡失败.
     */
    final String buildSignResultText(boolean success) {
        String signResult = "";
        if (!inRange)
            signResult = "外勤";
        if (CheckUtils.isNotEmpty(faceSignInfo)) {
            String faceSignType = faceSignInfo.getFaceSignType();
            if (TextUtils.equals(faceSignType, "FACE_RECOGNITION_SIGN")) {
                signResult = signResult + "人脸";
            } else if (TextUtils.equals(faceSignType, "TAKE_PICTURES_SIGN")) {
                signResult = signResult + "拍照";
            } else if (faceSignInfo.getTakePicturesOutSign() && !inRange) {
                signResult = signResult + "拍照";
            }
        }
        StringBuffer buffer = new StringBuffer(signResult);
        buffer.append("打卡");
        buffer.append(success ? "成功" : "失败");
        return buffer.toString();
    }

    /**
     * Posts the staff id encrypted and shows the returned shifts; an empty list is handled like a
     * failure and shows the error toast.
     */
    public void loadShifts(String staffId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", staffId);
        H5ApiClient.createInstance().postEncrypted("attendance/api/schedule/app/getShiftSelect", params, new ResultCallback<String>() {
            public void onError(Throwable e) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00021"));
            }

            public void onResponse(String response) {
                List<SignShiftEntity> shifts = HttpParseUtil.parseArray(response, "data", SignShiftEntity.class);
                if (CheckUtils.isNotEmpty(shifts)) {
                    view.showShiftList(shifts);
                } else {
                    onError(null);
                }
            }
        });
    }

    /**
     * Loads the sign schedule and times for signDate and shows them; for today it merges in the
     * locally recorded and offline times, and on failure it keeps or builds a view so the screen
     * always has one.
     */
    public void fetchSignTime(final long signDate) {
        H5ApiClient.createInstance().post("attendance/sign/attendanceSign/getSignTime?signDate=" + TimeUtil.longToYearMonthDay(signDate) + "&supportShowFixedOvertime=true", new ResultCallback<String>() {
            public void onError(Throwable t) {
                // A default view is built only when none exists yet, covering today from
                // 00:00:00.000 to 23:59:59.000 as a single block.
                if (signTimeView == null) {
                    signTimeView = new SignTimeViewEntity();
                    SignTimeViewEntity.BlockEntityListBean blockBean = new SignTimeViewEntity.BlockEntityListBean();
                    Calendar calendar = TimeUtil.getCalendar();
                    calendar.setTimeInMillis(CommonUtil.getCurrentMillisTime());
                    // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND.
                    calendar.set(11, 0);
                    calendar.set(12, 0);
                    calendar.set(13, 0);
                    calendar.set(14, 0);
                    blockBean.setStartTime(calendar.getTimeInMillis());
                    blockBean.setEarliestStartTime(calendar.getTimeInMillis());
                    calendar.set(11, 23);
                    calendar.set(12, 59);
                    calendar.set(13, 59);
                    calendar.set(14, 0);
                    blockBean.setEndTime(calendar.getTimeInMillis());
                    blockBean.setLatestEndTime(calendar.getTimeInMillis());
                    List<SignTimeViewEntity.BlockEntityListBean> blockEntityList = new ArrayList<>();
                    blockEntityList.add(blockBean);
                    signTimeView.setBlockEntityList(blockEntityList);
                }
                if (signTimeSet == null)
                    signTimeSet = new HashSet<>();
                // Even on failure the view shows every sign time known locally: those in
                // signTimeSet plus the offline service's.
                signTimeView.setSignTimes(signTimeSet);
                signTimeView.addSignTime(offlineSignTimes);
                view.showSignTime(signTimeView);
                // Re-evaluates only while a fix exists and locating is active, so after
                // stopLocating the last result stays as it was.
                if (location != null && LocationHelper.getInstance().isLocating())
                    evaluateSignConditions();
            }

            public void onResponse(String response) {
                signTimeView = HttpParseUtil.parseObject(response, "data", SignTimeViewEntity.class);
                // Merging only happens when the requested date is today; another day's result is
                // shown as parsed.
                if (TimeUtil.isSameDay(signDate, CommonUtil.getCurrentTimeZoneMillisTime())) {
                    if (signTimeView == null) {
                        // Missing data for today takes the failure path, which keeps or builds a
                        // default view.
                        onError(null);
                        return;
                    }
                    // Joins server times with the ones the sign callbacks added, so a sign just
                    // made stays visible even if the server list does not have it yet.
                    if (CheckUtils.isNotEmpty(signTimeSet)) {
                        signTimeSet.addAll(signTimeView.getSignTimes());
                        signTimeView.setSignTimes(signTimeSet);
                    } else {
                        signTimeSet = new HashSet<>();
                        signTimeSet.addAll(signTimeView.getSignTimes());
                    }
                    signTimeView.addSignTime(offlineSignTimes);
                }
                view.showSignTime(signTimeView);
                if (location != null && LocationHelper.getInstance().isLocating())
                    evaluateSignConditions();
            }
        });
    }

    /**
     * Passes the returned staff image id to view.showMessage; failures are ignored.
     */
    public void fetchStaffImageId() {
        H5ApiClient.createInstance().post("attendance/aggregate/attendance/api/sign/getStaffImageId", new ResultCallback<String>() {
            public void onResponse(String response) {
                String staffImageId = HttpParseUtil.parseString(response, "data");
                view.showMessage(staffImageId);
            }

            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Loads the sign conditions and staff info; on any answer it stops the timeout toast, marks
     * conditions as loaded and calls view.onSignSuccess.
     */
    public void fetchSignCondition() {
        H5ApiClient.createInstance().post("attendance/sign/attendanceSign/getCondition?isApp=true", new ResultCallback<String>() {
            public void onError(Throwable t) {
                if (subscription != null)
                    subscription.dispose();
                // Records why signs may be offline; uploadOfflineSigns and syncOfflineSigns send
                // this reason with queued signs.
                AppPreferences.getInstance().setOfflineReason("reason:webCondition," + t.getMessage());
                conditionFallback = true;
                conditionLoaded = true;
                // Falls back to the cached web condition; with nothing cached, the conditions held
                // before are kept.
                SignWebCondition webCondition = AppPreferences.getInstance().getSignWebCondition();
                if (webCondition != null) {
                    view.showStaffInfo(webCondition.getStaffInfo());
                    conditions = webCondition.getConditions();
                    if (location != null && LocationHelper.getInstance().isLocating())
                        evaluateSignConditions();
                }
                view.onSignSuccess();
            }

            public void onResponse(String response) {
                if (subscription != null)
                    subscription.dispose();
                SignWebCondition signWebCondition = HttpParseUtil.parseObject(response, "data", SignWebCondition.class);
                conditionFallback = false;
                conditionLoaded = true;
                // No data: the cached copy is used, and only when the reply also lacks a code is
                // it marked as a fallback with the server message saved as the offline reason.
                if (signWebCondition == null) {
                    signWebCondition = AppPreferences.getInstance().getSignWebCondition();
                    String code = HttpParseUtil.parseString(response, "code");
                    if (code == null) {
                        String errorMsg = HttpParseUtil.parseString(response, "message");
                        AppPreferences.getInstance().setOfflineReason("reason:webCondition," + errorMsg);
                        conditionFallback = true;
                    }
                }
                // Writes back whichever condition was chosen, which may be the cached copy or
                // null.
                AppPreferences.getInstance().setSignWebCondition(signWebCondition);
                if (signWebCondition != null) {
                    view.showStaffInfo(signWebCondition.getStaffInfo());
                    conditions = signWebCondition.getConditions();
                }
                if (location != null && LocationHelper.getInstance().isLocating())
                    evaluateSignConditions();
                view.onSignSuccess();
            }
        });
    }

    /**
     * Queries the offline service's sign mode for the current company and brand; with no account
     * name it returns without ever calling callback.
     */
    public static void fetchOfflineSignMode(ResultCallback callback) {
        if (CheckUtils.isEmpty(AppPreferences.getInstance().getUserInfo().getAccountName()))
            return;
        String url = AppHelper.getOfflineUrl() + "offline/sign/mode";
        HashMap<String, Object> map = new HashMap<>();
        map.put("companyId", AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId());
        map.put("brand", AppPreferences.getInstance().getUserInfo().getCurrentCompany().getBrand());
        ApiClient.getInstance().getWithQuery(url, map, callback);
    }

    /**
     * Loads face and photo sign settings; alert shows a progress dialog while waiting and is
     * passed on to view.showFaceResult.
     */
    public void requestFaceSign(final boolean alert) {
        if (alert)
            view.showProgressDialog();
        H5ApiClient.createInstance().get("attendance/sign/attendanceSign/getFaceSignLocation", new ResultCallback<String>() {
            public void onResponse(String response) {
                if (subscription != null)
                    subscription.dispose();
                faceLoaded = true;
                String photoSign = HttpParseUtil.parseString(response, "data");
                // The data field is itself a JSON string and is parsed a second time into the
                // entity.
                PhotoFaceEntity photoFaceEntity = HttpParseUtil.parseObject(photoSign, PhotoFaceEntity.class);
                if (CheckUtils.isNotEmpty(photoFaceEntity)) {
                    // A fresh result is marked "success" and cached; a later failure reuses the
                    // cached copy with its state cleared to null.
                    photoFaceEntity.setState("success");
                    AppPreferences.getInstance().setPhotoSignCondition(photoFaceEntity);
                    faceSignInfo = photoFaceEntity;
                    view.showFaceResult(photoFaceEntity, alert);
                    view.onSignSuccess();
                    if (location != null && LocationHelper.getInstance().isLocating())
                        evaluateSignConditions();
                } else {
                    // An empty result takes the same path as a network failure.
                    onError(null);
                }
            }

            public void onError(Throwable t) {
                if (subscription != null)
                    subscription.dispose();
                faceLoaded = true;
                PhotoFaceEntity photoFaceEntity = AppPreferences.getInstance().getPhotoSignCondition();
                if (CheckUtils.isNotEmpty(photoFaceEntity)) {
                    photoFaceEntity.setState(null);
                    faceSignInfo = photoFaceEntity;
                    view.showFaceResult(photoFaceEntity, alert);
                } else {
                    // With nothing cached an empty entity is used, so buildSignResultText and
                    // doOutSign never see null after this point.
                    faceSignInfo = new PhotoFaceEntity();
                    view.showFaceResult(faceSignInfo, alert);
                }
                view.onSignSuccess();
                if (location != null && LocationHelper.getInstance().isLocating())
                    evaluateSignConditions();
            }
        });
    }

    /**
     * True once both the condition and the face requests have finished, whether each succeeded or
     * fell back.
     */
    public boolean isSignReady() {
        return (this.conditionLoaded && this.faceLoaded);
    }

    /**
     * Stops location updates and marks one fix to be dropped on the next start; the stop time lets
     * startLocating measure the pause.
     */
    public void stopLocating() {
        this.skipLocationCount = 1;
        this.lastLocateTime = CommonUtil.getCurrentMillisTime();
        LocationHelper.getInstance().stopLocation(this);
    }

    /**
     * Sets how many first fixes onLocation drops from the time since the last stop: over 180 s
     * drops 2 and forgets the previous network type, under 3 s drops none, and in between keeps
     * the 1 set by stopLocating. Example: a restart 60 s after stopLocating drops one fix.
     */
    public void startLocating() {
        // after a long pause the first results are dropped as stale
        if (CommonUtil.getCurrentMillisTime() - this.lastLocateTime > 180000L) {
            this.locationType = null;
            this.skipLocationCount = 2;
        } else if (CommonUtil.getCurrentMillisTime() - this.lastLocateTime < 3000L) {
            this.skipLocationCount = 0;
        }
        LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), this);
        // Wi-Fi is read again on every start, which also triggers an evaluation.
        refreshWifi();
    }

    /**
     * Sends a trace record of a failed online sign with company, staff and message; empty messages
     * are skipped, the reply is ignored, and exceptions while building the request are only
     * printed.
     */
    public void reportSignError(String message) {
        if (CheckUtils.isEmpty(message))
            return;
        try {
            String url = AppHelper.getFrontTraceUrl();
            HashMap<String, Object> map = new HashMap<>();
            map.put("biz", "offlineSign");
            map.put("companyId", AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId());
            map.put("staffId", AppPreferences.getInstance().getStaffId());
            map.put("appAgent", "Android");
            map.put("error", message);
            ApiClient.getInstance().getWithQuery(url, map, new ResultCallback<String>() {
                public void onResponse(String response) {
                }

                public void onError(Throwable t) {
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Stores a new sign token when the server returns a non-empty one; on failure the old token
     * stays.
     */
    public void refreshToken() {
        H5ApiClient.createInstance().post("attendance/sign/attendanceSign/freshToken", new ResultCallback<String>() {
            public void onResponse(String response) {
                String signToken = HttpParseUtil.parseString(response, "data");
                if (CheckUtils.isNotEmpty(signToken))
                    AppPreferences.getInstance().setSignToken(signToken);
            }

            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Reads the system location mode and toasts the location tip when it is off on API 23 and
     * later; if the read throws, the mode stored earlier decides.
     */
    public void showLocationModeTip() {
        String message;
        try {
            locationMode = Settings.Secure.getInt(PersonnelTreasureApplication.getInstance().getContentResolver(), "location_mode");
        } catch (Exception exception) {
            // an unreadable setting keeps the last known mode
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                message = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00038");
                ToastUtil.showToast(message);
            }
        }
    }

    public void refreshWifi() {
        String ssid;
        WifiManager wifiManager = (WifiManager)PersonnelTreasureApplication.getInstance().getApplicationContext().getSystemService("wifi");
        // A missing manager or connection, disabled Wi-Fi, an empty SSID, or Android's "<unknown
        // ssid>" placeholder all count as no Wi-Fi.
        if (wifiManager == null || wifiManager.getConnectionInfo() == null || !wifiManager.isWifiEnabled() || !CheckUtils.isNotEmpty(wifiManager.getConnectionInfo().getSSID()) || wifiManager.getConnectionInfo().getSSID().contains("unknown")) {
            wifi = new WifiEntity();
        } else {
            // Android reports the SSID in quotes, which are removed: a quoted "Office" becomes
            // Office.
            ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
            String bssid = CheckUtils.removeIpSplit(wifiManager.getConnectionInfo().getBSSID());
            this.wifi.setName(ssid);
            this.wifi.setMac(bssid);
        }
        // Evaluates at once so a network change shows up in the range display.
        evaluateSignConditions();
    }

    /**
     * Saves the chosen shift for one day; params must hold planDateStr as yyyy-MM-dd, and that
     * day's sign times are fetched again on success.
     */
    public void saveSchedule(final Map<String, Object> params) {
        H5ApiClient.createInstance().postJsonMap("attendance/api/schedule/app/scheduleActualSingle", params, new ResultCallback<String>() {
            public void onResponse(String response) {
                fetchSignTime(TimeUtil.parseTime(params.get("planDateStr").toString(), "yyyy-MM-dd"));
                view.closeProgressDialog();
            }

            public void onError(Throwable t) {
                view.closeProgressDialog();
                // The base error handling runs after the dialog has closed.
                super.onError(t);
            }
        });
    }

    /**
     * Parses the whole reply rather than a data field and shows the image only when it has an id;
     * failures are not handled here.
     */
    final void fetchSignImage() {
        H5ApiClient.createInstance().post("api/attendance/signin/image/v1", new ResultCallback<String>() {
            public void onResponse(String response) {
                SignImageEntity signImageEntity = HttpParseUtil.parseObject(response, SignImageEntity.class);
                if (signImageEntity == null || CheckUtils.isEmpty(signImageEntity.getImageId()))
                    return;
                view.showSignImage(signImageEntity);
            }
        });
    }

    /**
     * Sends the queued offline signs with the offline reason for checking and updates the queue
     * from the reply.
     */
    public void syncOfflineSigns() {
        final List<SignParam> offlineSigns = AppPreferences.getInstance().getOfflineSignTimes();
        if (CheckUtils.isEmpty(offlineSigns))
            return;
        String offLineReason = AppPreferences.getInstance().getOfflineReason();
        Map<String, Object> body = new HashMap<>();
        body.put("params", offlineSigns);
        body.put("offLineReason", offLineReason);
        H5ApiClient.createInstance().postJsonMap("attendance/sign/attendanceSign/offLineSignCheck", body, new ResultCallback<String>() {
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                List<SignParam> list = AppPreferences.getInstance().getOfflineSignTimes();
                // The reply is applied only when the stored queue still has the size that was
                // sent, so signs queued in the meantime are not overwritten.
                if (CheckUtils.isNotEmpty(data) && offlineSigns.size() == list.size()) {
                    List<SignParam> signParams = HttpParseUtil.parseArray(data, "params", SignParam.class);
                    OperateEntity entity = new OperateEntity();
                    entity.setOperatorModule("考勤");
                    entity.setOperatorItem("考勤打卡");
                    entity.setOperationContent("离线卡点上传");
                    // An empty returned list clears the queue and the sign points and logs
                    // success; otherwise the queue is replaced by the returned params and failure
                    // is logged.
                    if (CheckUtils.isEmpty(signParams)) {
                        AppPreferences.getInstance().setOfflineSignTimes(new ArrayList());
                        AppPreferences.getInstance().setSignPoints(new ArrayList());
                        entity.setOperationResult("成功");
                    } else {
                        entity.setOperationResult("失败");
                        AppPreferences.getInstance().setOfflineSignTimes(signParams);
                    }
                    // Event code 9 carries the operation log entry; every sign outcome in these
                    // files posts its entry with it.
                    EventBusUtil.sendEvent(new Event(9, entity));
                }
            }

            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Uploads the queued offline signs with the offline reason; only a true result starts
     * syncOfflineSigns, which reads the queue again and reconciles it.
     */
    public void uploadOfflineSigns() {
        final List<SignParam> offlineSigns = AppPreferences.getInstance().getOfflineSignTimes();
        if (CheckUtils.isEmpty(offlineSigns))
            return;
        String offLineReason = AppPreferences.getInstance().getOfflineReason();
        Map<String, Object> body = new HashMap<>();
        body.put("params", offlineSigns);
        body.put("offLineReason", offLineReason);
        H5ApiClient.createInstance().postJsonMap("attendance/sign/attendanceSign/offLineSign", body, new ResultCallback<String>() {
            public void onResponse(String response) {
                boolean result = HttpParseUtil.parseBooleanValue(response, "result");
                if (result)
                    syncOfflineSigns();
            }

            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Sends device id, model and current fix to the cheat-sign endpoint; without a fix only device
     * data goes, and the name prefers the matched site. Replies and errors are ignored.
     */
    public void reportCheatSign() {
        SignParam param = new SignParam();
        param.setDeviceToken(AppPreferences.getInstance().getDeviceUuid());
        param.setPhoneName(Build.MODEL);
        if (location != null) {
            param.setLatitude(location.getLatitude());
            param.setLongitude(location.getLongitude());
            if (CheckUtils.isNotEmpty(matchedLocation)) {
                param.setLocationName(matchedLocation.getLocationName());
            } else {
                param.setLocationName(location.getLocationName());
            }
        }
        H5ApiClient.createInstance().postEncrypted("attendance/sign/attendanceSign/cheat/sign", param, new ResultCallback<String>() {
            public void onResponse(String response) {
            }

            public void onError(Throwable t) {
            }
        });
    }

    /**
     * Signs through the offline service with a signature built from the stored offline token;
     * without a token it fails at once as a network error and logs the failure.
     */
    public void doOfflineSign(SignParam param) {
        OperateEntity entity = new OperateEntity();
        entity.setOperatorModule("考勤");
        entity.setOperatorItem("考勤打卡");
        OfflineTokenEntity offlineTokenEntity = AppPreferences.getInstance().getOfflineToken();
        if (offlineTokenEntity != null) {
            param.setTimeZone(AppPreferences.getInstance().getStaffTimeZone());
            // This time-zone adjusted time is both the signed timestamp and the sign time given to
            // OfflineSignCallback.
            long currentTimeMillis = CommonUtil.getCurrentTimeZoneMillisTime();
            String token = offlineTokenEntity.getSignToken();
            // the signing key is made of the token's characters at these positions
            int[] indexArray = {1, 11, 5, 9, 3, 7};
            // Positions beyond the token's end are skipped: an 8-character token yields its
            // characters at 1, 5, 3 and 7, in that order.
            int tokenLength = token.length();
            StringBuilder buffer = new StringBuilder();
            for (int index : indexArray) {
                if (index < tokenLength)
                    buffer.append(token.charAt(index));
            }
            String encryptKey = buffer.toString();
            // Only these four values enter the signature, not the whole param.
            Map<String, Object> signMap = new HashMap<>();
            signMap.put("latitude", param.getLatitude());
            signMap.put("longitude", param.getLongitude());
            signMap.put("signSource", "APP");
            signMap.put("staffId", AppPreferences.getInstance().getUserInfo().getStaffId());
            String signature = buildSignature(encryptKey, signMap, currentTimeMillis);
            String url = AppHelper.getOfflineUrl() + "offline/sign/do";
            HashMap<String, Object> map = new HashMap<>();
            map.put("signToken", offlineTokenEntity.getSignToken());
            map.put("timestamp", currentTimeMillis);
            map.put("signature", signature);
            map.put("signVersion", "v1");
            // OfflineSignCallback closes the dialog and handles acceptance, refusal and transport
            // failure.
            ApiClient.getInstance().postJsonWithHeaders(url, map, param, new OfflineSignCallback(this, currentTimeMillis, param, entity));
        } else {
            view.closeProgressDialog();
            String signFailText = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00015");
            ToastUtil.showToast(signFailText);
            entity.setOperationContent(buildSignResultText(false));
            entity.setOperationResult("失败");
            entity.setFailureReason("网络异常");
            EventBusUtil.sendEvent(new Event(9, entity));
        }
    }

    /**
     * Disposes the timeout timer and drops the reference; the request callbacks only dispose it.
     */
    public void cancelSubscription() {
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    // flattens the JSON of the params, appends key and timestamp and hashes the result
    private String buildSignature(String key, Object param, long timestamp) {
        // Example: a map {"signSource":"APP","staffId":"7"} becomes signSource：APP,staffId：7, then
        // key, ";" and the timestamp are appended before hashing. Field order is whatever fastjson
        // writes for the map, and colons inside values turn into full-width colons too.
        String signText = JSON.toJSONString(param).replace("{", "").replace("}", "");
        signText = signText.replace(" ", "");
        signText = signText.replace("\\\"", "");
        signText = signText.replace("\"", "").replace(":", "：");
        signText = signText + key + ";" + timestamp;
        return MD5.md5(signText);
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        // Fixes arriving after stopLocating are ignored.
        if (!LocationHelper.getInstance().isLocating()) {
            LogUtil.i("----------Location Stop-----------");
            return;
        }
        // Dropped fixes also clear location, so no earlier fix is used while skipping.
        if (skipLocationCount > 0) {
            location = null;
            skipLocationCount--;
            evaluateSignConditions();
            return;
        }
        // LocationUtil.checkLocation decides whether the coordinates can be used; otherwise the
        // fix is discarded.
        if (LocationUtil.checkLocation(bdLocation.getLatitude(), bdLocation.getLongitude())) {
            try {
                locationMode = Settings.Secure.getInt(PersonnelTreasureApplication.getInstance()
                    .getContentResolver(), "location_mode");
            } catch (Exception exception) {
                // an unreadable setting keeps the last known mode
            } finally {
                // With system location off, the tip shows only if a fix was held, and the fix is
                // then discarded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    if (location != null) {
                        String message = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00038");
                        ToastUtil.showToast(message);
                    }
                    location = null;
                    evaluateSignConditions();
                    return;
                }
            }
            LocationEntity locationEntity = new LocationEntity();
            locationEntity.setLatitude(bdLocation.getLatitude());
            locationEntity.setLongitude(bdLocation.getLongitude());
            // Accuracy between 0 and 100 m is kept; outside that range a network fix counts as 50
            // m and any other as 0, so a 150 m GPS fix adds nothing to the site radii.
            if (bdLocation.getRadius() > 0.0F && bdLocation.getRadius() < 100.0F) {
                locationEntity.setRadius(bdLocation.getRadius());
            } else if (BDLocation.TypeNetWorkLocation == bdLocation.getLocType()) {
                locationEntity.setRadius(50.0D);
            } else {
                locationEntity.setRadius(0.0D);
            }
            locationEntity.setLocType(bdLocation.getLocType());
            locationEntity.setNetworkType(bdLocation.getNetworkLocationType());
            locationEntity.setMockProbability(bdLocation.getMockGpsProbability());
            locationEntity.setAddressName(bdLocation.getLocationDescribe());
            locationEntity.setInChina((bdLocation.getLocationWhere() != 0));
            // The name comes from the fix's address, else from the previous fix, else from a
            // remote lookup that fills it in later.
            String locationName = getAddressText(bdLocation);
            if (CheckUtils.isNotEmpty(locationName)) {
                locationEntity.setLocationName(locationName);
            } else if (LocationEntity.isNotEmpty(location) &&
                CheckUtils.isNotEmpty(location.getLocationName())) {
                locationEntity.setLocationName(location.getLocationName());
            } else {
                fetchLocationName(locationEntity);
            }
            LogUtil.i("----------------------------------");
            LogUtil.i("Location " + bdLocation.getAddrStr());
            LogUtil.i("Location " + bdLocation.getLocTypeDescription());
            LogUtil.i("Location " + bdLocation.getNetworkLocationType());
            LogUtil.i("Location " + bdLocation.getLocType());
            LogUtil.i("Location " + bdLocation.getLocationWhere());
            LogUtil.i("Location " + bdLocation.getRadius() + "精度");
            LogUtil.i("Location 经纬度:" + bdLocation.getLatitude() + "--" + bdLocation.getLongitude());
            // a first cell-based fix is not trusted
            if (CheckUtils.isNotEmpty(locationType) || !TextUtils.equals(bdLocation
                .getNetworkLocationType(), "cl")) {
                // Example: after a long pause locationType is null, so a first "cl" fix is not
                // adopted; locationType then becomes "cl" and the next fix is adopted. Resetting
                // locationMode lets the tip show again after a later invalid fix.
                location = locationEntity;
                locationMode = -1;
            }
            // A missing type is stored as "none", so the next fix always counts as having a
            // predecessor.
            if (CheckUtils.isNotEmpty(bdLocation.getNetworkLocationType())) {
                locationType = bdLocation.getNetworkLocationType();
            } else {
                locationType = "none";
            }
        } else {
            location = null;
            // The tip shows once per run of invalid fixes, because showLocationModeTip stores a
            // mode other than -1 unless its read fails.
            if (locationMode == -1)
                showLocationModeTip();
        }
        evaluateSignConditions();
    }

    /**
     * Prefers the full address string, then Address.address, then joins country, city, district,
     * street and number when city, street and number all exist; otherwise returns "". Example: no
     * country, city B, no district, street C and number 5 give BC5.
     */
    public static String getAddressText(BDLocation bdLocation) {
        Address address = bdLocation.getAddress();
        if (CheckUtils.isNotEmpty(bdLocation.getAddrStr()))
            return bdLocation.getAddrStr();
        if (address != null) {
            if (CheckUtils.isNotEmpty(address.address))
                return address.address;
            if (CheckUtils.isNotEmpty(address.city) && CheckUtils.isNotEmpty(address.street) && CheckUtils.isNotEmpty(address.streetNumber)) {
                StringBuilder stringBuilder = new StringBuilder();
                if (CheckUtils.isNotEmpty(address.country)) {
                    stringBuilder.append(address.country);
                } else {
                    stringBuilder.append("");
                }
                stringBuilder.append(address.city);
                if (CheckUtils.isNotEmpty(address.district)) {
                    stringBuilder.append(address.district);
                } else {
                    stringBuilder.append("");
                }
                stringBuilder.append(address.street + address.streetNumber);
                return stringBuilder.toString();
            }
        }
        return "";
    }

    /**
     * Asks the server for a place name for the coordinates; the reply is written onto whichever
     * fix this.location holds when it arrives, not necessarily the one passed in, and failures are
     * ignored.
     */
    private void fetchLocationName(final LocationEntity location) {
        if (locateRetries >= 3)
            return;
        locateRetries++;
        H5ApiClient.createInstance().post("attendance/sign/attendanceSign/getLocation?longitude=" + location
            .getLongitude() + "&latitude=" + location.getLatitude() + "&from=5", new ResultCallback<String>() {
            public void onError(Throwable t) {
            }

            public void onResponse(String response) {
                String locationName = HttpParseUtil.parseString(response, "data");
                if (CheckUtils.isNotEmpty(locationName) && LocationEntity.isNotEmpty(AttendanceSignPresenter.this.location))
                    AttendanceSignPresenter.this.location.setLocationName(locationName);
            }
        });
    }

    /**
     * Finds an outside-sign rule among the cached time ranges that cover now: the first business
     * travel range whose rule requires field signing sets the travel form id, and the same for
     * field work. Travel wins when both apply, and null is returned when none apply. Each call
     * reads preferences again.
     */
    public OutSignRule getOutSignRule() {
        PhotoFaceEntity photoFaceEntity = AppPreferences.getInstance().getPhotoSignCondition();
        if (CheckUtils.isNotEmpty(photoFaceEntity) && CheckUtils.isNotEmpty(photoFaceEntity.getOutSignTimeRanges())) {
            OutSignRule travelRule = null;
            OutSignRule businessFieldRule = null;
            for (OutSignTimeRange outSignTimeRange : photoFaceEntity.getOutSignTimeRanges()) {
                if (outSignTimeRange.getStartTime() <= CommonUtil.getCurrentTimeZoneMillisTime() && CommonUtil.getCurrentTimeZoneMillisTime() <= outSignTimeRange.getEndTime()) {
                    if (TextUtils.equals(outSignTimeRange.getApplicationType(), "EVECTION") &&
                        CheckUtils.isEmpty(travelRule)) {
                        travelRule = photoFaceEntity.getBusinessTravelRule();
                        if (CheckUtils.isNotEmpty(travelRule) && travelRule.isRequiresFieldSign()) {
                            travelRule.setBusinessTravelFormId(outSignTimeRange.getDataId());
                            continue;
                        }
                        travelRule = null;
                        continue;
                    }
                    if (TextUtils.equals(outSignTimeRange.getApplicationType(), "FIELD_WORK") &&
                        CheckUtils.isEmpty(businessFieldRule)) {
                        businessFieldRule = photoFaceEntity.getBusinessFieldRule();
                        if (CheckUtils.isNotEmpty(businessFieldRule) && businessFieldRule.isRequiresFieldSign()) {
                            businessFieldRule.setBusinessFieldFormId(outSignTimeRange.getDataId());
                            continue;
                        }
                        businessFieldRule = null;
                    }
                }
            }
            if (CheckUtils.isNotEmpty(travelRule))
                return travelRule;
            if (CheckUtils.isNotEmpty(businessFieldRule))
                return businessFieldRule;
        }
        return null;
    }

    /**
     * Blocks a new sign within 60 s of the last one, counting only positive gaps, and logs the
     * failure; otherwise stops locating, which keeps the current fix, and loads face settings with
     * a dialog. Example: a last sign 30 s ago gives 30000 < 60000 and is blocked.
     */
    public void startSign() {
        long lastSignTime = CommonUtil.getCurrentMillisTime() - AppPreferences.getInstance().getLastSignTime();
        if (lastSignTime < 60000L && lastSignTime > 0L) {
            String message = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00013");
            ToastUtil.showToast(message);
            message = "一分钟内不能重复打卡";
            new OperationLog().saveSignWebLog(message);
            OperateEntity entity = new OperateEntity();
            entity.setOperatorModule("考勤");
            entity.setOperatorItem("考勤打卡");
            entity.setOperationContent(buildSignResultText(false));
            entity.setOperationResult("失败");
            entity.setFailureReason("一分钟内不能重复打卡");
            EventBusUtil.sendEvent(new Event(9, entity));
            return;
        }
        stopLocating();
        requestFaceSign(true);
    }

    public void doOutSign(String... fileIds) {
        view.showProgressDialog();
        SignParam param = new SignParam();
        param.setDeviceToken(AppPreferences.getInstance().getDeviceUuid());
        param.setPhoneName(Build.MODEL);
        param.setCurrentTimeMillis(CommonUtil.getCurrentMillisTime());
        if (wifi != null) {
            param.setWifiName(wifi.getName());
            param.setWifiMac(wifi.getMac());
        }
        // The location name prefers the matched site, then the fix's own name, then a translated
        // placeholder.
        if (LocationEntity.isNotEmpty(location)) {
            param.setLatitude(location.getLatitude());
            param.setLongitude(location.getLongitude());
            if (LocationEntity.isNotEmpty(matchedLocation) && CheckUtils.isNotEmpty(matchedLocation
                .getLocationName())) {
                param.setLocationName(matchedLocation.getLocationName());
            } else if (CheckUtils.isNotEmpty(location.getLocationName())) {
                param.setLocationName(location.getLocationName());
            } else {
                param.setLocationName(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00028"));
            }
        } else if (!inRange) {
            view.closeProgressDialog();
            startLocating();
            evaluateSignConditions();
            String signOutFailText = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00010");
            ToastUtil.showToast(signOutFailText);
            return;
        }
        // Only the first file id is sent.
        if (CheckUtils.isNotEmpty(fileIds))
            param.setFileId(fileIds[0]);
        OperateEntity entity = new OperateEntity();
        entity.setOperatorModule("考勤");
        entity.setOperatorItem("考勤打卡");
        // The entity is preset as a failed outside sign (外勤打卡失败) for the two rejections below.
        entity.setOperationContent("外勤打卡失败");
        entity.setOperationResult("失败");
        // Out of range with outside signing disabled and no active travel or field rule: rejected,
        // with the reason that the administrator has not enabled outside signing.
        if (!inRange && faceSignInfo != null && TextUtils.equals(faceSignInfo.getOutSignType(), "DISABLEDSIGN") && CheckUtils.isEmpty(getOutSignRule())) {
            view.closeProgressDialog();
            startLocating();
            String signOutFailText = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00016");
            ToastUtil.showToast(signOutFailText);
            entity.setFailureReason("管理员未开启外勤打卡流程");
            EventBusUtil.sendEvent(new Event(9, entity));
            return;
        }
        if (!inRange) {
            // Rejected when the active rule needs an application, or, with no rule, when outside
            // signs need approval; the reason logged is that the sign location changed.
            if ((CheckUtils.isNotEmpty(getOutSignRule()) && getOutSignRule().isRequiresApply()) || (CheckUtils.isEmpty(getOutSignRule()) && TextUtils.equals(faceSignInfo.getOutSignType(), "OUTSIGN") && faceSignInfo.getOutSignApprove())) {
                view.closeProgressDialog();
                startLocating();
                entity.setFailureReason("打卡位置已变更");
                EventBusUtil.sendEvent(new Event(9, entity));
                String signOutFailText = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00027");
                ToastUtil.showToast(signOutFailText);
                return;
            }
            // Form ids of the active rule go with the sign so it links to that application.
            OutSignRule outSignRule = getOutSignRule();
            if (CheckUtils.isNotEmpty(outSignRule)) {
                if (CheckUtils.isNotEmpty(outSignRule.getBusinessTravelFormId()))
                    param.setBusinessTravelFormId(outSignRule.getBusinessTravelFormId());
                if (CheckUtils.isNotEmpty(outSignRule.getBusinessFieldFormId()))
                    param.setBusinessFieldFormId(outSignRule.getBusinessFieldFormId());
            }
            param.setIsSigninOut(true);
            param.setIsSignOut(true);
            // Appends the descriptive address to the name unless the name is the placeholder.
            if (CheckUtils.isNotEmpty(location) && CheckUtils.isNotEmpty(location.getAddressName()) && !TextUtils.equals(param.getLocationName(), DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00028")))
                param.setLocationName(param.getLocationName() + location.getAddressName());
        }
        String message = "开始打卡接口";
        new OperationLog().saveSignWebLog(message);
        // OnlineSignCallback handles the answer and falls back to offline signing on transport
        // errors.
        H5ApiClient.createInstance().postEncrypted("attendance/sign/attendanceSign/doSign/decode", param, new OnlineSignCallback(this, param));
    }

    /**
     * Downloads the registered face only when the local face file is missing; the base64 reply is
     * saved to that path and the FaceServer feature directory is deleted, so no features from an
     * earlier image remain.
     */
    public void downloadFaceImage() {
        final File faceImage = new File(CommonUtil.getFaceFilePath());
        if (!faceImage.exists()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("faceStaffId", AppPreferences.getInstance().getUserInfo().getStaffId());
            H5ApiClient.createInstance().getWithQuery("attendance/api/attendanceSignRecord/app/getFaceImage", map, new ResultCallback<String>() {
                public void onResponse(String response) {
                    String base64Data = HttpParseUtil.parseString(response, "data");
                    LogUtil.i("ArcFace", "remote register");
                    FileUtil.saveBase64ToFile(base64Data, faceImage);
                    FileUtil.deleteDirectory(FaceServer.getInstance().featureDir());
                }

                public void onError(Throwable t) {
                    LogUtil.i("ArcFace", t.getMessage());
                }
            });
        } else {
            LogUtil.i("ArcFace", "register image is exist");
        }
    }

    /**
     * Shows the outside-sign approval models; an error shows an empty list.
     */
    public void loadOutSignModels() {
        H5ApiClient.createInstance().get("workflow/aggregate/workflow/v1/approval/findOutSignModels", new ResultCallback<String>() {
            public void onError(Throwable t) {
                view.showH5Models(new ArrayList<>());
            }

            public void onResponse(String response) {
                List<H5ModelEntity> h5ModelList = HttpParseUtil.parseArray(response, "data", H5ModelEntity.class);
                view.showH5Models(h5ModelList);
            }
        });
    }

    /**
     * Starts a five-second timer that toasts on the main thread unless the condition or face
     * request answers first and disposes it.
     */
    public AttendanceSignPresenter(SignMainView view) {
        this.view = view;
        this.subscription = Observable.timer(5000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    String errorMsg = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00195");
                    ToastUtil.showToast(errorMsg);
                }
            });
    }
}
