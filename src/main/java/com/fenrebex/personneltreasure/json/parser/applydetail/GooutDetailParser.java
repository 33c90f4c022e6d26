/*
 * Gathers the detail of a go-out application from a response body into a map keyed by the JSON
 * field names. Beside the gooutDetail order, the proposer, the approvals and the carbon copies, it
 * adds the sign-in locations recorded while out as OutSignLocationEntity objects.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class GooutDetailParser extends BaseParser<Map<String, Object>> {
    public static final String GOOUT_DETAIL = "gooutDetail";
    public static final String SIGN_LOCATION_LIST = "signLocationList";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;
        // A null from checkResponse yields a null map; past this point all five keys are always
        // put.
        if (super.checkResponse(json) == null)
            return map;
        map = new HashMap<>();
        JSONObject obj = JSON.parseObject(json);
        map.put(GOOUT_DETAIL, super.getObjectFromJSONObject(obj, GOOUT_DETAIL, GooutOrderEntity.class));
        map.put(PROPOSER, super.getObjectFromJSONObject(obj, PROPOSER, ProposerEntity.class));
        map.put(APPROVE, super.getArrayObjectFromJson(obj, APPROVE, ApproveEntity.class));
        map.put(SIGN_LOCATION_LIST, super.getArrayObjectFromJson(obj, SIGN_LOCATION_LIST, OutSignLocationEntity.class));
        // carbonCopyList has no constant here; it is put under this literal string, as in the
        // other detail parsers.
        map.put("carbonCopyList", super.getArrayObjectFromJson(obj, "carbonCopyList", EmployeeEntity.class));


        return map;
    }
}
