/*
 * Last link of the scanner chain. It opens http or https text in a web view with an empty title
 * and closes the scanner, and passes anything else on.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.net.Uri;
import android.webkit.URLUtil;

import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;

public class UrlScanHandler extends ScanHandler {
    @Override
    public void handle(String value, ScanCodeActivity activity) {
        if (activity == null) {
            return;
        }
        // isNetworkUrl limits this to http and https, so other schemes fall through.
        if (!URLUtil.isValidUrl(value) || !URLUtil.isNetworkUrl(value) || Uri.parse(value) == null) {
            passToNext(value, activity);
            return;
        }
        WebViewActivity.startWithTitle(activity, value, "");
        activity.finish();
    }
}
