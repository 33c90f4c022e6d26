/*
 * Turns a response body into a list of daily summaries, each paired with its comments. After
 * checkResponse accepts the content, parseJSON reads the "dailySummaryList" array and builds one
 * map per element. Each map stores the DailySummaryEntity, read from "dailySummaryDetail", under
 * its class name and the comment list under COMMENT_LIST. getCommentList builds that comment list
 * with one map per comment, holding the commenter and the comment entity, again keyed by class
 * name, so callers look values up with those same keys.
 */
package com.fenrebex.personneltreasure.json.parser.project;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.CommentEntity;
import com.fenrebex.personneltreasure.bean.DailySummaryEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: PersonnelDailySummaryListParser
 * @description: 查看下属的日志列表解析器
 */
public class PersonnelDailySummaryListParser extends BaseParser<List<Map<String, Object>>> {
    /**评论列表 JsonObject格式*/
    public static final String COMMENT_LIST = "commentList";

    @Override
    public List<Map<String, Object>> parseJSON(String content) throws JSONException {
        // A null result from checkResponse skips all parsing and makes the method return null;
        // otherwise jsonStr serves only as this test, and the raw content is what gets parsed
        // below.
        String jsonStr = checkResponse(content);
        if (null != jsonStr) {
            JSONObject jsonObject = JSON.parseObject(content);
            JSONArray jsonArray = JSON.parseArray(getStringFromJson(jsonObject, "dailySummaryList"));

            // A missing array yields null for the whole result, while an empty array yields an
            // empty list.
            if (null == jsonArray) {
                return  null;
            }

            List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();

                DailySummaryEntity dailySummaryEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "dailySummaryDetail", DailySummaryEntity.class);
                // This value is null when the element has no comments, so anyone reading
                // COMMENT_LIST from a result map must check for null.
                List<Map<String, Object>> commentList = getCommentList(jsonArray.getJSONObject(i));

                map.put(DailySummaryEntity.class.getName(), dailySummaryEntity);
                map.put(COMMENT_LIST, commentList);
                result.add(map);
            }

            return result;
        }
        return null;
    }

    /**
     * @Desc: 获取评论列表 包含评论详细和评论人
     */
    private List<Map<String, Object>> getCommentList(JSONObject jsonObject) {
        JSONArray jsonArray = JSON.parseArray(getStringFromJson(jsonObject, COMMENT_LIST));
        // An array that is present but empty also returns null, not an empty list.
        if (null == jsonArray || jsonArray.size() == 0) {
            return null;
        }

        List<Map<String, Object>> commentList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            EmployeeEntity employeeEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "employee", EmployeeEntity.class);
            map.put(EmployeeEntity.class.getName(), employeeEntity);

            CommentEntity commentEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "commentDetail", CommentEntity.class);
            map.put(CommentEntity.class.getName(), commentEntity);

            commentList.add(map);
        }
        return commentList;
    }
}
