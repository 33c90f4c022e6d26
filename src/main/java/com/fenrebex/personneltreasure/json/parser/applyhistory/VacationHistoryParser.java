package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

/**
 * Reads vacation orders from the "vacationHistoryList" array of a response after checkResponse
 * returns non-null. Otherwise it returns null.
 */
public class VacationHistoryParser extends BaseParser<List<VacationOrderEntity>> {

    /**
     * JSON key whose array elements map to VacationOrderEntity.
     */
    private final String VACATION_HISTORY = "vacationHistoryList";

    @Override
    public List<VacationOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // The helper's list is returned unchanged.
            return super.getArrayObjectFromJson(jsonObject, VACATION_HISTORY, VacationOrderEntity.class);
        }
        return null;
    }
}
