// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * Work reports: the reports the caller wrote or was reported to, writing one (or a draft), its
 * detail with the feedback and the replies to it, one person's feedback, deleting, and the
 * people reported to lately. Reports are stored under "workReports" with their writer, the ids
 * reported to ("reporterPersonIdList") and their "feedbacks"; a draft is seen by its writer only.
 */
class WorkReportHandler implements Handler {

    private static final String P = "/gateway/api/workReportAppController/";

    @Override
    public void register(StandInServer server) {
        server.on("*", P + "queryAllWorkReportList/v1", this::list);
        server.on("*", P + "saveWorkReport/v3", call -> save(call, false));
        server.on("*", P + "saveWorkReportDraft/v2", call -> save(call, true));
        server.on("*", P + "queryWorkReportDetail/v3", call -> detail(call, null));
        server.on("*", P + "queryPersonalCommentDetail/v1", call -> detail(call, call.param("staffId")));
        server.on("*", P + "deleteWorkReport/v2", this::delete);
        server.on("*", P + "saveReportFeedback/v1", this::feedback);
        server.on("*", P + "saveReportFeedbackReply/v1", call -> reply(call, "feedbackId"));
        server.on("*", P + "saveReportFeedbackReplyToReply/v1", call -> reply(call, "commentId"));
        server.on("*", P + "deleteWorkReportFeedback/v1", this::deleteFeedback);
        server.on("*", P + "deleteWorkReportFeedbackReply/v1", this::deleteReply);
        server.on("*", P + "queryWorkReportRecentManagerList/v1", this::recent);
    }

    /** The writer sees a report, drafts included; the people it is reported to see it once sent. */
    static boolean sees(JSONObject report, String staffId) {
        return staffId.equals(report.getString("writerId"))
                || !report.getBooleanValue("isDraft") && ModulesHandler.contains(report, "reporterPersonIdList", staffId);
    }

    static JSONObject entity(JSONObject report) {
        return new JSONObject(true).fluentPut("id", report.getString("id"))
                .fluentPut("reportSubject", report.getString("reportSubject"))
                .fluentPut("reportContent", report.getString("reportContent"))
                .fluentPut("reportType", report.getString("reportType"))
                .fluentPut("isDraft", report.getBooleanValue("isDraft"))
                .fluentPut("hasUnreadMessage", false)
                .fluentPut("reportDate", report.getLong("reportDate"))
                .fluentPut("imgIdList", ModulesHandler.textList(report, "imgIdList"));
    }

    private JSONObject report(Call call, String id) {
        JSONObject report = ModulesHandler.mustFind(call, "workReports", "id", id);
        if (!sees(report, ModulesHandler.myId(call))) {
            throw Reply.legacyError(403, "This report is not yours to see").refusal();
        }
        return report;
    }

    /** The reports the caller sees whose date falls in the time range, latest first. */
    Object list(Call call) {
        String me = ModulesHandler.myId(call);
        Long from = ModulesHandler.longParam(call, "startTime");
        Long to = ModulesHandler.longParam(call, "endTime");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject report : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "workReports"), "reportDate")) {
            long date = report.getLongValue("reportDate");
            if (sees(report, me) && (from == null || date >= from) && (to == null || date <= to)) {
                rows.add(new JSONObject(true).fluentPut("employee", ModulesHandler.employee(call.store(), report.getString("writerId")))
                        .fluentPut("workReport", entity(report)));
            }
        }
        return Reply.legacy("workReportList", ModulesHandler.page(call, rows));
    }

    /**
     * Writes a new report, or the caller's draft named by workReportId. A report sent needs a
     * subject, a content and someone to report to; a draft is kept as it is.
     */
    Object save(Call call, boolean draft) {
        JSONObject body = call.json();
        String me = ModulesHandler.myId(call);
        List<String> to = ModulesHandler.texts(call, "reporterPersonIdList");
        if (!draft && (blank(body.getString("reportSubject")) || blank(body.getString("reportContent")) || to.isEmpty())) {
            return Reply.legacyError(400, "A report needs a subject, a content and someone to report to");
        }
        String id = body.getString("workReportId");
        JSONObject report;
        if (id == null) {
            report = call.store().add("workReports", new JSONObject(true).fluentPut("id", Store.newId())
                    .fluentPut("companyId", ModulesHandler.companyId(call)).fluentPut("writerId", me));
        } else {
            report = report(call, id);
            if (!me.equals(report.getString("writerId")) || !report.getBooleanValue("isDraft")) {
                return Reply.legacyError(400, "Only your own draft can be changed");
            }
        }
        report.fluentPut("reportSubject", body.getString("reportSubject"))
                .fluentPut("reportContent", body.getString("reportContent"))
                .fluentPut("reportType", body.getString("type"))
                .fluentPut("reportDate", call.store().now())
                .fluentPut("isDraft", draft)
                .fluentPut("imgIdList", ModulesHandler.texts(call, "imgIdList"))
                .fluentPut("accessoryIdList", ModulesHandler.texts(call, "accessoryIdList"))
                .fluentPut("reporterPersonIdList", to);
        return ModulesHandler.done();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The report with its people and its feedback (only one person's when staffId is given). */
    Object detail(Call call, String staffId) {
        String id = call.param("dataId");
        JSONObject report = report(call, id == null ? call.param("reportId") : id);
        Store store = call.store();
        List<String> people = new ArrayList<>();
        List<JSONObject> departments = new ArrayList<>();
        for (String to : ModulesHandler.textList(report, "reporterPersonIdList")) {
            JSONObject department = store.find("departments", "departmentId", to);
            if (department != null) {
                departments.add(new JSONObject(true).fluentPut("departmentId", to)
                        .fluentPut("departmentName", department.getString("departmentName")));
            } else {
                people.add(to);
            }
        }
        JSONArray feedbacks = new JSONArray();
        for (Object o : ModulesHandler.array(report, "feedbacks")) {
            JSONObject f = (JSONObject) o;
            if (staffId != null && !staffId.equals(f.getString("staffId"))) {
                continue;
            }
            JSONArray comments = new JSONArray();
            for (Object c : ModulesHandler.array(f, "comments")) {
                JSONObject comment = (JSONObject) c;
                comments.add(new JSONObject(true)
                        .fluentPut("commentDetail", new JSONObject(true).fluentPut("commentId", comment.getString("commentId"))
                                .fluentPut("commentContent", comment.getString("comment"))
                                .fluentPut("commentTime", comment.getLong("time")))
                        .fluentPut("sender", ModulesHandler.employee(store, comment.getString("senderId")))
                        .fluentPut("receiver", ModulesHandler.employee(store, comment.getString("receiverId"))));
            }
            feedbacks.add(new JSONObject(true).fluentPut("feedbackPerson", ModulesHandler.employee(store, f.getString("staffId")))
                    .fluentPut("feedbackDetail", new JSONObject(true).fluentPut("feedbackId", f.getString("feedbackId"))
                            .fluentPut("comment", f.getString("comment")).fluentPut("feedbackTime", f.getLong("time"))
                            .fluentPut("imgIdList", ModulesHandler.textList(f, "imageIdList"))
                            .fluentPut("hasUnreadMessage", false))
                    .fluentPut("commentList", comments));
        }
        return Reply.legacy("workReport", entity(report))
                .with("employee", ModulesHandler.employee(store, report.getString("writerId")))
                .with("reportedPersonList", ModulesHandler.employees(store, people))
                .with("reportedDepartmentList", departments)
                .with("feedbackList", feedbacks);
    }

    Object delete(Call call) {
        JSONObject report = report(call, call.param("dataId"));
        if (!ModulesHandler.myId(call).equals(report.getString("writerId"))) {
            return Reply.legacyError(403, "Only the writer can delete a report");
        }
        call.store().list("workReports").remove(report);
        return ModulesHandler.done();
    }

    /** Feedback on a report sent, by someone who sees it. */
    Object feedback(Call call) {
        JSONObject report = report(call, call.param("reportId"));
        String comment = call.param("comment");
        if (report.getBooleanValue("isDraft") || blank(comment)) {
            return Reply.legacyError(400, "Feedback needs a text, on a report that was sent");
        }
        ModulesHandler.array(report, "feedbacks").add(new JSONObject(true).fluentPut("feedbackId", Store.newId())
                .fluentPut("staffId", ModulesHandler.myId(call)).fluentPut("comment", comment.trim())
                .fluentPut("time", call.store().now())
                .fluentPut("imageIdList", ModulesHandler.texts(call, "imageIdList"))
                .fluentPut("accessoryIdList", ModulesHandler.texts(call, "accessoryIdList")));
        return ModulesHandler.done();
    }

    /** The feedback (with its report) that holds the feedback id or, for a reply to a reply, the comment id. */
    private JSONObject[] find(Call call, String field, String id) {
        for (JSONObject report : ModulesHandler.ofCompany(call, "workReports")) {
            for (Object o : ModulesHandler.array(report, "feedbacks")) {
                JSONObject f = (JSONObject) o;
                if ("feedbackId".equals(field) && id.equals(f.getString("feedbackId"))) {
                    return new JSONObject[]{report, f, null};
                }
                for (Object c : ModulesHandler.array(f, "comments")) {
                    if (id.equals(((JSONObject) c).getString("commentId"))) {
                        return new JSONObject[]{report, f, (JSONObject) c};
                    }
                }
            }
        }
        throw Reply.legacyError(404, "No such feedback").refusal();
    }

    /** A reply to a feedback (to its writer) or to a reply (to the person named, else its sender). */
    Object reply(Call call, String field) {
        JSONObject[] found = find(call, field, String.valueOf(call.param(field)));
        String me = ModulesHandler.myId(call);
        if (!sees(found[0], me) || blank(call.param("comment"))) {
            return Reply.legacyError(400, "A reply needs a text, on a report you see");
        }
        String receiver = found[2] == null ? found[1].getString("staffId")
                : call.param("receiverId") != null ? call.param("receiverId") : found[2].getString("senderId");
        ModulesHandler.array(found[1], "comments").add(new JSONObject(true).fluentPut("commentId", Store.newId())
                .fluentPut("senderId", me).fluentPut("receiverId", receiver)
                .fluentPut("comment", call.param("comment").trim()).fluentPut("time", call.store().now()));
        return ModulesHandler.done();
    }

    Object deleteFeedback(Call call) {
        JSONObject[] found = find(call, "feedbackId", String.valueOf(call.param("dataId")));
        if (!ModulesHandler.myId(call).equals(found[1].getString("staffId"))) {
            return Reply.legacyError(403, "Only its writer can delete a feedback");
        }
        ModulesHandler.array(found[0], "feedbacks").remove(found[1]);
        return ModulesHandler.done();
    }

    Object deleteReply(Call call) {
        JSONObject[] found = find(call, "commentId", String.valueOf(call.param("dataId")));
        if (found[2] == null || !ModulesHandler.myId(call).equals(found[2].getString("senderId"))) {
            return Reply.legacyError(403, "Only its writer can delete a reply");
        }
        ModulesHandler.array(found[1], "comments").remove(found[2]);
        return ModulesHandler.done();
    }

    /** The people the caller reported to lately, most recent first. */
    Object recent(Call call) {
        List<JSONObject> mine = ModulesHandler.newestFirst(
                call.store().findAll("workReports", "writerId", ModulesHandler.myId(call)), "reportDate");
        return Reply.legacy("reportedPersonList",
                ModulesHandler.employees(call.store(), ModulesHandler.recent(mine, "reporterPersonIdList")));
    }
}
