/*
 * Parses one meeting response into a map. The convener and the meeting detail are stored under
 * their entity class names, and the summaries, participants, caterers and attendance records under
 * the public string constants. parseJSON rejects input through checkResponse, parses the root once
 * and passes it to getMeetingDetail and getSummaryList, which build entities field by field. The
 * three people lists come straight from getArrayObjectFromJson. The string constants are both the
 * JSON field names and the result map keys, so changing one changes both.
 */
package com.fenrebex.personneltreasure.json.parser.meeting;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.bean.MeetingSummaryEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议详情解析
 */

public class MeetingDetailParser extends BaseParser<Map<String, Object>> {

  /**
   * 参会人列表
   */
  public static String PARTICIPANT_LIST = "participantList";

  /**
   * Caterer list key; its entries are read as EmployeeEntity objects, like the participant and
   * attendance lists.
   */
  public static String CATERER_LIST = "catererList";

  /**
   * 参会记录
   */

  public static String ATTENDANCE_LIST = "attendanceList";

  /**
   * 会议概要
   */
  public static String MEETING_SUMMARY_LIST = "summaryList";

  /**
   * Builds the detail from the nested meetingDetail object rather than from the root. A null root
   * yields an empty entity with no fields set, not null. If the nested object is absent, the
   * resulting null JSONObject is passed to each BaseParser getter.
   */
  private MeetingDetailEntity getMeetingDetail(JSONObject object) {
    MeetingDetailEntity meetingDetail = new MeetingDetailEntity();
    if (object != null) {
      // The key is read from the root object, so detail fields placed at the top level are not
      // seen here.
      JSONObject meetingDetailJSON = object.getJSONObject(("meetingDetail"));
      meetingDetail.setApplyTime(super.getLongFromJson(meetingDetailJSON, "applyTime"));
      meetingDetail.setAccessoryList(super.getArrayObjectFromJson(meetingDetailJSON, "accessoryList",
          ServerFileEntity.class));
      meetingDetail.setEndTime(super.getLongFromJson(meetingDetailJSON, "endTime"));
      meetingDetail.setMeetingDescription(super.getStringFromJson(meetingDetailJSON,
          "meetingDescription"));
      meetingDetail.setMeetingId(super.getStringFromJson(meetingDetailJSON, "meetingId"));
      meetingDetail.setMeetingRoom(super.getStringFromJson(meetingDetailJSON, "meetingRoom"));
      meetingDetail.setMeetingStatus(super.getStringFromJson(meetingDetailJSON, "meetingStatus"));
      meetingDetail.setMeetingTitle(super.getStringFromJson(meetingDetailJSON, "meetingTitle"));
      meetingDetail.setStartTime(super.getLongFromJson(meetingDetailJSON, "startTime"));
      meetingDetail.setIsCaterer(super.getBooleanFromJson(meetingDetailJSON, "isCaterer"));
      meetingDetail.setIsParticipant(super.getBooleanFromJson(meetingDetailJSON, "isParticipant"));
    }
    return meetingDetail;
  }

  /**
   * Returns an empty list, never null, for a null object or a missing or empty summaryList.
   * Callers can therefore iterate the MEETING_SUMMARY_LIST value without a null check.
   */
  private List<MeetingSummaryEntity> getSummaryList(JSONObject object) {
    List<MeetingSummaryEntity> list = new ArrayList<>();
    if (object == null) {
      return list;
    }
    JSONArray array = object.getJSONArray(MEETING_SUMMARY_LIST);
    if (array == null || array.size() == 0) {
      return list;
    }
    for (int i = 0; i < array.size(); i++) {
      JSONObject jsonObject = array.getJSONObject(i);
      MeetingSummaryEntity meetingSummary = new MeetingSummaryEntity();
      meetingSummary.setMeetingSummary(super.getStringFromJson(jsonObject,
          "meetingSummary"));
      meetingSummary.setSubmitTime(super.getLongFromJson(jsonObject, "submitTime"));
      // The proposer and the attachments become entity objects, while summaryImgIdList is read as
      // a plain String list.
      meetingSummary.setProposer(super.getObjectFromJSONObject(jsonObject,
          "proposer", EmployeeEntity.class));
      meetingSummary.setSummaryAccessoryList(super.getArrayObjectFromJson(jsonObject,
          "summaryAccessoryList", ServerFileEntity.class));
      meetingSummary.setSummaryImgIdList(super.getArrayObjectFromJson(jsonObject,
          "summaryImgIdList", String.class));
      list.add(meetingSummary);
    }
    return list;
  }

  @Override
  public Map<String, Object> parseJSON(String jsonResult) throws JSONException {
    if (super.checkResponse(jsonResult) == null) {
      return null;
    }
    JSONObject object = JSON.parseObject(jsonResult);
    Map<String, Object> meetingMap = new HashMap<>();
    meetingMap.put(EmployeeEntity.class.getName(), super.getObjectFromJSONObject(object,
        "convener", EmployeeEntity.class));
    meetingMap.put(MeetingDetailEntity.class.getName(), getMeetingDetail(object));
    // Unlike the three people lists read below, this value is never null in the map.
    meetingMap.put(MEETING_SUMMARY_LIST, getSummaryList(object));
    meetingMap.put(PARTICIPANT_LIST, super.getArrayObjectFromJson(object, PARTICIPANT_LIST,
        EmployeeEntity.class));
    meetingMap.put(CATERER_LIST, super.getArrayObjectFromJson(object, CATERER_LIST,
        EmployeeEntity.class));
    meetingMap.put(ATTENDANCE_LIST, super.getArrayObjectFromJson(object, ATTENDANCE_LIST,
        EmployeeEntity.class));
    return meetingMap;
  }

}
