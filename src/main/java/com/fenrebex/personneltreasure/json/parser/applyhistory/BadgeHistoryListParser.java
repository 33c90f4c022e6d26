/*
 * Reads the list of badge applications from the "badgeApplyHistoryList" array of a response, after
 * checkResponse has returned non-null. Otherwise it returns null.
 */
package com.fenrebex.personneltreasure.json.parser.applyhistory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.List;

public class BadgeHistoryListParser extends BaseParser<List<BadgeOrderEntity>> {

    /**
     * Fixed JSON key of the array that becomes the returned list.
     */
    private final String BADGE_HISTORY = "badgeApplyHistoryList";

    @Override
    public List<BadgeOrderEntity> parseJSON(String responseJSON) throws JSONException {
        String parsed = super.checkResponse(responseJSON);
        if (parsed != null) {
            JSONObject jsonObject = JSON.parseObject(responseJSON);
            // The list comes straight from the base array helper without further processing.
            return super.getArrayObjectFromJson(jsonObject, BADGE_HISTORY, BadgeOrderEntity.class);
        }
        return null;
    }
}
