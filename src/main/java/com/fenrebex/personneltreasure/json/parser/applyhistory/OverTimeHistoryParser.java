/*
 * Reads overtime orders from a JSON array. The key defaults to "overtimeHistoryList", and a caller
 * can replace it through the one-argument constructor. Parsing runs only when checkResponse
 * returns non-null; otherwise the result is null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class OverTimeHistoryParser extends BaseParser<List<OverTimeOrderEntity>> {

    /**
     * Not final, because the one-argument constructor overwrites this default.
     */
    private String OVERTIME_HISTORY = "overtimeHistoryList";

    /**
     * Lets callers read overtime orders from a differently named array.
     */
    public OverTimeHistoryParser(String overtimeHistory) {
        OVERTIME_HISTORY = overtimeHistory;
    }

    /**
     * Keeps the default key "overtimeHistoryList".
     */
    public OverTimeHistoryParser() {

    }

    @Override
    public List<OverTimeOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            return super.getArrayObjectFromJson(jsonObject, OVERTIME_HISTORY, OverTimeOrderEntity.class);
        }
        return null;
    }
}
