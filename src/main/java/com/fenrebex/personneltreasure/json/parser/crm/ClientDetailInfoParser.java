/*
 * Parses a client detail response into a map holding the client's owner and the client, or returns
 * null when checkResponse rejects the text. Both objects come from getObjectFromJSONObject and are
 * keyed by their classes' fully qualified names.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户详情解析器
 *
 */
public class ClientDetailInfoParser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }
        Map<String, Object> clientMap = new HashMap<String, Object>();
        JSONObject jsonObj = JSON.parseObject(json);
        // The "owner" field is read as an EmployeeEntity, so readers fetch the owner with
        // EmployeeEntity.class.getName() rather than with "owner".
        clientMap.put(EmployeeEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "owner", EmployeeEntity.class));
        clientMap.put(ClientEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "clientDetail", ClientEntity.class));
        return clientMap;
    }
}
