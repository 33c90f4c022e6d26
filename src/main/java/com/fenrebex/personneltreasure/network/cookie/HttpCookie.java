/*
 * A flat, serializable copy of an okhttp Cookie, stored by host. The Cookie constructor captures a
 * cookie when a response sets it, and toCookie rebuilds one for a request. An expiry of 0 marks a
 * session cookie: isExpired never drops it, and toCookie sets no expiry for it.
 */
package com.fenrebex.personneltreasure.network.cookie;

import java.io.Serializable;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A cookie as the app stores it in its preferences (by host), and as it hands it to a WebView's
 * CookieManager through toString().
 */
public class HttpCookie implements Serializable {

    private String name;
    private String value;
    private String domain;
    private String path;
    private long expiresAt;
    private boolean secure;
    private boolean httpOnly;

    /**
     * Lets an instance be filled field by field through the setters.
     */
    public HttpCookie() {
    }

    public HttpCookie(Cookie cookie) {
        this.name = cookie.name();
        this.value = cookie.value();
        this.domain = cookie.domain();
        this.path = cookie.path();
        // A cookie that is not persistent is stored with 0, not with okhttp's expiry value.
        this.expiresAt = cookie.persistent() ? cookie.expiresAt() : 0L;
        this.secure = cookie.secure();
        this.httpOnly = cookie.httpOnly();
    }

    /**
     * The okhttp cookie for a request to url; a cookie saved without a domain takes url's host.
     */
    public Cookie toCookie(HttpUrl url) {
        // Value, domain and path fall back to "", the request host and "/"; the name has no
        // fallback and is passed as it is.
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value == null ? "" : value)
                .domain(domain == null || domain.length() == 0 ? url.host() : domain)
                .path(path == null || path.length() == 0 ? "/" : path);
        // Only a positive time is set, so a 0 comes back as a session cookie.
        if (expiresAt > 0) {
            builder.expiresAt(expiresAt);
        }
        if (secure) {
            builder.secure();
        }
        if (httpOnly) {
            builder.httpOnly();
        }
        return builder.build();
    }

    public boolean isExpired(long now) {
        // A cookie whose expiry is 1000 counts as expired at now = 2000. A cookie with 0 never
        // counts as expired.
        return expiresAt > 0 && expiresAt < now;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isHttpOnly() {
        return httpOnly;
    }

    public void setHttpOnly(boolean httpOnly) {
        this.httpOnly = httpOnly;
    }

    /**
     * "name=value; domain=...; path=..." as a Set-Cookie line, the form CookieManager.setCookie takes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null value prints as empty: name "sid" with no value, domain or path gives "sid=;
        // path=/".
        sb.append(name).append('=').append(value == null ? "" : value);
        if (domain != null && domain.length() > 0) {
            sb.append("; domain=").append(domain);
        }
        // The path is always written, "/" by default. Expiry, secure and httpOnly are not written
        // to this line.
        sb.append("; path=").append(path == null || path.length() == 0 ? "/" : path);
        return sb.toString();
    }
}
