/*
 * Binds the single "departments" object of an OK response to a DepartmentEntity. Null comes back
 * for a rejected response and for the empty cases getObjectFromJSONObject filters out, such as a
 * blank value or the string "{}".
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;

public class DepartmentDetailParser extends BaseParser<DepartmentEntity> {

    @Override
    public DepartmentEntity parseJSON(String jsonStr) throws JSONException {
        if (super.checkResponse(jsonStr) != null) {
            JSONObject jo = JSON.parseObject(jsonStr);
            return super.getObjectFromJSONObject(jo, "departments", DepartmentEntity.class);
        } else {
            return null;
        }
    }

}
