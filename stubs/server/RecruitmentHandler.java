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
 * Recruitment: the form's choices, applying for staff (a vacancy), the caller's applications and
 * their detail, the applications and the candidates' offers waiting for the caller's approval,
 * those decided and those copied to the caller, approving one or several, and an offer's page.
 * <p>
 * Applications (type RECRUIT) are kept in ApplyApproveHandler's store of applications, and offers
 * under "recruitCandidates" (the seed's; candidates come from interviews held outside the app),
 * both in the fields that its approvals use (staffId of the proposer, assigneeIdList in order,
 * carbonCopyIdList, decisions, status), so that its decide() hands them from approver to approver
 * and its hasten and cancel routes serve the applications.
 * The form's staff types and work sites are the seed's "recruitSettings".
 */
class RecruitmentHandler implements Handler {

    private static final String P = "/gateway/api/resume/";
    static final String TYPE = "RECRUIT";
    static final String CANDIDATES = "recruitCandidates";

    @Override
    public void register(StandInServer server) {
        ModulesHandler.seedApplications(server.getStore(), "recruitApplications", TYPE);
        server.on("*", P + "initializeRecruitApplication/v1", this::choices);
        server.on("*", P + "applyRecruitApplication/v2", this::apply);
        server.on("*", P + "queryRecruitApplicationHistory/v1", this::mine);
        server.on("*", P + "queryRecruitApplicationDetail/v2", this::detail);
        server.on("*", P + "recruitApproval/v1", call -> recruitList(call, "waiting"));
        server.on("*", P + "recruitApplicationApprovalHistory/v1", call -> recruitList(call, "handled"));
        server.on("*", P + "queryBelongCarbonCopyRecruitApplicationHistoryList/v1", call -> recruitList(call, "copied"));
        server.on("*", P + "candidateApproval/v1", call -> candidateList(call, "waiting"));
        server.on("*", P + "queryCarbonCopyHistoryList/v1", call -> candidateList(call, "handled"));
        server.on("*", P + "queryCarbonCopyList/v1", call -> candidateList(call, "copied"));
        server.on("*", P + "recruitApplication/approve/v2", this::approve);
        server.on("*", P + "approve/batch/v1", this::approveBatch);
        server.on("GET", P + "queryOfferApproval", this::offerPage);
    }

    Object choices(Call call) {
        JSONObject settings = call.store().object("recruitSettings");
        JSONArray departments = new JSONArray();
        for (JSONObject d : ModulesHandler.ofCompany(call, "departments")) {
            departments.add(new JSONObject(true).fluentPut("name", d.getString("departmentName"))
                    .fluentPut("departmentId", d.getString("departmentId")));
        }
        return Reply.legacy("departmentList", departments)
                .with("vacancyStaffTypeList", settings.getJSONArray("staffTypes"))
                .with("companySiteList", settings.getJSONArray("sites"));
    }

    static String name(Call call, String list, String field, String value) {
        for (Object o : call.store().object("recruitSettings").getJSONArray(list)) {
            JSONObject item = (JSONObject) o;
            if (value != null && value.equals(item.getString(field))) {
                return item.getString("name");
            }
        }
        return null;
    }

    /** An application needs a position, a department, a number of people above 0 and an approver. */
    Object apply(Call call) {
        JSONObject body = call.json();
        int number = ModulesHandler.intParam(call, "vacancyNumber", 0);
        List<String> approvers = ModulesHandler.texts(call, "assigneeIdList");
        if (WorkReportHandler.blank(body.getString("vacancyPosition")) || call.store().find("departments", "departmentId",
                body.getString("applicantDepartmentId")) == null || number <= 0 || approvers.isEmpty()) {
            return Reply.legacyError(400, "An application needs a position, a department, a number of people and an approver");
        }
        ModulesHandler.apply(call, TYPE).put("vacancyNumber", number);
        return ModulesHandler.done();
    }

    /** An application as VacancyDetailEntity reads it. */
    static JSONObject vacancy(Call call, JSONObject a) {
        Store store = call.store();
        JSONObject department = store.find("departments", "departmentId", a.getString("applicantDepartmentId"));
        JSONObject manager = ModulesHandler.employee(store, a.getString("managerId"));
        JSONObject responsive = ModulesHandler.employee(store, a.getString("responsiveStaffId"));
        String status = ApplyApproveHandler.statusOf(a);
        return new JSONObject(true).fluentPut("id", a.getString("applicationId"))
                .fluentPut("vacancyPosition", a.getString("vacancyPosition"))
                .fluentPut("applicantDepartmentName", department == null ? null : department.getString("departmentName"))
                .fluentPut("managerName", manager == null ? null : manager.getString("staffName"))
                .fluentPut("responsiveStaffName", responsive == null ? null : responsive.getString("staffName"))
                .fluentPut("vacancyStaffTypeStr", name(call, "staffTypes", "type", a.getString("vacancyStaffType")))
                .fluentPut("workLocation", name(call, "sites", "id", a.getString("workLocation")))
                .fluentPut("vacancyNumber", a.getInteger("vacancyNumber"))
                .fluentPut("presentNumber", 0)
                .fluentPut("planDutyTime", a.getLong("planDutyTime"))
                .fluentPut("applyTime", a.getLong("applyTime"))
                .fluentPut("imgIdList", ModulesHandler.textList(a, "imgIdList"))
                .fluentPut("status", status)
                .fluentPut("isCouldHastened", false);
    }

    Object mine(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.applications(call, TYPE), "applyTime")) {
            if (me.equals(a.getString("staffId"))) {
                rows.add(vacancy(call, a));
            }
        }
        return Reply.legacy("vacancyList", ModulesHandler.page(call, rows));
    }

    /** Whether the item waits for the staff member's decision, was decided by them, or is copied to them. */
    static boolean in(JSONObject item, String staffId, String which) {
        switch (which) {
            case "waiting":
                return staffId.equals(ApplyApproveHandler.currentApprover(item));
            case "handled":
                return ApplyApproveHandler.decisionOf(item, staffId) != null;
            default:
                return ModulesHandler.contains(item, "carbonCopyIdList", staffId);
        }
    }

    /** The proposer, the approvers, the people copied, the proposer and the caller may see an application. */
    static boolean sees(JSONObject item, String staffId) {
        return staffId.equals(item.getString("staffId"))
                || ApplyApproveHandler.ids(item, "assigneeIdList").contains(staffId)
                || ModulesHandler.contains(item, "carbonCopyIdList", staffId);
    }

    Object recruitList(Call call, String which) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.applications(call, TYPE), "applyTime")) {
            if (in(a, me, which)) {
                rows.add(new JSONObject(true).fluentPut("proposer", ModulesHandler.employee(call.store(), a.getString("staffId")))
                        .fluentPut("vacancy", vacancy(call, a)));
            }
        }
        return Reply.legacy("recruitList", ModulesHandler.page(call, rows));
    }

    Object candidateList(Call call, String which) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, CANDIDATES), "applyTime")) {
            if (in(c, me, which)) {
                rows.add(new JSONObject(true).fluentPut("id", c.getString("applicationId"))
                        .fluentPut("name", c.getString("name")).fluentPut("dept", c.getString("dept"))
                        .fluentPut("position", c.getString("position")).fluentPut("dutyTime", c.getLong("dutyTime"))
                        .fluentPut("applyTime", c.getLong("applyTime"))
                        .fluentPut("status", ApplyApproveHandler.statusOf(c)));
            }
        }
        return Reply.legacy("candidateList", ModulesHandler.page(call, rows));
    }

    private JSONObject application(Call call, String id) {
        JSONObject a = ModulesHandler.application(call, TYPE, id);
        if (!sees(a, ModulesHandler.myId(call))) {
            throw Reply.legacyError(403, "This application is not yours to see").refusal();
        }
        return a;
    }

    Object detail(Call call) {
        JSONObject a = application(call, call.param("dataId"));
        Store store = call.store();
        JSONObject condition = new JSONObject(true);
        for (String key : new String[]{"description", "ageRange", "trialSalary", "profession", "education", "workYears", "salary"}) {
            condition.put(key, a.getString(key));
        }
        condition.put("sexStr", "MALE".equals(a.getString("sex")) ? "Male" : "FEMALE".equals(a.getString("sex")) ? "Female" : null);
        JSONObject vacancy = vacancy(call, a);
        vacancy.put("isCouldHastened", ModulesHandler.myId(call).equals(a.getString("staffId"))
                && ApplyApproveHandler.currentApprover(a) != null);
        return Reply.legacy("proposer", ModulesHandler.employee(store, a.getString("staffId")))
                .with("vacancyDetail", vacancy)
                .with("vacancyCondition", condition)
                .with("carbonCopyList", ModulesHandler.employees(store, ApplyApproveHandler.ids(a, "carbonCopyIdList")))
                .with("approveList", ApplyApproveHandler.approveList(store, a));
    }

    Object approve(Call call) {
        return ModulesHandler.decide(call, application(call, call.param("id")));
    }

    /** Applications and offers decided at once; all of them must wait for the caller. */
    Object approveBatch(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> items = new ArrayList<>();
        for (String id : ModulesHandler.texts(call, "recruitApproveIdList")) {
            items.add(ModulesHandler.application(call, TYPE, id));
        }
        for (String id : ModulesHandler.texts(call, "offerApproveIdList")) {
            items.add(ModulesHandler.mustFind(call, CANDIDATES, "applicationId", id));
        }
        if (items.isEmpty()) {
            return Reply.legacyError(400, "Choose what to approve");
        }
        for (JSONObject item : items) {
            if (!me.equals(ApplyApproveHandler.currentApprover(item))) {
                return Reply.legacyError(400, "Something you chose does not wait for your approval");
            }
        }
        for (JSONObject item : items) {
            ApplyApproveHandler.decide(item, me, call.param("approveType"), call.param("approveResult"),
                    new ArrayList<>(), new ArrayList<>());
        }
        return ModulesHandler.done();
    }

    /** The page of one candidate's offer, which the app opens in its web view. */
    Object offerPage(Call call) {
        JSONObject c = call.store().find(CANDIDATES, "applicationId", call.query.get("interviewId"));
        String body = c == null ? "<p>No such offer</p>"
                : "<h3 id=\"name\">" + WebHandler.html(c.getString("name")) + "</h3><p>"
                + WebHandler.html(c.getString("position")) + ", " + WebHandler.html(c.getString("dept"))
                + "</p><p id=\"status\">" + ApplyApproveHandler.statusOf(c) + "</p>";
        return Reply.raw("text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8)).status(c == null ? 404 : 200);
    }
}
