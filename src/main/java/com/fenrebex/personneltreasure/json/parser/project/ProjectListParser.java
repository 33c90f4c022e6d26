/*
 * Turns a project-list response into one map per entry of its "projectList" array, with each map
 * holding the manager EmployeeEntity and the ProjectEntity keyed by their class names.
 */
package com.fenrebex.personneltreasure.json.parser.project;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: ProjectListParser
 */
public class ProjectListParser extends BaseParser<List<Map<String,Object>>> {

    @Override
    public List<Map<String,Object>> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        // Stays null when checkResponse yields null, when the content parses to no object, or when
        // the "projectList" key is absent.
        List<Map<String,Object>> result=null;
        if (null != json) {
            JSONObject jsonObject = JSON.parseObject(content);
            if (null != jsonObject && jsonObject.containsKey("projectList")) {
                // Once the key is present the result is a list, so a null or empty array gives an
                // empty list rather than null.
                result = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("projectList");
                if (null != jsonArray && jsonArray.size() != 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Map<String,Object> map=new HashMap<>();
                        // Elements are read in array order, so each list index matches the entry's
                        // position in "projectList"; the manager comes from "manager" and the
                        // project from "projectItem".
                        EmployeeEntity employee = getObjectFromJSONObject(jsonArray.getJSONObject(i), "manager", EmployeeEntity.class);//管理者信息
                        map.put(EmployeeEntity.class.getName(),employee);
                        ProjectEntity projectEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "projectItem", ProjectEntity.class);//项目详情
                        map.put(ProjectEntity.class.getName(),projectEntity);
                        result.add(map);
                    }
                }
            }
        }
        return result;
    }
}
