/*
 * Reads office-supplies applications from the "officeSuppliesHistoryList" array of a response
 * after checkResponse returns non-null. Otherwise it returns null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class OfficeSuppliesHistoryListParser extends BaseParser<List<OfficeSuppliesOrderEntity>> {

    /**
     * JSON key whose array elements become OfficeSuppliesOrderEntity items.
     */
    private final String OFFICE_SUPPLIES_HISTORY = "officeSuppliesHistoryList";

    @Override
    public List<OfficeSuppliesOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // The helper's list is returned unchanged.
            return super.getArrayObjectFromJson(jsonObject, OFFICE_SUPPLIES_HISTORY, OfficeSuppliesOrderEntity.class);
        }
        return null;
    }
}
