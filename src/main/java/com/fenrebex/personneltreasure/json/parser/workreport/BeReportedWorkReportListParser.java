package com.fenrebex.personneltreasure.json.parser.workreport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Work reports the user wrote or was reported to: one map per entry of "workReportList", holding
 * the reporter under EmployeeEntity's class name and the report under WorkReportEntity's.
 */
public class BeReportedWorkReportListParser extends BaseParser<List<Map<String, Object>>> {

    public static final String WORK_REPORT_LIST = "workReportList";

    /**
     * Returns null when the response is rejected or the list is missing; null entries are skipped.
     */
    @Override
    public List<Map<String, Object>> parseJSON(String content) throws JSONException {
        if (checkResponse(content) == null) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(content);
        JSONArray array = jsonObject == null ? null : jsonObject.getJSONArray(WORK_REPORT_LIST);
        if (array == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put(EmployeeEntity.class.getName(), getObjectFromJSONObject(item, "employee", EmployeeEntity.class));
            map.put(WorkReportEntity.class.getName(), getObjectFromJSONObject(item, "workReport", WorkReportEntity.class));
            list.add(map);
        }
        return list;
    }
}
