/*
 * Sends analytics events through the Umeng MobclickAgent, using the application singleton as the
 * context. Each log method builds a fresh one-entry parameter map and posts it under a fixed event
 * name. Most use "type" as the key, the feedback event uses "feedback", and the cheat-sign event
 * takes its key from the caller.
 */
package com.fenrebex.personneltreasure.application;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {

    /**
     * The context comes from the application's static instance, which is set in its onCreate;
     * before that it is null.
     */
    public static void logArcfaceEvent(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "arcface", params);
    }

    public static void logBacklogEvent(String subEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", subEvent);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "backlog", params);
    }

    public static void logCameraEvent(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "camera", params);
    }

    /**
     * Unlike the other events, the parameter key is the caller's name argument, so each call can
     * report under a different key, e.g. name "gps" and body "off" send {gps=off}.
     */
    public static void logCheatSignEvent(String name, String body) {
        Map<String, Object> params = new HashMap<>();
        params.put(name, body);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "cheat_sign", params);
    }

    public static void logLoginEvent(String subEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", subEvent);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "login", params);
    }
    public static void logCodeEvent(String subEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", subEvent);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "code", params);
    }

    public static void logFaceEvent(String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "face", params);
    }

    /**
     * Stored under "feedback" rather than "type", so this event's reports carry a different
     * parameter name from the rest.
     */
    public static void logFeedbackEvent(String feedback) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedback", feedback);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "feedback", params);
    }

    public static void logPushEvent(String subEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", subEvent);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "push", params);
    }

    public static void logRouterEvent(String subEvent) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", subEvent);
        MobclickAgent.onEventObject(PersonnelTreasureApplication.getInstance(), "router", params);
    }

    // The names below are those other screens call; each is the event above under that name.

    public static void record(String text) {
        logFeedbackEvent(text);
    }

    public static void recordItemClick(String itemId) {
        logRouterEvent(itemId);
    }

    /**
     * Despite its generic name, this reports under the login event.
     */
    public static void onEvent(String subEvent) {
        logLoginEvent(subEvent);
    }
}
