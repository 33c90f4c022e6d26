package com.fenrebex.personneltreasure.activity.face.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Screen brightness of a window.
 */
public class BrightnessUtils {

    private BrightnessUtils() {
    }

    /**
     * Sets the activity's window to full brightness while it is shown.
     */
    public static void setMaxBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The override holds for this window only and leaves the system brightness setting alone.
        // Changing the params has no effect until they are set back on the window.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(params);
    }
}
