/*
 * Turns a contract-extension approval response into a list with one map per approval, or returns
 * null. The text is first vetted by checkResponse from BaseParser and then parsed as a JSON
 * object. Its extensionApproveList array is walked in order, and each element's extensionDetail
 * and proposer objects are converted by getObjectFromJSONObject.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 延长合同审批列表解析方法
 *
 */
public class RenewContractApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Key of the approval array in the response. An absent key makes parseJSON return null, while
     * an empty array yields an empty list.
     */
    private final String CONTRACT_EXTENSION_LIST = "extensionApproveList";
    private static final String PROPOSER = "proposer";

    /**签约id*/
    public static final String EXTENSION_ID = ConstantUtil.CONTRACT_ID;


    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {
        // A null from checkResponse makes the whole result null, the same value returned when the
        // array is absent.
        if(super.checkResponse(json) != null) {
            List<Map<String, Object>> ereList = new ArrayList<Map<String, Object>>();
            JSONObject jsonObj = JSON.parseObject(json);
            if(jsonObj == null) {
                return null;
            }
            JSONArray ereArray = jsonObj.getJSONArray(CONTRACT_EXTENSION_LIST);
            if (ereArray == null) {
                return null;
            }
            for(int i = 0; i < ereArray.size(); i++) {
                HashMap<String, Object> ereMap = new HashMap<>();
                // Keys are fully qualified class names, so a reader fetches the order with
                // map.get(RenewContractOrderEntity.class.getName()). Each value is stored as the
                // helper returns it, null included.
                ereMap.put(RenewContractOrderEntity.class.getName(), super.
                        getObjectFromJSONObject(ereArray.getJSONObject(i),
                                "extensionDetail", RenewContractOrderEntity.class));
                ereMap.put(ProposerEntity.class.getName(), super.
                        getObjectFromJSONObject(ereArray.getJSONObject(i),
                                PROPOSER, ProposerEntity.class));
                ereList.add(ereMap);
            }
            return ereList;
        }
        return null;
    }
}
