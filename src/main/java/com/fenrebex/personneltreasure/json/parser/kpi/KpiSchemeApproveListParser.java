/*
 * Reads the kpiList array of a response into a list of maps, one per element, each pairing the
 * assessment detail with the assessed worker under their entity class names. Returns null when
 * checkResponse rejects the input, when the text parses to no object, or when kpiList is absent.
 * An empty array gives an empty list.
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

public class KpiSchemeApproveListParser extends BaseParser<List<Map<String, Object>>> {

    private static final String KPI_SCHEME_LIST = "kpiList";

    /**
     * The assessed person's key; the worker read with it is stored as the applicant of the scheme.
     */
    private static final String PROPOSER = "assessedPerson";

    @Override
    public List<Map<String, Object>> parseJSON(String jsonResult) throws JSONException {
        if (super.checkResponse(jsonResult) == null)
            return null;
        List<Map<String, Object>> list = new ArrayList<>();
        JSONObject object = JSON.parseObject(jsonResult);
        if (object == null)
            return null;
        JSONArray array = object.getJSONArray(KPI_SCHEME_LIST);
        if (array == null)
            return null;
        for (int i = 0; i < array.size(); i++)  {
            Map<String, Object> map = new HashMap<>();
            // Each element is fetched by index once per entity, and both reads see the same
            // JSONObject.
            KpiContentInfoEntity kpiContentInfoEntity = super.getObjectFromJSONObject(array
                    .getJSONObject(i), "assessDetail", KpiContentInfoEntity.class);
            map.put(KpiContentInfoEntity.class.getName(), kpiContentInfoEntity);
            WorkerEntity applyUser = super.getObjectFromJSONObject(array
                    .getJSONObject(i), PROPOSER, WorkerEntity.class);
            map.put(WorkerEntity.class.getName(), applyUser);
            list.add(map);
        }
        return list;
    }
}
