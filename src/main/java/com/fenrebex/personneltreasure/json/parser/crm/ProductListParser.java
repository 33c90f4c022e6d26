/*
 * Converts the "productList" array of a checked response into ProductEntity objects via the base
 * class helper; a null from checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ProductEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/** 产品列表 */
public class ProductListParser
    extends BaseParser<List<ProductEntity>> {

  @Override
  public List<ProductEntity> parseJSON(String jsonString)
      throws JSONException {

    String root = super.checkResponse(jsonString);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(jsonString);
    // The result for a missing or empty "productList" is whatever getArrayObjectFromJson returns.
    return super.getArrayObjectFromJson(object, "productList", ProductEntity.class);
  }
}
