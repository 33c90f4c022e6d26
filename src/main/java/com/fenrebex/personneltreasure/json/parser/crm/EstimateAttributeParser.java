/*
 * Reads the estimated-deal source and stage option lists into a map, or returns null when
 * checkResponse rejects the text. Each list is converted to TypeNameEntity items by
 * getArrayObjectFromJson. It is stored under the constant that also names its JSON key.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.TypeNameEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: EstimateAttributeParser
 * @Description: 预计成交属性解析类
 */
public class EstimateAttributeParser extends BaseParser<Map<String, List<TypeNameEntity>>> {

    /**
     * Serves as both the JSON key and the result-map key of the source list, so callers read it
     * with map.get(SOURCE).
     */
    public static final String SOURCE = "sourceList";

    public static final String STAGE = "stageList";

    @Override
    public Map<String, List<TypeNameEntity>> parseJSON(String json) throws JSONException {
        if(super.checkResponse(json) == null) {
            return null;
        }

        HashMap<String, List<TypeNameEntity>> estimateTypeList = new HashMap<>();

        JSONObject jsonObj = JSON.parseObject(json);
        //预计成交来源
        estimateTypeList.put(SOURCE, super.getArrayObjectFromJson(jsonObj, SOURCE, TypeNameEntity.class));
        //预计成交阶段
        estimateTypeList.put(STAGE, super.getArrayObjectFromJson(jsonObj, STAGE, TypeNameEntity.class));

        return estimateTypeList;
    }
}
