/*
 * Binds the "notifyList" array of an OK response to NotifyEntity objects; null comes back when the
 * response is rejected or the array is absent or blank.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.NotifyEntity;

import java.util.List;

public class NotifyListParser extends BaseParser<List<NotifyEntity>> {
	private final String NOTIFY_LIST = "notifyList";

	@Override
	public List<NotifyEntity> parseJSON(String jsonStr) throws JSONException {
		if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), NOTIFY_LIST, NotifyEntity.class);
		} else {
			return null;
		}
	}

}
