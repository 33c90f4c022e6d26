/*
 * Turns a vacation approval response into a list with one map per approval, or returns null. After
 * checkResponse from BaseParser accepts the text, the vacationApproveList array is walked in
 * order. Each element's vacationDetail and proposer objects are converted by
 * getObjectFromJSONObject into VacationOrderEntity and ProposerEntity.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 休假审批列表解析方法
 *
 */
public class VacationApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Key of the approval array. An absent key makes parseJSON return null, while an empty array
     * yields an empty list.
     */
    private final String VACATION_LIST = "vacationApproveList";
    private static final String PROPOSER = "proposer";

    /**休假id*/
    public static final String VACATION_ID = "vacationId";


    @Override
    public List<Map<String, Object>> parseJSON(String json) throws JSONException {
        // A null from checkResponse makes the whole result null, the same value returned when the
        // array is absent.
        if(super.checkResponse(json) != null) {
            List<Map<String, Object>> vacationList = new ArrayList<Map<String, Object>>();
            JSONObject jsonObj = JSON.parseObject(json);
            if(jsonObj == null) {
                return null;
            }
            JSONArray vacationArray = jsonObj.getJSONArray(VACATION_LIST);
            if (vacationArray == null) {
                return null;
            }
            for(int i = 0; i < vacationArray.size(); i++) {
                HashMap<String, Object> vacationMap = new HashMap<String, Object>();
                // Keys are fully qualified class names, so a reader fetches the order with
                // map.get(VacationOrderEntity.class.getName()). Values are stored as the helper
                // returns them, null included.
                vacationMap.put(VacationOrderEntity.class.getName(), super.
                        getObjectFromJSONObject(vacationArray.getJSONObject(i),
                                                "vacationDetail", VacationOrderEntity.class));
                vacationMap.put(ProposerEntity.class.getName(), super.
                        getObjectFromJSONObject(vacationArray.getJSONObject(i),
                                                PROPOSER, ProposerEntity.class));
                vacationList.add(vacationMap);
            }
            return vacationList;
        }
        return null;
    }
}
