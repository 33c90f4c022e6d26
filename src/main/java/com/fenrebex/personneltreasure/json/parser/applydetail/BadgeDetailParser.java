/*
 * Gathers the detail of a badge application from a response body into a map keyed by the JSON
 * field names. The badgeApplyDetail object becomes a BadgeOrderEntity and the proposer a
 * ProposerEntity, while the approval and carbon-copy lists become lists of ApproveEntity and
 * EmployeeEntity. A null from checkResponse gives a null map. Otherwise all four keys are always
 * put, each holding whatever the base helper returns for its field.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class BadgeDetailParser extends BaseParser<Map<String, Object>> {
    public static final String BADGE_DETAIL = "badgeApplyDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;
        if (super.checkResponse(json) == null)
            return map;
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        map.put(BADGE_DETAIL, super.getObjectFromJSONObject(root, BADGE_DETAIL, BadgeOrderEntity.class));

        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, ProposerEntity.class));

        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));
        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));
        return map;
    }
}
