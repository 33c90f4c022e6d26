/*
 * Turns the "rewardWorkerList" array of an OK response into one map per element. Each map holds
 * the element's "worker" as a WorkerEntity and its "reward" as a RewardEntity. The map keys are
 * the fully qualified class names of those two types, so callers look values up with
 * Class.getName().
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.RewardEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectTaskRewardHistoryListParser extends BaseParser<List<Map<String, Object>>> {
    @Override
    public List<Map<String, Object>> parseJSON(String jsonStr) throws JSONException {
        // A rejected response gives null, while an OK response without entries gives an empty
        // list.
        List<Map<String, Object>> list = null;
        if (super.checkResponse(jsonStr) != null) {
            JSONObject summaryObj = JSON.parseObject(jsonStr);
            list = new ArrayList<>();
            JSONArray jsonArray = summaryObj.getJSONArray("rewardWorkerList");
            if (jsonArray == null || jsonArray.size() == 0) {
                return list;
            }

            for (int i = 0; i < jsonArray.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put(WorkerEntity.class.getName(), super.getObjectFromJSONObject(jsonArray.getJSONObject(i), "worker", WorkerEntity.class));
                map.put(RewardEntity.class.getName(), super.getObjectFromJSONObject(jsonArray.getJSONObject(i), "reward", RewardEntity.class));

                list.add(map);
            }
        }
        return list;
    }
}
