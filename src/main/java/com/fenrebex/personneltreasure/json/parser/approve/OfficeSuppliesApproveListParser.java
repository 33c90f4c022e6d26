/*
 * Parses an office supplies application approval list response into one map per element of
 * officeSuppliesApproveList. Each map holds the officeSuppliesDetail object bound to
 * OfficeSuppliesOrderEntity and the proposer object bound to ProposerEntity, keyed by those
 * classes' fully qualified names. Parsing only happens when the inherited checkResponse returns a
 * non-null code; otherwise the result is null.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 办公用品申请审批列表数据解析
 */
public class OfficeSuppliesApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Public so other classes can refer to this key name; parseJSON here does not read it.
     */
    public static final String OFFICE_SUPPLIES_ID = "applyId";             // 办公用品申请ID
    private static final String PROPOSER = "proposer";              // 申请人

    private final String OFFICE_SUPPLIES_LIST = "officeSuppliesApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // Null, not an empty list, is returned when the body yields no object or lacks the
            // array; an empty array gives an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(OFFICE_SUPPLIES_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The element is fetched by index for each field; callers read values back with
                // Class.getName() of the entity type.
                map.put(OfficeSuppliesOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "officeSuppliesDetail",
                        OfficeSuppliesOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
