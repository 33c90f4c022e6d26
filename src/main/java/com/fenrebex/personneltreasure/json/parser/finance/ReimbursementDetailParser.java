/*
 * Parses the full detail view of one reimbursement. The proposer, the approval steps, the
 * carbon-copy recipients, the reimbursement itself and six kinds of related order history are read
 * from the parsed response and stored in one map. The public string constants serve twice: as keys
 * read from the JSON and as the map keys callers use to fetch each list. A response rejected by
 * checkResponse gives null.
 */
package com.fenrebex.personneltreasure.json.parser.finance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class ReimbursementDetailParser extends BaseParser<Map<String, Object>> {

    /**
     * Each constant is both the key read from the response and the key written into the result
     * map, so a caller looks up a history list with the same constant. The fields are static but
     * not final, so assigning one changes both the key read and the key stored.
     */
    public static String PURCHASE_LIST = "purchaseHistoryList", OFFICE_LIST = "officeSuppliesHistoryList",
            OVERTIME_LIST = "overtimeHistoryList", GENERAL_LIST = "generalApplyHistoryList", APPROVE = "approveList";

    public static String GOOUT_LIST = "gooutHistoryList", EVECTION_LIST = "evectionHistoryList";

    /**
     * Returns null when the response is null or has no reimbursementDetail key. Otherwise it
     * copies the same summary fields as ReimbursementApplyListParser, plus images, description,
     * project, attachments and the fixed-process flag, and it takes the department from
     * departmentName.
     */
    private ReimbursementEntity getReimbursementFromJSONOject(JSONObject object) {
        if (object != null && object.containsKey("reimbursementDetail")) {
            JSONObject jsonObject = object.getJSONObject("reimbursementDetail");
            ReimbursementEntity reimbursementEntity = new ReimbursementEntity();
            reimbursementEntity.setTime(getLongFromJson(jsonObject, "time"));
            reimbursementEntity.setId(getStringFromJson(jsonObject, "id"));
            reimbursementEntity.setApplicationSerialNo(getStringFromJson(jsonObject, "applicationSerialNo"));
            reimbursementEntity.setTitle(getStringFromJson(jsonObject, "title"));
            reimbursementEntity.setIsCouldHastened(getBooleanFromJson(jsonObject, "isCouldHastened"));
            reimbursementEntity.setDepartmentName(getStringFromJson(jsonObject, "departmentName"));
            reimbursementEntity.setStatus(getStringFromJson(jsonObject, "status"));
            reimbursementEntity.setReimburseTotalAmount(getDouble(jsonObject, "reimburseTotalAmount"));
            reimbursementEntity.setAdvancedPaymentTotalAmount(getDouble(jsonObject, "advancedPaymentTotalAmount"));
            reimbursementEntity.setBorrowList(getArrayObjectFromJson(jsonObject, "borrowList", BorrowOrderEntity.class));
            reimbursementEntity.setConsumptionList(getArrayObjectFromJson(jsonObject, "consumptionList", ConsumptionEntity.class));
            reimbursementEntity.setPayeeInfo(getObjectFromJSONObject(jsonObject, "payeeInfo", PayeeEntity.class));
            // The image list is requested with String.class, so its items are read as strings
            // rather than entities.
            reimbursementEntity.setImgIdList(getArrayObjectFromJson(jsonObject, "imgIdList", String.class));
            reimbursementEntity.setDescription(getStringFromJson(jsonObject, "description"));
            reimbursementEntity.setProjectName(getStringFromJson(jsonObject, "projectName"));
            reimbursementEntity.setAccessoryList(getArrayObjectFromJson(jsonObject, "accessoryList", ServerFileEntity.class));
            reimbursementEntity.setIsFixedApprovalProcess(getBooleanFromJson(jsonObject, "isFixedApprovalProcess"));
            return reimbursementEntity;
        } else {
            return null;
        }

    }

    @Override
    public Map<String, Object> parseJSON(String connResult) throws JSONException {
        if(checkResponse(connResult) == null) {
            return null;
        }
        // The map always receives ten keys, whatever the helpers return, so callers must expect
        // null values. The proposer and the reimbursement use class names as keys, carbonCopyList
        // uses a literal string, and the approvals and history lists use the constants above.
        Map<String, Object> paramsMap =new HashMap<String, Object>();
        JSONObject object = JSON.parseObject(connResult);
        paramsMap.put(EmployeeEntity.class.getName(),  getObjectFromJSONObject(object, "proposer", EmployeeEntity.class));
        paramsMap.put(APPROVE,  getArrayObjectFromJson(object, APPROVE, ApproveEntity.class));
        paramsMap.put("carbonCopyList",  getArrayObjectFromJson(object, "carbonCopyList", EmployeeEntity.class));
        // The whole response is passed in because the helper itself looks for the
        // reimbursementDetail key and returns null when it is missing.
        paramsMap.put(ReimbursementEntity.class.getName(), getReimbursementFromJSONOject(object));
        paramsMap.put(EVECTION_LIST, getArrayObjectFromJson(object, EVECTION_LIST, EvectionOrderEntity.class));
        paramsMap.put(GOOUT_LIST, getArrayObjectFromJson(object, GOOUT_LIST, GooutOrderEntity.class));
        paramsMap.put(OFFICE_LIST, getArrayObjectFromJson(object, OFFICE_LIST, OfficeSuppliesOrderEntity.class));
        paramsMap.put(PURCHASE_LIST, getArrayObjectFromJson(object, PURCHASE_LIST, PurchaseOrderEntity.class));
        paramsMap.put(GENERAL_LIST, getArrayObjectFromJson(object, GENERAL_LIST, GeneralOrderEntity.class));
        paramsMap.put(OVERTIME_LIST, getArrayObjectFromJson(object, OVERTIME_LIST, OverTimeOrderEntity.class));
        return paramsMap;
    }



}
