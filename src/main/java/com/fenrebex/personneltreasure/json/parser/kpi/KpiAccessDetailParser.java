/*
 * Turns one appraisal-detail response into a map keyed by the public string constants. The map
 * holds the assessed worker, the assessment content, the self-appraisal, a list of other
 * appraisals and the calculation type. parseJSON first lets checkResponse gate the raw string,
 * then parses it once into a JSONObject and hands that object to the inherited field readers and
 * to getAssessResultList. The calculation type alone is read again from the raw string through
 * HttpParseUtil rather than from the parsed object.
 */
package com.fenrebex.personneltreasure.json.parser.kpi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.AppraisalResultEntity;
import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KpiAccessDetailParser extends BaseParser<Map<String, Object>> {

    /**
     * 被评估人
     */
    public static final String BE_ACCESSED_PERSON = "assessedPerson";

    /**
     * 评估记录详情
     */
    public static final String ASSESS_CONTENT_DETAIL = "appraisalDetail";

    /**
     * 自评估
     */
    public static final String SELF_ACCESS = "selfAppraisal";

    /**
     * 绩效考核结果列表
     */
    public static final String ACCESS_LIST = "appraisalList";

    /**
     * 评估方式
     */
    public static final String KPI_CALCULATION_TYPE = "kpiCalculationType";

    /**
     * Builds one map per element of appraisalList. Entries are keyed by entity class name, not by
     * the constants, so callers look them up with AppraisalPersonEntity.class.getName() and
     * AppraisalResultEntity.class.getName(). Returns null, not an empty list, when the object is
     * null or the key is absent or null; an empty array gives an empty list.
     */
    private List<Map<String, Object>> getAssessResultList(JSONObject object) {
        if (object == null
                || !object.containsKey(ACCESS_LIST))
            return null;
        JSONArray array = object.getJSONArray(ACCESS_LIST);
        if (array == null)
            return null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            Map<String, Object> map  = new HashMap<>();
            JSONObject obj = array.getJSONObject(i);
            map.put(AppraisalPersonEntity.class.getName(), super.getObjectFromJSONObject(obj,
                    "appraisalPerson", AppraisalPersonEntity.class));
            // The same appraisalDetail key that the top level reads as AssessContentEntity is read
            // here, per element, as AppraisalResultEntity.
            map.put(AppraisalResultEntity.class.getName(), super.getObjectFromJSONObject(obj,
                    ASSESS_CONTENT_DETAIL, AppraisalResultEntity.class));
            list.add(map);
        }
        return list;
    }

    @Override
    public Map<String, Object> parseJSON(String jsonResult) throws JSONException {
        // A null from checkResponse ends parsing with a null result, so callers must handle null
        // before reading any key.
        if (super.checkResponse(jsonResult) == null)
            return null;
        Map<String, Object> map = new HashMap<>();
        JSONObject object = JSON.parseObject(jsonResult);
        map.put(BE_ACCESSED_PERSON, super.getObjectFromJSONObject(object, BE_ACCESSED_PERSON,
                WorkerEntity.class));
        map.put(ASSESS_CONTENT_DETAIL, super.getObjectFromJSONObject(object, ASSESS_CONTENT_DETAIL,
                AssessContentEntity.class));
        map.put(SELF_ACCESS, super.getObjectFromJSONObject(object, SELF_ACCESS,
                AppraisalResultEntity.class));
        // Stored as null when appraisalList is missing, so readers of ACCESS_LIST get null rather
        // than an empty list in that case.
        map.put(ACCESS_LIST, getAssessResultList(object));
        map.put(KPI_CALCULATION_TYPE, HttpParseUtil.parseString(jsonResult, KPI_CALCULATION_TYPE));
        return map;
    }
}
