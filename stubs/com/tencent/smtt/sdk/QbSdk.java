// Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which can't be had here: the X5
// WebView hands every call on to android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * The X5 engine's setup calls. No X5 core is present or can be installed here: every WebView runs
 * on the system engine, and initX5Environment reports the X5 view as not initialised.
 */
public class QbSdk {
    private static boolean downloadWithoutWifi;

    private QbSdk() {
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void setUserID(Context context, Bundle bundle) {
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
        downloadWithoutWifi = enabled;
    }

    /**
     * Reports, on the main thread, that the core set-up is done and that the X5 view is not in use.
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                // Always false in this stub; the real SDK passes true once the X5 core has loaded.
                callback.onViewInitFinished(false);
            }
        });
    }

    /**
     * No X5 core can be installed: the file is left alone.
     */
    public static void installLocalTbsCore(Context context, int coreVersion, String path) {
    }
}
