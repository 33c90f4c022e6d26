/*
 * Parses a going-out approval list response into one map per element of gooutApproveList. Each map
 * holds the gooutDetail object bound to GooutOrderEntity and the proposer object bound to
 * ProposerEntity, keyed by those classes' fully qualified names. Nothing is parsed unless the
 * inherited checkResponse returns a non-null code; in that case null is returned.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 外出审批列表数据解析
 */
public class GooutApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Public so other classes can share this key name; parseJSON reads only the detail and
     * proposer objects.
     */
    public static final String GOOUT_ID = "gooutId";               // 外出申请ID
    private static final String PROPOSER = "proposer";              // 申请人

    private final String GOOUT_LIST = "gooutApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (null != resultCode) {
            listResult = new ArrayList<>();
            JSONObject json = JSON.parseObject(response);
            // A body yielding no object, or without gooutApproveList, returns null; an empty array
            // returns an empty list.
            if (null == json) {
                return null;
            }
            JSONArray orderArray = json.getJSONArray(GOOUT_LIST);
            if (null == orderArray) {
                return null;
            }
            for (int i = 0; i < orderArray.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                // Element i is fetched once per field; callers read the entries back with
                // Class.getName() of each entity type.
                map.put(GooutOrderEntity.class.getName(), super.getObjectFromJSONObject(orderArray.getJSONObject(i), "gooutDetail",
                        GooutOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(orderArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
