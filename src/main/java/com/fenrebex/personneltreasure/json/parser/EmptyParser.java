/*
 * Returns the raw input unchanged when the response is OK, and null otherwise.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSONException;

public class EmptyParser extends BaseParser<String> {

    @Override
    public String parseJSON(String jsonStr) throws JSONException {
        return super.checkResponse(jsonStr) != null ? jsonStr : null;
    }
}
