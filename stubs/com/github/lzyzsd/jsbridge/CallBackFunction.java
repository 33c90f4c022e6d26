// Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves: a small
// bridge between a page's JavaScript and handlers registered by name in the app.
package com.github.lzyzsd.jsbridge;

/**
 * Receives the answer to a call, as a string (JSON for anything else).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
