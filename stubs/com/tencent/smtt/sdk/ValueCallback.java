// Stand-in for the Tencent X5 browser engine (com.tencent.smtt), which can't be had here: the X5
// WebView hands every call on to android.webkit.WebView.
package com.tencent.smtt.sdk;

/**
 * A value handed back asynchronously (file chooser results, script results, cookie removal).
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
