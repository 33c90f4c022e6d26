/*
 * Reads go-out orders from the "gooutHistoryList" array once checkResponse returns non-null.
 * Otherwise it returns null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class GooutHistoryParser extends BaseParser<List<GooutOrderEntity>> {

    /**
     * JSON key whose array elements map to GooutOrderEntity.
     */
    private final String GOOUT_HISTORY= "gooutHistoryList";

    @Override
    public List<GooutOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // Returns the helper's list directly.
            return super.getArrayObjectFromJson(jsonObject, GOOUT_HISTORY, GooutOrderEntity.class);
        }
        return null;
    }
}
