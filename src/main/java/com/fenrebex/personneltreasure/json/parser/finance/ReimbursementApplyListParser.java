/*
 * Parses the applicant's reimbursement list. After checkResponse accepts the response, each
 * element of reimbursementList is copied field by field into a ReimbursementEntity, and its nested
 * borrow orders, consumptions and payee are bound through the base parser helpers. A rejected
 * response or a missing array gives null; otherwise a list, possibly empty, is returned in array
 * order.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.List;

public class ReimbursementApplyListParser extends BaseParser<List<ReimbursementEntity>> {

    private PayeeEntity getPayeeInfoFromJsonObject(JSONObject jsonObject){
       return getObjectFromJSONObject(jsonObject, "payeeInfo", PayeeEntity.class);
    }

    /**
     * Copies a fixed set of summary fields by hand rather than binding the whole object, so any
     * key not read here stays unset. The department name comes from the key department, whereas
     * ReimbursementDetailParser reads departmentName. Returns null only for a null element.
     */
    private ReimbursementEntity getReimbursementFromJSONOject(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        ReimbursementEntity reimbursementEntity = new ReimbursementEntity();
        reimbursementEntity.setTime(getLongFromJson(jsonObject, "time"));
        reimbursementEntity.setId(getStringFromJson(jsonObject, "id"));
        reimbursementEntity.setApplicationSerialNo(getStringFromJson(jsonObject, "applicationSerialNo"));
        reimbursementEntity.setTitle(getStringFromJson(jsonObject, "title"));
        reimbursementEntity.setIsCouldHastened(getBooleanFromJson(jsonObject, "isCouldHastened"));
        reimbursementEntity.setDepartmentName(getStringFromJson(jsonObject, "department"));
        reimbursementEntity.setStatus(getStringFromJson(jsonObject, "status"));
        reimbursementEntity.setReimburseTotalAmount(getDouble(jsonObject, "reimburseTotalAmount"));
        reimbursementEntity.setAdvancedPaymentTotalAmount(getDouble(jsonObject, "advancedPaymentTotalAmount"));
        reimbursementEntity.setBorrowList(getArrayObjectFromJson(jsonObject, "borrowList", BorrowOrderEntity.class));
        reimbursementEntity.setConsumptionList(getArrayObjectFromJson(jsonObject, "consumptionList", ConsumptionEntity.class));
        reimbursementEntity.setPayeeInfo(getObjectFromJSONObject(jsonObject, "payeeInfo", PayeeEntity.class));
        return reimbursementEntity;
    }



    @Override
    public List<ReimbursementEntity> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        JSONArray array = JSON.parseObject(connResult).getJSONArray("reimbursementList");
        // A missing array is reported as null, while an empty array reaches the loop and produces
        // an empty list.
        if (array == null) return null;
        List<ReimbursementEntity> reimbursementEntityList = new ArrayList<ReimbursementEntity>();
        for (int i = 0;  i < array.size(); i++) {
            // A null element makes the helper return null, so only that entry is dropped and the
            // rest of the list still parses.
            ReimbursementEntity reimbursementEntity = getReimbursementFromJSONOject(array.getJSONObject(i));
            if (reimbursementEntity == null) continue; //解析数据出现异常，应该丢弃当前的内容，不干扰其他布局解析
            reimbursementEntityList.add(reimbursementEntity);
        }
       return reimbursementEntityList;
    }
}
