/*
 * Turns a server response into a list of bank card entities. Once checkResponse accepts the text,
 * the bankCardInfo array of the parsed object is bound to BankCardEntity; a rejected response
 * yields null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.BankCardEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class BankCardListParser extends BaseParser<List<BankCardEntity>> {

    @Override
    public List<BankCardEntity> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        return getArrayObjectFromJson(JSON.parseObject(connResult), "bankCardInfo", BankCardEntity.class);
    }


}
