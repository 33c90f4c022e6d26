/*
 * Reads one long field, named by the constructor key, from an OK response, with -1 standing for
 * any value that could not be read.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class LongParser extends BaseParser<Long> {
    private String key;

    public LongParser(String key) {
        this.key = key;
    }

    @Override
    public Long parseJSON(String jsonStr) throws JSONException {
        // A rejected response, a null key and an absent key all leave -1, so callers cannot tell
        // these from a stored -1.
        long i = -1;
        if (super.checkResponse(jsonStr) != null) {
            if (key != null) {
                JSONObject jo = JSON.parseObject(jsonStr);
                if (jo != null && jo.containsKey(key)) {
                    // A JSON null at the key leaves the result at -1.
                    Long v = jo.getLong(key);
                    if (v != null) {
                        i = v;
                    }
                }
            }
        }
        return i;
    }

}
