/*
 * Adds the upload time, a fixed OS tag and the user's identity to a log map, then defers an HTTP
 * GET that sends the map as query parameters until the main thread's message queue is idle. Each
 * pending idle handler is kept in a shared static list and removes itself when it runs. Both the
 * network result and any exception are ignored, apart from printing the stack trace.
 */
package com.fenrebex.personneltreasure.util;

import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadLogUtil {

    /**
     * Holds only the handlers that are queued but have not yet run.
     */
    public static ArrayList<MessageQueue.IdleHandler> mIdleHandlers = new ArrayList<>();

    public static void addLog(final HashMap<String, Object> map) {
        try {
            // A map with a "model" entry is always logged; any other map is dropped unless simple
            // login is possible and tracing is on.
            if (map.get("model") == null && !(LoginHelper.canLoginSimply() && LoginHelper.canTrace)) {
                return;
            }
            map.put("time", TimeUtil.getUTC());
            map.put("os", "Android-5.45.5");

            // When the stored mobile number equals the account key, the staff id identifies the
            // user; otherwise the account key itself does.
            if (TextUtils.equals(AppPreferences.getInstance().getMobileNo(), AppPreferences.getInstance().getAccountKey())) {
                map.put("user", AppPreferences.getInstance().getUserInfo().getStaffId());
            } else {
                map.put("user", AppPreferences.getInstance().getAccountKey());
            }
            // Removes an empty message so that no blank query parameter is sent.
            if (map.containsKey("message") && CheckUtils.isEmpty(map.get("message"))) {
                map.remove("message");
            }

            // Looper.getQueue() exists only from API 23, so on older devices the map is prepared
            // but never sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Looper.getMainLooper().getQueue() != null) {
                MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
                    private HashMap<String, Object> logMap = map;
                    @Override
                    public boolean queueIdle() {
                        mIdleHandlers.remove(this);
                        ApiClient.getInstance().getWithQuery(CommonUtil.getH5BaseHost() + "hook/ad/redirect.js", logMap, new ResultCallback<String>() {
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onResponse(String jsonStr) {
                            }
                        });
                        // Returning false unregisters the handler after its first idle pass, so
                        // each log is sent at most once.
                        return false;
                    }
                };
                mIdleHandlers.add(idleHandler);
                Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
