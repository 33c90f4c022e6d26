/*
 * Reads a list of borrow orders from whichever JSON array key the caller passes to the
 * constructor, so one class can serve several list responses. Parsing runs only when checkResponse
 * returns non-null; otherwise the result is null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class BorrowHistoryListParser extends BaseParser<List<BorrowOrderEntity>> {

    private final String BORROW_HISTORY = "borrowHistoryList";
    /**
     * Set once at construction and used on every parseJSON call.
     */
    private String key;

    /**
     * The key must name an array of borrow-order objects in the response.
     */
    public BorrowHistoryListParser(String key) {
        this.key = key;
    }

    @Override
    public List<BorrowOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // Looks up the constructor key, not a fixed name.
            return super.getArrayObjectFromJson(jsonObject, key, BorrowOrderEntity.class);
        }
        return null;
    }



}
