/*
 * Reads one boolean field, named by the constructor key, from an OK response.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class BooleanParser extends BaseParser<Boolean> {
    private String key;

    public BooleanParser(String key) {
        this.key = key;
    }

    @Override
    public Boolean parseJSON(String jsonStr) throws JSONException {
        // Stays null when the response is rejected or the key is null or absent; a present key
        // goes through getBoolean, so a JSON null there also gives null.
        Boolean b = null;
        if (super.checkResponse(jsonStr) != null) {
            if (key != null) {
                JSONObject jo = JSON.parseObject(jsonStr);
                if (jo == null) {
                    return null;
                }
                if (jo.containsKey(key)) {
                    b = jo.getBoolean(key);
                }
            }
        }
        return b;
    }

}
