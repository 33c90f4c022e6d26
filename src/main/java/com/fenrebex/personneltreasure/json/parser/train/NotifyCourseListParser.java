/*
 * Maps the array stored under a caller-supplied key into NotifyCourseEntity objects, so the same
 * parser handles notification course lists that arrive under different field names. Null is
 * returned when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.NotifyCourseEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * 通知课程  接口 json 数据解析器
 */
public class NotifyCourseListParser extends BaseParser<List<NotifyCourseEntity>> {
    /**
     * Set once by the constructor and used as the array's field name on every parse.
     */
    private String key;
    public NotifyCourseListParser(String key) {
        this.key = key;
    }

    @Override
    public List<NotifyCourseEntity> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) != null){
            JSONObject jsonObject = JSON.parseObject(json);
            return super.getArrayObjectFromJson(jsonObject, this.key,
                    NotifyCourseEntity.class);
        }

        return null;
    }
}
