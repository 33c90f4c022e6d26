/*
 * Request description made of a URL, a parser, and params flattened into one JSON string stored
 * under "requestJson". An optional RequestNode decides through isValid whether RequestRunnable
 * sends the request, and it supplies the error text used when the request is refused. setNode
 * copies the URL and JSON into the node, so it must run after the params are final.
 */
package com.fenrebex.personneltreasure.net.wrapper;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 子类可继承，或者直接new使用，参数直接传参
 */

public class ApiRequest {

    public String url;
    public BaseParser<?> parser;
    public HashMap<String, String> params;

    private RequestNode node = null;

    private boolean noAuth = false;

    public ApiRequest(String url, Context context, HashMap<String, Object> params, BaseParser<?>  parser) {
        this.url = url;
        buildParams(params);
        this.parser = parser;
    }

    /**
     * Example: {"a":1} becomes params {"requestJson":"{\"a\":1}"}. When CheckUtils reports the
     * input empty, params stays an empty map.
     */
    private void buildParams(HashMap<String, Object> values) {
        params =  new HashMap<>();
        if(CheckUtils.isEmpty(values)){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        for(Map.Entry<String, Object> entry : values.entrySet()){
            jsonObject.put(entry.getKey(), entry.getValue());
        }
        params.put("requestJson", jsonObject.toJSONString());
    }

    /**
     * 验证requestNode，是否发送
     * @return true 可以发送
     */
    public boolean isValid() {
        // Without a node, a request is always sent.
        if (node != null) {
            return node.accept(this);
        }
        return true;
    }

    public RequestNode getNode() {
        return node;
    }

    /**
     * Returns null when there is no node.
     */
    public ErrorEntity getError() {
        if (node != null) {
            return new ErrorEntity(node.getErrorMessage(), 1001);
        }
        return null;
    }

    public MediaType getMediaType(){
        return MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Returns the flattened JSON, or "" when there were no params; HttpRequestClient sends that ""
     * as the POST body.
     */
    public String getRequestJson(){
        if(params != null && params.containsKey("requestJson")){
            return params.get("requestJson");
        }
        return "";
    }

    public boolean isNoAuth() {
        return noAuth;
    }

    /**
     * The node must be non-null, because its path and action are written immediately and later
     * compared by matchesPath.
     */
    public void setNode(RequestNode node) {
        this.node = node;
        node.path = this.url;
        node.action = getRequestJson();
    }

    /**
     * Called by ResultHandler once a result or a no-network message has been delivered.
     */
    public void setNodeReturned( boolean returned) {
        if (node != null) {
            node.setReturned(returned);
        }
    }

    // The names below are those other screens call to attach the node that shows the request's
    // progress; each is setNode.

    public void setLoadingText(RequestNode node) {
        setNode(node);
    }

    public void setLoadingHandler(RequestNode node) {
        setNode(node);
    }

    public void setProgressDialog(RequestNode node) {
        setNode(node);
    }

    public void setProgressHandler(RequestNode node) {
        setNode(node);
    }

    public void setRequestText(RequestNode node) {
        setNode(node);
    }

    public void setTextRequest(RequestNode node) {
        setNode(node);
    }
}
