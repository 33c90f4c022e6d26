/*
 * Checks the reply with checkResponse, then parses the whole text as one object. Each of the five
 * known keys that is present is turned into its entity, or a list of entities, and put in the map,
 * so callers must test each entry before use.
 */
package com.fenrebex.personneltreasure.json.parser.workreport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.WorkFeedbackEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * One work report with its writer, the persons and departments it is reported to and its
 * feedback. The report and the writer go under their class names, the lists under the constants;
 * a key absent from the reply is left out of the map.
 */
public class WorkReportDetailParser extends BaseParser<Map<String, Object>> {

    /**
     * These names are both the JSON keys and, for the three lists, the map keys.
     */
    public static final String WORK_REPORT = "workReport";
    public static final String EMPLOYEE = "employee";
    public static final String REPORTED_PERSON_LIST = "reportedPersonList";
    public static final String REPORTED_DEPARTMENT_LIST = "reportedDepartmentList";
    public static final String FEEDBACK_LIST = "feedbackList";

    @Override
    public Map<String, Object> parseJSON(String content) throws JSONException {
        // Null means the reply was rejected. An empty map, below, means the text parsed to no
        // object at all.
        if (checkResponse(content) == null) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(content);
        Map<String, Object> map = new HashMap<>();
        if (jsonObject == null) {
            return map;
        }
        // containsKey checks only that the key is present, so a key present with a null value
        // still gets an entry, holding whatever getObjectFromJSONObject returns for it.
        if (jsonObject.containsKey(WORK_REPORT)) {
            map.put(WorkReportEntity.class.getName(), getObjectFromJSONObject(jsonObject, WORK_REPORT, WorkReportEntity.class));
        }
        if (jsonObject.containsKey(EMPLOYEE)) {
            map.put(EmployeeEntity.class.getName(), getObjectFromJSONObject(jsonObject, EMPLOYEE, EmployeeEntity.class));
        }
        if (jsonObject.containsKey(REPORTED_PERSON_LIST)) {
            map.put(REPORTED_PERSON_LIST, getArrayObjectFromJson(jsonObject, REPORTED_PERSON_LIST, EmployeeEntity.class));
        }
        if (jsonObject.containsKey(REPORTED_DEPARTMENT_LIST)) {
            map.put(REPORTED_DEPARTMENT_LIST, getArrayObjectFromJson(jsonObject, REPORTED_DEPARTMENT_LIST, DepartmentEntity.class));
        }
        if (jsonObject.containsKey(FEEDBACK_LIST)) {
            map.put(FEEDBACK_LIST, getArrayObjectFromJson(jsonObject, FEEDBACK_LIST, WorkFeedbackEntity.class));
        }
        return map;
    }
}
