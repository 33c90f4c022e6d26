// Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves: a small
// bridge between a page's JavaScript and handlers registered by name in the app.
package com.github.lzyzsd.jsbridge;

/**
 * Answers a message that names no registered handler with an empty answer, so the page's callback
 * still runs.
 */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // Answers null; JsBridge's DefaultHandler answers "DefaultHandler response data".
            function.onCallBack(null);
        }
    }
}
