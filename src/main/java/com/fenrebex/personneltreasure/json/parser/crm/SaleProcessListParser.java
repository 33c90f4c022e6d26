/*
 * Converts the "sellProcessList" array of a checked response into SellProcessEntity objects via
 * the base class helper; a null from checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/** 销售流程列表 */
public class SaleProcessListParser extends BaseParser<List<SellProcessEntity>> {

  @Override
  public List<SellProcessEntity> parseJSON(String json) throws JSONException {

    String root = super.checkResponse(json);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(json);
    // The result for a missing or empty array is whatever getArrayObjectFromJson returns.
    return super.getArrayObjectFromJson(object, "sellProcessList", SellProcessEntity.class);
  }
}
