/*
 * Turns a field-work sign record detail response into a map with four entries: the record, its
 * approval list, its carbon-copy list and its proposer. The response is parsed only when the
 * inherited checkResponse gives a non-null result. Otherwise the caller gets null, and also when
 * the JSON parses to a null object.
 */
package com.fenrebex.personneltreasure.json.parser.sign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 外勤记录详情  接口 json 数据解析器
 */
public class OutSignDetailParser extends BaseParser<Map<String, Object>> {
    /**
     * Serves as both the JSON field name of the approval array and the map key callers use to read
     * the parsed list back.
     */
    public static final String APPROVE = "approveList";
    /**
     * JSON field name of the proposer object; in the result map the proposer is stored under the
     * EmployeeEntity class name, not under this string.
     */
    public static final String PROPOSER = "proposer";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) != null) {
            Map<String, Object> data = new HashMap<>();
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject == null) {
                return null;
            }
            // Single objects are keyed by their entity's fully qualified class name, so a caller
            // reads the record with OutSignEntity.class.getName() rather than "outSignDetail".
            data.put(OutSignEntity.class.getName(), super.getObjectFromJSONObject(jsonObject,
                    "outSignDetail", OutSignEntity.class));
            data.put(APPROVE, super.getArrayObjectFromJson(jsonObject, APPROVE,
                    ApproveEntity.class));
            data.put("carbonCopyList", super.getArrayObjectFromJson(jsonObject,
                    "carbonCopyList", EmployeeEntity.class));
            data.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(jsonObject,
                    PROPOSER, EmployeeEntity.class));
            return data;
        }

        return null;
    }
}
