/*
 * Builds a reward detail map from an OK response: "rewardList" holds a list of per-entry maps,
 * "employee" an EmployeeEntity and "reward" a RewardRankEntity. Inside each list entry the reward
 * object is read from the key given to the constructor, while the employee key stays fixed.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.RewardEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardDetailParser extends BaseParser<Map<String, Object>> {
	public static final String REWARD = "reward";
	public static final String REWARD_LIST = "rewardList";
	public static final String EMAPLOYEE = "employee";

	private final String rewardKey;

	public RewardDetailParser(String rewardKey) {
		this.rewardKey = rewardKey;
	}

	/**
	 * Takes the rewardList value as text and parses it again as an array. Each element becomes a
	 * map keyed by the class names of RewardEntity and EmployeeEntity, and a blank value gives
	 * null.
	 */
	private List<Map<String, Object>> getRewardList(String jsonStr) {
		if (StringMoneyUtils.isBlank(jsonStr)) {
			return null;
		}
		JSONArray jo = JSON.parseArray(jsonStr);
		if (jo == null) {
			return null;
		}

		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < jo.size(); i++) {
			JSONObject joChild = jo.getJSONObject(i);
			Map<String, Object> map = new HashMap<>();
			map.put(RewardEntity.class.getName(), super.getObjectFromJSONObject(joChild, rewardKey, RewardEntity.class));
			map.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(joChild, EMAPLOYEE, EmployeeEntity.class));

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
			// Every key is put even when its value is null, so the returned map has three entries.
			map.put(REWARD_LIST, getRewardList(jo.getString(REWARD_LIST)));
			map.put(EMAPLOYEE, super.getObjectFromJSONObject(jo, EMAPLOYEE, EmployeeEntity.class));
			map.put(REWARD, super.getObjectFromJSONObject(jo, REWARD, RewardRankEntity.class));
		}
		return map;
	}
}
