/*
 * Returns the course applications listed under "trainCourseApplyList" in the response, mapped to
 * CourseApplyEntity objects by the inherited array helper. Returns null when checkResponse yields
 * null.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * 课程申请  接口 json 数据解析器
 */
public class CourseApplyListParser extends BaseParser<List<CourseApplyEntity>> {

    @Override
    public List<CourseApplyEntity> parseJSON(String json) throws JSONException {
        // Only a response that passes checkResponse is parsed further.
        if(super.checkResponse(json) != null){
            JSONObject jsonObject = JSON.parseObject(json);
            return super.getArrayObjectFromJson(jsonObject, "trainCourseApplyList",
                    CourseApplyEntity.class);
        }

        return null;
    }
}
