/*
 * Reads one consumption record and the employee who proposed it from a server response. Both are
 * returned in a single map, so one parse hands the caller two different types. A response rejected
 * by checkResponse gives null instead of a map.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class ConsumptionDetailParser extends BaseParser<Map<String, Object>> {

    @Override
    public Map<String, Object> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        JSONObject object = JSON.parseObject(connResult);
        // Keys are the fully qualified class names, so callers fetch each value by the
        // EmployeeEntity or ConsumptionEntity class name. Both keys are put whatever value each
        // lookup returns.
        Map<String, Object> paramsMap =new HashMap<String, Object>();
        paramsMap.put(EmployeeEntity.class.getName(), getObjectFromJSONObject(object, "proposer", EmployeeEntity.class));
        paramsMap.put(ConsumptionEntity.class.getName(), getObjectFromJSONObject(object, "consumptionDetail", ConsumptionEntity.class));
        return paramsMap;
    }
}
