/*
 * Builds a lookup from consumption type names to their type values out of the consumptionTypeList
 * array. It returns null when checkResponse rejects the response or when the array is absent or
 * empty, so callers never receive an empty map.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class ConsumptionTypeParser extends BaseParser<Map<String, String>> {

    @Override
    public Map<String, String> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        JSONArray array = JSON.parseObject(connResult).getJSONArray("consumptionTypeList");
        if (array == null || array.size() == 0) {//数据可能存在 为0的情况。
            return null;
        }
        Map<String, String> consumptionMap = new HashMap<String, String>();
        // Each entry maps its name to its type, and a repeated name keeps the later entry:
        // [{name:A,type:1},{name:A,type:2}] yields {A=2}.
        for (int i =0; i < array.size(); i++){
            consumptionMap.put(getStringFromJson(array.getJSONObject(i), "name"), getStringFromJson(array.getJSONObject(i), "type"));
        }
        return consumptionMap;
    }
}
