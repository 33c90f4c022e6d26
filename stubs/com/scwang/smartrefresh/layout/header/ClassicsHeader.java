/*
 * Stand-in for SmartRefreshLayout's ClassicsHeader (com.scwang.smartrefresh 1.x): the text line
 * shown above the content while it is pulled down. Its captions are static, so the app can set
 * them in its own language; a caption left null falls back to plain English.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This stub is only a centred text line; the library's header is a layout that also shows an
 * arrow, a progress icon and the title.
 */
public class ClassicsHeader extends TextView {

    public static String REFRESH_HEADER_PULLING = null;
    public static String REFRESH_HEADER_REFRESHING = null;
    public static String REFRESH_HEADER_LOADING = null;
    public static String REFRESH_HEADER_RELEASE = null;
    public static String REFRESH_HEADER_FINISH = null;
    public static String REFRESH_HEADER_FAILED = null;
    public static String REFRESH_HEADER_UPDATE = null;
    public static String REFRESH_HEADER_SECONDARY = null;

    public static final int STATE_PULLING = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_FINISH = 3;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setState(STATE_PULLING);
    }

    public void setState(int state) {
        switch (state) {
            case STATE_RELEASE:
                setText(or(REFRESH_HEADER_RELEASE, "Release to refresh"));
                break;
            case STATE_REFRESHING:
                setText(or(REFRESH_HEADER_REFRESHING, "Refreshing…"));
                break;
            case STATE_FINISH:
                setText(or(REFRESH_HEADER_FINISH, "Refresh complete"));
                break;
            default:
                setText(or(REFRESH_HEADER_PULLING, "Pull down to refresh"));
                break;
        }
    }

    private static String or(String caption, String fallback) {
        return caption != null ? caption : fallback;
    }
}
