/*
 * Declares two send operations, one also taking a callback for the response.
 */
package com.fenrebex.personneltreasure.activity.webview.bridge;

import com.github.lzyzsd.jsbridge.CallBackFunction;

public interface WebViewJavascriptBridge {
    public void send(Object data);
    public void send(Object data, CallBackFunction responseCallback);
}
