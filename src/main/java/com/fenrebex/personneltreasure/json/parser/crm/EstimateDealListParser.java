/*
 * Turns a response holding an "estimateList" array into a list of maps. There is one map per
 * non-null array element, and each map holds that element's reporter, client and estimate detail
 * objects under their entity class names. The response first passes through checkResponse. A null
 * there, or a missing array, yields null rather than an empty list.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 预成单列表 */
public class EstimateDealListParser
    extends BaseParser<List<Map<String, Object>>> {

  @Override
  public List<Map<String, Object>> parseJSON(String json)
      throws JSONException {
    // A null from checkResponse ends parsing with null; otherwise the whole string is parsed again
    // from scratch below.
    String root = super.checkResponse(json);
    if (root == null) {
      return null;
    }

    JSONArray jsonArray = JSON.parseObject(json)
        .getJSONArray("estimateList");
    if (jsonArray == null) {
      return null;
    }

    List<Map<String, Object>> listEntity = new ArrayList<>();
    for (int i = 0; i < jsonArray.size(); i++) {

      JSONObject object = jsonArray.getJSONObject(i);
      // Null elements are skipped, so the result can be shorter than the array.
      if (object != null) {

        HashMap<String, Object> map = new HashMap<>();

        // Keys are fully qualified class names, so a caller reads an entry with
        // map.get(EmployeeEntity.class.getName()), and likewise for the client and estimate
        // entries.
        map.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(object,
            "reporter", EmployeeEntity.class));
        map.put(ClientEntity.class.getName(), super.getObjectFromJSONObject(object,
            "client", ClientEntity.class));
        map.put(EstimateDealEntity.class.getName(), super.getObjectFromJSONObject(object,
            "estimateDetail", EstimateDealEntity.class));

        listEntity.add(map);
      }
    }

    return listEntity;
  }

}
