/*
 * Turns a server response into a list of payee entities. After checkResponse accepts the text, the
 * payeeList array of the parsed object is bound to PayeeEntity; a rejected response yields null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class PayeeListParser extends BaseParser<List<PayeeEntity>> {

    @Override
    public List<PayeeEntity> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        return getArrayObjectFromJson(JSON.parseObject(connResult), "payeeList", PayeeEntity.class);
    }


}
