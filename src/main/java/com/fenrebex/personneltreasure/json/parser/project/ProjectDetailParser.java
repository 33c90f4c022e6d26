/*
 * Turns a project-detail response into one map holding the project, its leader, its watchers and
 * its tasks. parseJSON returns null when checkResponse yields null; otherwise it parses the
 * content once and fills the map. The ProjectEntity is keyed by its class name and the other three
 * values by the public constants below.
 */
package com.fenrebex.personneltreasure.json.parser.project;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: ProjectDetailParser
 */
public class ProjectDetailParser  extends BaseParser<Map<String, Object>> {

    /**
     * Each constant is both the JSON field that is read and the key under which the parsed value
     * is stored; for example, the leader is read from "projectLeader" and put back under
     * "projectLeader", so callers fetch it with PROJECT_MANAGER.
     */
    public static final String PROJECT_MANAGER = "projectLeader";
    public static final String WATCHER_LIST = "watcherList";
    public static final String TASK_LIST = "taskList";

    @Override
    public Map<String, Object> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        if (null != json) {
            Map<String,Object> map=new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(content);
            ProjectEntity projectEntity = getObjectFromJSONObject(jsonObject, "projectDetail", ProjectEntity.class);//项目详情
            map.put(ProjectEntity.class.getName(),projectEntity);
            EmployeeEntity projectManager = getObjectFromJSONObject(jsonObject, PROJECT_MANAGER, EmployeeEntity.class);//项目经理
            map.put(PROJECT_MANAGER,projectManager);
            List<EmployeeEntity> watcherList = getArrayObjectFromJson(jsonObject, WATCHER_LIST, EmployeeEntity.class);//关注人列表
            map.put(WATCHER_LIST,watcherList);

            List<ProjectTaskEntity> taskList = getArrayObjectFromJson(jsonObject, TASK_LIST, ProjectTaskEntity.class);//任务列表
            map.put(TASK_LIST,taskList);

            return map;
        }
        return null;
    }
}
