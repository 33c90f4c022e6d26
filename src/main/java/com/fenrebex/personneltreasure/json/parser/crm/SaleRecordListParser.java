/*
 * Converts the "list" array of a checked sales record response into ClientEntity objects via the
 * base class helper; a null from checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/** 销售记录列表解析 */
public class SaleRecordListParser
    extends BaseParser<List<ClientEntity>> {

  @Override
  public List<ClientEntity> parseJSON(String json)
      throws JSONException {

    String root = super.checkResponse(json);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(json);

    // The result for a missing or empty "list" is whatever getArrayObjectFromJson returns.
    return super.getArrayObjectFromJson(object, "list", ClientEntity.class);
  }
}
