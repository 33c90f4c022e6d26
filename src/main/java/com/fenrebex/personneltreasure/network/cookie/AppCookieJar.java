package com.fenrebex.personneltreasure.network.cookie;

import com.fenrebex.personneltreasure.application.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies that responses set in AppPreferences, under the host that set them, so that
 * they outlive the process and the WebViews can be given the same session. A cookie with a name
 * already stored for the host replaces the old one.
 */
public class AppCookieJar implements CookieJar {

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        String host = url.host();
        List<HttpCookie> stored = new ArrayList<>();
        List<HttpCookie> old = AppPreferences.getInstance().getCookies(host);
        if (old != null) {
            for (HttpCookie cookie : old) {
                boolean replaced = false;
                for (Cookie c : cookies) {
                    if (c.name().equals(cookie.getName())) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    stored.add(cookie);
                }
            }
        }
        long now = System.currentTimeMillis();
        for (Cookie c : cookies) {
            HttpCookie cookie = new HttpCookie(c);
            if (!cookie.isExpired(now)) {
                stored.add(cookie);
            }
        }
        AppPreferences.getInstance().setCookies(host, stored);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<HttpCookie> stored = AppPreferences.getInstance().getCookies(url.host());
        if (stored != null) {
            long now = System.currentTimeMillis();
            for (HttpCookie cookie : stored) {
                if (cookie.getName() != null && !cookie.isExpired(now)) {
                    Cookie c = cookie.toCookie(url);
                    if (c.matches(url)) {
                        result.add(c);
                    }
                }
            }
        }
        return result;
    }
}
