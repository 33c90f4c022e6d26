/*
 * Parses an outside sign-in approval list response into one map per element of outSignApproveList,
 * holding the outSignDetail object bound to OutSignEntity and the proposer. The proposer is bound
 * to EmployeeEntity and then wrapped in a new ProposerEntity, so it sits under the same
 * ProposerEntity class-name key that most sibling approve list parsers use. Parsing only happens
 * when the inherited checkResponse returns a non-null code; otherwise null is returned.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:外出签卡审批列表数据解析
 */
public class OutSignApproveListParser extends BaseParser<List<Map<String, Object>>> {

    private static final String PROPOSER = "proposer";              // 申请人

    private final String OUT_SIGN_LIST = "outSignApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // Null rather than an empty list is returned when the body yields no object or lacks
            // outSignApproveList; an empty array gives an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(OUT_SIGN_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(OutSignEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "outSignDetail",
                        OutSignEntity.class));
                // A new ProposerEntity is built from the returned EmployeeEntity for each element,
                // so the map always receives a ProposerEntity key and never an EmployeeEntity one.
                EmployeeEntity employeeEntity = super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        EmployeeEntity.class);
                map.put(ProposerEntity.class.getName(), new ProposerEntity(employeeEntity));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
