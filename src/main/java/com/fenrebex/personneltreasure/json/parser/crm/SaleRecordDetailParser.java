/*
 * Parses a sales record detail response into a map holding the client, the sell record, the
 * reporter and a contact detail. The record's contact type, mapped through FollowUpType.fromType,
 * picks which JSON key is read for the contact and which class it becomes, so the record must be
 * parsed before the contact. Entries use entity class names as keys, except the contact, which
 * sits under CONTACT.
 */
package com.fenrebex.personneltreasure.json.parser.crm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.approve.FollowUpType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.EmailSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.bean.crm.TelSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;

/**
 * <strong>销售记录详情内容</strong>
 *
 */
public class SaleRecordDetailParser
    extends BaseParser<HashMap<String, Object>> {

  /**
   * Map key for the contact entry; its value may be a List of VisitSignEntity, a
   * TelSaleContactEntity, an EmailSaleContactEntity or null, so readers must check its type before
   * casting.
   */
  public static final String CONTACT = "contactDetail";
  /**
   * 按联系方式类型解析联系详情（拜访/签到、电话、邮件）
   */
  private Object getSaleContact(SellRecordEntity record, JSONObject object) {
    if (object == null) {
      return null;
    }
    if (record == null) {
      return null;
    }

    // Visits and sign-ins share one array key and yield a list, while telephone and email each
    // yield a single object; any other type falls through to the final null.
    FollowUpType type = FollowUpType.fromType(record.getContactType());
    if (type == FollowUpType.VISIT || type == FollowUpType.SIGNIN) {
      return super.getArrayObjectFromJson(object, "contactVisitDetail",
          VisitSignEntity.class);

    } else if (type == FollowUpType.TEL) {
      return super.getObjectFromJSONObject(object, "contactTelDetail",
          TelSaleContactEntity.class);

    } else if (type == FollowUpType.EMAIL) {
      return super.getObjectFromJSONObject(object, "contactEmailDetail",
          EmailSaleContactEntity.class);
    }


    return null;
  }

  @Override
  public HashMap<String, Object> parseJSON(String jsonString)
      throws JSONException {

    String root = super.checkResponse(jsonString);
    if (root == null) {
      return null;
    }

    HashMap<String, Object> map = new HashMap<>();
    JSONObject object = JSON.parseObject(jsonString);

    map.put(ClientEntity.class.getName(), super.getObjectFromJSONObject(object,
        "clientDetail", ClientEntity.class));
    // Kept in a local as well as the map because getSaleContact needs its contact type below.
    SellRecordEntity record = super.getObjectFromJSONObject(object, "sellRecord",
        SellRecordEntity.class);
    map.put(SellRecordEntity.class.getName(), record);
    map.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(object,
        "reporter", EmployeeEntity.class));

    // A null record, or a contact type other than the four handled, puts a null value under
    // CONTACT; the key is still present, so containsKey does not show a contact was found.
    map.put(CONTACT, this.getSaleContact(record, object));

    return map;
  }

}
