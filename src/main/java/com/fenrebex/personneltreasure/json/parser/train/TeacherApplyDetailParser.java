/*
 * Parses a trainer application detail response into a map of the proposer, the approval list and
 * the application read from "trainerDetail". The map stays null unless checkResponse gives a
 * non-null result, so callers must handle null rather than an empty map.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.TeacherApplyEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 讲师申请  接口 json 数据解析器
 */
public class TeacherApplyDetailParser extends BaseParser<Map<String, Object>> {
    /**
     * Map key for the approval list, equal to the JSON field it is read from.
     */
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> data = null;
        if (super.checkResponse(json) != null) {
            data = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(json);
            data.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(jsonObject,
                    "proposer", EmployeeEntity.class));
            data.put(APPROVE, super.getArrayObjectFromJson(jsonObject, "approveList",
                    ApproveEntity.class));
            // The application is stored under TeacherApplyEntity.class.getName(); "trainerDetail"
            // is only the JSON field name it is read from.
            data.put(TeacherApplyEntity.class.getName(), super.getObjectFromJSONObject(jsonObject,
                    "trainerDetail", TeacherApplyEntity.class));
        }
        return data;
    }
}
