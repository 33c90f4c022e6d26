/*
 * Turns a salary adjustment approval list response into a list of maps, one per element of the
 * adjustApproveList array. parseJSON first passes the raw text to the inherited checkResponse and
 * parses only when that returns a non-null code. It then copies flat fields through BaseParser's
 * typed getters, and binds the proposer object, into a fresh map per element. The public constants
 * serve both as JSON field names and as result map keys, so callers read entries with the same
 * constants.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Each public constant here is both the JSON field name read from an element and the key it is
     * stored under in the result map.
     */
    public static final String ADJUST_ID = "adjustId";             // 调薪单据ID
    public static final String ADJUST_TIME = "adjustTime";         // 调薪审批时间
    public static final String ADJUST_SERIAL_NO = "applicationSerialNo"; // 审批流水号
    public static final String ADJUST_REASON = "adjustReason";     // 调薪原因
    public static final String ADJUST_STATUS = "status";           // 调薪状态
    private static final String PROPOSER = "proposer";             // 申请人

    private final String ADJUST_APPROVE = "adjustApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultcode = super.checkResponse(response);
        List<Map<String, Object>> listResult = null;
        // A null code from checkResponse skips parsing entirely and the method returns null.
        if (null != resultcode) {
            listResult = new ArrayList<>();
            JSONObject json = JSON.parseObject(response);
            // Null, not an empty list, is returned when the body yields no object or has no
            // adjustApproveList array; an empty array gives an empty list.
            if (null == json) {
                return null;
            }
            JSONArray orderArray = json.getJSONArray(ADJUST_APPROVE);
            if (null == orderArray) {
                return null;
            } else {
                for (int i = 0; i < orderArray.size(); i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put(ADJUST_ID, super.getStringFromJson(orderArray.getJSONObject(i), ADJUST_ID));
                    Long adjustTime = super.getLongFromJson(orderArray.getJSONObject(i), ADJUST_TIME);
                    // adjustTime is put only when the helper returns a value, so a missing time
                    // leaves the key absent instead of mapped to null; the string fields below are
                    // put unconditionally, so their keys always exist.
                    if (null != adjustTime) {
                        map.put(ADJUST_TIME, adjustTime);
                    }
                    map.put(ADJUST_SERIAL_NO, super.getStringFromJson(orderArray.getJSONObject(i), ADJUST_SERIAL_NO));
                    map.put(ADJUST_REASON, super.getStringFromJson(orderArray.getJSONObject(i), ADJUST_REASON));
                    map.put(ADJUST_STATUS, super.getStringFromJson(orderArray.getJSONObject(i), ADJUST_STATUS));
                    // The proposer sub-object is bound to ProposerEntity and stored under that
                    // class's fully qualified name, not under the PROPOSER string.
                    map.put(ProposerEntity.class.getName(), super.getObjectFromJSONObject(orderArray.getJSONObject(i), PROPOSER,
                            ProposerEntity.class));
                    listResult.add(map);
                }
                return listResult;
            }
        }
        return null;
    }
}
