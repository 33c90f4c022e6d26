/*
 * Serves some remote web requests from files cached on the device, returning them as 200
 * responses, or returns null so the caller loads the request normally. Only URLs that contain a
 * fixed marker string are considered. Intercepting an H5 page records a package name in a field;
 * later .js and .css lookups reuse it, so they resolve against the page intercepted most recently.
 * Because the class is a singleton, every caller shares that field.
 */
package com.fenrebex.personneltreasure.activity.webview.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import i.a.a.a.j.b_2;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

public class WebResourceInterceptor {

    /**
     * Created lazily by getInstance, using double-checked locking.
     */
    private static WebResourceInterceptor instance;

    /**
     * null until the first H5 page is intercepted; before that, string concatenation puts "null"
     * into asset paths.
     */
    private String packageName;

    private WebResourceInterceptor() {
    }

    public static WebResourceInterceptor getInstance() {
        if (instance == null) {
            synchronized (WebResourceInterceptor.class) {
                if (instance == null) {
                    instance = new WebResourceInterceptor();
                }
            }
        }
        return instance;
    }

    private String getFileName(String path) {
        // Returns the text after the last slash, so "/static/js/app.js" gives "app.js"; a path
        // with no slash comes back whole, because lastIndexOf returns -1.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private boolean isH5Page(String url) {
        return url.lastIndexOf("http") == 0 && url.contains("#") && url.lastIndexOf("gateway/") < url.indexOf("#") && (url.contains("-h5") || url.contains("/induction/"));
    }

    public WebResourceResponse interceptRequest(Uri uri, Map<String, String> headers) throws Exception {
        if (uri != null && uri.toString().contains("ihr360")) {
            String mimeType = b_2.b(uri.toString());
            // An empty type from the lookup falls back to text/html.
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "text/html";
            }
            if (isH5Page(uri.toString())) {
                //h5的页面使用本地的
                if (uri.toString().contains("-h5")) {
                    String h5 = uri.toString().substring(0, uri.toString().indexOf("/#"));
                    String[] split = h5.split("\\/");
                    packageName = split[split.length - 1];
                } else if (uri.toString().contains("/induction/")) {
                    packageName = "induction";
                }
                LogUtil.i("Web-intercept" + "-" + "packageName = " + packageName);
                String path = DeviceUtil.getH5CachePath() + packageName + "/index.html";
                File file = new File(path);
                if (file.exists()) {
                    LogUtil.i("Web-intercept" + "-" + "load = " + uri.toString());
                    // The headers passed in are returned as the response headers.
                    return new WebResourceResponse(mimeType, "", 200, "ok", headers, new FileInputStream(path));
                }
            } else if (CheckUtils.isNotEmpty(uri.getPath()) && uri.getPath().endsWith(".js")) {
                //js文件有两个地方使用
                String pathRes = DeviceUtil.getSaveResourcePath() + "js/" + getFileName(uri.getPath());
                // The shared js folder is searched first, by file name only; if the file is not
                // there, the current package's static/js folder is tried.
                File fileRes = new File(pathRes);
                if (fileRes.exists()) {
                    LogUtil.i("Web-intercept" + "-" + "load = " + uri.toString());
                    return new WebResourceResponse(mimeType, "", 200, "ok", headers,
                            new FileInputStream(pathRes));
                } else {
                    //h5页面使用的js
                    String path = DeviceUtil.getH5CachePath() + packageName + "/static/js/" + getFileName(uri.getPath());
                    File file = new File(path);
                    if (file.exists()) {
                        LogUtil.i("Web-intercept" + "-" + "load = " + uri.toString());
                        return new WebResourceResponse(mimeType, "", 200, "ok", headers, new FileInputStream(path));
                    }
                }
            } else if (CheckUtils.isNotEmpty(uri.getPath()) && uri.getPath().endsWith(".css")) {
                //css文件只是在h5页面引用
                String path = DeviceUtil.getH5CachePath() + packageName + "/static/css/" + getFileName(uri.getPath());
                File file = new File(path);
                if (file.exists()) {
                    LogUtil.i("Web-intercept" + "-" + "load = " + uri.toString());
                    return new WebResourceResponse(mimeType, "", 200, "ok", headers, new FileInputStream(path));
                }
            }
        }
        // null also covers a local file that does not exist, so the caller falls back to its
        // normal fetch.
        return null;
    }
}
