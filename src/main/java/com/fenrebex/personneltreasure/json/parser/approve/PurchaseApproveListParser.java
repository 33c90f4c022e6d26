/*
 * Parses a purchase application approval list response into one map per element of
 * purchaseApproveList. Each map holds the purchaseDetail object bound to PurchaseOrderEntity and
 * the proposer object bound to ProposerEntity, keyed by those classes' fully qualified names.
 * Nothing is parsed unless the inherited checkResponse returns a non-null code; otherwise the
 * result is null.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 采购申请审批列表数据解析
 */
public class PurchaseApproveListParser extends BaseParser<List<Map<String, Object>>> {

    private static final String PROPOSER = "proposer";              // 申请人
    /**
     * Public so other classes can refer to this key name; parseJSON here does not read it.
     */
    public static final String PURCHASE_ID = "applyId";             // 采购申请ID
    private final String PURCHASE_LIST = "purchaseApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            if (null == jsonMain) {
                // Null rather than an empty list is returned when the body yields no object or
                // lacks purchaseApproveList; an empty array gives an empty list.
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(PURCHASE_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Element i is fetched once per field; class-name keys let callers look values up
                // with Class.getName().
                map.put(PurchaseOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "purchaseDetail",
                        PurchaseOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
