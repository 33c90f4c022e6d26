/*
 * Base for the response parsers. Each subclass implements parseJSON and first calls checkResponse,
 * which accepts a response only when its "response" field equals "OK" ignoring case. The subclass
 * then pulls typed values out with the getters here. The getters return null, or 0 for getDouble,
 * instead of throwing when the object, key or value is absent. parseJsonError reads the failure
 * side of the same response shape into an ErrorEntity.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;

public abstract class BaseParser<T> {
    protected final String RESPONSE = "response";
    protected final String OK = "OK";
    public static final String CARBON_COPY_LIST = "carbonCopyList";
    public static final String RESPONSE_CODE = "responseCode";
    public static final String ERROR = "error";

    public abstract T parseJSON(String jsonStr) throws JSONException;

    protected String getStringFromJson(JSONObject o, String key) {
        // Yields null for a null object, a blank key or an absent key, so a missing field is told
        // apart from a present empty string.
        return (o == null || StringMoneyUtils.isBlank(key) || !o.containsKey(key)) ? null : o.getString(key);
    }

    protected Boolean getBooleanFromJson(JSONObject jo, String key) {
        return (jo == null || StringMoneyUtils.isBlank(key) || !jo.containsKey(key)) ? null : jo.getBoolean(key);
    }

    protected Long getLongFromJson(JSONObject jo, String key) {
        return (jo == null || StringMoneyUtils.isBlank(key) || !jo.containsKey(key)) ? null : jo.getLong(key);
    }
    protected Integer getIntFromJson(JSONObject jo, String key) {
        return (jo == null || StringMoneyUtils.isBlank(key) || !jo.containsKey(key)) ? null : jo.getInteger(key);
    }

    /**
     * Returns null when the key is absent, its value is blank as a string, or the stored value is
     * the string "{}"; otherwise it binds the value to clazz through fastjson.
     */
    public <T> T getObjectFromJSONObject(JSONObject jo, String key, Class<T> clazz) {
        if (jo == null || StringMoneyUtils.isBlank(key) || !jo.containsKey(key)
                || StringMoneyUtils.isBlank(jo.getString(key)) ||
                "{}".equals(jo.get(key))) {
            return null;
        } else {
            return jo.getObject(key, clazz);
        }

    }

    /**
     * Takes the value at key as text and parses it as an array of clazz; absent keys and blank
     * values give null rather than an empty list.
     */
    protected <T> List<T> getArrayObjectFromJson(JSONObject o, String key, Class<T> clazz) {
        if (o != null && StringMoneyUtils.isNotBlank(key) && o.containsKey(key)) {
            String arrayStr = o.getString(key);
            if (StringMoneyUtils.isNotBlank(arrayStr)) {
                return JSON.parseArray(arrayStr, clazz);
            }
        }
        return null;
    }

    /**
     * Runs the same test as checkResponse but answers as a boolean, and a blank string is false.
     */
    public boolean isValidResponse(String jsonStr) {
        if (StringMoneyUtils.isBlank(jsonStr)) {
            return false;
        }
        JSONObject jo = JSON.parseObject(jsonStr);
        String state = getStringFromJson(jo, RESPONSE);
        return OK.equalsIgnoreCase(state);
    }

    /**
     * 验证服务器返回是否成功
     *
     * @param jsonStr
     * @return 验证成功返回response内容，失败返回null
     */
    public String checkResponse(String jsonStr) throws JSONException {
        if (StringMoneyUtils.isBlank(jsonStr)) {
            return null;
        }
        JSONObject jo = JSON.parseObject(jsonStr);
        String response = getStringFromJson(jo, RESPONSE);
        // The match ignores case, so "ok" passes; any other value, or no "response" key, gives
        // null.
        if (OK.equalsIgnoreCase(response)) {
            return response;
        } else {
            return null;
        }
    }


    /**
     * Gives 0 for a missing key, a blank value or text that Double.parseDouble rejects, e.g. "abc"
     * gives 0 and "2.5" gives 2.5, so a real zero cannot be told from a failure.
     */
    public double getDouble(JSONObject jo, String key) {
        if (jo == null || StringMoneyUtils.isBlank(key) || !jo.containsKey(key)) {
            return 0;
        } else {
            String doubleString = jo.getString(key);
            if (StringMoneyUtils.isNotBlank(doubleString)) {
                try {
                    return Double.parseDouble(doubleString);
                } catch (Exception e) {

                }
            }
            return 0;
        }
    }

    /**
     * 解析服务端返回的错误对象
     *
     * @param jsonStr server json string object
     * @return ErrorEntity object
     * @throws JSONException
     */
    public ErrorEntity parseJsonError(String jsonStr) throws JSONException {
        ErrorEntity entity = new ErrorEntity();
        String response = checkResponse(jsonStr);
        // Only a rejected response is read; for an OK one the entity keeps the values its
        // constructor gives.
        if (response == null) {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            Integer errorCode = getIntFromJson(jsonObject, RESPONSE_CODE);
            // A missing responseCode maps to 0; a null parse result also stops here, with code 0
            // and no message.
            entity.setErrorCode(errorCode == null ? 0 : errorCode);
            if (jsonObject == null) {
                return entity;
            }
            JSONObject errorObject = jsonObject.getJSONObject(ERROR);
            String errorMsg = getStringFromJson(errorObject, "message");
            entity.setMessage(errorMsg);
            int failedCode = jsonObject.getIntValue("code");
            String message = jsonObject.getString("message");
            // A top-level "code" of 4 overrides both fields, e.g.
            // {"responseCode":500,"code":4,"message":"m"} ends with code 4 and message m.
            // getIntValue yields 0 when "code" is absent, so no override happens then.
            if (failedCode == 4) {
                entity.setErrorCode(failedCode);
                entity.setMessage(message);
            }
        }
        return entity;
    }
}
