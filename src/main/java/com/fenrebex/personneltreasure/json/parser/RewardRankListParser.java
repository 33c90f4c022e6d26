/*
 * Builds a ranking map from an OK response. Under "topList" it holds a list of maps, each pairing
 * an EmployeeEntity with a RewardRankEntity and keyed by their class names; under "selfReward" it
 * holds one RewardRankEntity. A key is added only when the response contains it, so callers must
 * handle either being absent.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardRankListParser extends BaseParser<Map<String, Object>> {
	public static final String RANK_LIST = "topList";
	public static final String SELF_REWARD = "selfReward";

	private List<Map<String, Object>> getRankListFromJsonObject(JSONObject jo) {
		JSONArray rankArray = jo.getJSONArray(RANK_LIST);
		if (rankArray == null) {
			// A present but null topList value stores null under that key.
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < rankArray.size(); i++) {
			JSONObject child = rankArray.getJSONObject(i);
			// Null array elements are skipped, so the list can be shorter than the array, e.g.
			// [null, {...}] gives one map.
			if (child == null) {
				continue;
			}
			Map<String, Object> map = new HashMap<>();
			map.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(child, "employee", EmployeeEntity.class));
			map.put(RewardRankEntity.class.getName(), super.getObjectFromJSONObject(child, "reward", RewardRankEntity.class));

			list.add(map);
		}
		return list;
	}

	@Override
	public Map<String, Object> parseJSON(String jsonStr) throws JSONException {
		Map<String, Object> map = null;
		if (super.checkResponse(jsonStr) != null) {
			JSONObject jo = JSON.parseObject(jsonStr);
			if (jo == null) {
				return null;
			}
			map = new HashMap<>();
			if (jo.containsKey(RANK_LIST)) {
				map.put(RANK_LIST, getRankListFromJsonObject(jo));
			}
			if (jo.containsKey(SELF_REWARD)) {
				map.put(SELF_REWARD, super.getObjectFromJSONObject(jo, SELF_REWARD, RewardRankEntity.class));
			}
		}
		return map;
	}

}
