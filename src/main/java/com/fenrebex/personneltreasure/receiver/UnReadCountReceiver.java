package com.fenrebex.personneltreasure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the unread and pending counts of the signed-in user. On the broadcast
 * "com.fenrebex.action.request_unread_count_from_server" it asks the server for them, keeps them,
 * and announces "com.fenrebex.action.unread_count_from_server_finish" so that screens showing
 * badges redraw.
 * <p>
 * The counts are kept by name: module names such as "kpiApply" or "borrowApprove", home item ids
 * such as "Backlog", and the tab keys "MESSAGE" and "BACKLOG_NEW".
 */
public class UnReadCountReceiver extends BroadcastReceiver {

    public static final String ACTION_REQUEST = "com.fenrebex.action.request_unread_count_from_server";
    public static final String ACTION_FINISH = "com.fenrebex.action.unread_count_from_server_finish";

    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private static volatile int totalCount;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null || !ACTION_REQUEST.equals(intent.getAction()) || !AppHelper.isLoggedIn()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        H5ApiClient.createInstance().postJsonMap(ConstantUtil.HTTP_BACKLOG_HOTCOUNT, new HashMap<String, Object>(),
                new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        storeCounts(HttpParseUtil.parseString(response, "data"));
                        Intent finish = new Intent(ACTION_FINISH);
                        finish.setPackage(appContext.getPackageName());
                        appContext.sendBroadcast(finish);
                    }
                });
    }

    /**
     * Keeps the counts of one answer: {"total": n, "counts": {"name": n, ...}}. A missing total is
     * the sum of the counts.
     */
    static void storeCounts(String data) {
        counts.clear();
        int sum = 0;
        JSONObject object = data == null ? null : JSON.parseObject(data);
        JSONObject named = object == null ? null : object.getJSONObject("counts");
        if (named != null) {
            for (String name : named.keySet()) {
                Integer value = named.getInteger(name);
                if (value != null && value > 0) {
                    counts.put(name, value);
                    sum += value;
                }
            }
        }
        Integer total = object == null ? null : object.getInteger("total");
        totalCount = total != null ? Math.max(total, 0) : sum;
    }

    private static int countOf(String name) {
        if (name == null) {
            return 0;
        }
        Integer value = counts.get(name);
        return value == null ? 0 : value;
    }

    /** The count of a module, by its name. */
    public static int getNameCount(String name) {
        return countOf(name);
    }

    /** The count of a home item, by its item id. */
    public static int getUnreadCount(String itemId) {
        return countOf(itemId);
    }

    /** The count behind a home tab ("MESSAGE", "BACKLOG_NEW"). */
    public static int getItemCount(String key) {
        return countOf(key);
    }

    /** The number shown on the app icon. */
    public static int getUnReadCount() {
        return totalCount;
    }

    public static int getTotalUnreadCount() {
        return totalCount;
    }

    /**
     * One item of the named module was dealt with here, before the next answer from the server.
     */
    public static void decreaseNameCount(String name) {
        int value = countOf(name);
        if (value <= 0) {
            return;
        }
        if (value == 1) {
            counts.remove(name);
        } else {
            counts.put(name, value - 1);
        }
        if (totalCount > 0) {
            totalCount--;
        }
    }

    public static void clearCounts() {
        counts.clear();
        totalCount = 0;
    }
}
