/*
 * Reads the standardItemList array of a response body into a list of StandardEntity objects once
 * the inherited checkResponse has accepted the body; a null from that check makes the result null.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.StandardEntity;

import java.util.List;

public class StandardListParser extends BaseParser<List<StandardEntity>> {
    public static final String STANDARD_ITEM_LIST = "standardItemList";

    @Override
    public List<StandardEntity> parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) == null)
            return null;
        JSONObject root = JSON.parseObject(json);
        return super.getArrayObjectFromJson(root, STANDARD_ITEM_LIST, StandardEntity.class);
    }
}
