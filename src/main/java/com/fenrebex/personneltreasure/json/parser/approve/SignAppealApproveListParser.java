/*
 * Turns an appeal approval response into a list with one map per approval, or returns null. After
 * checkResponse from BaseParser accepts the text, the appealApproveList array is walked in order.
 * Each element's appealDetail and proposer objects are converted into SignAppealEntity and
 * ProposerEntity by getObjectFromJSONObject.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.sign.SignAppealEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申诉审批列表解析方法
 *
 */
public class SignAppealApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Key of the approval array. An absent array makes parseJSON return null, while an empty one
     * yields an empty list.
     */
    private final String APPEAL_APPROVE = "appealApproveList";

    public static final String APPEAL_ID = "appealId";

    private static final String PROPOSER = "proposer";

    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {
        // Rejection by checkResponse and a missing array both end in null, so callers see no
        // difference between them.
        if(super.checkResponse(json) != null) {
            List<Map<String, Object>> tourList = new ArrayList<Map<String, Object>>();
            JSONObject jsonObj = JSON.parseObject(json);
            if(jsonObj == null) {
                return null;
            }
            JSONArray tourArray = jsonObj.getJSONArray(APPEAL_APPROVE);
            if (tourArray == null) {
                return null;
            }
            for(int i = 0; i < tourArray.size(); i++) {
                HashMap<String, Object> tourMap = new HashMap<String, Object>();
                // Each map gets two entries keyed by fully qualified class names, so a reader uses
                // map.get(SignAppealEntity.class.getName()) and
                // map.get(ProposerEntity.class.getName()).
                tourMap.put(SignAppealEntity.class.getName(), super.
                        getObjectFromJSONObject(tourArray.getJSONObject(i),
                                "appealDetail", SignAppealEntity.class));
                tourMap.put(ProposerEntity.class.getName(), super.
                        getObjectFromJSONObject(tourArray.getJSONObject(i),
                                PROPOSER, ProposerEntity.class));
                tourList.add(tourMap);
            }
            return tourList;
        }
        return null;
    }
}
