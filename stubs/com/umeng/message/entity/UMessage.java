package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stands in for Umeng push's message: the raw JSON payload of a pushed notification.
 */
public class UMessage {

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
