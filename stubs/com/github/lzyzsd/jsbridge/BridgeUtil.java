// Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves: a small
// bridge between a page's JavaScript and handlers registered by name in the app.
package com.github.lzyzsd.jsbridge;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The bridge's URL rules. The page signals "yy://__QUEUE_MESSAGE__/" when it has messages; the
 * app then runs _fetchQueue(), and the page answers by loading "yy://return/_fetchQueue/" followed
 * by its URI-encoded message queue.
 */
public class BridgeUtil {
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    public static final String EMPTY_STR = "";
    public static final String SPLIT_MARK = "/";
    public static final String UNDERLINE_STR = "_";
    public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "WebViewJavascriptBridge._handleMessageFromNative(%s);";
    public static final String JS_FETCH_QUEUE_FROM_JAVA = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JAVASCRIPT_STR = "javascript:";

    private BridgeUtil() {
    }

    /**
     * The data of a return URL: "yy://return/_fetchQueue/[...]" gives "[...]", URI-decoded. A URL
     * with nothing after the function name gives an empty string.
     */
    public static String getDataFromReturnUrl(String url) {
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return decode(url.substring(YY_FETCH_QUEUE.length()));
        }
        String temp = url.substring(YY_RETURN_DATA.length());
        int mark = temp.indexOf(SPLIT_MARK);
        if (mark < 0) {
            return EMPTY_STR;
        }
        return decode(temp.substring(mark + 1));
    }

    /**
     * The function that a return URL answers: "yy://return/_fetchQueue/[...]" gives "_fetchQueue".
     */
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int mark = temp.indexOf(SPLIT_MARK);
        return mark < 0 ? temp : temp.substring(0, mark);
    }

    /**
     * The function a script calls: "WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
     */
    public static String parseFunctionName(String jsUrl) {
        String script = jsUrl.startsWith(JAVASCRIPT_STR) ? jsUrl.substring(JAVASCRIPT_STR.length()) : jsUrl;
        int paren = script.indexOf('(');
        String call = paren < 0 ? script : script.substring(0, paren);
        return call.substring(call.lastIndexOf('.') + 1).trim();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Reads a script from the app's assets; a missing asset gives null.
     */
    public static String assetFile2Str(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder script = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Keeps every line and its break; JsBridge's BridgeUtil joins lines without breaks
                // and stops at the first line starting with //.
                script.append(line).append('\n');
            }
            return script.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
