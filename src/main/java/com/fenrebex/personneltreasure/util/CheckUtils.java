package com.fenrebex.personneltreasure.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Empty and null checks used all over the app.
 */
public class CheckUtils {

    /**
     * True for null, an empty CharSequence (not a blank one), an empty collection, map or array.
     * Any other object is not empty.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        // Only the length counts, so " " is not empty; a StringBuilder is checked the same way as
        // a String.
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        // Arrays of any element type, primitive ones too, are measured through reflection.
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * True when position indexes an element of list.
     */
    public static boolean isValidListPosition(List<?> list, int position) {
        // A null list has no valid position; negative positions and size() itself are rejected.
        return list != null && position >= 0 && position < list.size();
    }

    /**
     * The text, or "" for null.
     */
    public static String checkNotNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * A MAC address (such as a Wi-Fi BSSID) without its ':' separators, or "" for null.
     */
    public static String removeIpSplit(String mac) {
        if (mac == null) {
            return "";
        }
        return mac.replace(":", "");
    }

    /**
     * True when both URLs are the same page, that is, equal once their '#' fragments are dropped.
     */
    public static boolean matchUrlHash(String url, String otherUrl) {
        if (url == null || otherUrl == null) {
            return false;
        }
        // "a.html?x=1#top" and "a.html?x=1" match; a null on either side never matches, not even
        // two nulls.
        return stripHash(url).equals(stripHash(otherUrl));
    }

    private static String stripHash(String url) {
        // Everything from the first '#' on is dropped.
        int index = url.indexOf('#');
        return index < 0 ? url : url.substring(0, index);
    }
}
