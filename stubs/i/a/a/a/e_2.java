// Replacement for an obfuscated WebView resource-cache library (package i.a.a.a), which no registry
// serves: static page resources are fetched through OkHttp with a plain disk cache.
package i.a.a.a;

/**
 * Decides whether a URL's resource may be cached: a(url) is true when it may.
 */
public interface e_2 {
    boolean a(String url);
}
