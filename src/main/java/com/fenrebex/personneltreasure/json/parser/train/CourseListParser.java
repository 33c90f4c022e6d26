/*
 * Maps the array found under a caller-chosen key of the response into CourseEntity objects, so one
 * class serves responses whose course lists sit under different field names. Null is returned when
 * checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.CourseEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * 课程  接口 json 数据解析器
 */
public class CourseListParser extends BaseParser<List<CourseEntity>> {
    /**
     * Fixed at construction; every parse reads this same field.
     */
    private String key;
    public CourseListParser(String key) {
        this.key = key;
    }

    @Override
    public List<CourseEntity> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) != null){
            JSONObject jsonObject = JSON.parseObject(json);
            return super.getArrayObjectFromJson(jsonObject, this.key,
                    CourseEntity.class);
        }

        return null;
    }
}
