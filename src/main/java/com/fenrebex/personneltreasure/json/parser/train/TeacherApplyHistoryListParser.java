/*
 * Returns the entries of the response's "applyList" array as TeacherApplyEntity objects, or null
 * when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.train;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.TeacherApplyEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * 讲师申请  接口 json 数据解析器
 */
public class TeacherApplyHistoryListParser extends BaseParser<List<TeacherApplyEntity>> {

    @Override
    public List<TeacherApplyEntity> parseJSON(String json) throws JSONException {
        // Only a response accepted by checkResponse is parsed further.
        if(super.checkResponse(json) != null){
            JSONObject jsonObject = JSON.parseObject(json);
            return super.getArrayObjectFromJson(jsonObject, "applyList",
                    TeacherApplyEntity.class);
        }

        return null;
    }
}
