/*
 * Gathers the detail of a borrowing application from a response body into a map keyed by the JSON
 * field names. Beside the order, the proposer, the approvals and the carbon copies, it adds the
 * repayList entries as RepayEntity objects. A null from checkResponse gives a null map; otherwise
 * all five keys are put.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.RepayEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class BorrowDetailParser extends BaseParser<Map<String, Object>> {
    public static final String BORROW_DETAIL = "borrowDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";
    public static final String REPAY_LIST = "repayList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;

        if (super.checkResponse(json) == null)
            return map;
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);

        map.put(BORROW_DETAIL, super.getObjectFromJSONObject(root, BORROW_DETAIL, BorrowOrderEntity.class));

        // The proposer is read here as an EmployeeEntity, not the ProposerEntity that the other
        // detail parsers use, so callers must cast this value to EmployeeEntity.
        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, EmployeeEntity.class));

        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));

        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));

        map.put(REPAY_LIST, super.getArrayObjectFromJson(root, REPAY_LIST, RepayEntity.class));

        return map;
    }
}
