/*
 * Converts the array under a configurable top-level key of a response body into VacationTypeEntity
 * objects, falling back to the key vacationType.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.VacationTypeEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;

public class VacationTypeParser extends BaseParser<List<VacationTypeEntity>> {
    private final String VACATION_TYPE;

    /**
     * Any root that CheckUtils.isEmpty flags is replaced by vacationType. For example, new
     * VacationTypeParser("leaveTypes") reads leaveTypes, while the no-argument constructor reads
     * vacationType.
     */
    public VacationTypeParser(String root) {
        if (CheckUtils.isEmpty(root))
            this.VACATION_TYPE = "vacationType";
        else
            this.VACATION_TYPE = root;
    }

    public VacationTypeParser() {
        this("vacationType");
    }

    @Override
    public List<VacationTypeEntity> parseJSON(String json) throws JSONException {
        // A null from checkResponse short-circuits to a null list before any parsing.
        if (super.checkResponse(json) == null)
            return null;
        JSONObject js = JSON.parseObject(json);
        return super.getArrayObjectFromJson(js, VACATION_TYPE, VacationTypeEntity.class);

    }
}
