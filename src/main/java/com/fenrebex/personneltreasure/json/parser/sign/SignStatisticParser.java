/*
 * Reads an attendance statistics report and returns its values as strings in a flat map. Each
 * constant is both the JSON field name inside the "reportDetail" object and the key of the result,
 * so a caller reads a value with the same constant the parser looked it up with. For example, the
 * late count is read from reportDetail.lateTimes and fetched back with SIGN_LATED_TIMES. Null is
 * returned when checkResponse yields null.
 */
package com.fenrebex.personneltreasure.json.parser.sign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.json.parser.BaseParser;

import java.util.HashMap;
import java.util.Map;

public class SignStatisticParser extends BaseParser<Map<String, String>> {

    /**
     * The values are kept as the strings getStringFromJson returns; nothing here converts them to
     * numbers.
     */
    public static final String SIGN_TIMES = "actualAttendanceDays";
    public static final String SIGN_IN_MISSED_TIMES = "signinMissingTimes";
    public static final String SIGN_OUT_MISSED_TIMES = "signoutMissingTimes";
    public static final String SIGN_LATED_TIMES = "lateTimes";
    // 早退
    public static final String LEAVE_EARLY_TIMES = "leaveEarlyTimes";
    // 缺勤
    public static final String ABSENCE_TIMES = "absenceTimes";
    // 出差
    public static final String EVECTION_TIMES = "evectionTimes";
    // 外勤
    public static final String OUT_TIMES = "fieldWorkTimes";
    // 休假
    public static final String VACATION_TIMES = "vacateTime";
    // 加班
    public static final String OVERTIME_TIMES = "overTime";

    /**
     * Hours go into the same map as the counts, under their own field name.
     */
    public static final String ACTUAL_ATTENDANCE_HOURS = "actualAttendanceHours";


    @Override
    public Map<String, String> parseJSON(String json) throws JSONException {
        if (super.checkResponse(json) == null) return null;
        JSONObject jsonObject = JSON.parseObject(json);
        // All eleven fields are read from this nested object, not from the top level of the
        // response.
        JSONObject reportObject = jsonObject.getJSONObject("reportDetail");

        // A new map is built on each call, so no parsed state is kept between parses.
        Map<String, String> data = new HashMap<>();

        data.put(SIGN_TIMES, super.getStringFromJson(reportObject, SIGN_TIMES));
        data.put(ABSENCE_TIMES, super.getStringFromJson(reportObject, ABSENCE_TIMES));
        data.put(EVECTION_TIMES, super.getStringFromJson(reportObject, EVECTION_TIMES));
        data.put(OUT_TIMES, super.getStringFromJson(reportObject, OUT_TIMES));
        data.put(VACATION_TIMES, super.getStringFromJson(reportObject, VACATION_TIMES));
        data.put(OVERTIME_TIMES, super.getStringFromJson(reportObject, OVERTIME_TIMES));
        data.put(SIGN_LATED_TIMES, super.getStringFromJson(reportObject, SIGN_LATED_TIMES));
        data.put(LEAVE_EARLY_TIMES, super.getStringFromJson(reportObject, LEAVE_EARLY_TIMES));
        data.put(SIGN_IN_MISSED_TIMES, super.getStringFromJson(reportObject, SIGN_IN_MISSED_TIMES));
        data.put(SIGN_OUT_MISSED_TIMES, super.getStringFromJson(reportObject, SIGN_OUT_MISSED_TIMES));

        data.put(ACTUAL_ATTENDANCE_HOURS, super.getStringFromJson(reportObject, ACTUAL_ATTENDANCE_HOURS));


        return data;
    }
}
