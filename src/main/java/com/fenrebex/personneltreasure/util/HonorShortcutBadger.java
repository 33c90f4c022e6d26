package com.fenrebex.personneltreasure.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * The unread count on the app icon for Honor launchers, which ShortcutBadger does not know.
 */
public class HonorShortcutBadger {

    /**
     * The launcher's badge provider; call fails when it is not installed.
     */
    private static final Uri BADGE_URI = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");

    /**
     * Asks an Honor launcher to show count on the icon; other devices ignore it.
     */
    public static void setBadgeNum(Context context, int count) {
        // Nothing is sent unless DeviceUtil.isHuaweiDevice is true.
        if (!DeviceUtil.isHuaweiDevice()) {
            return;
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            // A package without a launch intent throws here, which the catch below logs.
            extra.putString("class", context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                    .getComponent().getClassName());
            // Negative counts are sent as 0.
            extra.putInt("badgenumber", Math.max(0, count));
            context.getContentResolver().call(BADGE_URI, "change_badge", null, extra);
        } catch (Exception e) {
            LogUtil.i(e.getMessage());
        }
    }
}
