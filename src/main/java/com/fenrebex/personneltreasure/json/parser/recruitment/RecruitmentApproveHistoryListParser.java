/*
 * Turns a recruitment-history response into one map per entry of its "recruitList" array, with
 * each map holding the proposer EmployeeEntity and the VacancyDetailEntity keyed by their class
 * names. parseJSON returns null when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.recruitment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: RecruitmentApproveHistoryListParser
 */
public class RecruitmentApproveHistoryListParser extends BaseParser<List<Map<String,Object>>> {
    @Override
    public List<Map<String,Object>> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        if (null == json){
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(content);
        JSONArray jsonArray = jsonObject.getJSONArray("recruitList");
        // A missing or null "recruitList" gives null for the whole result, while an empty array
        // gives an empty list, so callers must handle both cases.
        if (null == jsonArray){
            return null;
        }
        List<Map<String,Object>> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String,Object> map = new HashMap<>();
            // The proposer is read from "proposer" and the vacancy from "vacancy", in array order,
            // so each list position matches the source array.
            EmployeeEntity employeeEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i),"proposer",EmployeeEntity.class);
            map.put(EmployeeEntity.class.getName(),employeeEntity);
            VacancyDetailEntity vacancyDetailEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i),"vacancy",VacancyDetailEntity.class);
            map.put(VacancyDetailEntity.class.getName(),vacancyDetailEntity);
            list.add(map);
        }
        return list;
    }
}
