/*
 * Parses a deal list into one map per deal, holding its client and its deal detail, both keyed by
 * fully qualified class name. The result is null when checkResponse rejects the text or the
 * dealList array is absent. Null elements are skipped.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: DealListParser
 * @Description: 成交列表解析器
 */
public class DealListParser extends BaseParser<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }

        JSONObject jsonObj = JSON.parseObject(json);
        JSONArray dealArray = jsonObj.getJSONArray("dealList");
        // The list is built before the null check, so an absent array returns null while an empty
        // one returns an empty list.
        List<Map<String, Object>> dealList = new ArrayList<>();
        if(dealArray == null) {
            return null;
        }
        JSONObject dealObj;
        for(int i = 0; i < dealArray.size(); i++) {
            dealObj = dealArray.getJSONObject(i);
            if(dealObj == null) {
                continue;
            }
            HashMap<String, Object> dealMap = new HashMap<>();
            // Each element's client is read from its "client" field and its deal from its
            // "dealDetail" field.
            dealMap.put(ClientEntity.class.getName(), super
                    .getObjectFromJSONObject(dealObj, "client", ClientEntity.class));
            dealMap.put(DealEntity.class.getName(), super
                    .getObjectFromJSONObject(dealObj, "dealDetail", DealEntity.class));

            dealList.add(dealMap);
        }

        return dealList;
    }
}
