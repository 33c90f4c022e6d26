/*
 * Reads the kpiList array of a response into a list of maps, each holding the assessed worker and
 * the assessment detail under their entity class names. Returns null when checkResponse rejects
 * the input, when the root parses to null, or when kpiList is missing or null. An empty array
 * gives an empty list.
 */
package com.fenrebex.personneltreasure.json.parser.kpi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KpiUnassessListParser extends BaseParser<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> parseJSON(String jsonResult) throws JSONException {
        // Stays null on every early return and is assigned only once the array is known to exist.
        List<Map<String, Object>> list = null;
        if (super.checkResponse(jsonResult) == null)
            return null;
        JSONObject object = JSON.parseObject(jsonResult);
        if (object == null || !object.containsKey("kpiList"))
            return null;
        JSONArray array = object.getJSONArray("kpiList");
        if (array == null)
            return null;
        list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            Map<String, Object> map = new HashMap<>();
            map.put(WorkerEntity.class.getName(), super.getObjectFromJSONObject(array
                    .getJSONObject(i), "assessedPerson", WorkerEntity.class));
            map.put(KpiContentInfoEntity.class.getName(),
                    super.getObjectFromJSONObject(array.getJSONObject(i),
                    "assessDetail", KpiContentInfoEntity.class));
            list.add(map);
        }
        return list;
    }
}
