/*
 * Converts the kpiSchemeList array into a list of one-entry maps keyed by KpiContentInfoEntity's
 * class name. parseJSON returns null when checkResponse rejects the input, when the root is null,
 * or when the kpiSchemeList key is missing. Otherwise the array is mapped to entities in a single
 * getArrayObjectFromJson call and each entity is wrapped in its own map.
 */
package com.fenrebex.personneltreasure.json.parser.kpi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * kpi绩效考核方案解析器
 */
public class KpiSchemeListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Copies the scheme fields one by one from a JSON object into a new KpiContentInfoEntity.
     * Dates are read as longs, the score as a double and lineAppraisalList as
     * AppraisalPersonEntity objects.
     */
    private KpiContentInfoEntity getKpiContent(JSONObject object) {
        KpiContentInfoEntity kpiContent = new KpiContentInfoEntity();
        kpiContent.setAppraiserType(super.getStringFromJson(object, "appraiserType"));
        kpiContent.setAssessId(super.getStringFromJson(object, "assessId"));
        kpiContent.setAssessResult(super.getStringFromJson(object, "assessResult"));
        kpiContent.setAssessScore(super.getDouble(object, "assessScore"));
        kpiContent.setAssessTitle(super.getStringFromJson(object, "assessTitle"));
        kpiContent.setBeginDate(super.getLongFromJson(object, "beginDate"));
        kpiContent.setEndDate(super.getLongFromJson(object, "endDate"));
        kpiContent.setStatus(super.getStringFromJson(object, "status"));
        kpiContent.setLineAppraisalList(super.getArrayObjectFromJson(object, "lineAppraisalList",
                AppraisalPersonEntity.class));
        return kpiContent;
    }

    @Override
    public List<Map<String, Object>> parseJSON(String jsonResult) throws JSONException {
        if (super.checkResponse(jsonResult) == null)
            return null;
        JSONObject object = JSON.parseObject(jsonResult);
        if (object == null || !object.containsKey("kpiSchemeList"))
            return null;
        List<KpiContentInfoEntity> list = super.getArrayObjectFromJson(object, "kpiSchemeList",
                KpiContentInfoEntity.class);
        List<Map<String, Object>> schemeList = new ArrayList<>();
        // Each entity is wrapped in its own map so the result has the same list-of-maps shape as
        // the other list parsers.
        for (KpiContentInfoEntity item : list) {
            Map<String, Object> m = new HashMap<>();
            // instanceof is false for null, so null array elements produce no map and the output
            // can be shorter than the array. For example, three elements with one null give two
            // maps.
            if (item instanceof KpiContentInfoEntity) {
                m.put(KpiContentInfoEntity.class.getName(), item);
                schemeList.add(m);
            }
        }
        return schemeList;
    }
}
