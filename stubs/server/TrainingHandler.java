// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * Training: the latest courses and a course's page (the course lists are CoreUiHandler's, from
 * the same "trainingCourses" and "trainingRecords"), applying for a course and for teaching one,
 * the caller's applications and their details, the course applications to approve, approving one
 * or several, and the course notices the caller got, with signing up for one.
 * <p>
 * Applications (types TRAINING and TRAINER) are kept in ApplyApproveHandler's store of
 * applications and decided by its decide(). The batch approval of the common approval lists
 * (applicationIdList) takes any application of that store. Notices are the seed's
 * "trainingNotifications" (sent to "staffIds"); signing up adds the caller to "registeredIds".
 */
class TrainingHandler implements Handler {

    private static final String P = "/gateway/api/trainingApp/";
    static final String COURSE = "TRAINING";
    static final String TEACHER = "TRAINER";

    @Override
    public void register(StandInServer server) {
        ModulesHandler.seedApplications(server.getStore(), "trainingApplications", COURSE);
        server.on("*", P + "getLatestTrainingCourses/v1", this::latest);
        server.on("GET", P + "openTrainingCourseDetailApp", this::coursePage);
        server.on("GET", P + "openTrainingCourseDetailPassApp", this::coursePage);
        server.on("*", P + "training/apply/v2", this::applyCourse);
        server.on("*", P + "training/history/v1", call -> mine(call, COURSE, "trainCourseApplyList"));
        server.on("*", P + "training/detail/v2", call -> detail(call, COURSE, "courseDetail"));
        server.on("*", P + "training/approveList/v2", this::toApprove);
        server.on("*", P + "training/approve/v1", this::approve);
        server.on("*", "/gateway/api/common-application/approve/batch/v1", this::approveBatch);
        server.on("*", P + "trainer/apply/v1", this::applyTeacher);
        server.on("*", P + "trainer/history/v1", call -> mine(call, TEACHER, "applyList"));
        server.on("*", P + "trainer/detail/v1", call -> detail(call, TEACHER, "trainerDetail"));
        server.on("*", P + "training/notifications/v1", this::notices);
        server.on("*", P + "training/notificationDetail/v1",
                call -> Reply.legacy("notifyCourse", notice(call, notice(call))));
        server.on("*", P + "training/replyNotification/v1", this::signUp);
    }

    // ---- courses -----------------------------------------------------------------------------

    /** The company's latest courses (the last four added), with the caller's result of each. */
    Object latest(Call call) {
        JSONObject staff = call.staff();
        List<JSONObject> courses = call.store().items("trainingCourses");
        JSONArray latest = new JSONArray();
        for (int i = courses.size() - 1; i >= 0 && latest.size() < 4; i--) {
            JSONObject course = new JSONObject(true);
            course.putAll(courses.get(i));
            course.put("trainingRecordStatus", result(call, course.getString("courseId"), staff));
            latest.add(course);
        }
        return Reply.legacy("courseList", latest);
    }

    /** The status of the staff member's last record of the course, NOT_EXAM without one. */
    static String result(Call call, String courseId, JSONObject staff) {
        String status = "NOT_EXAM";
        for (JSONObject record : call.store().findAll("trainingRecords", "courseId", courseId)) {
            if (staff != null && staff.getString("staffId").equals(record.getString("staffId"))) {
                status = record.getString("trainingRecordStatus");
            }
        }
        return status;
    }

    /** A course's page, which the app opens in its web view, with the caller's result. */
    Object coursePage(Call call) {
        JSONObject course = call.store().find("trainingCourses", "courseId", call.query.get("trainingCourseId"));
        String body = course == null ? "<p>No such course</p>"
                : "<h3 id=\"name\">" + WebHandler.html(course.getString("name")) + "</h3><p>"
                + WebHandler.html(course.getString("teacher")) + "</p><p id=\"result\">"
                + result(call, course.getString("courseId"), call.session() == null ? null : call.staff()) + "</p>";
        return Reply.raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8)).status(course == null ? 404 : 200);
    }

    // ---- applications ------------------------------------------------------------------------

    /** A course application needs a name, a fee, a teacher, a place and an approver; it ends after it begins. */
    Object applyCourse(Call call) {
        JSONObject body = call.json();
        Long begin = body.getLong("beginTime");
        Long end = body.getLong("endTime");
        for (String field : new String[]{"name", "trainFee", "teacher", "location"}) {
            if (WorkReportHandler.blank(body.getString(field))) {
                return Reply.legacyError(400, "A course application needs a name, a fee, a teacher and a place");
            }
        }
        if (begin != null && end != null && end <= begin) {
            return Reply.legacyError(400, "The course must end after it begins");
        }
        if (ModulesHandler.texts(call, "assigneeIdList").isEmpty()) {
            return Reply.legacyError(400, "Choose an approver");
        }
        ModulesHandler.apply(call, COURSE);
        return ModulesHandler.done();
    }

    /** A teacher application needs the course's name, content and length, and an approver. */
    Object applyTeacher(Call call) {
        JSONObject body = call.json();
        for (String field : new String[]{"courseName", "courseContent", "courseLength"}) {
            if (WorkReportHandler.blank(body.getString(field))) {
                return Reply.legacyError(400, "A teacher application needs the course's name, content and length");
            }
        }
        if (ModulesHandler.texts(call, "assigneeIdList").isEmpty()) {
            return Reply.legacyError(400, "Choose an approver");
        }
        ModulesHandler.apply(call, TEACHER);
        return ModulesHandler.done();
    }

    /** An application as CourseApplyEntity or TeacherApplyEntity reads it. */
    static JSONObject entity(Call call, JSONObject a) {
        JSONObject e = new JSONObject(true).fluentPut("applyTime", a.getLong("applyTime"))
                .fluentPut("status", ApplyApproveHandler.statusOf(a))
                .fluentPut("description", a.getString("description"))
                .fluentPut("accessoryList", ApplyApproveHandler.files(call.store(), a));
        if (TEACHER.equals(a.getString("applicationType"))) {
            return e.fluentPut("trainerApplyId", a.getString("applicationId")).fluentPut("name", a.getString("courseName"))
                    .fluentPut("courseContent", a.getString("courseContent")).fluentPut("length", a.getString("courseLength"));
        }
        return e.fluentPut("trainingId", a.getString("applicationId")).fluentPut("name", a.getString("name"))
                .fluentPut("trainFee", a.getDouble("trainFee")).fluentPut("teacher", a.getString("teacher"))
                .fluentPut("location", a.getString("location")).fluentPut("beginTime", a.getLong("beginTime"))
                .fluentPut("endTime", a.getLong("endTime")).fluentPut("imgIdList", ModulesHandler.textList(a, "imgIdList"));
    }

    Object mine(Call call, String type, String key) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.applications(call, type), "applyTime")) {
            if (me.equals(a.getString("staffId"))) {
                rows.add(entity(call, a));
            }
        }
        return Reply.legacy(key, ModulesHandler.page(call, rows));
    }

    Object detail(Call call, String type, String key) {
        JSONObject a = ModulesHandler.application(call, type, call.param("dataId"));
        if (!RecruitmentHandler.sees(a, ModulesHandler.myId(call))) {
            return Reply.legacyError(403, "This application is not yours to see");
        }
        return Reply.legacy("proposer", ModulesHandler.employee(call.store(), a.getString("staffId")))
                .with(key, entity(call, a))
                .with("approveList", ApplyApproveHandler.approveList(call.store(), a));
    }

    /** The course applications waiting for the caller, then those the caller decided, latest first. */
    Object toApprove(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (String which : new String[]{"waiting", "handled"}) {
            for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.applications(call, COURSE), "applyTime")) {
                if (RecruitmentHandler.in(a, me, which)) {
                    rows.add(new JSONObject(true).fluentPut("courseDetail", entity(call, a))
                            .fluentPut("proposer", ModulesHandler.employee(call.store(), a.getString("staffId"))));
                }
            }
        }
        return Reply.legacy("trainCourseApproveList", ModulesHandler.page(call, rows));
    }

    Object approve(Call call) {
        return ModulesHandler.decide(call, ModulesHandler.application(call, COURSE, call.param("id")));
    }

    /** Applications of any kind decided at once; each must wait for the caller. */
    Object approveBatch(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> items = new ArrayList<>();
        for (String id : ModulesHandler.texts(call, "applicationIdList")) {
            JSONObject a = ApplyApproveHandler.find(call.store(), id);
            if (a == null || !me.equals(ApplyApproveHandler.currentApprover(a))) {
                return Reply.legacyError(400, "Something you chose does not wait for your approval");
            }
            items.add(a);
        }
        if (items.isEmpty()) {
            return Reply.legacyError(400, "Choose what to approve");
        }
        for (JSONObject a : items) {
            ApplyApproveHandler.decide(a, me, call.param("approveType"), call.param("approveResult"),
                    new ArrayList<>(), new ArrayList<>());
        }
        return ModulesHandler.done();
    }

    // ---- notices -----------------------------------------------------------------------------

    private JSONObject notice(Call call) {
        JSONObject n = ModulesHandler.mustFind(call, "trainingNotifications", "notificationId", call.param("dataId"));
        if (!ModulesHandler.contains(n, "staffIds", ModulesHandler.myId(call))) {
            throw Reply.legacyError(403, "This notice was not sent to you").refusal();
        }
        return n;
    }

    /** A notice as NotifyCourseEntity reads it: PROCESSING until the course begins, then EXPIRED. */
    static JSONObject notice(Call call, JSONObject n) {
        JSONObject e = new JSONObject(true);
        for (String key : new String[]{"notificationId", "name", "teacher", "location", "description", "coverImgId"}) {
            e.put(key, n.getString(key));
        }
        return e.fluentPut("beginTime", n.getLong("beginTime")).fluentPut("endTime", n.getLong("endTime"))
                .fluentPut("notificationStatus", System.currentTimeMillis() < n.getLongValue("beginTime") ? "PROCESSING" : "EXPIRED")
                .fluentPut("status", ModulesHandler.contains(n, "registeredIds", ModulesHandler.myId(call)));
    }

    Object notices(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "trainingNotifications"), "beginTime")) {
            if (ModulesHandler.contains(n, "staffIds", me)) {
                rows.add(notice(call, n));
            }
        }
        return Reply.legacy("notifyCourseList", ModulesHandler.page(call, rows));
    }

    /** Signs the caller up for the course of a notice, until the course begins. */
    Object signUp(Call call) {
        JSONObject n = notice(call);
        String me = ModulesHandler.myId(call);
        if (System.currentTimeMillis() >= n.getLongValue("beginTime")) {
            return Reply.legacyError(400, "The course has begun; signing up is closed");
        }
        if (!ModulesHandler.contains(n, "registeredIds", me)) {
            ModulesHandler.array(n, "registeredIds").add(me);
        }
        return ModulesHandler.done();
    }
}
