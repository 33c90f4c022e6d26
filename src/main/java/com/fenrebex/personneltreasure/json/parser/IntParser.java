/*
 * Reads one integer field, named by the constructor key, from an OK response, with -1 as the
 * result whenever the value cannot be read.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class IntParser extends BaseParser<Integer> {
	private String key;
	
	public IntParser(String key) {
		this.key = key;
	}

	@Override
	public Integer parseJSON(String jsonStr) throws JSONException {
		// A rejected response, a null key or an absent key all return -1, so a real -1 in the data
		// looks the same.
		int i = -1;
		if (super.checkResponse(jsonStr) != null) {
			if (key != null) {
				JSONObject jo = JSON.parseObject(jsonStr);
                if (jo != null && jo.containsKey(key)) {
                    // A present key with a JSON null value leaves the result at -1.
                    Integer value = jo.getInteger(key);
                    if (value != null) {
                        i = value;
                    }
                }
			}
		}
		return i;
	}

}
