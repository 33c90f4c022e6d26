/*
 * Binds the "fileList" array of an OK response to ServerFileEntity objects; a rejected response, a
 * missing key or a blank value gives null.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;

import java.util.List;

public class ChatFileListParser extends BaseParser<List<ServerFileEntity>> {
    @Override
    public List<ServerFileEntity> parseJSON(String jsonStr) throws JSONException {
        if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), "fileList", ServerFileEntity.class);
        }
        return null;
    }
}
