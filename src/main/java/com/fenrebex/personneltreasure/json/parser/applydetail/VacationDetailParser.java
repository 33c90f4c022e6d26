/*
 * Turns a vacation-application detail response into a map of five entries: the vacation order, the
 * proposer, the linked overtime orders, the approval list and the carbon-copy list. Each entry is
 * pulled from a key of the JSON root by the BaseParser object or array helpers. Everything depends
 * on checkResponse returning non-null first; otherwise null is returned.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class VacationDetailParser extends BaseParser<Map<String, Object>> {
    public static final String VACATION_DETAIL = "vacationDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";
    /**
     * Names the overtime array that comes with a vacation detail. Its elements are read as
     * OverTimeOrderEntity, the same type OverTimeHistoryParser produces.
     */
    public static final String OVER_TIME_LIST = "overtimeList";

    @Override
    public Map<String, Object> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        // Left null when the check fails, so callers must null-test the result before looking up
        // any key.
        Map<String, Object> resultMap = null;
        if(parsed != null){
            resultMap = new HashMap<String, Object>();
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            VacationOrderEntity vacationDetail = super.getObjectFromJSONObject(jsonObject, VACATION_DETAIL,
                    VacationOrderEntity.class);
            resultMap.put(VACATION_DETAIL, vacationDetail);
            resultMap.put(PROPOSER, super.getObjectFromJSONObject(jsonObject, PROPOSER, ProposerEntity.class));
            // Stored as whatever list the array helper returns for "overtimeList", under that same
            // key in the result map.
            resultMap.put(OVER_TIME_LIST, super.getArrayObjectFromJson(jsonObject, OVER_TIME_LIST, OverTimeOrderEntity.class));
            resultMap.put(APPROVE, super.getArrayObjectFromJson(jsonObject, APPROVE, ApproveEntity.class));
            // Literal key; callers must read this entry with the exact string "carbonCopyList".
            resultMap.put("carbonCopyList", super.getArrayObjectFromJson(jsonObject, "carbonCopyList", EmployeeEntity.class));
        }
        return resultMap;
    }

}
