/*
 * Binds an array in an OK response to EmployeeEntity objects, read from "employees" by default or
 * from the key given to the second constructor.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import java.util.List;

public class EmployeeListParser extends BaseParser<List<EmployeeEntity>> {
	
	private final String key;

    public EmployeeListParser() {
        key = "employees";
    }

    public EmployeeListParser(String key) {
        this.key = key;
    }

    @Override
	public List<EmployeeEntity> parseJSON(String jsonStr)
			throws JSONException {
		if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), key, EmployeeEntity.class);
		} else {
			// Rejected responses give null, as do absent or blank arrays.
			return null;
		}
	}

}
