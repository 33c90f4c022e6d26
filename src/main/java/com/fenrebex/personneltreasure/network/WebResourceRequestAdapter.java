/*
 * Presents an smtt WebResourceRequest through the framework android.webkit.WebResourceRequest
 * interface, so code written for the platform type can handle requests from the smtt web view.
 * Each getter forwards to the wrapped request, and wrap is the only way to build an instance.
 */
package com.fenrebex.personneltreasure.network;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * The framework interface exists from API 21, which this annotation declares to lint.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WebResourceRequestAdapter implements WebResourceRequest {

    /**
     * Every interface method reads from this object, and the adapter keeps no state of its own.
     */
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest delegate;

    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest delegate) {
        this.delegate = delegate;
    }

    public static WebResourceRequestAdapter wrap(com.tencent.smtt.export.external.interfaces.WebResourceRequest originalRequest) {
        return new WebResourceRequestAdapter(originalRequest);
    }

    @Override
    public Uri getUrl() {
        return delegate.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return delegate.isForMainFrame();
    }

    @Override
    public boolean hasGesture() {
        return delegate.hasGesture();
    }

    @Override
    public String getMethod() {
        return delegate.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return delegate.getRequestHeaders();
    }

    @Override
    public boolean isRedirect() {
        return delegate.isRedirect();
    }
}
