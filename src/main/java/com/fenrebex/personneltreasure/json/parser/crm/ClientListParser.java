/*
 * Parses a client list response. Once checkResponse accepts the text, the clientList array is
 * converted to ClientEntity objects by getArrayObjectFromJson and returned directly; otherwise the
 * result is null.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * @ClassName: ClientListParser
 * @Description: 客户列表解析器
 */
public class ClientListParser extends BaseParser<List<ClientEntity>> {
    @Override
    public List<ClientEntity> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }

        JSONObject jsonObj = JSON.parseObject(json);

        return super.getArrayObjectFromJson(jsonObj, "clientList", ClientEntity.class);
    }
}
