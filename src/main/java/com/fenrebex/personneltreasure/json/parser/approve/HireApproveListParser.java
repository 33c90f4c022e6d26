/*
 * Parses a hiring approval response into one single-entry map per CandidateEntity from the
 * candidateList array, keyed by CandidateEntity's fully qualified name. Unlike the other approve
 * list parsers, it binds the whole array in one call through the inherited getArrayObjectFromJson
 * and does not check the parsed object for null first.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.CandidateEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HireApproveListParser extends BaseParser<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultcode = super.checkResponse(response);
        // Remains null only when checkResponse returns null; every other path returns a list.
        List<Map<String, Object>> listResult = null;
        if (null != resultcode) {
            listResult = new ArrayList<Map<String, Object>>();
            JSONObject json = JSON.parseObject(response);
            List<CandidateEntity> candidateList = super.getArrayObjectFromJson(json, "candidateList",
                    CandidateEntity.class);
            // A missing candidate list leaves listResult as an empty list rather than null, unlike
            // sibling parsers that return null for a missing array.
            if (null != candidateList) {
                for (int i = 0; i < candidateList.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(CandidateEntity.class.getName(), candidateList.get(i));
                    listResult.add(map);
                }
            }
        }
        return listResult;
    }
}
