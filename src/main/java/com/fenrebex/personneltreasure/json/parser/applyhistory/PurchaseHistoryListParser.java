package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * Reads purchase orders from the "purchaseHistoryList" array once checkResponse returns non-null.
 * Otherwise it returns null.
 */
public class PurchaseHistoryListParser extends BaseParser<List<PurchaseOrderEntity>> {

    /**
     * JSON key whose array elements map to PurchaseOrderEntity.
     */
    private final String PURCHASE_HISTORY = "purchaseHistoryList";

    @Override
    public List<PurchaseOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // Returns the base helper's list directly.
            return super.getArrayObjectFromJson(jsonObject, PURCHASE_HISTORY, PurchaseOrderEntity.class);
        }
        return null;
    }

}
