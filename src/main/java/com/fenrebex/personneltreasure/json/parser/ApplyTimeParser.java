/*
 * Reads the "days" and "hours" fields of an OK response as doubles into a two-entry map, using
 * getDouble; a rejected response gives an empty map.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ApplyTimeParser extends BaseParser<Map<String, Double>> {

    public static final String DAY = "days";
    public static final String HOUR = "hours";

    @Override
    public Map<String, Double> parseJSON(String jsonStr) throws JSONException {
        Map<String, Double> map = new HashMap<>(2);
        if (super.checkResponse(jsonStr) == null) {
            return map;
        }
        JSONObject jo = JSON.parseObject(jsonStr);
        // Missing or unparseable values become 0, e.g. "days":"1.5" with no hours gives days 1.5
        // and hours 0.0.
        map.put(DAY, getDouble(jo, DAY));
        map.put(HOUR,getDouble(jo, HOUR));
        return map;
    }
}
