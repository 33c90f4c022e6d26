/*
 * Turns a task-detail response into a map holding the ProjectTaskEntity, keyed by its class name,
 * and a list of per-worker progress records under WORKER_YESTERDAY_SUMMARY_LIST. parseJSON returns
 * null when checkResponse yields null. Otherwise it parses the content once and passes the parsed
 * object to getSummaryList, which pairs each array element's worker with that worker's task
 * progress.
 */
package com.fenrebex.personneltreasure.json.parser.project;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.bean.TaskProgressEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: ProjectTaskDetailParser
 */
public class ProjectTaskDetailParser  extends BaseParser<Map<String, Object>> {

    /**
     * Serves both as the JSON array name read by getSummaryList and as the key under which the
     * resulting list is stored in the result map.
     */
    public static final String WORKER_YESTERDAY_SUMMARY_LIST = "workerYesterdaySummaryList";

    @Override
    public Map<String, Object> parseJSON(String content) throws JSONException {
        String  json=checkResponse(content);
        if (null != json) {
            Map<String,Object> map=new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(content);
            ProjectTaskEntity projectTaskEntity = getObjectFromJSONObject(jsonObject, "taskDetail", ProjectTaskEntity.class);
            map.put(ProjectTaskEntity.class.getName(),projectTaskEntity);
            List<Map<String, Object>> summaryList = getSummaryList(jsonObject);
            map.put(WORKER_YESTERDAY_SUMMARY_LIST,summaryList);
            return map;
        }
        return null;
    }

    /**
     * Never returns null: a null object, a missing key, or a null or empty array all leave the
     * list created first empty, so callers can iterate the value without a null check.
     */
    private List<Map<String,Object>> getSummaryList(JSONObject jsonObject) {
        List<Map<String,Object>> assigneeList=new ArrayList<>();
        if (null != jsonObject && jsonObject.containsKey(WORKER_YESTERDAY_SUMMARY_LIST)) {
            JSONArray jsonArray = jsonObject.getJSONArray(WORKER_YESTERDAY_SUMMARY_LIST);
            if (null != jsonArray && jsonArray.size() != 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    Map<String,Object> map=new HashMap<>();
                    // Each record map keys the worker by EmployeeEntity's class name and the
                    // progress, read from "taskProgress", by TaskProgressEntity's class name.
                    EmployeeEntity assignee = getObjectFromJSONObject(jsonArray.getJSONObject(i), "worker", EmployeeEntity.class);//负责人信息
                    map.put(EmployeeEntity.class.getName(),assignee);
                    TaskProgressEntity taskProgressEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "taskProgress", TaskProgressEntity.class);
                    map.put(TaskProgressEntity.class.getName(),taskProgressEntity);
                    assigneeList.add(map);
                }
            }
        }
        return assigneeList;
    }
}
