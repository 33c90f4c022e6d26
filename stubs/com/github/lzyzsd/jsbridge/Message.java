// Replacement for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves: a small
// bridge between a page's JavaScript and handlers registered by name in the app.
package com.github.lzyzsd.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the app. A call carries handlerName, data and, when it wants an
 * answer, callbackId; an answer carries responseId (the callbackId it answers) and responseData.
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    /**
     * The message as a JSON object, leaving out the fields that are not set.
     */
    public String toJson() {
        JSONObject json = new JSONObject(true);
        putIfSet(json, CALLBACK_ID, callbackId);
        putIfSet(json, DATA, data);
        putIfSet(json, HANDLER_NAME, handlerName);
        putIfSet(json, RESPONSE_ID, responseId);
        putIfSet(json, RESPONSE_DATA, responseData);
        return json.toJSONString();
    }

    private static void putIfSet(JSONObject json, String key, String value) {
        if (value != null) {
            json.put(key, value);
        }
    }

    /**
     * Reads the page's message queue, a JSON array of messages. Text that is not such an array gives
     * an empty list.
     */
    public static List<Message> toArrayList(String jsonText) {
        List<Message> messages = new ArrayList<>();
        if (jsonText == null || jsonText.trim().isEmpty()) {
            return messages;
        }
        JSONArray array;
        try {
            array = JSON.parseArray(jsonText);
        } catch (RuntimeException e) {
            return messages;
        }
        if (array == null) {
            return messages;
        }
        for (int i = 0; i < array.size(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONObject) {
                messages.add(fromJson((JSONObject) item));
            }
        }
        return messages;
    }

    private static Message fromJson(JSONObject json) {
        Message message = new Message();
        if (json == null) {
            return message;
        }
        message.setCallbackId(text(json.get(CALLBACK_ID)));
        message.setResponseId(text(json.get(RESPONSE_ID)));
        message.setResponseData(text(json.get(RESPONSE_DATA)));
        message.setData(text(json.get(DATA)));
        message.setHandlerName(text(json.get(HANDLER_NAME)));
        return message;
    }

    private static String text(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        return JSON.toJSONString(value);
    }
}
