/*
 * Parses a badge approval list response into one map per element of badgeApproveList. Each map
 * holds the badgeApplyDetail object bound to BadgeOrderEntity and the proposer object bound to
 * ProposerEntity, each keyed by its class's fully qualified name. Nothing is parsed unless the
 * inherited checkResponse returns a non-null code; otherwise the result is null.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 徽章审批列表数据解析
 */
public class BadgeApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Public so other classes can refer to this key name; parseJSON here reads only the detail and
     * proposer objects.
     */
    public static final String BADGE_ID = "applyId";             // 徽章申请ID
    private static final String PROPOSER = "proposer";              // 申请人

    private final String BADGE_LIST = "badgeApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // Null, not an empty list, comes back when the body yields no object or lacks the
            // array; an empty array gives an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(BADGE_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The element is fetched by index once per field; class-name keys let callers read
                // entries with Class.getName() instead of string constants.
                map.put(BadgeOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "badgeApplyDetail",
                        BadgeOrderEntity.class));
                map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        ProposerEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
