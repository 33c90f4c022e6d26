/*
 * Reads the "signList" array of a checked response into VisitSignEntity objects through the base
 * class helper, returning null when checkResponse returns null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * <strong>签到位置列表</strong>
 *
 */
public class LocationListParser
    extends BaseParser<List<VisitSignEntity>> {

  @Override
  public List<VisitSignEntity> parseJSON(String json) throws JSONException {

    String root = super.checkResponse(json);
    if (root == null) {
      return null;
    }

    JSONObject object = JSON.parseObject(json);

    // What a missing or empty "signList" gives back is decided by getArrayObjectFromJson, not by
    // this class.
    return super.getArrayObjectFromJson(object, "signList", VisitSignEntity.class);

  }
}
