/*
 * Turns a recruitment form's option lists into lookup maps from display name to value, one map per
 * list. parseJSON returns null when checkResponse yields null. Otherwise it calls getMapByType for
 * departments, staff types and sites, storing each map under that array's own name.
 */
package com.fenrebex.personneltreasure.json.parser.recruitment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * @className: RecruitmentInitValueParser
 */
public class RecruitmentInitValueParser extends BaseParser<Map<String,Map<String,String>>> {
    public static final String DEPARTMENT_TYPE = "departmentList";
    public static final String VACANCY_TYPE = "vacancyStaffTypeList";
    public static final String LOCATION_TYPE = "companySiteList";

    /**
     * Maps each element's "name" to its value for key, and returns null on a blank argument, a
     * null object, or a missing or empty array. A repeated name keeps only the last value:
     * [{"name":"A","departmentId":"3"},{"name":"A","departmentId":"5"}] yields {"A":"5"}.
     */
    private Map<String,String> getMapByType(String type,JSONObject jsonObject,String key){
        if (StringMoneyUtils.isBlank(type) || jsonObject == null || StringMoneyUtils.isBlank(key)) {
            return null;
        }
        JSONArray jsonArray = jsonObject.getJSONArray(type);
        if (null == jsonArray || jsonArray.size() == 0){
            return null;
        }
        Map<String,String> map = new HashMap<>();
        for (int i = 0; i < jsonArray.size(); i++){
            map.put(getStringFromJson(jsonArray.getJSONObject(i),"name"),getStringFromJson(jsonArray.getJSONObject(i),key));
        }
        return map;
    }

    @Override
    public Map<String, Map<String,String>> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        if (null == json) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(content);
        Map<String,Map<String,String>> map = new HashMap<>();
        // The value field differs by list (departmentId for departments, type for staff types, id
        // for sites), and a null map is stored when a list is absent or empty.
        map.put(DEPARTMENT_TYPE, getMapByType(DEPARTMENT_TYPE, jsonObject, "departmentId"));
        map.put(VACANCY_TYPE,getMapByType(VACANCY_TYPE,jsonObject,"type"));
        map.put(LOCATION_TYPE,getMapByType(LOCATION_TYPE,jsonObject,"id"));
        return map;
    }
}
