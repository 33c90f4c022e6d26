/*
 * Base of a parent-linked chain of request nodes. Each node holds the URL (path) and request JSON
 * (action) set by ApiRequest.setNode, plus a returned flag set from ResultHandler. Subclasses
 * override accept to apply rules against the chain. When a request is refused, errorMessage
 * becomes the text of the ErrorEntity.
 */
package com.fenrebex.personneltreasure.net.wrapper;

import com.fenrebex.personneltreasure.d.RequestListener;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

/**
 * 记录每次请求路径，用于请求时有选择性的对请求进行拦截以及处理数据回调
 */
public abstract class RequestNode {

    protected String path;
    protected String action;

    protected boolean requested;
    protected boolean returned;

    protected RequestNode parent = null;

    private String errorMessage;
    private RequestListener listener;

    public RequestNode(String errorMessage, RequestNode parent) {
        this.parent = parent;
        reset(errorMessage);
    }

    /**
     * A new node starts out neither requested nor returned.
     */
    private void reset(String errorMessage) {
        this.errorMessage = errorMessage;
        requested = false;
        returned = false;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The key is path followed directly by action. A blank argument never matches.
     */
    public boolean matchesPath(String path) {
        if (StringMoneyUtils.isBlank(path)) {
            return false;
        }
        return path.equals(this.path + this.action);
    }

    /**
     * The listener is notified on every call, for true and false alike.
     */
    public void setReturned(boolean returned) {
        this.returned = returned;
        if (listener != null) {
            listener.onReturned(this);
        }
    }


    @Override
    public String toString() {
        return "最后路劲: " + path
                + "\n错误信息: " + errorMessage
                + "\n是否请求：" + requested
                + "\n是否返回：" + returned
                + "\n请求历史：" + getHistory();
    }

    private String getHistory() {
        return "";
    }

    /**
     * Base rule requiring only a non-null request. Subclasses call this first and then add their
     * parent-chain checks.
     */
    public boolean accept(ApiRequest request) {
        return request != null;
    }
}
