/*
 * Parses an estimated-deal detail response into a map holding the reporter and the estimate, or
 * returns null when checkResponse rejects the text. Both come from getObjectFromJSONObject and are
 * keyed by their classes' fully qualified names.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 预计成交详情解析器
 *
 */
public class EstimateDealDetailInfoParser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }
        Map<String, Object> clientMap = new HashMap<>();
        JSONObject jsonObj = JSON.parseObject(json);
        // Readers must use EmployeeEntity.class.getName() and EstimateDealEntity.class.getName()
        // as keys; field names such as "reporter" find nothing in this map.
        clientMap.put(EmployeeEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "reporter", EmployeeEntity.class));
        clientMap.put(EstimateDealEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "estimate", EstimateDealEntity.class));

        return clientMap;
    }
}
