/*
 * Binds the "questionnaireList" array of an OK response to MessageEntity objects; null comes back
 * when the response is rejected or the array is absent or blank.
 */
package com.fenrebex.personneltreasure.json.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.bean.MessageEntity;

import java.util.List;

public class QuestionnaireParser extends BaseParser<List<MessageEntity>> {
	private final String QUESTIONNAIRE_LIST = "questionnaireList";

	@Override
	public List<MessageEntity> parseJSON(String jsonStr) throws JSONException {
		if (super.checkResponse(jsonStr) != null) {
            return super.getArrayObjectFromJson(JSON.parseObject(jsonStr), QUESTIONNAIRE_LIST, MessageEntity.class);
		} else {
			return null;
		}
	}

}
