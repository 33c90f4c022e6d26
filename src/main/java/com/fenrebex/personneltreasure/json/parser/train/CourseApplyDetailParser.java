/*
 * Parses a course application detail response into a map holding the proposer, the approval list
 * and the course application itself. The map starts as null and is created only when checkResponse
 * gives a non-null result. A rejected response therefore returns null rather than an empty map.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程申请  接口 json 数据解析器
 */
public class CourseApplyDetailParser extends BaseParser<Map<String, Object>> {
    /**
     * Map key under which callers find the parsed approval list; it matches the JSON field name
     * read below.
     */
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> data = null;
        if (super.checkResponse(json) != null) {
            data = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(json);
            // Single objects use the entity class's fully qualified name as the map key, e.g.
            // EmployeeEntity.class.getName() for the proposer.
            data.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(jsonObject,
                    "proposer", EmployeeEntity.class));
            data.put(APPROVE, super.getArrayObjectFromJson(jsonObject, "approveList",
                    ApproveEntity.class));
            data.put(CourseApplyEntity.class.getName(), super.getObjectFromJSONObject(jsonObject,
                    "courseDetail", CourseApplyEntity.class));
        }
        return data;
    }
}
