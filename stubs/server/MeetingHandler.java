// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * Meetings: the caller's meetings by time range, booking one (with the room's time checked), its
 * detail with attendance and summaries, the rooms of a group with their reservations of a day,
 * and the people recently invited. Rooms and their groups come from the seed (meetingRoomGroups,
 * meetingRooms); meetings are stored under "meetings". A meeting's status follows from its times
 * (NOT_START, PROCESSING, FINISH) unless it was cancelled (CANCEL).
 */
class MeetingHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("*", "/gateway/api/meeting/list/v2", this::list);
        server.on("*", "/gateway/api/meeting/group/v1",
                call -> Reply.legacy("meetingRoomGroupList", ModulesHandler.ofCompany(call, "meetingRoomGroups")));
        server.on("*", "/gateway/api/meeting/meetingRoom/detail/v1", this::rooms);
        server.on("*", "/gateway/api/meeting/check/time/v1", this::checkTime);
        server.on("*", "/gateway/api/meeting/start/v2", this::start);
        server.on("*", "/gateway/api/meeting/detail/v3", this::detail);
        server.on("*", "/gateway/api/meeting/confirm/attend/meeting/v1", call -> attend(call, true));
        server.on("*", "/gateway/api/meeting/cancel/attend/meeting/v1", call -> attend(call, false));
        server.on("*", "/gateway/api/meeting/cancel/v1", this::cancel);
        server.on("*", "/gateway/api/meeting/summary/v1", this::summary);
        server.on("*", "/gateway/api/meeting/recent/participant/v1", call -> recent(call, "participantIdList", "participantList"));
        server.on("*", "/gateway/api/meeting/recent/caterer/v1", call -> recent(call, "catererIdList", "catererList"));
    }

    static String status(JSONObject meeting, long now) {
        if (meeting.getBooleanValue("cancelled")) {
            return "CANCEL";
        }
        if (now < meeting.getLongValue("startTime")) {
            return "NOT_START";
        }
        return now < meeting.getLongValue("endTime") ? "PROCESSING" : "FINISH";
    }

    /** The convener, participants and caterers of a meeting are the people it concerns. */
    static boolean concerns(JSONObject meeting, String staffId) {
        return staffId.equals(meeting.getString("convenerId"))
                || ModulesHandler.contains(meeting, "participantIdList", staffId)
                || ModulesHandler.contains(meeting, "catererIdList", staffId);
    }

    /** A meeting as the list and detail parsers read it: the convener and the "meetingDetail". */
    static JSONObject entry(Call call, JSONObject meeting, String staffId) {
        Store store = call.store();
        List<JSONObject> files = new ArrayList<>();
        for (String id : ModulesHandler.textList(meeting, "accessoryIdList")) {
            JSONObject file = store.file(id);
            if (file != null) {
                files.add(new JSONObject(true).fluentPut("fileId", id).fluentPut("fileName", file.getString("fileName"))
                        .fluentPut("fileLength", file.getLongValue("size")));
            }
        }
        JSONObject detail = new JSONObject(true)
                .fluentPut("meetingId", meeting.getString("meetingId"))
                .fluentPut("meetingTitle", meeting.getString("meetingTitle"))
                .fluentPut("meetingRoom", meeting.getString("meetingRoomName"))
                .fluentPut("meetingDescription", meeting.getString("meetingDescription"))
                .fluentPut("startTime", meeting.getLong("startTime"))
                .fluentPut("endTime", meeting.getLong("endTime"))
                .fluentPut("applyTime", meeting.getLong("applyTime"))
                .fluentPut("meetingStatus", status(meeting, System.currentTimeMillis()))
                .fluentPut("isParticipant", ModulesHandler.contains(meeting, "participantIdList", staffId))
                .fluentPut("isCaterer", ModulesHandler.contains(meeting, "catererIdList", staffId))
                .fluentPut("accessoryList", files);
        return new JSONObject(true).fluentPut("convener", ModulesHandler.employee(store, meeting.getString("convenerId")))
                .fluentPut("meetingDetail", detail);
    }

    /** The caller's meetings that overlap the time range (open ends when absent), latest start first. */
    Object list(Call call) {
        String me = ModulesHandler.myId(call);
        Long from = ModulesHandler.longParam(call, "startTime");
        Long to = ModulesHandler.longParam(call, "endTime");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject meeting : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "meetings"), "startTime")) {
            if (concerns(meeting, me)
                    && (from == null || meeting.getLongValue("endTime") >= from)
                    && (to == null || meeting.getLongValue("startTime") <= to)) {
                found.add(entry(call, meeting, me));
            }
        }
        return Reply.legacy("meetingList", ModulesHandler.page(call, found));
    }

    /** The meetings held in a room that are not cancelled and overlap [start, end). */
    static List<JSONObject> bookings(Call call, String roomId, long start, long end) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject meeting : ModulesHandler.ofCompany(call, "meetings")) {
            if (roomId.equals(meeting.getString("meetingRoomId")) && !meeting.getBooleanValue("cancelled")
                    && meeting.getLongValue("startTime") < end && meeting.getLongValue("endTime") > start) {
                found.add(meeting);
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("startTime"), b.getLongValue("startTime")));
        return found;
    }

    /** The rooms of a group (the one asked for, else the first), each with its bookings of the day. */
    Object rooms(Call call) {
        List<JSONObject> groups = ModulesHandler.ofCompany(call, "meetingRoomGroups");
        String groupId = call.param("roomGroupId");
        JSONObject group = groupId != null ? call.store().find("meetingRoomGroups", "roomGroupId", groupId)
                : groups.isEmpty() ? null : groups.get(0);
        long day = ModulesHandler.dayStart(ModulesHandler.longParam(call, "date"));
        String me = ModulesHandler.myId(call);
        JSONArray rooms = new JSONArray();
        if (group != null) {
            for (JSONObject room : call.store().findAll("meetingRooms", "roomGroupId", group.getString("roomGroupId"))) {
                JSONArray reservations = new JSONArray();
                for (JSONObject meeting : bookings(call, room.getString("roomId"), day, day + ModulesHandler.DAY)) {
                    reservations.add(entry(call, meeting, me));
                }
                rooms.add(new JSONObject(true).fluentPut("roomId", room.getString("roomId"))
                        .fluentPut("roomName", room.getString("roomName"))
                        .fluentPut("capacity", room.getInteger("capacity"))
                        .fluentPut("reservationList", reservations));
            }
        }
        JSONObject groupDetail = group == null ? new JSONObject() : new JSONObject(true)
                .fluentPut("roomGroupId", group.getString("roomGroupId"))
                .fluentPut("roomGroupName", group.getString("roomGroupName"));
        return Reply.legacy("meetingRoomGroupDetail", groupDetail).with("meetingRoomList", rooms);
    }

    /** responseCode 0 when the room is free for the whole time, 1 when a meeting holds it. */
    Object checkTime(Call call) {
        Long begin = ModulesHandler.longParam(call, "beginTime");
        Long end = ModulesHandler.longParam(call, "endTime");
        String roomId = call.param("meetingRoomId");
        if (begin == null || end == null || roomId == null) {
            return Reply.legacyError(400, "The room and both times are needed");
        }
        return Reply.legacy("responseCode", bookings(call, roomId, begin, end).isEmpty() ? 0 : 1);
    }

    Object start(Call call) {
        JSONObject body = call.json();
        Long begin = body.getLong("startTime");
        Long end = body.getLong("endTime");
        String title = body.getString("meetingTitle");
        List<String> participants = ModulesHandler.texts(call, "participantIdList");
        if (title == null || title.trim().isEmpty() || begin == null || end == null || participants.isEmpty()) {
            return Reply.legacyError(400, "A meeting needs a title, its times and participants");
        }
        if (begin >= end) {
            return Reply.legacyError(400, "The meeting must end after it starts");
        }
        String roomId = body.getString("meetingRoomId");
        if (roomId != null && !bookings(call, roomId, begin, end).isEmpty()) {
            return Reply.legacyError(409, "The room is booked for that time");
        }
        JSONObject meeting = new JSONObject(true)
                .fluentPut("meetingId", Store.newId())
                .fluentPut("companyId", ModulesHandler.companyId(call))
                .fluentPut("convenerId", ModulesHandler.myId(call))
                .fluentPut("meetingTitle", title.trim())
                .fluentPut("meetingRoomId", roomId)
                .fluentPut("meetingRoomName", body.getString("meetingRoomName"))
                .fluentPut("meetingDescription", body.getString("meetingDescription"))
                .fluentPut("startTime", begin)
                .fluentPut("endTime", end)
                .fluentPut("applyTime", call.store().now())
                .fluentPut("participantIdList", participants)
                .fluentPut("catererIdList", ModulesHandler.texts(call, "catererIdList"))
                .fluentPut("accessoryIdList", ModulesHandler.texts(call, "accessoryIdList"))
                .fluentPut("attendanceIdList", new JSONArray())
                .fluentPut("summaries", new JSONArray());
        call.store().add("meetings", meeting);
        return ModulesHandler.done();
    }

    private JSONObject meeting(Call call) {
        String id = call.param("meetingId");
        return ModulesHandler.mustFind(call, "meetings", "meetingId", id == null ? call.param("dataId") : id);
    }

    Object detail(Call call) {
        JSONObject meeting = meeting(call);
        String me = ModulesHandler.myId(call);
        if (!concerns(meeting, me)) {
            return Reply.legacyError(403, "This meeting is not yours to see");
        }
        Store store = call.store();
        JSONObject answer = entry(call, meeting, me);
        JSONArray summaries = new JSONArray();
        for (Object o : ModulesHandler.array(meeting, "summaries")) {
            JSONObject s = (JSONObject) o;
            summaries.add(new JSONObject(true).fluentPut("meetingSummary", s.getString("meetingSummary"))
                    .fluentPut("submitTime", s.getLong("submitTime"))
                    .fluentPut("proposer", ModulesHandler.employee(store, s.getString("staffId"))));
        }
        return Reply.legacy("convener", answer.get("convener"))
                .with("meetingDetail", answer.get("meetingDetail"))
                .with("participantList", ModulesHandler.employees(store, ModulesHandler.textList(meeting, "participantIdList")))
                .with("catererList", ModulesHandler.employees(store, ModulesHandler.textList(meeting, "catererIdList")))
                .with("attendanceList", ModulesHandler.employees(store, ModulesHandler.textList(meeting, "attendanceIdList")))
                .with("summaryList", summaries);
    }

    /** A participant confirms or withdraws attendance of a meeting that is neither over nor cancelled. */
    Object attend(Call call, boolean attending) {
        JSONObject meeting = meeting(call);
        String me = ModulesHandler.myId(call);
        if (!ModulesHandler.contains(meeting, "participantIdList", me)) {
            return Reply.legacyError(403, "Only a participant can answer the invitation");
        }
        String status = status(meeting, System.currentTimeMillis());
        if ("CANCEL".equals(status) || "FINISH".equals(status)) {
            return Reply.legacyError(400, "The meeting is over or cancelled");
        }
        JSONArray attendance = ModulesHandler.array(meeting, "attendanceIdList");
        attendance.remove(me);
        if (attending) {
            attendance.add(me);
        }
        return ModulesHandler.done();
    }

    /** The convener cancels a meeting that has not started. */
    Object cancel(Call call) {
        JSONObject meeting = meeting(call);
        if (!ModulesHandler.myId(call).equals(meeting.getString("convenerId"))) {
            return Reply.legacyError(403, "Only the convener can cancel the meeting");
        }
        if (!"NOT_START".equals(status(meeting, System.currentTimeMillis()))) {
            return Reply.legacyError(400, "Only a meeting that has not started can be cancelled");
        }
        meeting.put("cancelled", true);
        return ModulesHandler.done();
    }

    /** The convener or a participant adds a summary while the meeting is on. */
    Object summary(Call call) {
        JSONObject meeting = meeting(call);
        String me = ModulesHandler.myId(call);
        String text = call.param("meetingSummary");
        if (!me.equals(meeting.getString("convenerId")) && !ModulesHandler.contains(meeting, "participantIdList", me)) {
            return Reply.legacyError(403, "Only the convener and the participants can add a summary");
        }
        if (text == null || text.trim().isEmpty()) {
            return Reply.legacyError(400, "The summary is empty");
        }
        ModulesHandler.array(meeting, "summaries").add(new JSONObject(true).fluentPut("staffId", me)
                .fluentPut("meetingSummary", text.trim()).fluentPut("submitTime", call.store().now()));
        return ModulesHandler.done();
    }

    /** The people the caller invited lately (as participants or caterers), most recent first. */
    Object recent(Call call, String idList, String key) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> mine = ModulesHandler.newestFirst(
                call.store().findAll("meetings", "convenerId", me), "applyTime");
        return Reply.legacy(key, ModulesHandler.employees(call.store(), ModulesHandler.recent(mine, idList)));
    }
}
