// Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which can't be had here: the X5
// WebView hands every call on to android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

/**
 * Holds the callback type that the engine passes with a full-screen (video) view.
 */
public interface IX5WebChromeClient {

    /**
     * Called by the app when it has taken a full-screen view down again.
     */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
