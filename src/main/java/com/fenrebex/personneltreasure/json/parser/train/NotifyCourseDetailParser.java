/*
 * Extracts the single "notifyCourse" object from a notification course detail response as a
 * NotifyCourseEntity. Returns null when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.NotifyCourseEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

/**
 * 通知课程详情  接口 json 数据解析器
 */
public class NotifyCourseDetailParser extends BaseParser<NotifyCourseEntity> {

    @Override
    public NotifyCourseEntity parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) != null){
            // The course object is read from the top level of the parsed response.
            JSONObject jsonObject = JSON.parseObject(json);
            return super.getObjectFromJSONObject(jsonObject, "notifyCourse",
                    NotifyCourseEntity.class);
        }

        return null;
    }
}
