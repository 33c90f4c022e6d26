// Replacement for an obfuscated WebView resource-cache library (package i.a.a.a), which no registry
// serves: static page resources are fetched through OkHttp with a plain disk cache.
package i.a.a.a;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Map;

/**
 * The process-wide web cache. Until d(builder) has set it up it intercepts nothing.
 */
public class g_2 {
    private static g_2 instance;

    private f_2 interceptor;

    private g_2() {
    }

    /**
     * The single instance.
     */
    public static synchronized g_2 c() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    /**
     * Sets the cache up from the builder's settings.
     */
    public synchronized void d(f_2.b_2 builder) {
        if (builder != null) {
            interceptor = builder.build();
        }
    }

    /**
     * The cached or freshly fetched resource for a URL, or null when the WebView should load it
     * itself.
     */
    public WebResourceResponse a(String url, Map<String, String> headers) {
        f_2 current = interceptor;
        return current == null ? null : current.a(url, headers);
    }

    /**
     * As a(url, headers), for a WebView request.
     */
    public WebResourceResponse b(WebResourceRequest request) {
        f_2 current = interceptor;
        return current == null ? null : current.b(request);
    }
}
