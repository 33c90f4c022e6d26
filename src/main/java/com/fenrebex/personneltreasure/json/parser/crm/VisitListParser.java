/*
 * Maps each non-null element of the "list" array to a map of its "client" and "sign" objects,
 * keyed by the ClientEntity and VisitSignEntity class names. A null from checkResponse gives null,
 * but a missing array gives an empty list.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 拜访签到列表 */
public class VisitListParser
    extends BaseParser<List<Map<String, Object>>> {

  @Override
  public List<Map<String, Object>> parseJSON(String jsonString)
      throws JSONException {

    String root = super.checkResponse(jsonString);
    if (root == null) {
      return null;
    }

    // Created before the array lookup so that a response without "list" returns this empty list
    // rather than null, unlike the estimate and month client parsers.
    List<Map<String, Object>> mapList = new ArrayList<>();

    JSONArray jsonArray = JSON.parseObject(jsonString)
        .getJSONArray("list");
    if (jsonArray == null) {
      return mapList;
    }
    for (int i = 0; i < jsonArray.size(); i++) {

      JSONObject object = jsonArray.getJSONObject(i);
      // Null elements are skipped, so the list can be shorter than the array.
      if (object != null) {

        Map<String, Object> map = new HashMap<>();

        map.put(ClientEntity.class.getName(), super.getObjectFromJSONObject(object,
            "client", ClientEntity.class));
        map.put(VisitSignEntity.class.getName(), super.getObjectFromJSONObject(object,
            "sign", VisitSignEntity.class));

        mapList.add(map);
      }
    }

    return mapList;
  }

}
