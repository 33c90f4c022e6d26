/*
 * Reads the "vacancyList" array of a vacancy-history response into VacancyDetailEntity objects
 * through getArrayObjectFromJson, and returns null when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.recruitment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * @className: VacancyApplyHistoryListParser
 * @desc:招聘记录解析器
 */
public class VacancyApplyHistoryListParser extends BaseParser<List<VacancyDetailEntity>> {
    @Override
    public List<VacancyDetailEntity> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        if (null == json) {
            return null;
        }
        JSONObject jsonObject = JSON.parseObject(content);
        // The list built here goes straight back to the caller, with no further null or empty
        // check in this parser.
        List<VacancyDetailEntity> vacancyDetailEntityList = getArrayObjectFromJson(jsonObject,"vacancyList",VacancyDetailEntity.class);
        return vacancyDetailEntityList;
    }
}
