/*
 * Holds a fixed path and parser set through Builder, plus an optional ParamsSupplier.
 * createRequest combines them into an ApiRequest. Parameters are pulled from the supplier each
 * time a request is built, so a supplier can reflect current state. The public no-argument
 * constructor uses an empty Builder, which leaves path and parser null; decorator subclasses rely
 * on that constructor and override the getters.
 */
package com.fenrebex.personneltreasure.params;

import android.content.Context;

import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.HashMap;

/**
 * Description: 网络请求参数基类
 */

public class RequestParams {
    private final String path;
    private final BaseParser parser;

    /**
     * Unlike path and parser, this can be replaced after construction through setParamsSupplier.
     */
    private ParamsSupplier paramsSupplier;

    public RequestParams() {
        this(new Builder());
    }

    private RequestParams(Builder builder) {
        this.path = builder.path;
        this.parser = builder.parser;
    }

    public ApiRequest createRequest(Context context) {
        // Reads the fields directly, so subclass overrides of getPath or getParser have no effect
        // here unless createRequest is overridden too.
        return new ApiRequest(path, context, buildParams(), parser);
    }

    public BaseParser getParser() {
        return parser;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns null when no supplier is set, and every subclass shown treats that as an empty map.
     */
    protected HashMap<String, Object> buildParams() {
        if (paramsSupplier != null) {
            return paramsSupplier.getParams();
        }
        return null;
    }

    public RequestParams setParamsSupplier(ParamsSupplier paramsSupplier) {
        this.paramsSupplier = paramsSupplier;
        return this;
    }

    /**
     * Its fields start null; build copies their current values into a new RequestParams, so one
     * builder can produce several instances.
     */
    public static final class Builder {
        /**
         * 请求地址
         */
        String path = null;
        /**
         * 解析器
         */
        BaseParser parser = null;

        public RequestParams build() {
            return new RequestParams(this);
        }

        public Builder setParser(BaseParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }
    }
}
