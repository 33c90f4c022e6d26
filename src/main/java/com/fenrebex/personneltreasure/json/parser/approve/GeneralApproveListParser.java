/*
 * Parses a general application approval list response into one map per element of
 * generalApproveList. Each map holds the generalApplyDetail object bound to GeneralOrderEntity and
 * the proposer object bound to ProposerEntity, keyed by their classes' fully qualified names.
 * Parsing only proceeds when the inherited checkResponse returns a non-null code; otherwise the
 * method returns null.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 通用申请审批列表数据解析
 */
public class GeneralApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Public so other classes can refer to this key name; parseJSON itself does not read it.
     */
    public static final String GENERAL_ID = "applyId";             // 通用申请ID
    private static final String PROPOSER = "proposer";              // 申请人

    private final String GENERAL_LIST = "generalApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // Null, not an empty list, is returned when the body yields no object or lacks
            // generalApproveList; an empty array gives an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(GENERAL_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The element is fetched by index for each field; class-name keys let callers look
                // values up with Class.getName().
                map.put(GeneralOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "generalApplyDetail",
                        GeneralOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
