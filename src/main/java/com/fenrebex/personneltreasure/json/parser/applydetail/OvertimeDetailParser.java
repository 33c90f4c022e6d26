/*
 * Gathers the detail of an overtime application from a response body into a map keyed by the JSON
 * field names. Beside the order, the proposer, the approvals and the carbon copies, it adds the
 * overtimeHistory object, read into the attendance package's OvertimeHistory bean.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeHistory;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class OvertimeDetailParser extends BaseParser<Map<String, Object>> {

    public static final String OVERTIME_DETAIL = "overtimeDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";
    public static final String OVERTIME_HISTORY = "overtimeHistory";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;
        // A null from checkResponse yields a null map; past this point all five keys are always
        // put.
        if (super.checkResponse(json) == null)
            return map;
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        map.put(OVERTIME_DETAIL, super.getObjectFromJSONObject(root, OVERTIME_DETAIL, OverTimeOrderEntity.class));

        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, ProposerEntity.class));

        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));

        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));

        // overtimeHistory is read as a single object, not as a list, so callers must cast this
        // value to OvertimeHistory.
        map.put(OVERTIME_HISTORY, super.getObjectFromJSONObject(root, OVERTIME_HISTORY, OvertimeHistory.class));
        return map;
    }
}
