// Replacement for an obfuscated WebView resource-cache library (package i.a.a.a), which no registry
// serves: static page resources are fetched through OkHttp with a plain disk cache.
package i.a.a.a.j;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File types of URLs.
 */
public class b_2 {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("html", "text/html");
        TYPES.put("htm", "text/html");
        TYPES.put("js", "application/javascript");
        TYPES.put("css", "text/css");
        TYPES.put("json", "application/json");
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("ico", "image/x-icon");
        TYPES.put("woff", "font/woff");
        TYPES.put("woff2", "font/woff2");
        TYPES.put("ttf", "font/ttf");
    }

    private b_2() {
    }

    /**
     * The lower-case extension of a URL's path ("js" for ".../app.js?v=2#top"), or "" when it has
     * none.
     */
    public static String a(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The MIME type of a URL's file, or null when its extension is unknown.
     */
    public static String b(String url) {
        String extension = a(url);
        if (extension.isEmpty()) {
            return null;
        }
        String type = TYPES.get(extension);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Whether a URL names a static resource (script, style, image, font) that may be cached.
     */
    public static boolean c(String url) {
        String extension = a(url);
        return !extension.isEmpty() && TYPES.containsKey(extension)
                && !"html".equals(extension) && !"htm".equals(extension) && !"json".equals(extension);
    }
}
