/*
 * Turns a response body into a list of category maps, one for each element of its standardList
 * array. Each map holds the element's name and type as strings and its standardItemList converted
 * to StandardEntity objects. The inherited checkResponse runs first. A null from it, a root that
 * parses to null, or a standardList that is absent or null all give null rather than an empty
 * list.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.StandardEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardCategoryParser extends BaseParser<List<Map<String, Object>>> {

    public static final String STANDARD_LIST = "standardList";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String STANDARD_ITEM_LIST = "standardItemList";

    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) == null)
            return null;
        JSONObject root = JSON.parseObject(json);
        if (root == null || !root.containsKey(STANDARD_LIST))
            return null;

        JSONArray array = root.getJSONArray(STANDARD_LIST);
        if (array == null)
            return null;
        List<Map<String, Object>> temp = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Each map always gets all three keys, even when the element lacks a field; the value
            // is then whatever the base helper returns for it.
            Map<String, Object> map = new HashMap<>();
            map.put(NAME, super.getStringFromJson(item, NAME));
            map.put(TYPE, super.getStringFromJson(item, TYPE));
            map.put(STANDARD_ITEM_LIST, super.getArrayObjectFromJson(item, STANDARD_ITEM_LIST, StandardEntity.class));
            if (!map.isEmpty())
                temp.add(map);
        }
        // An empty standardList array gives an empty list, not null.
        return temp;
    }
}
