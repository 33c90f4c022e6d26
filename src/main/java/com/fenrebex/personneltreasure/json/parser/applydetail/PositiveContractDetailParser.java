/*
 * Gathers the detail of an application whose main object sits under convertDetail into a map. It
 * holds that object as a PositiveContractOrderEntity, the proposer as a ProposerEntity, the
 * approvals and carbon copies as lists, and the selfAssessment object as a
 * ContractSelfAssessmentEntity. Four entries are keyed by their JSON field names; the self
 * assessment is the one exception.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.ContractSelfAssessmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class PositiveContractDetailParser extends BaseParser<Map<String, Object>> {
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";
    public static final String CONVERT_DETAIL = "convertDetail";
    public static final String SELF_ASSESSMENT = "selfAssessment";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        // The map is created only after this check, so a failed checkResponse returns null with
        // nothing allocated; otherwise the result always carries all five keys.
        if (super.checkResponse(json) == null)
            return null;
        Map<String, Object> map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        map.put(CONVERT_DETAIL, super.getObjectFromJSONObject(root, CONVERT_DETAIL, PositiveContractOrderEntity.class));
        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, ProposerEntity.class));
        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));
        // carbonCopyList is put under this literal string, as in the other detail parsers.
        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));
        // the self assessment is stored under the entity's class name
        map.put(ContractSelfAssessmentEntity.class.getName(), super.getObjectFromJSONObject(root, SELF_ASSESSMENT, ContractSelfAssessmentEntity.class));
        // Callers must read the self assessment by ContractSelfAssessmentEntity.class.getName(),
        // not by SELF_ASSESSMENT.
        return map;
    }
}
