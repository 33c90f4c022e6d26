/*
 * Gathers the detail of an office-supplies application from a response body into a map keyed by
 * the JSON field names. The officeSuppliesApplyDetail object becomes an OfficeSuppliesOrderEntity
 * and the proposer a ProposerEntity, while approvals and carbon copies become lists of
 * ApproveEntity and EmployeeEntity.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class OfficeSuppliesDetailParser extends BaseParser<Map<String, Object>> {

    public static final String OFFICE_SUPPLIES_DETAIL = "officeSuppliesApplyDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;
        if (super.checkResponse(json) == null)
            return map;
        // The map is created only after checkResponse passes, so a caller sees either null or a
        // map with all four keys.
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        map.put(OFFICE_SUPPLIES_DETAIL, super.getObjectFromJSONObject(root, OFFICE_SUPPLIES_DETAIL, OfficeSuppliesOrderEntity.class));

        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, ProposerEntity.class));

        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));

        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));
        return map;
    }
}
