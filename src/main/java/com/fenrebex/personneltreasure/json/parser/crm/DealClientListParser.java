/*
 * Parses a closed-deal client list into one map per client. The result is null when checkResponse
 * rejects the text or the clientList array is missing. Each non-null element contributes its
 * estimate, deal summary, client detail and current sales process. Each is converted by
 * getObjectFromJSONObject and keyed by its class's fully qualified name.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成交客户列表
 *
 */
public class DealClientListParser extends BaseParser<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) == null) {
            return null;
        }
        JSONObject jObj = JSON.parseObject(json);
        JSONArray clientArray = jObj.getJSONArray("clientList");
        // A missing array gives null, while an empty array gives an empty list.
        if(clientArray == null) {
            return null;
        }
        JSONObject estimateJObj;

        List<Map<String, Object>> clientList = new ArrayList<>();
        for(int i = 0; i < clientArray.size(); i++) {
            estimateJObj = clientArray.getJSONObject(i);
            // Null elements are skipped, so the result can be shorter than the array; for elements
            // [a, null, b], two maps come back.
            if(estimateJObj == null) {
                continue;
            }
            HashMap<String, Object> clientMap = new HashMap<>();
            clientMap.put(EstimateDealEntity.class.getName(), super
                    .getObjectFromJSONObject(estimateJObj, "estimate", EstimateDealEntity.class));
            // The "dealSummary" field is read as a DealEntity and keyed under DealEntity's class
            // name, not under a summary constant.
            clientMap.put(DealEntity.class.getName(), super
                    .getObjectFromJSONObject(estimateJObj, "dealSummary", DealEntity.class));
            clientMap.put(ClientEntity.class.getName(), super
                    .getObjectFromJSONObject(estimateJObj, "clientDetail", ClientEntity.class));
            clientMap.put(SellProcessEntity.class.getName(), super
                    .getObjectFromJSONObject(estimateJObj, "currentSellProcess", SellProcessEntity.class));
            clientList.add(clientMap);
        }

        return clientList;
    }
}
