// Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which can't be had here: the X5
// WebView hands every call on to android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * A page's request for a device resource (camera, microphone); the chrome client grants or denies it.
 */
public interface PermissionRequest {
    Uri getOrigin();

    String[] getResources();

    void grant(String[] resources);

    void deny();
}
