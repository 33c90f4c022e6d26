/*
 * Parses a business trip approval list response into one map per element of evectionApproveList.
 * Each map holds the evectionDetail object bound to EvectionOrderEntity and the proposer object
 * bound to ProposerEntity, keyed by those classes' fully qualified names. Parsing happens only
 * when the inherited checkResponse returns a non-null code; otherwise null is returned.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 出差申请审批列表数据解析
 */
public class EvectionApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Public so other classes can share this key name; parseJSON reads only the detail and
     * proposer objects.
     */
    public static final String EVECTION_ID = "evectionId";             // 出差申请ID
    private static final String PROPOSER = "proposer";              // 申请人

    private final String EVECTION_LIST = "evectionApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // Null rather than an empty list is returned when the body yields no object or lacks
            // the array; an empty array yields an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(EVECTION_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Each field re-fetches element i by index; storing under class names lets callers
                // retrieve values with Class.getName().
                map.put(EvectionOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "evectionDetail",
                        EvectionOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
