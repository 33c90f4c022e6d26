// Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves: a small
// bridge between a page's JavaScript and handlers registered by name in the app.
package com.github.lzyzsd.jsbridge;

/**
 * Handles a call that the page makes under a handler name; the answer goes back through function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
