/*
 * Parses a probation-to-regular conversion approval list response into one map per element of
 * convertApproveList. Each map holds the convertDetail object bound to PositiveContractOrderEntity
 * and the proposer object bound to ProposerEntity, keyed by those classes' fully qualified names.
 * Parsing only proceeds when the inherited checkResponse returns a non-null code; otherwise null
 * is returned.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 转正申请审批列表数据解析
 */
public class PositiveContractApproveListParser extends BaseParser<List<Map<String, Object>>> {

    private static final String PROPOSER = "proposer";              // 申请人
    /**
     * Takes its value from ConstantUtil.CONTRACT_ID, so this key name always matches that shared
     * constant; parseJSON itself does not read it.
     */
    public static final String CONVERT_ID = ConstantUtil.CONTRACT_ID;             // 转正申请ID
    private final String CONTRACT_CONVERT_LIST = "convertApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // Null, not an empty list, is returned when the body yields no object or lacks
            // convertApproveList; an empty array gives an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(CONTRACT_CONVERT_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The element is fetched by index for each field; callers read values back with
                // Class.getName() of each entity type.
                map.put(PositiveContractOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "convertDetail",
                        PositiveContractOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
