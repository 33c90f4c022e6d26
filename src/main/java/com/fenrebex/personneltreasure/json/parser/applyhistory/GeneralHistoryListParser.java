/*
 * Reads general applications from the "generalApplyHistoryList" array of a response after
 * checkResponse returns non-null. Otherwise it returns null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class GeneralHistoryListParser extends BaseParser<List<GeneralOrderEntity>> {

    /**
     * JSON key whose array elements become GeneralOrderEntity items.
     */
    private final String GENERAL_HISTORY = "generalApplyHistoryList";

    @Override
    public List<GeneralOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // Returns the base helper's list without changes.
            return super.getArrayObjectFromJson(jsonObject, GENERAL_HISTORY, GeneralOrderEntity.class);
        }
        return null;
    }
}
