/*
 * Node that adds no rule beyond a non-null request, so the same request can be sent repeatedly
 * whatever its ancestors' state.
 */
package com.fenrebex.personneltreasure.net.wrapper;

/**
 * 默认requestNode，可以重复发送请求
 */
public class DefaultRequestNode extends RequestNode {
    public DefaultRequestNode(String errorMessage, RequestNode parent) {
        super(errorMessage, parent);
    }

    @Override
    public boolean accept(ApiRequest request) {
        return super.accept(request);
    }
}
