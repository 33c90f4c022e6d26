/*
 * Binds the array found under the key given to the constructor in an OK response to ProcessEntity
 * objects; a rejected response, an absent key or a blank value gives null.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.ProcessEntity;

import java.util.List;

public class ProcessListParser extends BaseParser<List<ProcessEntity>> {
    private final String key;

    public ProcessListParser(String key) {
        this.key = key;
    }

    @Override
    public List<ProcessEntity> parseJSON(String jsonStr) throws JSONException {
        if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), key, ProcessEntity.class);
        } else {
            return null;
        }
    }

}
