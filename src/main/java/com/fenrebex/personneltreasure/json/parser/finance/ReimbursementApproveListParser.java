/*
 * Parses the reimbursement approval list. After checkResponse accepts the response, every element
 * of reimbursementList becomes a map pairing the proposer with the reimbursement detail, and the
 * maps keep the array order. A rejected response or a missing array returns null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReimbursementApproveListParser extends BaseParser<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        JSONArray array = JSON.parseObject(connResult).getJSONArray("reimbursementList");
        if (array == null) return null;
        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < array.size(); i++){
            // A fresh map is built per element, keyed by the EmployeeEntity and
            // ReimbursementEntity class names. Unlike the apply list parser, elements are not
            // filtered, so the list holds one map for each array element.
            Map<String, Object> paramsMap =new HashMap<String, Object>();
            paramsMap.put(EmployeeEntity.class.getName(),   getObjectFromJSONObject(array.getJSONObject(i), "proposer", EmployeeEntity.class));
            paramsMap.put(ReimbursementEntity.class.getName(), getObjectFromJSONObject(array.getJSONObject(i), "reimbursementDetail", ReimbursementEntity.class));
            mapList.add(paramsMap);
        }
        return mapList;
    }
}
