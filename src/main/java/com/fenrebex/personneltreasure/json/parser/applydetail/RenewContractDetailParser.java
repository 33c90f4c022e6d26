/*
 * Turns a contract-renewal detail response into a map holding the renewal order, the proposer, the
 * approval list and the carbon-copy list. Each entry is read from a key of the JSON root by
 * BaseParser helpers. Parsing only runs when checkResponse returns non-null; otherwise the method
 * returns null.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class RenewContractDetailParser extends BaseParser<Map<String, Object>> {

    /**
     * The JSON key is "extensionDetail", and the result map uses the same string, so callers look
     * the order up under this constant.
     */
    public static final String CONTRACT_EXTENSION_DETAIL = "extensionDetail";
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";

    @Override
    public Map<String, Object> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if(parsed != null) {
            final Map<String, Object> resultMap = new HashMap<String, Object>();
            // Re-parses the raw response; the checked string is not used beyond the null test.
            JSONObject jsonObject = JSON.parseObject(responseJSON);
                RenewContractOrderEntity detail=  super.getObjectFromJSONObject(jsonObject, CONTRACT_EXTENSION_DETAIL,RenewContractOrderEntity.class);
                resultMap.put(CONTRACT_EXTENSION_DETAIL, detail);
                resultMap.put(PROPOSER, super.getObjectFromJSONObject(jsonObject, PROPOSER, ProposerEntity.class));
                resultMap.put(APPROVE, super.getArrayObjectFromJson(jsonObject, APPROVE, ApproveEntity.class));
                // Literal key, so readers of the map must use "carbonCopyList" verbatim.
                resultMap.put("carbonCopyList", super.getArrayObjectFromJson(jsonObject, "carbonCopyList", EmployeeEntity.class));
            return resultMap;
        }
        // Null, not an empty map, tells the caller that checkResponse rejected the response.
        return null;
    }
}
