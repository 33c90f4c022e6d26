/*
 * Builds one map per non-null element of the "clientList" array, pairing the element's "estimate",
 * "deal" and "client" objects, each keyed by its entity class name. Parsing stops with null when
 * checkResponse returns null or the array is absent; an empty array gives an empty list.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 月客户列表 */
public class MonthClientListParser
    extends BaseParser<List<Map<String, Object>>> {

  @Override
  public List<Map<String, Object>> parseJSON(String jsonString)
      throws JSONException {

    String root = super.checkResponse(jsonString);
    if (root == null) {
      return null;
    }

    // The full string is parsed again here; the value from checkResponse only decides whether
    // parsing goes on.
    JSONArray jsonArray = JSON.parseObject(jsonString)
        .getJSONArray("clientList");

    if (jsonArray == null) {
      return null;
    }

    List<Map<String, Object>> listMap = new ArrayList<>();

    for (int i = 0; i < jsonArray.size(); i++) {
      JSONObject object = jsonArray.getJSONObject(i);

      // Null elements are dropped, so positions in the result need not match positions in the
      // array.
      if (object != null) {

        HashMap<String, Object> map = new HashMap<>();
        // Each map gets all three keys, put in the order estimate, deal, client; a caller fetches
        // the deal with map.get(DealEntity.class.getName()).
        map.put(EstimateDealEntity.class.getName(), super.getObjectFromJSONObject(object,
            "estimate", EstimateDealEntity.class));
        map.put(DealEntity.class.getName(), super.getObjectFromJSONObject(object,
            "deal", DealEntity.class));

        map.put(ClientEntity.class.getName(), super.getObjectFromJSONObject(object,
            "client", ClientEntity.class));

        listMap.add(map);
      }

    }

    return listMap;
  }

}
