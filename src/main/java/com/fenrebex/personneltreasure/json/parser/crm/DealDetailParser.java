/*
 * Parses a deal detail response into one map, or returns null when checkResponse rejects the text.
 * The client, reporter, deal and deal contract are each converted by getObjectFromJSONObject and
 * keyed by their class names. The reported people array is converted to ApproveEntity items by
 * getArrayObjectFromJson.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealContractEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: DealDetailParser
 * @Description: 成交详情解析器
 */
public class DealDetailParser extends BaseParser<Map<String, Object>> {

    /**
     * Serves both as the JSON key of the reported people array and as its key in the result map,
     * so callers read the list with this constant.
     */
    public static final String REPORTED_PERSON_LIST = "reportedPeopleList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }

        Map<String, Object> dealDetailMap = new HashMap<>();
        JSONObject jsonObj = JSON.parseObject(json);
        dealDetailMap.put(ClientEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "clientDetail", ClientEntity.class));
        dealDetailMap.put(EmployeeEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "reporter", EmployeeEntity.class));
        dealDetailMap.put(DealEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "dealDetail", DealEntity.class));
        dealDetailMap.put(DealContractEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "dealContract", DealContractEntity.class));
        // Unlike the other four entries, this list is keyed by a string constant rather than by a
        // class name.
        dealDetailMap.put(REPORTED_PERSON_LIST, super
                .getArrayObjectFromJson(jsonObj, REPORTED_PERSON_LIST, ApproveEntity.class));
        return dealDetailMap;
    }
}
