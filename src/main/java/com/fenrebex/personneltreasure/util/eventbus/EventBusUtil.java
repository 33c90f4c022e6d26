package com.fenrebex.personneltreasure.util.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers with, and posts events on, the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // These checks make repeated register and unregister calls harmless; EventBus itself
        // throws on a second register.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Every subscriber to Event receives it whatever its data type, so the code is what tells
     * events apart.
     */
    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
