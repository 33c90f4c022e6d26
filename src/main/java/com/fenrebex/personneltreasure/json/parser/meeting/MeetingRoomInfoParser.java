/*
 * Parses one room-group response into a list with one map per room. Each map holds the room as a
 * MeetingGroupRoomEntity and that room's reservations under RESERVATION_LIST. parseJSON reads the
 * group name and id from meetingRoomGroupDetail once and copies them into every room entity built
 * by getMeetingRoomGroupInfo. getReservationListForJSON then turns each room's reservationList
 * into maps of convener and meeting detail. Returns null only when checkResponse rejects the
 * input, and an empty list when meetingRoomList is missing or empty.
 */
package com.fenrebex.personneltreasure.json.parser.meeting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.bean.MeetingGroupRoomEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingRoomInfoParser extends BaseParser<List<Map<String, Object>>> {

  /**
   * 预约列表.
   */
  public static final String RESERVATION_LIST = "reservationList";

  /**
   * Combines the group id and name passed in by the caller with the room's own id, name and
   * capacity, so every room in one response shares the same group fields.
   */
  private MeetingGroupRoomEntity getMeetingRoomGroupInfo(JSONObject object, String meetingRoomGroupId,
      String meetingRoomGroupName) {
    MeetingGroupRoomEntity meetingGroupRoom = new MeetingGroupRoomEntity();
    meetingGroupRoom.setGroupId(meetingRoomGroupId);
    meetingGroupRoom.setGroupName(meetingRoomGroupName);
    meetingGroupRoom.setRoomId(super.getStringFromJson(object, "roomId"));
    meetingGroupRoom.setRoomName(super.getStringFromJson(object, "roomName"));
    meetingGroupRoom.setCapacity(super.getIntFromJson(object, "capacity"));
    return meetingGroupRoom;
  }

  /**
   * Returns null for a null room object but an empty list for a missing or empty reservationList,
   * so the RESERVATION_LIST value can be either.
   */
  private List<Map<String, Object>> getReservationListForJSON (JSONObject object) {
    List<Map<String, Object>> list = new ArrayList<>();
    if (object == null) {
      return null;
    }
    JSONArray array = object.getJSONArray(RESERVATION_LIST);
    if (array == null || array.size() == 0) {
      return list;
    }

    for (int i = 0; i < array.size(); i++) {
      Map<String, Object> map = new HashMap<>();
      EmployeeEntity employee = super.getObjectFromJSONObject(array.getJSONObject(i),
              "convener", EmployeeEntity.class);
      map.put(EmployeeEntity.class.getName(), employee);
      // Here meetingDetail is mapped as a whole by getObjectFromJSONObject, unlike the
      // field-by-field builders in the other meeting parsers.
      MeetingDetailEntity meetingDetail = super.getObjectFromJSONObject(array.getJSONObject(i),
              "meetingDetail", MeetingDetailEntity.class);
      map.put(MeetingDetailEntity.class.getName(), meetingDetail);
      list.add(map);
    }
    return list;
  }

  @Override
  public List<Map<String, Object>> parseJSON(String jsonResult) throws JSONException {
    if (super.checkResponse(jsonResult) == null) {
      return null;
    }
    JSONObject object = JSON.parseObject(jsonResult);
    // meetingRoomGroupDetail is looked up once per field, and both reads see the same nested
    // object.
    String meetingRoomGroupName = super.getStringFromJson(object
            .getJSONObject("meetingRoomGroupDetail"), "roomGroupName");
    String meetingRoomGroupId = super.getStringFromJson(object
            .getJSONObject("meetingRoomGroupDetail"), "roomGroupId");

    JSONArray array = object.getJSONArray("meetingRoomList");
    List<Map<String, Object>> mapList = new ArrayList<>();
    if (array == null || array.size() == 0) {
      return mapList;
    }

    for (int i = 0; i < array.size(); i++) {
      JSONObject meetingRoomGroupInfoJSON = array.getJSONObject(i);
      Map<String, Object> map = new HashMap<>();
      MeetingGroupRoomEntity meetingRoomGroupInfo = getMeetingRoomGroupInfo(meetingRoomGroupInfoJSON,
              meetingRoomGroupId, meetingRoomGroupName);
      map.put(MeetingGroupRoomEntity.class.getName(), meetingRoomGroupInfo);
      // Each element of meetingRoomList supplies both the room fields and that room's
      // reservations.
      map.put(RESERVATION_LIST, getReservationListForJSON(meetingRoomGroupInfoJSON));

      mapList.add(map);
    }
    return mapList;
  }
}
