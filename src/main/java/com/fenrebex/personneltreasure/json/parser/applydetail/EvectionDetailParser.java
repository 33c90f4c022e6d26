/*
 * Gathers the detail of an evection application from a response body into a map keyed by the JSON
 * field names. It holds the evectionDetail order, the proposer, the approvals and the carbon
 * copies, plus the list of recorded sign-in locations as OutSignLocationEntity objects.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class EvectionDetailParser extends BaseParser<Map<String, Object>> {
    public static final String EVECTION_DETAIL = "evectionDetail";
    public static final String SIGN_LOCATION_LIST = "signLocationList";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;
        if (super.checkResponse(json) == null)
            return map;
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        // A root that parses to null gives an empty map rather than null. Callers must therefore
        // handle both a null map, from a failed checkResponse, and an empty one.
        if (root == null)
            return map;

        map.put(EVECTION_DETAIL, super.getObjectFromJSONObject(root, EVECTION_DETAIL, EvectionOrderEntity.class));
        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, ProposerEntity.class));
        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));
        // Sign locations use the same key and entity type as in the go-out detail parser.
        map.put(SIGN_LOCATION_LIST, super.getArrayObjectFromJson(root, SIGN_LOCATION_LIST, OutSignLocationEntity.class));

        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));

        return map;
    }
}
