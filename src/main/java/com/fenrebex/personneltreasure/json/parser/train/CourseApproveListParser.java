/*
 * Builds one map for each entry of the "trainCourseApproveList" array, pairing the entry's course
 * detail with its proposer. Null comes back when checkResponse yields null, when the response
 * parses to a null object, or when the array is absent. An empty array gives an empty list
 * instead.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程申请  接口 json 数据解析器
 */
public class CourseApproveListParser extends BaseParser<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {

        if (super.checkResponse(json) != null) {
            List<Map<String, Object>> list = new ArrayList<>();
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject == null) return null;
            JSONArray jsonArray = jsonObject.getJSONArray("trainCourseApproveList");
            if (jsonArray == null) return null;
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each entry gets its own map keyed by entity class name, so the course is read
                // with CourseApplyEntity.class.getName() and the proposer with
                // EmployeeEntity.class.getName().
                Map<String, Object> data = new HashMap<>();
                data.put(CourseApplyEntity.class.getName(), super.getObjectFromJSONObject
                        (jsonArray.getJSONObject(i), "courseDetail", CourseApplyEntity.class));

                data.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject
                        (jsonArray.getJSONObject(i), "proposer", EmployeeEntity.class));

                // The list keeps the same order as the JSON array.
                list.add(data);
            }

            return list;
        }
        return null;
    }
}
