/*
 * Binds the "employees" array of an OK response to ContactEntity objects, returning null when the
 * response is rejected or the array is absent or blank.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.ContactEntity;

import java.util.List;

public class ContactListParser extends BaseParser<List<ContactEntity>> {
	private final String EMPLOYEE_LIST = "employees";

	@Override
	public List<ContactEntity> parseJSON(String jsonStr) throws JSONException {
		if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), EMPLOYEE_LIST, ContactEntity.class);
		} else {
			return null;
		}
	}

}
