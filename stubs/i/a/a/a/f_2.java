// Replacement for an obfuscated WebView resource-cache library (package i.a.a.a), which no registry
// serves: static page resources are fetched through OkHttp with a plain disk cache.
package i.a.a.a;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The web cache: a static resource of a page (script, style, image, font) at an http(s) URL that
 * the filter accepts is fetched through an OkHttp client with a disk cache, which keeps it as the
 * server's cache headers allow. Anything else, and any failed fetch, is left to the WebView.
 */
public class f_2 {
    private static final String TAG = "WebCache";

    private final e_2 filter;
    private final boolean debug;
    private final OkHttpClient client;

    private f_2(b_2 builder) {
        this.filter = builder.filter;
        this.debug = builder.debug;
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeoutSeconds, TimeUnit.SECONDS);
        if (builder.cacheDir != null && builder.cacheSize > 0) {
            http.cache(new Cache(builder.cacheDir, builder.cacheSize));
        }
        this.client = http.build();
    }

    /**
     * Whether the cache takes a URL on: http or https, a static resource, and accepted by the filter.
     */
    public boolean c(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return false;
        }
        return i.a.a.a.j.b_2.c(url) && (filter == null || filter.a(url));
    }

    /**
     * The resource at url, fetched with the given request headers, or null when the WebView should
     * load it itself.
     */
    public WebResourceResponse a(String url, Map<String, String> headers) {
        if (!c(url)) {
            return null;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() == null || header.getValue() == null) {
                    continue;
                }
                try {
                    request.header(header.getKey(), header.getValue());
                } catch (IllegalArgumentException e) {
                    // A header that HTTP cannot carry is left out.
                }
            }
        }
        Response response = null;
        try {
            response = client.newCall(request.build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            String mimeType = i.a.a.a.j.b_2.b(url);
            String encoding = null;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                if (mimeType == null) {
                    mimeType = contentType.type() + "/" + contentType.subtype();
                }
                if (contentType.charset() != null) {
                    encoding = contentType.charset().name();
                }
            }
            Map<String, String> responseHeaders = new HashMap<>();
            Headers all = response.headers();
            for (int i = 0; i < all.size(); i++) {
                responseHeaders.put(all.name(i), all.value(i));
            }
            String reason = response.message();
            if (reason == null || reason.trim().isEmpty()) {
                reason = "OK";
            }
            if (debug) {
                Log.d(TAG, (response.cacheResponse() != null ? "cache " : "network ") + url);
            }
            return new WebResourceResponse(mimeType, encoding, response.code(), reason, responseHeaders,
                    body.byteStream());
        } catch (IOException | RuntimeException e) {
            if (response != null) {
                response.close();
            }
            if (debug) {
                Log.d(TAG, "not cached " + url + ": " + e);
            }
            return null;
        }
    }

    /**
     * As a(url, headers) for a WebView request; only GET requests are taken on.
     */
    public WebResourceResponse b(WebResourceRequest request) {
        if (request == null || request.getUrl() == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return a(request.getUrl().toString(), request.getRequestHeaders());
    }

    /**
     * The cache's settings.
     */
    public static class b_2 {
        private File cacheDir;
        private long cacheSize = 100L * 1024 * 1024;
        private long connectTimeoutSeconds = 20;
        private long readTimeoutSeconds = 20;
        private boolean debug;
        private e_2 filter;

        public b_2(Context context) {
            cacheDir = new File(context.getCacheDir(), "web_cache");
        }

        /**
         * The folder the cache keeps its files in.
         */
        public b_2 r(File dir) {
            if (dir != null) {
                cacheDir = dir;
            }
            return this;
        }

        /**
         * The largest size of the cache, in bytes.
         */
        public b_2 s(long size) {
            if (size > 0) {
                cacheSize = size;
            }
            return this;
        }

        /**
         * The connect timeout, in seconds.
         */
        public b_2 t(long seconds) {
            if (seconds >= 0) {
                connectTimeoutSeconds = seconds;
            }
            return this;
        }

        /**
         * Whether each resource's way (cache or network) is logged.
         */
        public b_2 u(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The read timeout, in seconds.
         */
        public b_2 v(long seconds) {
            if (seconds >= 0) {
                readTimeoutSeconds = seconds;
            }
            return this;
        }

        /**
         * The filter that says which URLs may be cached.
         */
        public b_2 w(e_2 filter) {
            this.filter = filter;
            return this;
        }

        public f_2 build() {
            return new f_2(this);
        }
    }
}
