/*
 * Reads three client counts from a response into a map, or returns null when checkResponse rejects
 * the text. Each count comes from getIntFromJson and is keyed by the same constant that names its
 * JSON field.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 客户相关数字信息解析器
 *
 */
public class ClientNumParser extends BaseParser<Map<String, Integer>>{

    /**预计成交客户数量*/
    public static final String ESTIMATE_NUM = "currentMonthEstimateClientNum";

    /**本月新增成交客户数*/
    public static final String DEAL_NUM = "currentMonthDealClientNum";

    /**客户总数*/
    public static final String ALL_NUM = "allClientNum";




    @Override
    public Map<String, Integer> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }

        Map<String,Integer> crmNumMap = new HashMap<>();
        JSONObject jsonObj = JSON.parseObject(json);
        // Callers read a count with map.get(ESTIMATE_NUM), map.get(DEAL_NUM) or map.get(ALL_NUM).
        // The map holds exactly these three entries.
        crmNumMap.put(ESTIMATE_NUM, super.getIntFromJson(jsonObj, ESTIMATE_NUM));
        crmNumMap.put(DEAL_NUM, super.getIntFromJson(jsonObj, DEAL_NUM));
        crmNumMap.put(ALL_NUM, super.getIntFromJson(jsonObj, ALL_NUM));

        return crmNumMap;
    }

}
