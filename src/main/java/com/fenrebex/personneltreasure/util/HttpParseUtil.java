/*
 * Static helpers that parse JSON text with fastjson, either as a whole into a list or object, or
 * by reading one top-level key of a JSON object and converting its value. Every method checks
 * data, and key where one is given, for null first. On null input or a missing key it falls back
 * to a default: an empty list, null, false, 0 or a caller-given boolean. Only parseString catches
 * parse errors, so the other methods let a malformed-JSON exception reach the caller.
 */
package com.fenrebex.personneltreasure.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HttpParseUtil {
    /**
     * Null data gives a new empty list instead of null; otherwise the result is whatever
     * fastjson's parseArray returns.
     */
    public static <T> List<T> parseArray(String data, Class<T> tClass) {
        List<T> res = new ArrayList<>();
        if (data != null) {
            res = JSON.parseArray(data, tClass);
        }
        return res;
    }

    public static boolean parseBooleanValue(String data, String key) {
        boolean res = false;
        if (data != null && key != null) {
            JSONObject object = JSON.parseObject(data);
            // An absent key leaves res at false, so the caller sees absence and an explicit false
            // the same way.
            if (object != null && object.containsKey(key)) {
                res = object.getBooleanValue(key);
            }
        }
        return res;
    }

    public static int parseIntValue(String data, String key) {
        int res = 0;
        if (data != null && key != null) {
            JSONObject object = JSON.parseObject(data);
            if (object != null && object.containsKey(key)) {
                res = object.getIntValue(key);
            }
        }
        return res;
    }

    public static long parseLongValue(String data, String key) {
        long res = 0;
        if (data != null && key != null) {
            JSONObject object = JSON.parseObject(data);
            if (object != null && object.containsKey(key)) {
                res = object.getLongValue(key);
            }
        }
        return res;
    }

    public static <T> T parseObject(String data, Class<T> tClass) {
        T res = null;
        if (data != null) {
            res = JSON.parseObject(data, tClass);
        }
        return res;
    }

    public static String parseString(String data, String key) {
        String res = null;

        if (data != null && key != null) {
            // Here parse failures are caught and printed and null is returned, unlike the sibling
            // keyed parsers, which throw.
            try {
                JSONObject object = JSON.parseObject(data);
                if (object != null && object.containsKey(key)) {
                    res = object.getString(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public static <T> T parseObject(String data, String key, Class<T> tClass) {
        T res = null;
        if (data != null && key != null) {
            JSONObject object = JSON.parseObject(data);
            if (object != null && object.containsKey(key)) {
                // The value is turned back into JSON text with getString and then parsed a second
                // time into tClass, so nested objects convert through the class mapping.
                res = JSON.parseObject(object.getString(key), tClass);
            }
        }
        return res;
    }

    public static <T> List<T> parseArray(String data, String key, Class<T> tClass) {
        List<T> res = new ArrayList<>();
        if (data != null && key != null) {
            JSONObject object = JSON.parseObject(data);
            if (object != null && object.containsKey(key)) {
                res = JSON.parseArray(object.getString(key), tClass);
            }
        }

        return res;
    }

    /**
     * Works like the two-argument form, but defaultValue replaces false when data or key is null
     * or the key is absent.
     */
    public static boolean parseBooleanValue(String data, String key, boolean defaultValue) {
        boolean res = defaultValue;
        if (data != null && key != null) {
            JSONObject object = JSON.parseObject(data);
            if (object != null && object.containsKey(key)) {
                res = object.getBooleanValue(key);
            }
        }
        return res;
    }
}
