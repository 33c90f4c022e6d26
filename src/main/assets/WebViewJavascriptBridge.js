// The page side of the app's JS bridge (window.WebViewJavascriptBridge), put into each page by
// BridgeWebViewClient. Calls to the app are queued and signalled through "yy://__QUEUE_MESSAGE__/";
// the app then runs _fetchQueue(), and the queue goes back through "yy://return/_fetchQueue/".
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendQueue = [];
    var handlers = {};
    var callbacks = {};
    var nextId = 1;
    var defaultHandler = null;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function signal(url) {
        frame.src = url;
    }

    function text(data) {
        if (data === undefined || data === null) {
            return null;
        }
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    function queue(message) {
        sendQueue.push(message);
        signal('yy://__QUEUE_MESSAGE__/');
    }

    function callHandler(handlerName, data, responseCallback) {
        var message = {};
        if (handlerName) {
            message.handlerName = handlerName;
        }
        var body = text(data);
        if (body !== null) {
            message.data = body;
        }
        if (responseCallback) {
            var callbackId = 'cb_' + (nextId++) + '_' + new Date().getTime();
            callbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        queue(message);
    }

    // The "ihrbridge://callbackId/functionName?data" calls, answered by the app's callBack.
    function callNative(functionName, data, responseCallback) {
        var callbackId = 'ihr_' + (nextId++);
        if (responseCallback) {
            callbacks[callbackId] = responseCallback;
        }
        var body = text(data);
        signal('ihrbridge://' + callbackId + '/' + functionName + (body === null ? '' : '?' + encodeURIComponent(body)));
    }

    function fetchQueue() {
        var messages = JSON.stringify(sendQueue);
        sendQueue = [];
        signal('yy://return/_fetchQueue/' + encodeURIComponent(messages));
    }

    function dispatch(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var respond = function (responseData) {
            if (message.callbackId) {
                queue({responseId: message.callbackId, responseData: text(responseData)});
            }
        };
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, respond);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: callHandler,
        send: function (data, responseCallback) {
            callHandler(null, data, responseCallback);
        },
        callNative: callNative,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: function (message) {
            dispatch(typeof message === 'string' ? JSON.parse(message) : message);
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady');
    ready.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(ready);
})();
