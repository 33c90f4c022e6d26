/*
 * Reads business-trip orders from the "evectionHistoryList" array of a response. This only happens
 * when checkResponse returns non-null; otherwise the result is null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class EvectionHistoryParser extends BaseParser<List<EvectionOrderEntity>> {

    /**
     * JSON key whose array elements map to EvectionOrderEntity.
     */
    private final String EVECTION_HISTORY = "evectionHistoryList";

    @Override
    public List<EvectionOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // Returns the base helper's list as is.
            return super.getArrayObjectFromJson(jsonObject, EVECTION_HISTORY, EvectionOrderEntity.class);
        }
        return null;
    }

}
