/*
 * Runs the home screen's background calls: most public methods send one request through
 * H5ApiClient or ApiClient, and in the callback either store the parsed result in AppPreferences
 * or call into HomeView. Most requests that need a user return early when AppHelper.isLoggedIn is
 * false. Beyond the view, the class keeps no state; calls are linked through the preferences
 * store. For example, loadSignRemindSettings saves the reminders and scheduleSignReminders reads
 * them back, and the upload methods clear stored logs or sign-ins only in their response
 * callbacks.
 */
package com.fenrebex.personneltreasure.activity.home;

import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.activity.home.bean.SignRemindEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.OfflineTokenEntity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.bean.PackageEntity;
import com.fenrebex.personneltreasure.bean.SystemMessageEntity;
import com.fenrebex.personneltreasure.bean.VersionEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.receiver.PushBroadcastReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.UploadLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home screen's background work: version check and download, server time, tokens, sign-in
 * reminders, H5 packages, logs and the messages and prompts the home screen shows.
 */
public class HomePresenter {

    /** The version of this build, as the other places of the app name it. */
    static final String APP_VERSION_NAME = "5.45.5";

    /**
     * Set once by the constructor; every callback that updates the screen goes through it.
     */
    private final HomeView view;

    HomePresenter(HomeView view) {
        this.view = view;
    }

    public void logHomeEntry() {
        // The current login type travels as the message; the map goes to UploadLogUtil.addLog
        // rather than being sent here.
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "home");
        map.put("message", AppPreferences.getInstance().getLoginType());
        UploadLogUtil.addLog(map);
    }

    /**
     * The sign token for signing in without network, with the hourly-worker flag.
     */
    public void fetchOfflineSignToken() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_ATTENDANCE_OFFLINE_SIGN_TOKEN, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The token sits under the response's data key; a null result leaves the
                // previously stored token untouched.
                OfflineTokenEntity token = HttpParseUtil.parseObject(response, "data", OfflineTokenEntity.class);
                if (token != null) {
                    AppPreferences.getInstance().setOfflineToken(token);
                }
            }
        });
    }

    public void checkHourlyWorker() {
        // Does nothing more than fetchOfflineSignToken, so both names send the same request.
        fetchOfflineSignToken();
    }

    public void checkAppVersion() {
        H5ApiClient.createInstance().post(ConstantUtil.HTTP_VERSION, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Looks under "version" first and falls back to "data", so a response using either
                // key is read.
                VersionEntity version = HttpParseUtil.parseObject(response, "version", VersionEntity.class);
                if (version == null) {
                    version = HttpParseUtil.parseObject(response, "data", VersionEntity.class);
                }
                // Only a strictly newer version name reaches the view; an equal, older or missing
                // version shows nothing.
                if (version != null && isNewer(version.getVersionName(), APP_VERSION_NAME)) {
                    view.showForceUpdate(version);
                }
            }
        });
    }

    /**
     * Whether a dotted version such as "5.46.0" is later than another; missing parts count as 0 and
     * parts that are not numbers as 0.
     */
    static boolean isNewer(String candidate, String current) {
        // An empty or null candidate is never newer.
        if (CheckUtils.isEmpty(candidate)) {
            return false;
        }
        String[] a = candidate.trim().split("\\.");
        // A null current becomes no parts, so each of its parts counts as 0 and any candidate with
        // a nonzero part is newer.
        String[] b = current == null ? new String[0] : current.trim().split("\\.");
        // Compares part by part up to the longer array, padding the shorter with 0. "5.46.0"
        // against "5.45.5" is decided at the second part, where 46 > 45 gives true. "5.45" against
        // "5.45.0" never differs, so the result is false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int toInt(String part) {
        try {
            // Every non-digit is stripped before parsing, so "5-beta" reads as 5. A part with no
            // digits becomes "" and, like a value beyond int range, throws and yields 0.
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void downloadUpdate(final VersionEntity version) {
        if (version == null || CheckUtils.isEmpty(version.getUrl())) {
            return;
        }
        // The file name carries the version code: version code 42 downloads to update_42.apk.
        ApiClient.getInstance().downloadFile(version.getUrl(), "update_" + version.getVersionCode() + ".apk",
                new ResultCallback<File>() {
                    @Override
                    public void onResponse(File file) {
                        view.installApk(file);
                    }

                    @Override
                    public void onProgress(long bytesRead, long contentLength) {
                        // Progress is passed on unchanged as bytes read and total length.
                        view.updateProgress(bytesRead, contentLength);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed download is offered again.
                        view.showVersionUpdate(version);
                    }
                });
    }

    /**
     * Keeps the difference between the server's clock and this device's.
     */
    public void syncServerTime() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        // The send time is taken before the request so the round trip can be measured.
        final long sent = System.currentTimeMillis();
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_SERVER_TIME_V2, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A missing or non-positive server time leaves the stored offset as it was.
                long serverTime = HttpParseUtil.parseLongValue(response, "data");
                if (serverTime > 0) {
                    // The midpoint of the send and receive times stands for the local moment the
                    // server read its clock. Sent at 1000 and received at 1200 gives 1100, and a
                    // server time of 5100 stores an offset of 4000.
                    long local = (sent + System.currentTimeMillis()) / 2;
                    AppPreferences.getInstance().setServerTimeOffset(serverTime - local);
                }
            }
        });
    }

    /**
     * Whether this user's operations are logged.
     */
    public void fetchMonitoredStaff() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_LOG_STAFFS, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Each successful response overwrites the stored flag.
                AppPreferences.getInstance().setLogStaffs(HttpParseUtil.parseBooleanValue(response, "data"));
            }
        });
    }

    /**
     * Sends the operation logs kept on this device, and forgets them once the server has them.
     */
    public void uploadOperationLogs() {
        // The stored list is sent as one "logs" array, and the callback then removes the key that
        // holds it.
        final List<OperationLog> logs = AppPreferences.getInstance().getSaveLogs();
        if (CheckUtils.isEmpty(logs)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("logs", logs);
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_SAVE_LOG, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The key is built from the staff id and must match the one the logs are stored
                // under; only onResponse clears it, so nothing here discards the logs on failure.
                AppPreferences.getInstance().removeKey("SHARED_SAVE_LOGS" + AppPreferences.getInstance().getStaffId());
            }
        });
    }

    public void uploadOperateLogs(List<OperateEntity> operations) {
        // An empty or null list sends nothing; the response is ignored, and nothing here retries a
        // failed upload.
        if (CheckUtils.isEmpty(operations)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("logs", operations);
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_OPERATE_RECORD, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * Sign-ins made without network and kept on the device are sent again.
     */
    public void uploadRecoveredSigns() {
        // Sends the same request as uploadOfflineSigns.
        uploadOfflineSigns();
    }

    public void uploadOfflineSigns() {
        final List<?> signs = AppPreferences.getInstance().getOfflineSigns();
        // Nothing is sent without stored sign-ins or a logged-in user; the stored sign-ins then
        // stay for a later call.
        if (CheckUtils.isEmpty(signs) || !AppHelper.isLoggedIn()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("params", signs);
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_OFFLINE_SIGN, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Stored sign-ins are keyed by mobile number, not by staff id as the operation
                // logs are.
                AppPreferences.getInstance().removeKey("HTTP_OFFLINE_SIGN" + AppPreferences.getInstance().getMobileNo());
            }
        });
    }

    /**
     * The sign-in and sign-out times the reminders are set for.
     */
    public void loadSignRemindSettings() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_SIGN_REMIND, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A null list leaves the stored reminders and alarms untouched; an empty list is
                // still saved, but scheduling then returns early.
                List<SignRemindEntity> reminders = HttpParseUtil.parseArray(response, "data", SignRemindEntity.class);
                if (reminders != null) {
                    AppPreferences.getInstance().setSignAlarms(reminders);
                    scheduleSignReminders();
                }
            }
        });
    }

    /**
     * Sets an alarm for each reminder the user switched on, and cancels the others.
     */
    public void scheduleSignReminders() {
        List<SignRemindEntity> reminders = AppPreferences.getInstance().getSignAlarms();
        if (CheckUtils.isEmpty(reminders)) {
            return;
        }
        // Both switches apply to every reminder: start covers the sign-in alarms and end covers
        // the sign-out alarms.
        boolean start = AppPreferences.getInstance().isSignStartRemind();
        boolean end = AppPreferences.getInstance().isSignEndRemind();
        // The list index goes with each alarm, so reminder i's alarms are told apart by tag and
        // index; a time of 0 or less gets no alarm set or cancelled.
        for (int i = 0; i < reminders.size(); i++) {
            SignRemindEntity reminder = reminders.get(i);
            if (reminder.getStartTime() > 0) {
                if (start) {
                    PushBroadcastReceiver.scheduleAlarm(reminder.getStartTime(), reminder.getSigninMessage(), "SIGN_START_REMIND", i);
                } else {
                    PushBroadcastReceiver.cancelAlarm(reminder.getStartTime(), reminder.getSigninMessage(), "SIGN_START_REMIND", i);
                }
            }
            if (reminder.getEndTime() > 0) {
                if (end) {
                    PushBroadcastReceiver.scheduleAlarm(reminder.getEndTime(), reminder.getSignoutMessage(), "SIGN_END_REMIND", i);
                } else {
                    PushBroadcastReceiver.cancelAlarm(reminder.getEndTime(), reminder.getSignoutMessage(), "SIGN_END_REMIND", i);
                }
            }
        }
    }

    /**
     * The token the smart apps' pages sign in with.
     */
    public void fetchSmartToken() {
        // Uses the plain ApiClient with the full server URL, so it needs both a server address and
        // a login.
        if (CheckUtils.isEmpty(AppHelper.getServerUrl()) || !AppHelper.isLoggedIn()) {
            return;
        }
        ApiClient.getInstance().get(AppHelper.getServerUrl() + ConstantUtil.HTTP_SAMART_APP_TOKEN, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String token = HttpParseUtil.parseString(response, "data");
                // An empty token keeps the one stored before.
                if (CheckUtils.isNotEmpty(token)) {
                    AppPreferences.getInstance().putString2("HTTP_SMART_TOKEN", token);
                }
            }
        });
    }

    /**
     * Downloads the offline H5 packages whose address changed since the last time.
     */
    public void updateH5Packages() {
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_H5_PACKAGE, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<PackageEntity> packages = HttpParseUtil.parseArray(response, "data", PackageEntity.class);
                if (CheckUtils.isEmpty(packages)) {
                    return;
                }
                // Maps each package name to the download URL last used for it.
                Map<String, Object> known = AppPreferences.getInstance().getH5PackageMessage();
                for (PackageEntity entity : packages) {
                    // Entries without a name or URL are skipped, and their stored URL is kept.
                    if (entity == null || CheckUtils.isEmpty(entity.getPackageName()) || CheckUtils.isEmpty(entity.getH5DownloadUrl())) {
                        continue;
                    }
                    // A package downloads when its URL differs from the stored one, including when
                    // none is stored. A name stored with ".../v1.zip" and served with ".../v2.zip"
                    // downloads once, and the next check then finds the two equal.
                    if (!entity.getH5DownloadUrl().equals(known.get(entity.getPackageName()))) {
                        ApiClient.getInstance().downloadH5Package(entity);
                        // The URL is recorded when the download starts, not when it finishes, and
                        // the whole map is saved once after the loop.
                        known.put(entity.getPackageName(), entity.getH5DownloadUrl());
                    }
                }
                AppPreferences.getInstance().setH5PackageMessage(known);
            }
        });
    }

    /**
     * The functions the company switched off for this user.
     */
    public void fetchDisabledConfig() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_SHORTCUT_CONFIGS, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The data field is read as a string and parsed again for disabledTypes; a null
                // result stores an empty list, which replaces the one stored before.
                List<String> disabled = HttpParseUtil.parseArray(HttpParseUtil.parseString(response, "data"), "disabledTypes", String.class);
                AppPreferences.getInstance().setDisabledFunctions(disabled != null ? disabled : new ArrayList<String>());
            }
        });
    }

    /**
     * Keeps the home layout of the simple login on the server (SAC, which only a simple login
     * holds a secure key for).
     */
    public void uploadHomeCache() {
        // Needs both a finished login and a possible simple login; the response is ignored.
        if (!CommonUtil.loginFinish() || !LoginHelper.canLoginSimply()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Sends what getApplyApproval returns, under the "cache" key, to the SAC base URL.
        params.put("cache", AppPreferences.getInstance().getApplyApproval());
        ApiClient.getInstance().postJsonMap(AppPreferences.getInstance().getSacBaseUrl() + ConstantUtil.HTTP_SAC_HOME_MODEL_CONFIG_UPLOAD,
                params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                });
    }

    /**
     * The simple login may ask for a second check by code; the code screen then opens.
     */
    public void checkSecondValidate() {
        ApiClient.getInstance().get(AppPreferences.getInstance().getSacBaseUrl() + ConstantUtil.HTTP_SAC_ACCOUNT_NEED_SECOND_VALIDATE,
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a true data flag reaches the view, which is then told to hide its
                        // loading state; false or missing does nothing.
                        if (HttpParseUtil.parseBooleanValue(response, "data")) {
                            view.hideLoading();
                        }
                    }
                });
    }

    public void fetchSystemMessages() {
        if (!AppHelper.isLoggedIn()) {
            return;
        }
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_SYSTEM_MESSAGE, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<SystemMessageEntity> messages = HttpParseUtil.parseArray(response, "data", SystemMessageEntity.class);
                // Only the first message is shown, and only when it is not null.
                if (CheckUtils.isNotEmpty(messages) && messages.get(0) != null) {
                    view.showSystemMessage(messages.get(0));
                }
            }
        });
    }

    public void closeSystemMessage(String id) {
        // An empty id sends no request; the close result is ignored.
        if (CheckUtils.isEmpty(id)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_SYSTEM_MESSAGE_CLOSE, params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
            }
        });
    }

    /**
     * A password that is too weak must be changed; one that expires soon is announced with the
     * days left.
     */
    public void checkPasswordStrength() {
        // Skipped when logged out, or when a simple login is possible but not yet finished.
        if (!AppHelper.isLoggedIn() || (LoginHelper.canLoginSimply() && !CommonUtil.loginFinish())) {
            return;
        }
        H5ApiClient.createInstance().get(ConstantUtil.HTTP_AUTH_CHECK_CHANGE_PASSWORD, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                // The check result is a JSON string under data, which is parsed again for valid
                // and expireDays.
                String data = HttpParseUtil.parseString(response, "data");
                if (CheckUtils.isEmpty(data)) {
                    return;
                }
                // When valid is false, the view's hideUpdateDialog is called and the expiry is not
                // checked.
                if (!HttpParseUtil.parseBooleanValue(data, "valid", true)) {
                    view.hideUpdateDialog();
                    return;
                }
                int days = HttpParseUtil.parseIntValue(data, "expireDays");
                // Only 1 to 7 days left reach the view: 7 shows, while 8 or 0 does not.
                if (days > 0 && days <= 7) {
                    view.showUnreadCount(days);
                }
            }
        });
    }
}
