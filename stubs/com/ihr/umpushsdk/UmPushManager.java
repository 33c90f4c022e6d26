/*
 * Stand-in for the push SDK wrapper com.ihr.umpushsdk (its manager, helper and client). No push
 * service can be reached here: it registers nothing and delivers nothing by itself. A test hands
 * it a message through deliver(), which broadcasts it to the app the way the SDK's push arrives.
 */
package com.ihr.umpushsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class UmPushManager {

    /** The broadcast action under which a push reaches the app's receiver. */
    public static final String ACTION_PUSH = "com.fenrebex.personneltreasure.UMPUSH";

    private static final UmPushManager INSTANCE = new UmPushManager();

    private UmPushManager() {
    }

    public static UmPushManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK is set up in the app's main process only.
     */
    public boolean canInit(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return context.getPackageName().equals(process.processName);
            }
        }
        return true;
    }

    /** Nothing to prepare without the service. */
    public void preInit(Context context, String channel) {
    }

    /** Nothing to set up without the service. */
    public void init(Context context, String channel) {
    }

    /** Registers no device: no push service is reachable. */
    public void register(Context context) {
    }

    /** Binds no alias: no push service is reachable. */
    public void onUserLogin(Context context) {
    }

    /**
     * Hands the app one push message, as the SDK would: a broadcast to this package with the
     * message JSON in the "data" extra.
     */
    public static void deliver(Context context, String message) {
        Intent intent = new Intent(ACTION_PUSH);
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", message);
        context.sendBroadcast(intent);
    }
}
