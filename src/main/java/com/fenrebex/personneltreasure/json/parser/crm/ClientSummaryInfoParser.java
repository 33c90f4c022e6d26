/*
 * Parses a client summary response into one map, or returns null when checkResponse rejects the
 * text. Three objects, the reporter, the client and the current sales process, are converted by
 * getObjectFromJSONObject and keyed by their class names. Three summary texts are read by
 * getStringFromJson and keyed by the constants that name their JSON fields.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户汇总信息解析器
 *
 */
public class ClientSummaryInfoParser extends BaseParser<Map<String, Object>> {

    /**客户当前销售总结*/
    public static final String SALE_PROCESS_SUMMARY = "sellProcessSummary";

    /**客户最新跟进情况*/
    public static final String SALE_RECORD_SUMMARY = "sellRecordSummary";

    /**客户成交情况*/
    public static final String DEAL_SUMMARY = "dealSummary";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        // Rejection by checkResponse returns null before anything is parsed.
        if(super.checkResponse(json) == null) {
            return null;
        }

        Map<String, Object> clientSummaryMap = new HashMap<>();
        JSONObject jsonObj = JSON.parseObject(json);

        clientSummaryMap.put(EmployeeEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "reporter", EmployeeEntity.class));
        // The client here is read from the "client" field, while ClientDetailInfoParser and
        // DealDetailParser read theirs from "clientDetail".
        clientSummaryMap.put(ClientEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "client", ClientEntity.class));
        clientSummaryMap.put(SellProcessEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "currentSellProcess", SellProcessEntity.class));
        // For example, the text under "dealSummary" is found at map.get(DEAL_SUMMARY).
        clientSummaryMap.put(SALE_PROCESS_SUMMARY, super.getStringFromJson(jsonObj, SALE_PROCESS_SUMMARY));
        clientSummaryMap.put(DEAL_SUMMARY, super.getStringFromJson(jsonObj, DEAL_SUMMARY));
        clientSummaryMap.put(SALE_RECORD_SUMMARY, super.getStringFromJson(jsonObj, SALE_RECORD_SUMMARY));

        return clientSummaryMap;
    }
}
