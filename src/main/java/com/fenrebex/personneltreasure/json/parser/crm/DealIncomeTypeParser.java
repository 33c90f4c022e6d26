/*
 * Parses the deal income type response. Once checkResponse accepts the text, the typeList array is
 * converted to TypeNameEntity items by getArrayObjectFromJson and returned as is; otherwise the
 * result is null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * @ClassName: DealIncomeTypeParser
 * @Description: 成交回款类型解析器
 */
public class DealIncomeTypeParser extends BaseParser<List<TypeNameEntity>> {

    @Override
    public List<TypeNameEntity> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }

        JSONObject jsonObj = JSON.parseObject(json);

        return super.getArrayObjectFromJson(jsonObj, "typeList", TypeNameEntity.class);
    }
}
