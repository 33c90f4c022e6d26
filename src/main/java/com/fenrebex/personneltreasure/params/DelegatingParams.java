/*
 * Base decorator: path, parser and parameters all come from a wrapped RequestParams. Decorators
 * can therefore be nested, and each subclass's buildParams adds entries on top of the layer
 * beneath. Its superclass fields stay null because the superclass is built from an empty Builder,
 * so every accessor here reads from the delegate instead.
 */
package com.fenrebex.personneltreasure.params;

import android.content.Context;

import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.HashMap;

public class DelegatingParams extends RequestParams {
    private RequestParams delegate;

    public DelegatingParams() {}

    /**
     * Package-private, so only decorators in this package wrap a delegate.
     */
    DelegatingParams(RequestParams delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public ApiRequest createRequest(Context context) {
        // Goes through the overridden getters because the superclass's own path and parser fields
        // are null here.
        return new ApiRequest(getPath(), context, buildParams(), getParser());
    }

    @Override
    protected HashMap<String, Object> buildParams() {
        // May return null when the innermost params have no supplier.
        return delegate.buildParams();
    }

    @Override
    public BaseParser getParser() {
        return delegate.getParser();
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }
}
