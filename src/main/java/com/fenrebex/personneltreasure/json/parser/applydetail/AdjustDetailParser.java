/*
 * Assembles the detail view of an adjustment application from a response body into one flat map.
 * The proposer, the approval list and the carbon-copy list are read from the root. The fields of
 * the nested adjustDetail object are lifted into the same map under their own key names.
 * Timestamps come out as longs, attachments as a list of ServerFileEntity, adjusted items as a
 * list of AdjustItemEntity and image ids as a list of strings.
 */
package com.fenrebex.personneltreasure.json.parser.applydetail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.AdjustItemEntity;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class AdjustDetailParser extends BaseParser<Map<String, Object>> {
    public static final String PROPOSER = "proposer";
    public static final String APPROVE = "approveList";
    public static final String ADJUST_DETAIL = "adjustDetail";
    public static final String ADJUST_ID = "adjustId";
    public static final String ADJUST_APPLICATION_SERIAL_NO = "applicationSerialNo";
    public static final String DATE = "time";
    public static final String ADJUST_REASON = "adjustReason";
    public static final String ADJUST_STATUS = "status";
    public static final String ADJUST_APPLY_TIME = "applyTime";
    public static final String FILE_LIST = "accessoryList";
    public static final String IMAGE_ID_LIST = "imgIdList";
    public static final String ADJUST_ITEM_LIST = "adjustItemList";

    @Override
    public Map<String, Object> parseJSON(String json) throws JSONException {
        Map<String, Object> map = null;
        if (super.checkResponse(json) == null)
            return map;
        map = new HashMap<>();
        JSONObject root = JSON.parseObject(json);
        // Like the checkResponse failure path, this returns null and drops the map just created,
        // so a root that parses to null never gives a partial result.
        if (root == null)
            return null;
        map.put(PROPOSER, super.getObjectFromJSONObject(root, PROPOSER, ProposerEntity.class));
        map.put(APPROVE, super.getArrayObjectFromJson(root, APPROVE, ApproveEntity.class));
        // carbonCopyList has no constant, so callers must look it up by this literal string.
        map.put("carbonCopyList", super.getArrayObjectFromJson(root, "carbonCopyList", EmployeeEntity.class));
        // When adjustDetail is absent, none of its nine keys are put and containsKey is false for
        // each of them; a present object always yields all nine.
        if (root.containsKey(ADJUST_DETAIL)) {
            JSONObject item = root.getJSONObject(ADJUST_DETAIL);
            map.put(ADJUST_ID, super.getStringFromJson(item, ADJUST_ID));
            map.put(ADJUST_APPLICATION_SERIAL_NO, super.getStringFromJson(item, ADJUST_APPLICATION_SERIAL_NO));
            // DATE maps to the key time, so this value is stored under "time" and not under
            // "date".
            map.put(DATE, super.getLongFromJson(item, DATE));
            map.put(ADJUST_REASON, super.getStringFromJson(item, ADJUST_REASON));
            map.put(ADJUST_STATUS, super.getStringFromJson(item, ADJUST_STATUS));
            map.put(ADJUST_APPLY_TIME, super.getLongFromJson(item, ADJUST_APPLY_TIME));
            map.put(FILE_LIST, super.getArrayObjectFromJson(item, FILE_LIST, ServerFileEntity.class));
            map.put(ADJUST_ITEM_LIST, super.getArrayObjectFromJson(item, ADJUST_ITEM_LIST, AdjustItemEntity.class));
            map.put(IMAGE_ID_LIST, super.getArrayObjectFromJson(item, IMAGE_ID_LIST, String.class));
        }
        return map;
    }
}
