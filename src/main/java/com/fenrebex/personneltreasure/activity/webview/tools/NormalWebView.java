package com.fenrebex.personneltreasure.activity.webview.tools;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeWebView;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeWebViewClient;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.network.cookie.HttpCookie;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.network.WebResourceRequestAdapter;
import com.fenrebex.personneltreasure.network.WebResourceResponseAdapter;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import i.a.a.a.g_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NormalWebView extends BridgeWebView {
    private Context context;

    /**
     * Maps a bridge function name to the callback registered under it; handleBridgeCall only ever
     * looks up "setSingnate".
     */
    private Map<String, Callback> callbacks = new HashMap<>();

    public NormalWebView(Context context) {
        this(context, null);
    }

    public NormalWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so every construction path runs initSettings. context
     * must be stored before initSettings because the app cache path is built from it.
     */
    public NormalWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }

    /**
     * Always returns true, so a bridge URL is consumed and never loaded as a page, even when
     * parsing gives no function name. A registered "setSingnate" callback receives the parsed
     * function data; any other name only shows a toast.
     */
    private boolean handleBridgeCall(String uri) {
        LogUtil.i(uri);
        BridgeEntity entity = new BridgeEntity();
        entity.parse(uri);
        if (entity.getFunctionName() == null) {
            return true;
        }
        switch (entity.getFunctionName()) {
            case "setSingnate":
                Callback callback = callbacks.get(entity.getFunctionName());
                if (callback != null) {
                    callback.onCallback(entity.getFunctionData());
                }
                break;
            default:
                ToastUtil.showToast(AppHelper.getString2(2131627184));
                break;
        }
        return true;
    }

    private void initSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4以上版本方法才会生效
            WebView.setWebContentsDebuggingEnabled(false);
        }
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The app cache lives in a cache subfolder of the app's cache directory and is capped at
        // 20 * 1024 * 1024 = 20,971,520 bytes.
        webSettings.setAppCachePath(context.getCacheDir().getAbsolutePath() + "/cache/");
        webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        CookieManager.getInstance().setAcceptCookie(true);

        // Installing this client is what makes navigations and resource loads follow the rules in
        // InterceptingWebViewClient.
        setWebViewClient(new InterceptingWebViewClient(this));
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    public void loadUrl(String url) {
        // 做url截取
        if (CheckUtils.isNotEmpty(url) && (url.contains("/https:") || url.contains("/http:"))) {
            url = url.substring(url.indexOf("/http") + 1);
        }
        String baseUrl = AppPreferences.getInstance().getBaseUrl();
        String serverUrl = AppHelper.getServerUrl();
        // Headers from buildHeaders are sent only when the URL's host matches, ignoring case, the
        // host of the base URL or of the server URL; any other site gets an empty map.
        boolean appHost = hostMatches(url, baseUrl) || hostMatches(url, serverUrl);
        Map<String, String> header = appHost
                ? AppPreferences.getInstance().buildHeaders(baseUrl)
                : new HashMap<String, String>();

        List<HttpCookie> cookieList = AppPreferences.getInstance().getCookies(Uri.parse(url).getHost());

        // 同步给系统
        Set<Map.Entry<String, String>> entries = header.entrySet();
        // Each header pair is also written as a "key=value" cookie for the full URL.
        for (Map.Entry<String, String> entry : entries) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieValue = entry.getKey() + "=" + entry.getValue();
            cookieManager.setCookie(url, cookieValue);
        }

        try {
            Uri uri = Uri.parse(url);
            String cookieUrl = uri.getScheme() + "://" + uri.getHost();
            for (HttpCookie cookie : cookieList) {
                CookieManager.getInstance().setCookie(cookieUrl, cookie.toString());
            }

            if (CheckUtils.isNotEmpty(serverUrl) && url.startsWith(serverUrl) && hostMatches(url, serverUrl)) {
                CookieManager.getInstance().setCookie(cookieUrl, "IHR_TOKEN_KEY=" + "ihr360.jwt.token.smartapp.key");
                CookieManager.getInstance().setCookie(cookieUrl, "IHR_TOKEN_V1=" + AppPreferences.getInstance().getString("HTTP_SMART_TOKEN", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(url);
        LogUtil.i(header.toString());
        LogUtil.i(cookieList.toString());
        // getCookie is read after all the setCookie calls above, so the header carries those
        // values.
        header.put("Cookie", CookieManager.getInstance().getCookie(url));
        loadUrl(url, header);
    }

    private static boolean hostMatches(String url, String reference) {
        if (url == null || reference == null || reference.isEmpty()) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String referenceHost = Uri.parse(reference).getHost();
        return host != null && referenceHost != null && host.equalsIgnoreCase(referenceHost);
    }

    /**
     * A second registration under the same name replaces the first, as HashMap.put does.
     */
    public void registerCallback(String name, Callback callback) {
        if (CheckUtils.isNotEmpty(callback) && CheckUtils.isNotEmpty(callback)) {
            callbacks.put(name, callback);
        }
    }

    private class InterceptingWebViewClient extends BridgeWebViewClient {
        InterceptingWebViewClient(BridgeWebView view) {
            super(view);
        }

        /**
         * First sets a locale cookie for the request's scheme and host, then asks the interceptor
         * for a local file, passing the base-URL headers. If that throws or returns null, the
         * request is wrapped, passed to g_2, and its result is wrapped back.
         */
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            CookieManager.getInstance().setCookie(uri.getScheme() + "://" + uri.getHost(), "fenrebex"
                    + "locale" + "=" + AppPreferences.getInstance().getLocale());
            WebResourceResponse response;
            try {
                Map<String, String> header = AppPreferences.getInstance().buildHeaders(AppPreferences.getInstance().getBaseUrl());
                response = WebResourceInterceptor.getInstance().interceptRequest(uri, header);
            } catch (Exception e) {
                return WebResourceResponseAdapter.wrap(g_2.c().b(WebResourceRequestAdapter.wrap(request)));
            }
            if (response != null) {
                return response;
            }
            return WebResourceResponseAdapter.wrap(g_2.c().b(WebResourceRequestAdapter.wrap(request)));
        }

        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse error) {
            super.onReceivedHttpError(webView, request, error);
        }

        /**
         * Sending http(s) links through this view's loadUrl applies the header and cookie rules to
         * them. Returning true for any unlisted scheme means the view does not load it.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                loadUrl(url);
                return true;
            } else if (url.startsWith("ihrbridge://")) {
                return handleBridgeCall(url);
            } else if (url.startsWith("yy://")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
        }
    }

    public interface Callback<T> {
        void onCallback(T result);
    }
}
