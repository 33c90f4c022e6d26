/*
 * Parses a borrow approval list response into one map per element of borrowApproveList. Each map
 * holds the borrowDetail object bound to BorrowOrderEntity and the proposer object bound to
 * EmployeeEntity, each keyed by its class's fully qualified name. Nothing is parsed unless the
 * inherited checkResponse returns a non-null code; otherwise the result is null.
 */
package com.fenrebex.personneltreasure.json.parser.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 借用申请审批列表数据解析
 */
public class BorrowApproveListParser extends BaseParser<List<Map<String, Object>>> {

    /**
     * Public so other classes can refer to this key name; this parser does not read it.
     */
    public static final String BORROW_ID = "applyId";             // 借用申请ID
    private static final String PROPOSER = "proposer";              // 申请人

    private final String BORROW_LIST = "borrowApproveList";

    @Override
    public List<Map<String, Object>> parseJSON(String response) throws JSONException {
        String resultCode = super.checkResponse(response);
        List<Map<String, Object>> listResult;
        if (resultCode != null) {
            listResult = new ArrayList<>();
            JSONObject jsonMain = JSON.parseObject(response);
            // A body with no object or no borrowApproveList array returns null; an empty array
            // returns an empty list.
            if (null == jsonMain) {
                return null;
            }
            JSONArray dataArray = jsonMain.getJSONArray(BORROW_LIST);
            if (null == dataArray) {
                return null;
            }
            for (int i = 0; i < dataArray.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(BorrowOrderEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), "borrowDetail",
                        BorrowOrderEntity.class));
                // Unlike most sibling approve list parsers, the proposer here is bound to
                // EmployeeEntity, so callers must look it up under EmployeeEntity's class name
                // rather than ProposerEntity's.
                map.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(dataArray.getJSONObject(i), PROPOSER,
                        EmployeeEntity.class));
                listResult.add(map);
            }
            return listResult;
        }
        return null;
    }
}
