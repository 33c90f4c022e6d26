/*
 * Binds the "goodsList" array of an OK response to GoodsEntity objects; a rejected response, an
 * absent key or a blank value gives null.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.GoodsEntity;

import java.util.List;

public class GoodsListParser extends BaseParser<List<GoodsEntity>> {

    @Override
    public List<GoodsEntity> parseJSON(String jsonStr) throws JSONException {
        if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), "goodsList", GoodsEntity.class);
        } else {
            return null;
        }
    }
}
