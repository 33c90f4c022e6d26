/*
 * Converts the "monthQuotaList" array of a checked response into MonthQuotaEntity objects via the
 * base class helper; a null from checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/** 年度配额列表 */
public class YearlyQuotaListParser
    extends BaseParser<List<MonthQuotaEntity>> {

  @Override
  public List<MonthQuotaEntity> parseJSON(String json)
      throws JSONException {

    String root = super.checkResponse(json);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(json);

    // The result for a missing or empty "monthQuotaList" is whatever getArrayObjectFromJson
    // returns.
    return super.getArrayObjectFromJson(object,
        "monthQuotaList", MonthQuotaEntity.class);
  }

}
