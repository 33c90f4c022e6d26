/*
 * Parses a client's sales history into one map holding the client, the reporter and a list of
 * sales entries, each pairing a sales record with its contact detail. parseJSON converts each
 * element's sellRecord first and then passes it to getSaleContact. That method uses the record's
 * contact type to pick which detail field and entity class to read. Values are keyed by fully
 * qualified class names, except the entry list under "list" and each contact under CONTACT.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.approve.FollowUpType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EmailSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.bean.crm.TelSaleContactEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 客户销售历史列表解析器
 *
 */
public class ClientSaleListParser extends BaseParser<HashMap<String, Object>> {

    /**销售联系详情*/
    public static final String CONTACT = "contactDetail";

    /**
     * 根据销售记录获取该销售记录的销售联系
     * @param sellRecord    销售记录
     * @param objectJObj    数据源
     * @return  销售联系对象
     */
    private Object getSaleContact(SellRecordEntity sellRecord ,JSONObject objectJObj) {
        // Without a record there is no contact type to dispatch on, so a null record or a null
        // source gives a null contact.
        if(objectJObj == null || sellRecord == null) {
            return null;
        }
        Object contactObject;
        // VISIT and SIGNIN both read contactVisitDetail as a LocationEntity, TEL reads
        // contactTelDetail, EMAIL reads contactEmailDetail, and any other type yields null.
        // Because the class of the stored contact varies, readers must check it before casting.
        FollowUpType type = FollowUpType.fromType(sellRecord.getContactType());
        if(type == FollowUpType.VISIT || type == FollowUpType.SIGNIN) {
            contactObject = super.getObjectFromJSONObject(objectJObj, "contactVisitDetail", LocationEntity.class);
        } else if(type == FollowUpType.TEL) {
            contactObject = super.getObjectFromJSONObject(objectJObj,"contactTelDetail", TelSaleContactEntity.class);
        } else if(type == FollowUpType.EMAIL) {
            contactObject = super.getObjectFromJSONObject(objectJObj,"contactEmailDetail", EmailSaleContactEntity.class);
        } else {
            contactObject = null;
        }

        return contactObject;
    }

    @Override
    public HashMap<String, Object> parseJSON(String json) throws JSONException {
        // Rejection by checkResponse returns null before the client, list or reporter is read.
        if(super.checkResponse(json) == null) {
            return null;
        }
        HashMap<String, Object> clientSaleMap = new HashMap<>();
        JSONObject jsonObj = JSON.parseObject(json);
        clientSaleMap.put(ClientEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "clientDetail", ClientEntity.class));

        // The "list" entry is added only when the array exists and has elements. For a missing or
        // empty array, map.get("list") returns null rather than an empty list.
        JSONArray saleArray = jsonObj.getJSONArray("list");
        if(saleArray != null && saleArray.size() > 0) {
            JSONObject saleJObj;
            SellRecordEntity sellRecord;
            List<HashMap<String, Object>> saleList = new ArrayList<>();
            for(int i = 0; i < saleArray.size(); i++) {
                saleJObj = saleArray.getJSONObject(i);
                HashMap<String, Object> saleMap = new HashMap<>();
                //销售记录
                sellRecord = super.getObjectFromJSONObject(saleJObj, "sellRecord",
                                                                            SellRecordEntity.class);
                // The record is parsed before the contact because getSaleContact reads its contact
                // type. It is stored even when the helper returns null, in which case the contact
                // is null too.
                saleMap.put(SellRecordEntity.class.getName(), sellRecord);
                //销售联系
                saleMap.put(CONTACT, getSaleContact(sellRecord, saleJObj));
                saleList.add(saleMap);
            }
            clientSaleMap.put("list", saleList);
        }

        // The reporter comes from the top-level object, not from the list elements.
        clientSaleMap.put(EmployeeEntity.class.getName(), super
                .getObjectFromJSONObject(jsonObj, "reporter", EmployeeEntity.class));

        return clientSaleMap;
    }
}
