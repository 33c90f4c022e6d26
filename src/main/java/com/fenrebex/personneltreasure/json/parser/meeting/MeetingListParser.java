/*
 * Turns the meetingList array of a response into a list of maps, each holding the convener and the
 * meeting detail under their entity class names. parseJSON gates on checkResponse and parses the
 * root once. For each element it reads the convener through the inherited object reader and builds
 * the detail with its own private getMeetingDetail. Returns null when checkResponse rejects the
 * input or meetingList is absent; an empty array gives an empty list.
 */
package com.fenrebex.personneltreasure.json.parser.meeting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingListParser extends BaseParser<List<Map<String, Object>>> {

  @Override
  public List<Map<String, Object>> parseJSON(String jsonResult) throws JSONException {
    if (super.checkResponse(jsonResult) == null) {
      return null;
    }
    JSONObject object = JSON.parseObject(jsonResult);
    JSONArray array = object.getJSONArray("meetingList");
    if (array == null) {
      return null;
    }
    List<Map<String, Object>> mapList = new ArrayList<>();
    for (int i = 0; i < array.size(); i++) {
      Map<String, Object> map = new HashMap<>();
      EmployeeEntity employee = super.getObjectFromJSONObject(array.getJSONObject(i),
          "convener", EmployeeEntity.class);
      map.put(EmployeeEntity.class.getName(), employee);
      // The detail comes from the element's nested meetingDetail object, using the same field
      // mapping that MeetingDetailParser applies to its root.
      MeetingDetailEntity meetingDetail = getMeetingDetail(array.getJSONObject(i));
      map.put(MeetingDetailEntity.class.getName(), meetingDetail);
      mapList.add(map);
    }
    return mapList;
  }

  /**
   * Copies the nested meetingDetail fields one by one into a new entity: times as longs, flags as
   * booleans and attachments as ServerFileEntity objects. A null element yields an empty entity
   * rather than null, so every map in the result has a non-null detail value.
   */
  private MeetingDetailEntity getMeetingDetail(JSONObject object) {
    MeetingDetailEntity meetingDetail = new MeetingDetailEntity();
    if (object != null) {
      JSONObject meetingDetailJSON = object.getJSONObject(("meetingDetail"));
      meetingDetail.setApplyTime(super.getLongFromJson(meetingDetailJSON, "applyTime"));

      meetingDetail.setAccessoryList(super.getArrayObjectFromJson(meetingDetailJSON,
          "accessoryList", ServerFileEntity.class));

      meetingDetail.setEndTime(super.getLongFromJson(meetingDetailJSON, "endTime"));
      meetingDetail.setMeetingDescription(super.getStringFromJson(meetingDetailJSON,
          "meetingDescription"));
      meetingDetail.setMeetingId(super.getStringFromJson(meetingDetailJSON, "meetingId"));
      meetingDetail.setMeetingRoom(super.getStringFromJson(meetingDetailJSON,
          "meetingRoom"));
      meetingDetail.setIsCaterer(
          super.getBooleanFromJson(meetingDetailJSON, "isCaterer"));
      meetingDetail.setIsParticipant(
          super.getBooleanFromJson(meetingDetailJSON, "isParticipant"));
      meetingDetail.setMeetingStatus(
          super.getStringFromJson(meetingDetailJSON, "meetingStatus"));
      meetingDetail.setMeetingTitle(super.getStringFromJson(meetingDetailJSON,
          "meetingTitle"));
      meetingDetail.setStartTime(super.getLongFromJson(meetingDetailJSON, "startTime"));
    }
    return meetingDetail;
  }
}
