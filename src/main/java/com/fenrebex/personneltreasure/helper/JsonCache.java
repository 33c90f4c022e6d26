/*
 * Keeps JSON text in a static map keyed by name, storing every value as a JSON array so that
 * single objects and lists share one format. The simple flag scopes a key to the current user
 * through keyForUser, so a read must pass the same flag as the write to find the entry. clearAll
 * empties the map and also resets the ClassicsHeader refresh texts.
 */
package com.fenrebex.personneltreasure.helper;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class JsonCache {
    private static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

    private static String toCacheKey(String key, boolean simple) {
        if (simple) {
            return AppPreferences.getInstance().keyForUser(key);
        } else {
            return key;
        }
    }

    public static void clearAll() {
        cache.clear();

        // The static refresh-header texts are set to null along with the cache.
        ClassicsHeader.REFRESH_HEADER_PULLING = null;
        ClassicsHeader.REFRESH_HEADER_REFRESHING = null;
        ClassicsHeader.REFRESH_HEADER_LOADING = null;
        ClassicsHeader.REFRESH_HEADER_RELEASE = null;
        ClassicsHeader.REFRESH_HEADER_FINISH = null;
        ClassicsHeader.REFRESH_HEADER_FAILED = null;
        ClassicsHeader.REFRESH_HEADER_UPDATE = null;
        ClassicsHeader.REFRESH_HEADER_SECONDARY = null;
    }

    public static <T> T getObject(boolean simple, String key, Class<T> clz) {
        List<T> re = getList(simple, key, clz);
        if (CheckUtils.isNotEmpty(re)) {
            return re.get(0);
        } else {
            return null;
        }
    }

    public static <T> List<T> getList(boolean simple, String key, Class<T> clz) {
        // A missing, empty or unparsable entry gives null rather than an empty list.
        String json = cache.get((toCacheKey(key, simple)));
        if (CheckUtils.isNotEmpty(json)) {
            try {
                return JSON.parseArray(json, clz);
            } catch (Exception e) {
                // an unparsable entry is treated as missing
            }
        }
        return null;
    }

    public static synchronized void remove(boolean simple, String... keys) {
        for (String key : keys) {
            cache.remove(toCacheKey(key, simple));
        }
    }

    public static void put(boolean simple, String key, Object object) {
        if (object != null) {
            // A single object is stored as a one-element list, which getObject reads back as
            // element 0; null is not stored.
            putList(simple, key, Collections.singletonList(object));
        }
    }

    public static <T> void putList(boolean simple, String key, List<T> list) {
        // An empty key or an empty list stores nothing and leaves any earlier entry under that key
        // in place.
        if (CheckUtils.isNotEmpty(key) && CheckUtils.isNotEmpty(list)) {
            cache.put(toCacheKey(key, simple), JSON.toJSONString(list));
        }
    }
}
