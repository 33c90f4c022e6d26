/*
 * Reads a single payee from a server response by binding its payee object to PayeeEntity. A
 * response rejected by checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

public class PayeeParser extends BaseParser<PayeeEntity> {

    @Override
    public PayeeEntity parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        return getObjectFromJSONObject(JSON.parseObject(connResult), "payee", PayeeEntity.class);
    }
}
