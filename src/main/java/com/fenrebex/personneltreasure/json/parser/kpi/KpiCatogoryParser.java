/*
 * Parses one KPI assessment response into a map. The assessed worker and the assessment detail are
 * stored under their entity class names, and four lists of attachments, assessment items and
 * approvers are stored under the public string constants. Every value comes from one call on an
 * inherited BaseParser reader against the single parsed root object. A null from checkResponse
 * returns null before any parsing.
 */
package com.fenrebex.personneltreasure.json.parser.kpi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.KpiCategoryEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class KpiCatogoryParser extends BaseParser<Map<String, Object>> {

    public static final String ACCESSORY_LIST = "accessoryList";

    public static final String ASSESS_ITEM_LIST = "assessItemList";

    public static final String APPROVER_LIST = "approveList";

    public static final String SELF_ASSESS_ACCESSORY_LIST = "selfAssessAccessoryList";

    @Override
    public Map<String, Object> parseJSON(String jsonResult) throws JSONException {
        if (super.checkResponse(jsonResult) == null)
            return null;
        JSONObject object = JSON.parseObject(jsonResult);
        Map<String, Object> map = new HashMap<>();
        // Single objects are keyed by class name, while lists are keyed by the constants, which
        // also serve as the JSON field names they are read from.
        map.put(WorkerEntity.class.getName(), super.getObjectFromJSONObject(object,
                "assessedPerson", WorkerEntity.class));
        map.put(KpiContentInfoEntity.class.getName(), super.getObjectFromJSONObject(object,
                "assessDetail", KpiContentInfoEntity.class));
        map.put(ACCESSORY_LIST, super.getArrayObjectFromJson(object, ACCESSORY_LIST, ServerFileEntity.class));
        // Self-assessment attachments are kept apart from the ACCESSORY_LIST attachments, even
        // though both become ServerFileEntity lists.
        map.put(SELF_ASSESS_ACCESSORY_LIST, super.getArrayObjectFromJson(object, SELF_ASSESS_ACCESSORY_LIST, ServerFileEntity.class));
        map.put(ASSESS_ITEM_LIST, super.getArrayObjectFromJson(object, ASSESS_ITEM_LIST, KpiCategoryEntity.class));
        map.put(APPROVER_LIST, super.getArrayObjectFromJson(object, APPROVER_LIST, ApproveEntity.class));
        return map;
    }
}
