/*
 * Turns a server response into a list of consumption entities. After checkResponse accepts the
 * text, the consumptionList array of the parsed object is bound to ConsumptionEntity; a rejected
 * response yields null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class ConsumptionListParser extends BaseParser<List<ConsumptionEntity>> {

    @Override
    public List<ConsumptionEntity> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        return getArrayObjectFromJson(JSON.parseObject(connResult), "consumptionList", ConsumptionEntity.class);
    }
}
