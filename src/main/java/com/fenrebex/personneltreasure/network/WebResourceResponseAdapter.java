/*
 * Goes the other way from the request adapter: it wraps a framework
 * android.webkit.WebResourceResponse so it can be returned where the smtt WebResourceResponse type
 * is expected. The overridden getters forward to the wrapped response.
 */
package com.fenrebex.personneltreasure.network;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * Created through the superclass's no-argument constructor, so its own fields stay unset and only
 * the overridden getters reflect the delegate.
 */
public class WebResourceResponseAdapter extends WebResourceResponse {

    private android.webkit.WebResourceResponse delegate;

    private WebResourceResponseAdapter(android.webkit.WebResourceResponse delegate) {
        this.delegate = delegate;
    }

    /**
     * A null input returns null, so a "not intercepted" result passes through unchanged.
     */
    public static WebResourceResponseAdapter wrap(android.webkit.WebResourceResponse original) {
        if (original == null) {
            return null;
        }
        return new WebResourceResponseAdapter(original);
    }

    @Override
    public InputStream getData() {
        return delegate.getData();
    }

    @Override
    public String getEncoding() {
        return delegate.getEncoding();
    }

    @Override
    public String getMimeType() {
        return delegate.getMimeType();
    }

    @Override
    public int getStatusCode() {
        return delegate.getStatusCode();
    }

    @Override
    public String getReasonPhrase() {
        return delegate.getReasonPhrase();
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return delegate.getResponseHeaders();
    }
}
