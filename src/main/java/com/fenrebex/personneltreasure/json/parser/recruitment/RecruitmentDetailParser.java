/*
 * Turns a recruitment-detail response into one map holding the proposer, the vacancy detail, the
 * vacancy condition, the carbon-copy list and the approval list. parseJSON returns null when
 * checkResponse yields null; otherwise each of the five values is read from its own fresh parse of
 * the content. The three single entities are keyed by their class names, the carbon-copy list by
 * "carbonCopyList" and the approvals by APPROVE.
 */
package com.fenrebex.personneltreasure.json.parser.recruitment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.VacancyCondition;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @className: RecruitmentDetailParser
 * @desc:招聘详情解析器
 */
public class RecruitmentDetailParser extends BaseParser<Map<String,Object>>{


    /**
     * Holds the same string as the JSON field read for approvals, so the approval list is stored
     * under the name it arrives with and callers fetch it through APPROVE.
     */
    public static String APPROVE="approveList";

    @Override
    public Map<String, Object> parseJSON(String content) throws JSONException {
        String json = checkResponse(content);
        if (null == json){
            return null;
        }
        Map<String,Object> result = new HashMap<>();
        EmployeeEntity employeeEntity = getObjectFromJSONObject(JSON.parseObject(content),"proposer",EmployeeEntity.class);
        result.put(EmployeeEntity.class.getName(),employeeEntity);
        VacancyDetailEntity vacancyDetailEntity = getObjectFromJSONObject(JSON.parseObject(content),"vacancyDetail",VacancyDetailEntity.class);
        result.put(VacancyDetailEntity.class.getName(),vacancyDetailEntity);
        VacancyCondition vacancyCondition =  getObjectFromJSONObject(JSON.parseObject(content),"vacancyCondition",VacancyCondition.class);
        result.put(VacancyCondition.class.getName(),vacancyCondition);
        List<EmployeeEntity> carbonCopyList = getArrayObjectFromJson(JSON.parseObject(content),"carbonCopyList", EmployeeEntity.class);
        result.put("carbonCopyList",carbonCopyList);
        List<ApproveEntity> approveList = getArrayObjectFromJson(JSON.parseObject(content),"approveList", ApproveEntity.class);
        result.put(APPROVE,approveList);
        return result;
    }
}
