/*
 * Turns a purchase-application detail response into a map with four entries: the order, its
 * proposer, the approval list and the carbon-copy list. Each entry is read from a key of the JSON
 * root through BaseParser helpers. The response first goes through checkResponse, and only a
 * non-null result lets parsing go ahead.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class PurchaseDetailParser extends BaseParser<Map<String, Object>> {

    /**
     * Serves as both the JSON key and the result-map key, so callers read the order back with this
     * same constant.
     */
    public static final String PURCHASE_DETAIL = "purchaseApplyDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String responseJSON) throws JSONException {
        // Stays null unless the check passes, so a rejected response yields null rather than an
        // empty map.
        Map<String, Object> resultMap = null;
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            resultMap = new HashMap<String, Object>();
            // The raw response is parsed again here; the string returned by checkResponse is used
            // only as the go or no-go signal.
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            PurchaseOrderEntity entity= super.getObjectFromJSONObject(jsonObject, PURCHASE_DETAIL,
                    PurchaseOrderEntity.class);
            resultMap.put(PURCHASE_DETAIL, entity);
            resultMap.put(PROPOSER, super.getObjectFromJSONObject(jsonObject, PROPOSER, ProposerEntity.class));
            resultMap.put(APPROVE, super.getArrayObjectFromJson(jsonObject, APPROVE, ApproveEntity.class));
            // The carbon-copy key is a literal, not a constant, so callers must use exactly
            // "carbonCopyList" to read this entry back.
            resultMap.put("carbonCopyList", super.getArrayObjectFromJson(jsonObject, "carbonCopyList", EmployeeEntity.class));
        }
        return resultMap;

    }
}
