/*
 * Gathers the detail of a general application from a response body into a map keyed by the JSON
 * field names. The generalApplyDetail object becomes a GeneralOrderEntity and the proposer a
 * ProposerEntity, while approvals and carbon copies become lists of ApproveEntity and
 * EmployeeEntity.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class GeneralDetailParser extends BaseParser<Map<String, Object>> {
    public static final String GENERAL_DETAIL = "generalApplyDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;

        if (super.checkResponse(json) == null)
            return map;
        // Once checkResponse passes, all four keys are put even when a field is absent from the
        // body, so the map's size says nothing about which fields the body had.
        map = new HashMap<>();
        JSONObject obj = JSON.parseObject(json);
        map.put(GENERAL_DETAIL, super.getObjectFromJSONObject(obj, GENERAL_DETAIL, GeneralOrderEntity.class));

        map.put(PROPOSER, super.getObjectFromJSONObject(obj, PROPOSER, ProposerEntity.class));

        map.put(APPROVE, super.getArrayObjectFromJson(obj, APPROVE, ApproveEntity.class));

        map.put("carbonCopyList", super.getArrayObjectFromJson(obj, "carbonCopyList", EmployeeEntity.class));

        return map;
    }
}
