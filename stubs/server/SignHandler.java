// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The attendance endpoints: the sign pages (conditions, face and out-sign settings, sign times,
 * signing online, offline and hourly), the day's and the month's records, the statistics,
 * out-sign applications, appeals, shifts, reminders, and the overtime, going-out, business-trip
 * and leave forms with their duration calculation.
 * <p>
 * The company's sign setup (places, Wi-Fi, shifts, overtime and leave types, approval processes)
 * is put into the store once, when absent; every sign, application and appeal that the app posts
 * is stored, and the days, months and statistics are computed from what is stored.
 */
public class SignHandler implements Handler {

    static final long HOUR = 60L * 60 * 1000;
    static final long DAY = 24 * HOUR;

    @Override
    public void register(StandInServer server) {
        seed(server.getStore());
        // sign page
        server.on("*", "/gateway/attendance/sign/attendanceSign/getCondition", this::webCondition);
        server.on("*", "/gateway/attendance/sign/attendanceSign/getFaceSignLocation", this::faceSignSettings);
        server.on("*", "/gateway/attendance/sign/attendanceSign/getSignTime", this::signTimes);
        server.on("*", "/gateway/attendance/aggregate/attendance/api/sign/getStaffImageId", this::staffImageId);
        server.on("*", "/gateway/workflow/aggregate/workflow/v1/approval/findOutSignModels",
                call -> call.store().list("outSignModels"));
        server.on("*", "/gateway/attendance/sign/attendanceSign/doSign/decode", this::sign);
        server.on("*", "/gateway/attendance/sign/attendanceSign/freshToken", this::freshToken);
        server.on("*", "/gateway/attendance/sign/attendanceSign/getLocation", this::locationName);
        server.on("*", "/gateway/attendance/sign/attendanceSign/cheat/sign", this::cheatSign);
        server.on("*", "/gateway/attendance/sign/attendanceSign/offLineSign", this::uploadOfflineSigns);
        server.on("*", "/gateway/attendance/sign/attendanceSign/offLineSignCheck", this::checkOfflineSigns);
        server.on("*", "/gateway/api/attendance/signin/image/v1", call -> Reply.ok(null));
        server.on("*", "/gateway/attendance/api/schedule/app/getShiftSelect", call -> call.store().list("signShifts"));
        server.on("*", "/gateway/attendance/api/schedule/app/scheduleActualSingle", this::saveSchedule);
        server.on("*", "/gateway/attendance/api/attendanceSignRecord/app/getFaceImage", call -> Reply.ok(null));
        server.on("*", "/gateway/file-api/file/private/upload", this::uploadPrivateFile);
        // offline sign service, by the device's sign token
        server.on("*", "/offline/sign/mode", this::offlineMode);
        server.on("*", "/offline/sign/userData", this::offlineUserData);
        server.on("*", "/offline/sign/do", this::offlineSign);
        // hourly sign page
        server.on("*", "/gateway/api/attendance/signin/condition/v7", this::hourlyCondition);
        server.on("*", "/gateway/api/attendance/signin/time/detail/v3", this::hourlyDay);
        server.on("*", "/gateway/api/attendance/offLine/attendanceInfoList/v1", this::offlineSchedules);
        server.on("*", "/gateway/attendance/sign/attendanceSign/hourly/sign", this::hourlySign);
        server.on("*", "/gateway/api/attendance/recovery/sign/v1", this::recoverSigns);
        // records, calendar and statistics
        server.on("*", "/gateway/attendance/api/app/api/v5/getSignHistory", this::monthSigns);
        server.on("*", "/gateway/api/attendance/dayAttendanceDetail/v3", call -> dayDetail(call, true));
        server.on("*", "/gateway/api/attendance/signin/detail/v9", call -> dayDetail(call, false));
        server.on("*", "/gateway/api/signMonthlyReport/signMonthlyReport/v1", this::monthReport);
        // out-sign applications
        server.on("*", "/gateway/api/attendance/out/signin/v7", this::applyOutSign);
        server.on("*", "/gateway/api/attendance/outSign/detail/h5", this::outSignDetail);
        server.on("*", "/gateway/api/attendance/outSign/approve/h5", call -> approve(call, "signOutSigns", "outSignId"));
        server.on("*", "/gateway/api/common/uploadImage/v1", this::uploadImage);
        // appeals
        server.on("*", "/gateway/api/attendance/appeal/attendanceAppeal/checkAppeal/v1", this::checkAppeal);
        server.on("*", "/gateway/api/attendance/appeal/application/image/upload/v1", this::uploadImage);
        server.on("*", "/gateway/api/attendance/signin/appeal/v6", this::applyAppeal);
        server.on("*", "/gateway/api/attendance/signin/appeal/detail/v8", this::appealDetail);
        server.on("*", "/gateway/api/attendance/signin/appeal/approve/v4", call -> approve(call, "signAppeals", "appealId"));
        // reminders
        server.on("*", "/gateway/api/account/account/query/v2", this::reminders);
        server.on("*", "/gateway/api/account/account/set/v1", call -> setReminder(call, "isSignRemind"));
        server.on("*", "/gateway/api/account/account/setSignOutRemind/v1", call -> setReminder(call, "isSignOutRemind"));
        // attendance forms
        server.on("*", "/gateway/attendance/api/overtimeSetting/getAppOvertimeSetting", call -> call.store().list("overtimeTypes"));
        server.on("*", "/gateway/attendance/api/overtimeMonthlyAccount/queryOvertimeHistory", this::overtimeHistory);
        server.on("*", "/gateway/api/common-application/getProcessList/v1", this::processList);
        server.on("*", "/gateway/api/common-application/getProcessListForOverTime", this::processList);
        server.on("*", "/gateway/api/vacation/getLeaveProcess/v1", this::processList);
        server.on("*", "/gateway/api/common-application/calculationVacationDuration/v1", this::calculateDuration);
        server.on("*", "/gateway/api/vacation/getAllVacationInfo/v2",
                call -> Reply.legacy("vacationTypeList", call.store().list("vacationTypes")));
        server.on("*", "/gateway/api/attendance/overtime/apply/v6", call -> apply(call, "OVER_TIME"));
        server.on("*", "/gateway/api/attendance/fieldwork/apply/v6", call -> apply(call, "FIELD_WORK"));
        server.on("*", "/gateway/api/attendance/evection/apply/v7", call -> apply(call, "EVECTION"));
        server.on("*", "/gateway/api/vacation/apply/v10", call -> apply(call, "VACATION"));
    }

    // ------------------------------------------------------------------------------------------
    // the company's sign setup

    /** The sign setup of the seed's company, put into the store when it holds none. */
    static void seed(Store store) {
        JSONObject settings = store.object("signSettings");
        if (!settings.isEmpty()) {
            return;
        }
        JSONObject office = new JSONObject(true);
        office.put("locationName", "Harbour Tools head office");
        office.put("latitude", 31.2304);
        office.put("longitude", 121.4737);
        office.put("radius", 300);
        JSONObject wifi = new JSONObject(true);
        wifi.put("name", "harbour-office");
        wifi.put("mac", "a45e60123456");
        JSONObject condition = new JSONObject(true);
        condition.put("signType", "EITHER");
        condition.put("locations", array(office));
        condition.put("wifiList", array(wifi));
        settings.put("conditions", array(condition));
        settings.put("groupId", "g1");
        settings.put("allowMultiShift", false);
        settings.put("personalActual", true);
        settings.put("enableUpdateDay", 0);
        settings.put("outSignType", "OUTSIGN");
        settings.put("outSignApprove", false);
        settings.put("appealLimit", 3);

        store.list("signShifts").add(shift("sh1", "Day shift", "D", "09:00", "18:00"));
        store.list("signShifts").add(shift("sh2", "Early shift", "E", "07:00", "16:00"));

        store.list("outSignModels").add(model("Out-sign application", "timemanagement-h5/#/out-sign-application/"));

        JSONObject rule = new JSONObject(true);
        rule.put("requiresFieldSign", true);
        rule.put("requiresApply", false);
        rule.put("requiresFaceRecognition", false);
        rule.put("requiresPhoto", false);
        JSONObject face = store.object("faceSignSettings");
        face.put("faceSign", false);
        face.put("faceSignType", "NONE");
        face.put("faceSignNum", "0");
        face.put("hasFaceInfo", false);
        face.put("faceSignOutSign", false);
        face.put("takePicturesOutSign", false);
        face.put("positioningCheat", false);
        face.put("businessTravelRule", rule);
        face.put("businessFieldRule", rule.clone());

        JSONArray types = store.list("overtimeTypes");
        types.add(overtimeType("Workday overtime", "NORMAL", null));
        JSONObject compensate = new JSONObject(true);
        compensate.put("REST", "Time off");
        compensate.put("PAY", "Overtime pay");
        types.add(overtimeType("Weekend overtime", "WEEKEND", compensate));
        types.add(overtimeType("Holiday overtime", "STATUTORY", null));

        JSONArray vacations = store.list("vacationTypes");
        vacations.add(vacationType("v1", "ANNUAL_LEAVE", "Annual leave", "DAY", 0.5, "DAY"));
        vacations.add(vacationType("v2", "SICK_LEAVE", "Sick leave", "DAY", 1, "DAY"));
        vacations.add(vacationType("v3", "PERSONAL_LEAVE", "Personal leave", "HOUR", 1, "HOUR"));
    }

    static JSONArray array(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.add(item);
        }
        return a;
    }

    static JSONObject shift(String id, String name, String abbr, String start, String end) {
        JSONObject s = new JSONObject(true);
        s.put("id", id);
        s.put("name", name);
        s.put("abbr", abbr);
        s.put("workTime", array(start, end));
        return s;
    }

    static JSONObject model(String name, String uri) {
        JSONObject m = new JSONObject(true);
        m.put("name", name);
        m.put("uri", uri);
        return m;
    }

    static JSONObject overtimeType(String name, String value, JSONObject compensate) {
        JSONObject t = new JSONObject(true);
        t.put("name", name);
        t.put("value", value);
        if (compensate != null) {
            t.put("overtimeApplyCompensateMap", compensate);
        }
        return t;
    }

    static JSONObject vacationType(String id, String type, String name, String standardUnit, double smallestUnit, String calculationUnit) {
        JSONObject v = new JSONObject(true);
        v.put("id", id);
        v.put("type", type);
        v.put("name", name);
        v.put("standardUnit", standardUnit);
        v.put("smallestUnit", smallestUnit);
        v.put("calculationUnit", calculationUnit);
        v.put("hoursOfOneDay", 8);
        return v;
    }

    // ------------------------------------------------------------------------------------------
    // who, and when

    static JSONObject account(Call call) {
        return call.account();
    }

    static Reply loggedOut() {
        return Reply.error(AccountHandler.CODE_LOGGED_OUT, "Not logged in");
    }

    static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long monthStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(time));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    static long nextMonth(long monthStart) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(monthStart);
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis();
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** A date sent as milliseconds or as yyyy-MM-dd; now when absent. */
    static long dateParam(Call call, String name) {
        String value = call.param(name);
        if (value == null || value.isEmpty()) {
            return System.currentTimeMillis();
        }
        if (value.matches("-?\\d+")) {
            return Long.parseLong(value);
        }
        long parsed = parse(value, value.length() > 7 ? "yyyy-MM-dd" : "yyyy-MM");
        return parsed != 0 ? parsed : System.currentTimeMillis();
    }

    static long minutesOf(String hhmm) {
        String[] parts = hhmm.split(":");
        return Long.parseLong(parts[0]) * HOUR + Long.parseLong(parts[1]) * 60_000L;
    }

    // ------------------------------------------------------------------------------------------
    // the day's shifts and blocks

    /** The shifts of the staff member on the day: the chosen ones, else the day shift on weekdays. */
    static JSONArray shiftsOf(Store store, String staffId, long day) {
        JSONArray chosen = store.object("signSchedules").getJSONArray(staffId + "|" + format(day, "yyyy-MM-dd"));
        JSONArray shifts = new JSONArray();
        if (chosen != null) {
            for (Object id : chosen) {
                JSONObject shift = store.find("signShifts", "id", id);
                if (shift != null) {
                    shifts.add(shift);
                }
            }
            return shifts;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        int weekday = c.get(Calendar.DAY_OF_WEEK);
        if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
            shifts.add(store.find("signShifts", "id", "sh1"));
        }
        return shifts;
    }

    static JSONArray records(Store store, String staffId, long from, long to) {
        JSONArray found = new JSONArray();
        for (Object o : store.list("signRecords")) {
            JSONObject r = (JSONObject) o;
            long t = r.getLongValue("signTime");
            if (staffId.equals(r.getString("staffId")) && t >= from && t < to) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("signTime"), ((JSONObject) b).getLongValue("signTime")));
        return found;
    }

    static JSONObject signInfo(JSONObject record, String status) {
        JSONObject info = new JSONObject(true);
        if (record != null) {
            info.put("signTime", record.getLongValue("signTime"));
            info.put("latitude", record.getDoubleValue("latitude"));
            info.put("longitude", record.getDoubleValue("longitude"));
            info.put("locationName", record.getString("locationName"));
        } else {
            info.put("signTime", 0);
        }
        if (status != null) {
            info.put("status", status);
        }
        return info;
    }

    /**
     * The day's blocks as SignSchedule.ScheduleBlock: the shift's times and windows, the first sign
     * of the first half as sign-in and the last of the second half as sign-out, their state (late,
     * left early, missing, or the state of an out-sign application), and the appeals made.
     */
    static JSONArray blocks(Store store, String staffId, long day) {
        return blocks(store, staffId, day, true);
    }

    /**
     * As blocks(store, staffId, day); without attendanceStates a sign's state is only that of an
     * out-sign application, as the sign pages, the out-sign form and the appeals read it (they take
     * any state for an out-sign's), while the calendar's day and month show late and missing too.
     */
    static JSONArray blocks(Store store, String staffId, long day, boolean attendanceStates) {
        JSONArray blocks = new JSONArray();
        long now = System.currentTimeMillis();
        for (Object o : shiftsOf(store, staffId, day)) {
            JSONObject shift = (JSONObject) o;
            JSONArray work = shift.getJSONArray("workTime");
            long start = day + minutesOf(work.getString(0));
            long end = day + minutesOf(work.getString(1));
            long middle = (start + end) / 2;
            JSONObject block = new JSONObject(true);
            String blockId = shift.getString("id");
            block.put("shiftBlockId", blockId);
            block.put("signinTime", start);
            block.put("signoutTime", end);
            block.put("signinEarliestTime", start - 3 * HOUR);
            block.put("signinLatestTime", middle);
            block.put("signoutEarliestTime", middle);
            block.put("signoutLatestTime", day + DAY - 1);

            JSONArray in = records(store, staffId, day, middle);
            JSONArray out = records(store, staffId, middle, day + DAY);
            JSONObject inRecord = in.isEmpty() ? null : in.getJSONObject(0);
            JSONObject outRecord = out.isEmpty() ? null : out.getJSONObject(out.size() - 1);
            String inStatus = !attendanceStates ? null : inRecord != null
                    ? (inRecord.getLongValue("signTime") > start ? "Late" : null) : (now > middle ? "Missing" : null);
            String outStatus = !attendanceStates ? null : outRecord != null
                    ? (outRecord.getLongValue("signTime") < end ? "Left early" : null) : (now > day + DAY ? "Missing" : null);
            JSONObject inInfo = signInfo(inRecord, inStatus);
            JSONObject outInfo = signInfo(outRecord, outStatus);
            for (Object a : store.list("signOutSigns")) {
                JSONObject outSign = (JSONObject) a;
                if (staffId.equals(outSign.getString("staffId")) && blockId.equals(outSign.getString("shiftBlockId"))
                        && dayStart(outSign.getLongValue("signDate")) == day) {
                    JSONObject info = "SIGN_IN".equals(outSign.getString("signType")) ? inInfo : outInfo;
                    info.put("status", outSign.getString("statusText"));
                    info.put("outSignId", outSign.getString("outSignId"));
                }
            }
            for (Object a : store.list("signAppeals")) {
                JSONObject appeal = (JSONObject) a;
                if (!staffId.equals(appeal.getString("staffId")) || dayStart(appeal.getLongValue("appealDate")) != day) {
                    continue;
                }
                for (Object r : appeal.getJSONArray("appealInfoList")) {
                    JSONObject record = (JSONObject) r;
                    if (!blockId.equals(record.getString("shiftBlockId"))) {
                        continue;
                    }
                    JSONObject state = new JSONObject(true);
                    state.put("appealId", appeal.getString("appealId"));
                    state.put("appealStatus", appeal.getString("statusText"));
                    if (record.getBooleanValue("isAppealedSignin")) {
                        block.put("signInAppeal", state);
                    }
                    if (record.getBooleanValue("isAppealedSignout")) {
                        block.put("signOutAppeal", state);
                    }
                }
            }
            block.put("signInInfo", inInfo);
            block.put("signOutInfo", outInfo);
            blocks.add(block);
        }
        return blocks;
    }

    /** The applications of the staff member that cover part of the day, as the day's list shows them. */
    static JSONArray dayApplications(Store store, String staffId, long day) {
        JSONArray list = new JSONArray();
        for (Object o : store.list("attendanceApplications")) {
            JSONObject a = (JSONObject) o;
            if (!staffId.equals(a.getString("staffId"))) {
                continue;
            }
            long start = a.getLongValue("startTime");
            long end = a.getLongValue("endTime");
            if (end < day || start >= day + DAY) {
                continue;
            }
            JSONObject time = new JSONObject(true);
            time.put("startTime", start);
            time.put("endTime", end);
            time.put("duration", a.getString("duration"));
            time.put("leaveName", a.getString("leaveName"));
            time.put("leaveStartType", a.getString("leaveStartType"));
            time.put("leaveEndType", a.getString("leaveEndType"));
            JSONObject entry = new JSONObject(true);
            entry.put("signAppealType", a.getString("applicationType"));
            entry.put("appealDetailList", array(time));
            list.add(entry);
        }
        return list;
    }

    static int appealsInMonth(Store store, String staffId, long time) {
        long from = monthStart(time);
        long to = nextMonth(from);
        int count = 0;
        for (Object o : store.list("signAppeals")) {
            JSONObject a = (JSONObject) o;
            long date = a.getLongValue("appealDate");
            if (staffId.equals(a.getString("staffId")) && date >= from && date < to) {
                count++;
            }
        }
        return count;
    }

    /** The day as SignSchedule: blocks (with out-sign states only), appeal quota and the day's applications. */
    static JSONObject schedule(Store store, String staffId, long time) {
        return schedule(store, staffId, time, false);
    }

    static JSONObject schedule(Store store, String staffId, long time, boolean attendanceStates) {
        long day = dayStart(time);
        int limit = store.object("signSettings").getIntValue("appealLimit");
        JSONObject schedule = new JSONObject(true);
        schedule.put("signDate", day);
        schedule.put("scheduleBlocks", blocks(store, staffId, day, attendanceStates));
        schedule.put("isLimitAppeal", limit > 0);
        schedule.put("remainingAppeals", Math.max(0, limit - appealsInMonth(store, staffId, day)));
        schedule.put("signDayAppealList", dayApplications(store, staffId, day));
        return schedule;
    }

    static boolean hasStatus(JSONArray blocks) {
        for (Object o : blocks) {
            JSONObject b = (JSONObject) o;
            if (b.getJSONObject("signInInfo").getString("status") != null
                    || b.getJSONObject("signOutInfo").getString("status") != null) {
                return true;
            }
        }
        return false;
    }

    /** The logged-in account's staff id in the company of its login. */
    static String staffId(Call call) {
        JSONObject staff = call.staff();
        return staff != null ? staff.getString("staffId") : call.account().getString("staffId");
    }

    /** The staff member a record screen asks about: the one named, else the logged-in one. */
    static String staffIdOf(Call call, JSONObject account) {
        String staffId = call.param("staffId");
        return staffId != null && !staffId.isEmpty() ? staffId : staffId(call);
    }

    // ------------------------------------------------------------------------------------------
    // sign page

    Object webCondition(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject settings = call.store().object("signSettings");
        JSONObject staff = call.store().find("employees", "staffId", staffId(call));
        JSONObject condition = new JSONObject(true);
        for (String key : settings.keySet()) {
            condition.put(key, settings.get(key));
        }
        JSONObject staffInfo = new JSONObject(true);
        if (staff != null) {
            JSONObject department = call.store().find("departments", "departmentId", staff.getString("departmentId"));
            staffInfo.put("staffId", staff.getString("staffId"));
            staffInfo.put("staffName", staff.getString("staffName"));
            staffInfo.put("mobileNo", staff.getString("mobileNo"));
            staffInfo.put("departmentId", staff.getString("departmentId"));
            staffInfo.put("departmentName", department != null ? department.getString("departmentName") : "");
            staffInfo.put("positionName", staff.getString("positionName"));
            staffInfo.put("companyId", account.getString("companyId"));
        }
        condition.put("staffInfo", staffInfo);
        return condition;
    }

    /**
     * The face and out-sign settings; the out-sign time ranges are the staff member's going-out
     * and business-trip applications.
     */
    Object faceSignSettings(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject face = call.store().object("faceSignSettings").clone();
        JSONObject settings = call.store().object("signSettings");
        face.put("outSignType", settings.getString("outSignType"));
        face.put("outSignApprove", settings.getBooleanValue("outSignApprove"));
        // the token that a sign photo's upload carries
        if (account.getString("uploadToken") == null) {
            account.put("uploadToken", Store.newId());
        }
        face.put("token", account.getString("uploadToken"));
        JSONArray ranges = new JSONArray();
        for (Object o : call.store().list("attendanceApplications")) {
            JSONObject a = (JSONObject) o;
            String type = a.getString("applicationType");
            if (staffId(call).equals(a.getString("staffId"))
                    && ("FIELD_WORK".equals(type) || "EVECTION".equals(type))) {
                JSONObject range = new JSONObject(true);
                range.put("applicationType", type);
                range.put("dataId", a.getString("applicationId"));
                range.put("startTime", a.getLongValue("startTime"));
                range.put("endTime", a.getLongValue("endTime"));
                ranges.add(range);
            }
        }
        face.put("outSignTimeRanges", ranges);
        return face;
    }

    /** The day's blocks and sign times as SignTimeViewEntity. */
    Object signTimes(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String staffId = staffId(call);
        long day = dayStart(dateParam(call, "signDate"));
        JSONObject view = new JSONObject(true);
        JSONArray blocks = new JSONArray();
        JSONArray abbrs = new JSONArray();
        for (Object o : shiftsOf(call.store(), staffId, day)) {
            JSONObject shift = (JSONObject) o;
            JSONArray work = shift.getJSONArray("workTime");
            long start = day + minutesOf(work.getString(0));
            long end = day + minutesOf(work.getString(1));
            JSONObject block = new JSONObject(true);
            block.put("id", shift.getString("id"));
            block.put("shiftId", shift.getString("id"));
            block.put("name", shift.getString("name"));
            block.put("shiftName", shift.getString("name"));
            block.put("startTime", start);
            block.put("endTime", end);
            block.put("blockStartTime", start);
            block.put("blockEndTime", end);
            block.put("earliestStartTime", start - 3 * HOUR);
            block.put("latestEndTime", day + DAY - 1);
            blocks.add(block);
            JSONObject abbr = new JSONObject(true);
            abbr.put("key", shift.getString("id"));
            abbr.put("value", shift.getString("abbr"));
            abbrs.add(abbr);
        }
        JSONArray times = new JSONArray();
        JSONArray records = new JSONArray();
        for (Object o : records(call.store(), staffId, day, day + DAY)) {
            JSONObject r = (JSONObject) o;
            times.add(r.getLongValue("signTime"));
            JSONObject record = new JSONObject(true);
            record.put("signTime", r.getLongValue("signTime"));
            record.put("isEffective", true);
            records.add(record);
        }
        view.put("blockEntityList", blocks);
        view.put("shiftAbbrList", abbrs);
        if (!abbrs.isEmpty()) {
            view.put("shiftAbbr", abbrs.getJSONObject(0).getString("value"));
        }
        view.put("signTimes", times);
        view.put("signRecordEntityList", records);
        view.put("isRestDay", blocks.isEmpty());
        view.put("isHourlyWorker", false);
        view.put("zeroPoint", day);
        return view;
    }

    Object staffImageId(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject staff = call.store().find("employees", "staffId", staffId(call));
        return staff != null ? staff.getString("imageId") : null;
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The configured place that the position lies within, or null. */
    static JSONObject placeAt(Store store, double latitude, double longitude) {
        for (Object c : store.object("signSettings").getJSONArray("conditions")) {
            JSONArray locations = ((JSONObject) c).getJSONArray("locations");
            for (Object l : locations == null ? new JSONArray() : locations) {
                JSONObject place = (JSONObject) l;
                if (distance(place.getDoubleValue("latitude"), place.getDoubleValue("longitude"), latitude, longitude)
                        <= place.getDoubleValue("radius")) {
                    return place;
                }
            }
        }
        return null;
    }

    /** Whether a sign at this position and Wi-Fi meets one of the company's conditions. */
    static boolean inRange(Store store, double latitude, double longitude, String wifiName, String wifiMac) {
        boolean placed = placeAt(store, latitude, longitude) != null;
        for (Object c : store.object("signSettings").getJSONArray("conditions")) {
            JSONObject condition = (JSONObject) c;
            boolean wifi = false;
            JSONArray wifiList = condition.getJSONArray("wifiList");
            for (Object w : wifiList == null ? new JSONArray() : wifiList) {
                JSONObject entry = (JSONObject) w;
                if ((wifiMac != null && wifiMac.equalsIgnoreCase(entry.getString("mac")))
                        || (wifiName != null && wifiName.equals(entry.getString("name")))) {
                    wifi = true;
                }
            }
            String type = condition.getString("signType");
            if ("ANYTHING".equals(type) || ("BOTH".equals(type) && placed && wifi)
                    || ("EITHER".equals(type) && (placed || wifi)) || ("LOCATION".equals(type) && placed)
                    || ("WIFI".equals(type) && wifi)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject record(String staffId, long time, JSONObject param, String source) {
        JSONObject record = new JSONObject(true);
        record.put("staffId", staffId);
        record.put("signTime", time);
        record.put("latitude", param.getDoubleValue("latitude"));
        record.put("longitude", param.getDoubleValue("longitude"));
        record.put("locationName", param.getString("locationName"));
        record.put("wifiName", param.getString("wifiName"));
        record.put("wifiMac", param.getString("wifiMac"));
        record.put("fileId", param.getString("fileId"));
        record.put("source", source);
        return record;
    }

    /**
     * A sign from the sign page. Outside the company's places and Wi-Fi it is taken only as an
     * out-sign (isSigninOut), and only when the company allows out-signs.
     */
    Object sign(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject param = call.json();
        // The app encrypts this body (aesReq) with a key from its native library; a body that
        // carries no readable sign is refused.
        if (param.isEmpty() || param.containsKey("aesReq")) {
            return Reply.ok(null).with("result", false).with("errorMessage", "The sign request could not be read");
        }
        boolean outSign = param.getBooleanValue("isSigninOut") || param.getBooleanValue("isSignOut")
                || param.getBooleanValue("signinOut");
        boolean inside = inRange(call.store(), param.getDoubleValue("latitude"), param.getDoubleValue("longitude"),
                param.getString("wifiName"), param.getString("wifiMac"));
        if (!inside && !outSign) {
            return Reply.ok(null).with("result", false).with("errorMessage", "You are not at a sign place");
        }
        if (!inside && "DISABLEDSIGN".equals(call.store().object("signSettings").getString("outSignType"))) {
            return Reply.ok(null).with("result", false).with("errorMessage", "Out-signs are not allowed");
        }
        long now = System.currentTimeMillis();
        JSONObject record = record(staffId(call), now, param, "APP");
        record.put("outSign", !inside);
        call.store().add("signRecords", record);
        return Reply.ok(now).with("result", true);
    }

    Object freshToken(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String token = account.getString("signToken");
        if (token == null) {
            token = Store.newId();
            account.put("signToken", token);
        }
        return token;
    }

    Object locationName(Call call) {
        double latitude = Double.parseDouble(call.query.getOrDefault("latitude", "0"));
        double longitude = Double.parseDouble(call.query.getOrDefault("longitude", "0"));
        JSONObject place = placeAt(call.store(), latitude, longitude);
        return place != null ? place.getString("locationName") : String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }

    Object cheatSign(Call call) {
        JSONObject account = account(call);
        JSONObject report = call.json();
        report.put("staffId", account != null ? staffId(call) : null);
        report.put("time", System.currentTimeMillis());
        call.store().add("signCheatReports", report);
        return true;
    }

    /** Signs kept on the device while the network was down: each is stored with its own time. */
    Object uploadOfflineSigns(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONArray params = call.json().getJSONArray("params");
        for (Object o : params == null ? new JSONArray() : params) {
            JSONObject param = (JSONObject) o;
            long time = param.getLongValue("currentTimeMillis");
            if (time == 0) {
                time = parse(String.valueOf(param.getString("signTime")), "yyyy-MM-dd HH:mm:ss");
            }
            if (time != 0 && !hasRecord(call.store(), staffId(call), time)) {
                call.store().add("signRecords", record(staffId(call), time, param, "OFFLINE"));
            }
        }
        return Reply.ok(null).with("result", true);
    }

    static boolean hasRecord(Store store, String staffId, long time) {
        return !records(store, staffId, time, time + 1).isEmpty();
    }

    /** Of the device's offline signs, those the store does not hold yet. */
    Object checkOfflineSigns(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONArray missing = new JSONArray();
        JSONArray params = call.json().getJSONArray("params");
        for (Object o : params == null ? new JSONArray() : params) {
            JSONObject param = (JSONObject) o;
            if (!hasRecord(call.store(), staffId(call), param.getLongValue("currentTimeMillis"))) {
                missing.add(param);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("params", missing);
        return data;
    }

    Object saveSchedule(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject body = call.json();
        JSONArray ids = new JSONArray();
        JSONArray shifts = body.getJSONArray("scheduleActualShiftList");
        for (Object o : shifts == null ? new JSONArray() : shifts) {
            ids.add(((JSONObject) o).getString("shiftId"));
        }
        call.store().object("signSchedules").put(staffId(call) + "|" + body.getString("planDateStr"), ids);
        return true;
    }

    /** A sign photo, with the upload token of the face settings: kept (its id and size) in signPhotos. */
    Object uploadPrivateFile(Call call) {
        JSONObject account = account(call);
        String token = account == null ? null : account.getString("uploadToken");
        if (token == null || call.body == null || !call.body.contains(token)) {
            return Reply.error(1, "The upload token is missing");
        }
        JSONObject data = new JSONObject(true);
        data.put("fileId", Store.newId());
        data.put("size", call.bytes == null ? 0 : call.bytes.length);
        call.store().add("signPhotos", data.clone());
        return data;
    }

    Object uploadImage(Call call) {
        return Reply.legacy("imgServerId", Store.newId());
    }

    // ------------------------------------------------------------------------------------------
    // offline sign service

    static JSONObject accountOfToken(Store store, String token) {
        return token == null ? null : store.find("accounts", "signToken", token);
    }

    Object offlineMode(Call call) {
        JSONObject settings = call.store().object("signSettings");
        JSONObject data = new JSONObject(true);
        data.put("signMode", settings.getIntValue("offlineSignMode"));
        data.put("enable", settings.getBooleanValue("offlineSignEnabled"));
        data.put("showShortSign", settings.getBooleanValue("offlineSignEnabled"));
        return data;
    }

    Object offlineUserData(Call call) {
        JSONObject account = accountOfToken(call.store(), call.param("signToken"));
        if (account == null) {
            return Reply.error(1, "Unknown sign token");
        }
        long day = parse(call.param("day"), "yyyy-MM-dd");
        JSONArray signs = new JSONArray();
        for (Object o : records(call.store(), account.getString("staffId"), day, day + DAY)) {
            JSONObject sign = new JSONObject(true);
            sign.put("signTime", format(((JSONObject) o).getLongValue("signTime"), "yyyy-MM-dd HH:mm:ss"));
            signs.add(sign);
        }
        return signs;
    }

    /**
     * A sign by the device's sign token, without a session: the token and the time come in the
     * request's headers; answered with errorCode as the app reads it.
     */
    Object offlineSign(Call call) {
        JSONObject account = accountOfToken(call.store(), call.header("signToken"));
        if (account == null) {
            return Reply.ok(null).with("errorCode", 1).with("errorMsg", "Unknown sign token");
        }
        JSONObject param = call.json();
        long time = call.header("timestamp") != null ? Long.parseLong(call.header("timestamp")) : System.currentTimeMillis();
        call.store().add("signRecords", record(account.getString("staffId"), time, param, "OFFLINE"));
        return Reply.ok(null).with("errorCode", 0);
    }

    // ------------------------------------------------------------------------------------------
    // hourly sign page

    Object hourlyCondition(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        long day = dayStart(dateParam(call, "date"));
        return Reply.legacy("conditionList", call.store().object("signSettings").getJSONArray("conditions"))
                .with("hasLast", true).with("hasNext", day < dayStart(System.currentTimeMillis()))
                .with("schedule", schedule(call.store(), staffId(call), day));
    }

    Object hourlyDay(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        long day = dayStart(dateParam(call, "date"));
        return Reply.legacy("schedule", schedule(call.store(), staffId(call), day))
                .with("hasLast", true).with("hasNext", day < dayStart(System.currentTimeMillis()));
    }

    /** Yesterday, today and tomorrow, for signing while offline. */
    Object offlineSchedules(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        long day = dayStart(dateParam(call, "date"));
        JSONArray days = new JSONArray();
        for (int i = -1; i <= 1; i++) {
            days.add(schedule(call.store(), staffId(call), dayStart(day + i * DAY + HOUR)));
        }
        return Reply.legacy("scheduleList", days);
    }

    Object hourlySign(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject body = call.json();
        JSONObject location = body.getJSONObject("location");
        JSONObject wifi = body.getJSONObject("wifi");
        JSONObject param = new JSONObject(true);
        if (location != null) {
            param.put("latitude", location.getDoubleValue("latitude"));
            param.put("longitude", location.getDoubleValue("longitude"));
            param.put("locationName", location.getString("locationName"));
        }
        if (wifi != null) {
            param.put("wifiName", wifi.getString("name"));
            param.put("wifiMac", wifi.getString("mac"));
        }
        param.put("fileId", body.getString("fileId"));
        JSONObject record = record(staffId(call), System.currentTimeMillis(), param, "HOURLY");
        record.put("shiftBlockId", body.getString("shiftBlockId"));
        record.put("signType", body.getString("signType"));
        call.store().add("signRecords", record);
        return Reply.legacy("result", true);
    }

    Object recoverSigns(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONArray params = call.json().getJSONArray("params");
        int stored = 0;
        for (Object o : params == null ? new JSONArray() : params) {
            JSONObject info = (JSONObject) o;
            JSONObject location = info.getJSONObject("location");
            JSONObject param = location != null ? location : new JSONObject();
            long time = info.getLongValue("signTime");
            if (time != 0 && !hasRecord(call.store(), staffId(call), time)) {
                JSONObject record = record(staffId(call), time, param, "OFFLINE");
                record.put("shiftBlockId", info.getString("shiftBlockId"));
                record.put("signType", info.getString("signType"));
                call.store().add("signRecords", record);
                stored++;
            }
        }
        return Reply.legacy("sign", String.valueOf(stored)).with("responseCode", "0");
    }

    // ------------------------------------------------------------------------------------------
    // records, calendar, statistics

    Object monthSigns(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String staffId = staffIdOf(call, account);
        long from = monthStart(dateParam(call, "date"));
        long to = nextMonth(from);
        JSONArray days = new JSONArray();
        for (long day = from; day < to; day = dayStart(day + DAY + HOUR)) {
            JSONArray blocks = blocks(call.store(), staffId, day);
            JSONObject sign = new JSONObject(true);
            sign.put("signDate", day);
            sign.put("isWorkday", !blocks.isEmpty());
            if (hasStatus(blocks)) {
                sign.put("status", "Exception");
            }
            JSONArray shifts = shiftsOf(call.store(), staffId, day);
            if (!shifts.isEmpty()) {
                sign.put("shiftAbbr", shifts.getJSONObject(0).getString("abbr"));
            }
            for (Object o : call.store().list("attendanceApplications")) {
                JSONObject a = (JSONObject) o;
                if (!staffId.equals(a.getString("staffId")) || a.getLongValue("endTime") < day
                        || a.getLongValue("startTime") >= day + DAY) {
                    continue;
                }
                String type = a.getString("applicationType");
                sign.put("OVER_TIME".equals(type) ? "isOvertimeDay" : "VACATION".equals(type) ? "isVacationDay"
                        : "EVECTION".equals(type) ? "isEvectionDay" : "isGooutDay", true);
            }
            days.add(sign);
        }
        JSONObject data = new JSONObject(true);
        data.put("appShowShiftAbbr", true);
        data.put("monthSignList", days);
        return data;
    }

    Object dayDetail(Call call, boolean attendanceStates) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String staffId = staffIdOf(call, account);
        long day = dayStart(dateParam(call, "date"));
        JSONArray business = new JSONArray();
        for (Object o : call.store().list("attendanceApplications")) {
            JSONObject a = (JSONObject) o;
            if (staffId.equals(a.getString("staffId")) && a.getLongValue("endTime") >= day && a.getLongValue("startTime") < day + DAY) {
                JSONObject item = new JSONObject(true);
                item.put("businessId", a.getString("applicationId"));
                item.put("businessType", a.getString("applicationType"));
                item.put("startTime", a.getLongValue("startTime"));
                item.put("endTime", a.getLongValue("endTime"));
                item.put("status", a.getString("status"));
                business.add(item);
            }
        }
        return Reply.legacy("schedule", schedule(call.store(), staffId, day, attendanceStates)).with("businessList", business);
    }

    /** The month's figures, as SignStatisticParser reads "reportDetail". */
    Object monthReport(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String staffId = staffIdOf(call, account);
        long from = monthStart(dateParam(call, "reportDate"));
        long to = nextMonth(from);
        int days = 0;
        int late = 0;
        int early = 0;
        int absent = 0;
        int inMissing = 0;
        int outMissing = 0;
        double hours = 0;
        for (long day = from; day < to; day = dayStart(day + DAY + HOUR)) {
            JSONArray blocks = blocks(call.store(), staffId, day);
            if (!records(call.store(), staffId, day, day + DAY).isEmpty()) {
                days++;
            }
            for (Object o : blocks) {
                JSONObject b = (JSONObject) o;
                JSONObject in = b.getJSONObject("signInInfo");
                JSONObject out = b.getJSONObject("signOutInfo");
                late += "Late".equals(in.getString("status")) ? 1 : 0;
                early += "Left early".equals(out.getString("status")) ? 1 : 0;
                boolean noIn = "Missing".equals(in.getString("status"));
                boolean noOut = "Missing".equals(out.getString("status"));
                if (noIn && noOut) {
                    absent++;
                } else {
                    inMissing += noIn ? 1 : 0;
                    outMissing += noOut ? 1 : 0;
                }
                if (in.getLongValue("signTime") != 0 && out.getLongValue("signTime") != 0) {
                    hours += (out.getLongValue("signTime") - in.getLongValue("signTime")) / (double) HOUR;
                }
            }
        }
        int fieldWork = 0;
        int evection = 0;
        double vacation = 0;
        double overtime = 0;
        for (Object o : call.store().list("attendanceApplications")) {
            JSONObject a = (JSONObject) o;
            long start = a.getLongValue("startTime");
            if (!staffId.equals(a.getString("staffId")) || start < from || start >= to) {
                continue;
            }
            String type = a.getString("applicationType");
            if ("FIELD_WORK".equals(type)) {
                fieldWork++;
            } else if ("EVECTION".equals(type)) {
                evection++;
            } else if ("VACATION".equals(type)) {
                vacation += a.getDoubleValue("amount");
            } else {
                overtime += a.getDoubleValue("amount");
            }
        }
        JSONObject report = new JSONObject(true);
        report.put("actualAttendanceDays", String.valueOf(days));
        report.put("lateTimes", String.valueOf(late));
        report.put("leaveEarlyTimes", String.valueOf(early));
        report.put("absenceTimes", String.valueOf(absent));
        report.put("signinMissingTimes", String.valueOf(inMissing));
        report.put("signoutMissingTimes", String.valueOf(outMissing));
        report.put("fieldWorkTimes", String.valueOf(fieldWork));
        report.put("evectionTimes", String.valueOf(evection));
        report.put("vacateTime", String.valueOf(vacation));
        report.put("overTime", String.valueOf(overtime));
        report.put("actualAttendanceHours", String.format(Locale.US, "%.1f", hours));
        return Reply.legacy("reportDetail", report);
    }

    // ------------------------------------------------------------------------------------------
    // applications: out-signs, appeals, attendance forms

    static String serialNo(String prefix) {
        return prefix + format(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    static String statusText(String status) {
        return "APPROVED".equals(status) ? "Agree" : "REJECTED".equals(status) ? "Refuse" : "Pending";
    }

    Object applyOutSign(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject body = call.json();
        JSONObject outSign = new JSONObject(true);
        outSign.put("outSignId", Store.newId());
        outSign.put("applicationSerialNo", serialNo("WQ"));
        outSign.put("staffId", staffId(call));
        outSign.put("signDate", body.getLongValue("signDate"));
        outSign.put("signTime", System.currentTimeMillis());
        outSign.put("shiftBlockId", body.getString("shiftBlockId"));
        outSign.put("signType", body.getString("signType"));
        outSign.put("location", body.getJSONObject("location"));
        outSign.put("description", body.getString("description"));
        outSign.put("imgIdList", body.getJSONArray("imgIdList"));
        outSign.put("isFixedApprovalProcess", body.getBooleanValue("isFixedApprovalProcess"));
        outSign.put("assigneeIdList", body.getJSONArray("assigneeList"));
        outSign.put("carbonCopyIdList", body.getJSONArray("carbonCopyIdList"));
        outSign.put("status", "PROCESSING");
        outSign.put("statusText", statusText("PROCESSING"));
        call.store().add("signOutSigns", outSign);
        return Reply.legacy("outSignId", outSign.getString("outSignId"));
    }

    static JSONArray employees(Store store, JSONArray staffIds) {
        JSONArray list = new JSONArray();
        for (Object id : staffIds == null ? new JSONArray() : staffIds) {
            JSONObject staff = store.find("employees", "staffId", id);
            if (staff != null) {
                list.add(employee(store, staff));
            }
        }
        return list;
    }

    static JSONObject employee(Store store, JSONObject staff) {
        JSONObject department = store.find("departments", "departmentId", staff.getString("departmentId"));
        JSONObject e = new JSONObject(true);
        e.put("staffId", staff.getString("staffId"));
        e.put("staffName", staff.getString("staffName"));
        e.put("departmentName", department != null ? department.getString("departmentName") : "");
        e.put("positionName", staff.getString("positionName"));
        return e;
    }

    Object outSignDetail(Call call) {
        JSONObject outSign = call.store().find("signOutSigns", "outSignId", call.param("outSignId"));
        if (outSign == null) {
            return Reply.error(1, "No such out-sign");
        }
        JSONObject staff = call.store().find("employees", "staffId", outSign.getString("staffId"));
        JSONObject detail = outSign.clone();
        detail.put("signInOutType", "SIGN_IN".equals(outSign.getString("signType")) ? "Sign in" : "Sign out");
        return Reply.legacy("outSignDetail", detail)
                .with("approveList", ApplyApproveHandler.approveList(call.store(), outSign))
                .with("carbonCopyList", employees(call.store(), outSign.getJSONArray("carbonCopyIdList")))
                .with("proposer", staff != null ? employee(call.store(), staff) : null);
    }

    /** An approver's decision on a stored application (approveType APPROVED or DENIED), taken as ApplyApproveHandler takes its own. */
    Object approve(Call call, String list, String idField) {
        JSONObject application = call.store().find(list, idField, call.param("id"));
        if (application == null) {
            return Reply.error(1, "No such application");
        }
        String result = ApplyApproveHandler.decide(application, ApplyApproveHandler.staffIdOf(call), call.param("approveType"),
                call.param("approveResult"), new java.util.ArrayList<>(), new java.util.ArrayList<>());
        return result == null ? Reply.legacy("responseCode", 0) : Reply.legacyError(1, result);
    }

    Object checkAppeal(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        int limit = call.store().object("signSettings").getIntValue("appealLimit");
        boolean can = limit <= 0 || appealsInMonth(call.store(), staffId(call), System.currentTimeMillis()) < limit;
        return Reply.legacy("canAppeal", can).with("message", can ? null : "No appeals left this month");
    }

    Object applyAppeal(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject body = call.json();
        JSONObject appeal = new JSONObject(true);
        appeal.put("appealId", Store.newId());
        appeal.put("applicationSerialNo", serialNo("SS"));
        appeal.put("staffId", staffId(call));
        appeal.put("appealDate", body.getLongValue("date"));
        appeal.put("description", body.getString("description"));
        appeal.put("imgIdList", body.getJSONArray("imgIdList"));
        appeal.put("appealInfoList", body.getJSONArray("appealInfoList") != null ? body.getJSONArray("appealInfoList") : new JSONArray());
        appeal.put("isFixedApprovalProcess", body.getBooleanValue("isFixedApprovalProcess"));
        appeal.put("assigneeIdList", body.getJSONArray("assigneeIdList"));
        appeal.put("status", "PROCESSING");
        appeal.put("statusText", statusText("PROCESSING"));
        call.store().add("signAppeals", appeal);
        return Reply.legacy("appealId", appeal.getString("appealId"));
    }

    Object appealDetail(Call call) {
        JSONObject appeal = call.store().find("signAppeals", "appealId", call.param("appealId"));
        if (appeal == null) {
            return Reply.error(1, "No such appeal");
        }
        JSONObject staff = call.store().find("employees", "staffId", appeal.getString("staffId"));
        return Reply.legacy("appealDetail", appeal)
                .with("proposer", staff != null ? employee(call.store(), staff) : null)
                .with("schedule", schedule(call.store(), appeal.getString("staffId"), appeal.getLongValue("appealDate")))
                .with("approveList", ApplyApproveHandler.approveList(call.store(), appeal))
                .with("businessList", new JSONArray())
                .with("isFixedApprovalProcess", appeal.getBooleanValue("isFixedApprovalProcess"));
    }

    Object reminders(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject appAccount = new JSONObject(true);
        appAccount.put("isSignRemind", account.getBooleanValue("isSignRemind"));
        appAccount.put("isSignOutRemind", account.getBooleanValue("isSignOutRemind"));
        JSONObject config = new JSONObject(true);
        config.put("signInRemind", true);
        config.put("signOutRemind", true);
        return Reply.legacy("appAccount", appAccount).with("appSignRemindConfig", config);
    }

    Object setReminder(Call call, String field) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        account.put(field, call.json().getBooleanValue("isSignRemind"));
        return Reply.legacy("result", true);
    }

    /** The month's overtime hours of the staff member, from the overtime applications. */
    Object overtimeHistory(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        long from = monthStart(dateParam(call, "month"));
        long to = nextMonth(from);
        double workday = 0;
        double dayoff = 0;
        double holiday = 0;
        for (Object o : call.store().list("attendanceApplications")) {
            JSONObject a = (JSONObject) o;
            long start = a.getLongValue("startTime");
            if (!"OVER_TIME".equals(a.getString("applicationType")) || !staffId(call).equals(a.getString("staffId"))
                    || start < from || start >= to) {
                continue;
            }
            String type = a.getString("overtimeType");
            if ("WEEKEND".equals(type)) {
                dayoff += a.getDoubleValue("amount");
            } else if ("STATUTORY".equals(type)) {
                holiday += a.getDoubleValue("amount");
            } else {
                workday += a.getDoubleValue("amount");
            }
        }
        JSONObject history = new JSONObject(true);
        history.put("month", from);
        history.put("workdayHours", workday);
        history.put("dayoffHours", dayoff);
        history.put("holidayHours", holiday);
        history.put("totalHours", workday + dayoff + holiday);
        history.put("showHistoryHours", true);
        return history;
    }

    /**
     * The approval processes of an application type (or leave setting): stored ones, else one
     * process for any length with the staff member's department head as approver.
     */
    Object processList(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String key = call.param("settingId") != null ? call.param("settingId") : call.param("applicationType");
        JSONArray stored = call.store().object("approvalProcesses").getJSONArray(String.valueOf(key));
        if (stored != null) {
            return Reply.legacy("processList", stored);
        }
        JSONArray approvers = new JSONArray();
        JSONObject self = call.store().find("employees", "staffId", staffId(call));
        for (Object o : call.store().list("employees")) {
            JSONObject staff = (JSONObject) o;
            if (staff.getBooleanValue("admin") && !staff.getString("staffId").equals(staffId(call))
                    && self != null && self.getString("companyId").equals(staff.getString("companyId"))) {
                approvers.add(employee(call.store(), staff));
            }
        }
        if (approvers.isEmpty()) {
            if (self != null) {
                approvers.add(employee(call.store(), self));
            }
        }
        JSONObject process = new JSONObject(true);
        process.put("beginDay", 0);
        process.put("endDay", 10000);
        process.put("approvalList", approvers);
        return Reply.legacy("processList", array(process));
    }

    /**
     * The duration of a range, day by day over the working hours (09:00 to 18:00, 8 hours less an
     * hour's break): hours for going out and hourly leave, days (halves by MORNING/AFTERNOON) for
     * trips and daily leave. With an applicationId, the detail stored with that application.
     */
    Object calculateDuration(Call call) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        String applicationId = call.param("applicationId");
        if (applicationId != null) {
            JSONObject application = call.store().find("attendanceApplications", "applicationId", applicationId);
            JSONObject detail = application == null ? null
                    : call.store().object("durationDetails").getJSONObject(application.getString("detailId"));
            return detail == null ? Reply.error(1, "No account detail for this application") : Reply.legacy("detail", detail);
        }
        JSONObject body = call.json();
        long start = body.getLongValue("startTime");
        long end = body.getLongValue("endTime");
        if (start == 0 || end < start) {
            return Reply.error(1, "The end is before the start");
        }
        String type = body.getString("applicationType");
        boolean byHour = "FIELD_WORK".equals(type);
        if ("VACATION".equals(type)) {
            JSONObject vacation = call.store().find("vacationTypes", "id", body.getString("settingId"));
            byHour = vacation != null && "HOUR".equals(vacation.getString("calculationUnit"));
        }
        boolean halfDays = body.getString("leaveStartType") != null && body.getString("leaveEndType") != null;
        JSONArray days = new JSONArray();
        double total = 0;
        for (long day = dayStart(start); day <= end; day = dayStart(day + DAY + HOUR)) {
            long workStart = day + 9 * HOUR;
            long workEnd = day + 18 * HOUR;
            long from = Math.max(workStart, start);
            long to = Math.min(workEnd, end);
            if (halfDays) {
                from = workStart;
                to = workEnd;
                if (day == dayStart(start) && "AFTERNOON".equals(body.getString("leaveStartType"))) {
                    from = day + 13 * HOUR;
                }
                if (day == dayStart(end) && "MORNING".equals(body.getString("leaveEndType"))) {
                    to = day + 12 * HOUR;
                }
            } else if (!byHour) {
                from = workStart;
                to = workEnd;
            }
            if (to <= from) {
                continue;
            }
            // the lunch hour, 12:00 to 13:00, is not working time
            long lunch = Math.max(0, Math.min(to, day + 13 * HOUR) - Math.max(from, day + 12 * HOUR));
            double hours = (to - from - lunch) / (double) HOUR;
            double amount = byHour ? hours : (halfDays && hours <= 4 ? 0.5 : 1);
            total += amount;
            JSONObject block = new JSONObject(true);
            block.put("startTime", from);
            block.put("endTime", to);
            JSONObject detail = new JSONObject(true);
            detail.put("detailDate", day);
            detail.put("startTime", workStart);
            detail.put("endTime", workEnd);
            detail.put("applyStartTime", from);
            detail.put("applyEndTime", to);
            detail.put("applyAmount", amount);
            detail.put("applyUnit", byHour ? "HOUR" : "DAY");
            detail.put("blockList", array(block));
            days.add(detail);
        }
        String detailId = Store.newId();
        JSONObject detail = new JSONObject(true);
        detail.put("detailId", detailId);
        detail.put("totalAmount", total);
        detail.put("totalApplyAmount", total);
        detail.put("applyStartTime", start);
        detail.put("applyEndTime", end);
        detail.put("calculation", days.size() + (byHour ? " working day(s), counted in hours" : " working day(s), counted in days"));
        detail.put("dayDetailList", days);
        call.store().object("durationDetails").put(detailId, detail);
        return Reply.legacy("detail", detail);
    }

    /** An overtime, going-out, business-trip or leave application, stored as posted. */
    Object apply(Call call, String applicationType) {
        JSONObject account = account(call);
        if (account == null) {
            return loggedOut();
        }
        JSONObject body = call.json();
        long start = body.getLongValue("startTime");
        long end = body.getLongValue("endTime");
        if (start == 0 || end < start) {
            return Reply.error(1, "The end is before the start");
        }
        JSONObject application = new JSONObject(true);
        for (String key : body.keySet()) {
            application.put(key, body.get(key));
        }
        application.put("applicationId", Store.newId());
        application.put("applicationType", applicationType);
        application.put("staffId", staffId(call));
        application.put("applyTime", System.currentTimeMillis());
        application.put("status", "PROCESSING");
        String amount = body.getString("applyHours") != null ? body.getString("applyHours")
                : body.getString("applyNum") != null ? body.getString("applyNum") : body.getString("dayNum");
        double value = 0;
        try {
            value = Double.parseDouble(amount);
        } catch (Exception e) {
            // an empty amount stays 0
        }
        application.put("amount", value);
        if ("VACATION".equals(applicationType)) {
            JSONObject vacation = call.store().find("vacationTypes", "id", body.getString("settingId"));
            application.put("leaveName", vacation != null ? vacation.getString("name") : null);
        }
        application.put("duration", amount);
        call.store().add("attendanceApplications", application);
        return Reply.legacy("applicationId", application.getString("applicationId"));
    }
}
