/*
 * Reads the object under the fixed version key of a response body into a VersionEntity, returning
 * null when the inherited checkResponse yields null; the key is set once in the constructor and
 * never changes.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.VersionEntity;

public class VersionParser extends BaseParser<VersionEntity> {

    private final String VERSION;

    public VersionParser() {
        VERSION = "version";
    }

    @Override
    public VersionEntity parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) == null)
            return null;
        JSONObject root = JSON.parseObject(json);
        return super.getObjectFromJSONObject(root, VERSION, VersionEntity.class);
    }
}
