/*
 * Turns one daily-summary response into a map with the DailySummaryEntity, keyed by its class
 * name, and its comments under "commentList". parseJSON returns null when checkResponse yields
 * null. getCommentList builds one map per comment, holding the commenter EmployeeEntity and the
 * CommentEntity, each keyed by its class name.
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
 * @className: SummaryDetailParser
 */
public class SummaryDetailParser  extends BaseParser<Map<String, Object>> {

    /**
     * Private, so code reading the result map has to use the same "commentList" string itself.
     */
    private static final String COMMENT_LIST = "commentList";
    @Override
    public Map<String, Object> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        if (null != json) {
            DailySummaryEntity dailySummaryEntity;
            Map<String,Object> map=new HashMap<>();
            // The content is parsed here and parsed again for the comment list; the two parses are
            // independent of each other.
            dailySummaryEntity = getObjectFromJSONObject(JSON.parseObject(content), "dailySummaryDetail", DailySummaryEntity.class);
            map.put(DailySummaryEntity.class.getName(),dailySummaryEntity);

            // The stored value is null when there are no comments, so readers of "commentList"
            // must check for null.
            List<Map<String, Object>> commentList = getCommentList(JSON.parseObject(content));
            map.put(COMMENT_LIST,commentList);
            return map;
        }
        return null;
    }

    /**
     * @Desc: 获取评论列表包含评论详细和评论人
     */
    private List<Map<String, Object>> getCommentList(JSONObject jsonObject) {
        JSONArray jsonArray = JSON.parseArray(getStringFromJson(jsonObject, COMMENT_LIST));
        // A missing array and an empty one both give null rather than an empty list.
        if (null == jsonArray || jsonArray.size() == 0) {
            return null;
        }

        List<Map<String, Object>> commentList=new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String, Object> map=new HashMap<>();
            EmployeeEntity employeeEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "employee", EmployeeEntity.class);
            map.put(EmployeeEntity.class.getName(),employeeEntity);
            CommentEntity commentEntity = getObjectFromJSONObject(jsonArray.getJSONObject(i), "commentDetail", CommentEntity.class);
            map.put(CommentEntity.class.getName(),commentEntity);

            commentList.add(map);
        }
        return commentList;
    }
}
