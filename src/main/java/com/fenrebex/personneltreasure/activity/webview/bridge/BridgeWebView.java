package com.fenrebex.personneltreasure.activity.webview.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.github.lzyzsd.jsbridge.Message;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with the JS bridge: the page calls handlers registered here by name and gets their
 * answers back, the app calls the page's handlers, and calls made through "ihrbridge://" URLs are
 * answered with callBack. Messages sent before the first page has finished loading wait until the
 * bridge script is in the page.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    /**
     * Asset read and run in each page once it finishes loading; the page side of the bridge exists
     * only after this script has run.
     */
    public static final String TO_LOAD_JS = "WebViewJavascriptBridge.js";

    /**
     * Callbacks waiting for an answer, keyed by callback id or, for loadUrl, by function name.
     * Each is removed when answered, so it runs at most once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Non-null until the first page has loaded. Until then messages are held here; afterwards they
     * are sent in order and the list is dropped for good. queueMessage touches it only on the main
     * thread.
     */
    private List<Message> startupMessages = new ArrayList<>();
    /**
     * Counter used in callback ids, so two sends in the same millisecond still get different ids.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // The bridge works only through JavaScript the app runs in the page.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored and leaves any earlier one in place. A second handler under
        // the same name replaces the first.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler registered under handlerName; its answer reaches callBack.
     */
    public void callHandler(String handlerName, Object data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(Object data) {
        send(data, null);
    }

    @Override
    public void send(Object data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /**
     * Answers the page's "ihrbridge://callbackId/function?data" call with data (a string as it is,
     * anything else as JSON). A call without a callback id gets no answer.
     */
    public void callBack(String callbackId, Object data) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        Message message = new Message();
        message.setResponseId(callbackId);
        message.setResponseData(toText(data));
        queueMessage(message);
    }

    /**
     * Runs a script in the page and keeps returnCallback for the page's "yy://return/function/"
     * answer.
     */
    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        // evaluateJavascript takes bare script, so a leading JAVASCRIPT_STR prefix is cut off. The
        // callback key is still parsed from the full jsUrl.
        String script = jsUrl.startsWith(BridgeUtil.JAVASCRIPT_STR)
                ? jsUrl.substring(BridgeUtil.JAVASCRIPT_STR.length()) : jsUrl;
        if (returnCallback != null) {
            // Keyed by function name. A second call for the same function before the page answers
            // replaces the first callback, which then never runs.
            responseCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
        }
        evaluateJavascript(script, null);
    }

    /**
     * Hands the page's "yy://return/function/data" answer to the callback kept for that function.
     */
    void handlerReturnData(String url) {
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        // Removed before use, so a repeated answer for the same function finds no callback and is
        // dropped.
        CallBackFunction function = responseCallbacks.remove(functionName);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        if (function != null) {
            function.onCallBack(data);
        }
    }

    /**
     * Asks the page for the messages it has queued, then handles each one.
     */
    void flushMessageQueue() {
        // The fetch runs its script on the main thread, even when it is asked for from elsewhere.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        handleMessages(data);
                    }
                });
            }
        });
    }

    /**
     * Handles the page's message queue: an answer goes to the callback that waits for it; a call
     * goes to the handler it names (the default handler when it names none) with a function that
     * sends the handler's answer back when the page asked for one.
     */
    void handleMessages(String queue) {
        for (Message message : Message.toArrayList(queue)) {
            String responseId = message.getResponseId();
            if (responseId != null && !responseId.isEmpty()) {
                // This is an answer to one of our sends, so its callback runs once. An id with no
                // callback waiting is ignored.
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(message.getResponseData());
                }
                continue;
            }
            final String callbackId = message.getCallbackId();
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // The page asked for no answer, so the handler's reply is dropped.
                    if (callbackId == null || callbackId.isEmpty()) {
                        return;
                    }
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(data);
                    queueMessage(response);
                }
            };
            String handlerName = message.getHandlerName();
            // No name means the default handler. A name nobody registered gets no handler and no
            // answer at all.
            BridgeHandler handler = handlerName == null || handlerName.isEmpty()
                    ? defaultHandler : messageHandlers.get(handlerName);
            if (handler != null) {
                handler.handler(message.getData(), responseFunction);
            }
        }
    }

    /**
     * Puts the bridge script into the page that has just loaded, then sends the messages that were
     * waiting for it.
     */
    void onPageLoaded() {
        String script = BridgeUtil.assetFile2Str(getContext(), TO_LOAD_JS);
        // A missing script still lets the waiting messages go out below.
        if (script != null) {
            evaluateJavascript(script, null);
        }
        // Cleared before sending so that later messages go straight to the page. Later page loads
        // find it null and only rerun the script.
        List<Message> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (Message message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    private void doSend(String handlerName, Object data, CallBackFunction responseCallback) {
        Message message = new Message();
        if (data != null) {
            message.setData(toText(data));
        }
        if (responseCallback != null) {
            // For example, the third send with a callback at time t puts 3, UNDERLINE_STR and t
            // into CALLBACK_ID_FORMAT. The id is kept so the page's answer finds its callback.
            String callbackId = String.format(BridgeUtil.CALLBACK_ID_FORMAT,
                    (++uniqueId) + BridgeUtil.UNDERLINE_STR + System.currentTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            message.setCallbackId(callbackId);
        }
        if (handlerName != null && !handlerName.isEmpty()) {
            message.setHandlerName(handlerName);
        }
        queueMessage(message);
    }

    private void queueMessage(final Message message) {
        // Runs on the main thread so that startupMessages is read and changed in one place and
        // messages keep their order.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (startupMessages != null) {
                    startupMessages.add(message);
                } else {
                    dispatchMessage(message);
                }
            }
        });
    }

    private void dispatchMessage(Message message) {
        evaluateJavascript(String.format(BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA, message.toJson()), null);
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread, so it runs now rather than after what is queued, and the
        // send happens before the caller goes on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String toText(Object data) {
        if (data == null) {
            return null;
        }
        // Strings go as they are, without JSON quotes; everything else goes through fastjson.
        if (data instanceof String) {
            return (String) data;
        }
        return JSON.toJSONString(data);
    }
}
