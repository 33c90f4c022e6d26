/*
 * Converts the "tradeList" array of a checked response into TradeEntity objects via the base class
 * helper; a null from checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.TradeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/** 获取行业列表 */
public class TradeParser
    extends BaseParser<List<TradeEntity>> {

  @Override
  public List<TradeEntity> parseJSON(String jsonString)
      throws JSONException {

    String root = super.checkResponse(jsonString);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(jsonString);
    // The result for a missing or empty "tradeList" is whatever getArrayObjectFromJson returns.
    return super.getArrayObjectFromJson(object, "tradeList", TradeEntity.class);
  }

}
