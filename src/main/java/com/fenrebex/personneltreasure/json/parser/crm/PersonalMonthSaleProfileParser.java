/*
 * Reads one profile response into a single map with four entries: the reporter and the month's
 * quota, client and deal summaries. Each comes from a top-level key and is stored under its entity
 * class name. Null comes back when checkResponse returns null or the string does not parse to an
 * object.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthClientSummary;
import com.fenrebex.personneltreasure.bean.crm.MonthDealSummaryEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaSummaryEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/** 个人月度销售概况 */
public class PersonalMonthSaleProfileParser
    extends BaseParser<Map<String, Object>> {

  @Override
  public Map<String, Object> parseJSON(String jsonString)
      throws JSONException {
    String root = super.checkResponse(jsonString);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(jsonString);
    // fastjson's JSON.parseObject returns null for null or empty text, and this guard returns null
    // then instead of passing a null object to the helper calls below.
    if (object == null) {
      return null;
    }

    Map<String, Object> map = new HashMap<>();

    map.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(object,
        "reporter", EmployeeEntity.class));
    map.put(MonthQuotaSummaryEntity.class.getName(), super.getObjectFromJSONObject(object,
        "quotaSummary", MonthQuotaSummaryEntity.class));
    // MonthClientSummary is keyed the same way as the other three, by its fully qualified class
    // name.
    map.put(MonthClientSummary.class.getName(), super.getObjectFromJSONObject(object,
        "clientSummary", MonthClientSummary.class));
    map.put(MonthDealSummaryEntity.class.getName(), super.getObjectFromJSONObject(object,
        "dealSummary", MonthDealSummaryEntity.class));

    return map;

  }

}
