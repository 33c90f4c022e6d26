package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stands in for Umeng analytics, which no registry serves: events and page times are not sent
 * anywhere.
 */
public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
