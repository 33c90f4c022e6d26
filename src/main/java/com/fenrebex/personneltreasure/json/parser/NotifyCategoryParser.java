/*
 * Turns each element of the "standardList" array of an OK response into a map. The map holds the
 * element's "name" string and its "standardItemList" bound to NotifyEntity objects. Null comes
 * back for a rejected response or a missing or null array; an empty array gives an empty list.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.NotifyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyCategoryParser extends BaseParser<List<Map<String, Object>>> {

	public static final String STANDARD_LIST = "standardList";
	public static final String NAME = "name";
	public static final String STANDARD_ITEM_LIST = "standardItemList";

    @Override
    public List<Map<String, Object>> parseJSON(String jsonStr)
            throws JSONException {
        if (super.checkResponse(jsonStr) == null) return null;
        JSONObject object = JSON.parseObject(jsonStr);
        if (object == null || !object.containsKey(STANDARD_LIST)) {
            return null;
        }
        JSONArray jsonArray = object.getJSONArray(STANDARD_LIST);
        if (jsonArray == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            // Both keys are put even when the element lacks them, with null values, so each
            // element yields exactly one map.
            map.put(NAME, super.getStringFromJson(jo, NAME));
            // The items are parsed from the element's array taken as text, and a blank value gives
            // null.
            map.put(STANDARD_ITEM_LIST, super.getArrayObjectFromJson(jo, STANDARD_ITEM_LIST, NotifyEntity.class));
            if (!map.isEmpty()) {
                list.add(map);
            }
        }
        return list;
    }

}
