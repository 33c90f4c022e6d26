/*
 * Pulls one top-level value, chosen by the key given at construction, out of a response body as a
 * string. It returns null when checkResponse yields null, when the key is null, or when the body
 * lacks that key.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class StringParser extends BaseParser<String> {

    private String key;

    public StringParser(String key) {
        this.key = key;
    }

    @Override
    public String parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) == null)
            return null;
        if (this.key == null)
            return null;
        JSONObject root = JSON.parseObject(json);
        String value = null;
        if (root.containsKey(key))
            value = root.getString(key);
        return value;
    }
}
