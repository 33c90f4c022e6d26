// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The endpoints of applications and approvals: my applications of each kind, the applications
 * waiting for my approval, those I have approved or rejected and those copied to me, the details,
 * approving and rejecting, cancelling, hastening, the recent approvers and copy-to people, and the
 * to-do list (backlog) with its types, filter, search and batch actions.
 * <p>
 * Every kind lives in one store of applications, the list "attendanceApplications", which the
 * attendance forms (leave, overtime, business trip, going out; SignHandler) post into as well. An
 * application holds its kind ("applicationType"), its proposer ("staffId"), its approvers in order
 * ("assigneeIdList"), the people it is copied to ("carbonCopyIdList"), its status and the
 * decisions taken on it ("decisions"). The application waits for the first approver without a
 * decision; the lists, details, counts and to-do items are computed from these fields. Sign
 * appeals are the attendance part's ("signAppeals") and are read from there. Contract renewal and
 * confirmation, salary adjustment and badge applications are made outside the app: the seed's
 * "applyApproveSeed" puts a few into the store once. The office supplies to choose from are the
 * seed's "officeGoods".
 */
public class ApplyApproveHandler implements Handler {

    /** The one store of applications of every kind. */
    static final String APPLICATIONS = "attendanceApplications";
    static final String APPEALS = "signAppeals";

    static final String PROCESSING = "PROCESSING";
    static final String APPROVED = "APPROVED";
    static final String DENIED = "DENIED";
    static final String CANCEL_PROCESSING = "CANCEL_PROCESSING";
    static final String CANCELLED = "CANCEL_APPROVED";
    static final String DRAFT = "DRAFT";

    /** One kind of application as the app names it: its type, id field, list keys and paths. */
    static class Kind {
        final String type;
        final String idField;
        final String historyKey;
        final String listKey;
        final String itemKey;
        final String detailKey;
        final String serialPrefix;
        final String title;

        Kind(String type, String idField, String historyKey, String listKey, String itemKey, String detailKey,
             String serialPrefix, String title) {
            this.type = type;
            this.idField = idField;
            this.historyKey = historyKey;
            this.listKey = listKey;
            this.itemKey = itemKey;
            this.detailKey = detailKey;
            this.serialPrefix = serialPrefix;
            this.title = title;
        }
    }

    static final Kind VACATION = new Kind("VACATION", "vacationId", "vacationHistoryList", "vacationApproveList",
            "vacationDetail", "vacationDetail", "QJ", "Leave");
    static final Kind OVERTIME = new Kind("OVER_TIME", "overtimeId", "overtimeHistoryList", "overtimeApproveList",
            "overtimeDetail", "overtimeDetail", "JB", "Overtime");
    static final Kind EVECTION = new Kind("EVECTION", "evectionId", "evectionHistoryList", "evectionApproveList",
            "evectionDetail", "evectionDetail", "CC", "Business trip");
    static final Kind FIELD_WORK = new Kind("FIELD_WORK", "gooutId", "gooutHistoryList", "gooutApproveList",
            "gooutDetail", "gooutDetail", "WC", "Going out");
    static final Kind BADGE = new Kind("BADGE", "applyId", "badgeApplyHistoryList", "badgeApproveList",
            "badgeApplyDetail", "badgeApplyDetail", "GP", "Badge");
    static final Kind GENERAL = new Kind("ADMINISTRATIVECOMMON", "applyId", "generalApplyHistoryList",
            "generalApproveList", "generalApplyDetail", "generalApplyDetail", "TY", "General application");
    static final Kind PURCHASE = new Kind("PURCHASE", "applyId", "purchaseHistoryList", "purchaseApproveList",
            "purchaseDetail", "purchaseApplyDetail", "CG", "Purchase");
    static final Kind OFFICE = new Kind("OFFICE_EQUIPMENT", "applyId", "officeSuppliesHistoryList",
            "officeSuppliesApproveList", "officeSuppliesDetail", "officeSuppliesApplyDetail", "LY", "Office supplies");
    static final Kind POSITIVE = new Kind("POSITIVE", "contractRecordId", null, "convertApproveList",
            "convertDetail", "convertDetail", "ZZ", "Confirmation");
    static final Kind RENEW = new Kind("RENEW_CONTRACT_APPROVAL", "contractRecordId", null, "extensionApproveList",
            "extensionDetail", "extensionDetail", "XQ", "Contract renewal");
    static final Kind ADJUST = new Kind("PAYADJUSTMENT", "adjustId", null, "adjustApproveList", null,
            "adjustDetail", "TX", "Salary adjustment");
    static final Kind APPEAL = new Kind("APPEAL", "appealId", null, "appealApproveList", "appealDetail",
            "appealDetail", "SS", "Sign appeal");

    static final Kind[] KINDS = {VACATION, OVERTIME, EVECTION, FIELD_WORK, BADGE, GENERAL, PURCHASE, OFFICE,
            POSITIVE, RENEW, ADJUST, APPEAL};

    @Override
    public void register(StandInServer server) {
        seed(server.getStore());
        // leave
        lists(server, VACATION, "/gateway/api/vacation/history/v4", "/gateway/api/vacation/applications/v3",
                "/gateway/api/vacation/applications/history/v3", "/gateway/api/vacation/query-other-list/v3");
        server.on("*", "/gateway/api/vacation/application/detail/v7", call -> detail(call, VACATION));
        server.on("*", "/gateway/api/vacation/application/approve/v6", call -> approve(call, VACATION));
        // overtime
        lists(server, OVERTIME, "/gateway/api/attendance/overtime/history/v3",
                "/gateway/api/attendance/overtime/applications/v2",
                "/gateway/api/attendance/overtime/applications/history/v2",
                "/gateway/api/attendance/overtime/query-other-list/v2");
        server.on("*", "/gateway/api/attendance/overtime/application/detail/v6", call -> detail(call, OVERTIME));
        server.on("*", "/gateway/api/attendance/overtime/application/approve/v5", call -> approve(call, OVERTIME));
        server.on("*", "/gateway/api/honour/senderOverTimeHonour/v1", this::rewardOvertime);
        // business trip
        lists(server, EVECTION, "/gateway/api/attendance/evection/history/v4",
                "/gateway/api/attendance/evection/applications/v2",
                "/gateway/api/attendance/evection/applications/history/v2",
                "/gateway/api/attendance/evection/query-other-list/v2");
        server.on("*", "/gateway/api/attendance/evection/application/detail/v6", call -> detail(call, EVECTION));
        server.on("*", "/gateway/api/attendance/evection/application/approve/v5", call -> approve(call, EVECTION));
        // going out
        lists(server, FIELD_WORK, "/gateway/api/attendance/fieldwork/history/v4",
                "/gateway/api/attendance/fieldwork/applications/v2",
                "/gateway/api/attendance/fieldwork/applications/history/v2",
                "/gateway/api/attendance/fieldwork/query-other-list/v2");
        server.on("*", "/gateway/api/attendance/fieldwork/application/detail/v6", call -> detail(call, FIELD_WORK));
        server.on("*", "/gateway/api/attendance/fieldwork/application/approve/v5", call -> approve(call, FIELD_WORK));
        // badge
        lists(server, BADGE, "/gateway/api/badge/apply/history/v2", "/gateway/api/badge/approve/list/v1",
                "/gateway/api/badge/approve/history-list/v2", "/gateway/api/badge/query-other-list/v2");
        server.on("*", "/gateway/api/badge/detail/v4", call -> detail(call, BADGE));
        server.on("*", "/gateway/api/badge/application/approve/v5", call -> approve(call, BADGE));
        server.on("*", "/gateway/api/badge/application/image/upload/v1", ApplyApproveHandler::uploadImage);
        // general
        lists(server, GENERAL, "/gateway/api/administrative/common/apply/history/v2",
                "/gateway/api/administrative/common/approve/list/v1",
                "/gateway/api/administrative/common/approve/history-list/v2",
                "/gateway/api/administrative/common/query-other-list/v2");
        server.on("*", "/gateway/api/administrative/common/apply/v5", call -> apply(call, GENERAL, false));
        server.on("*", "/gateway/api/administrative/common/detail/v4", call -> detail(call, GENERAL));
        server.on("*", "/gateway/api/administrative/common/application/approve/v5", call -> approve(call, GENERAL));
        server.on("*", "/gateway/api/administrative/common/application/image/upload/v1", ApplyApproveHandler::uploadImage);
        // purchase
        lists(server, PURCHASE, "/gateway/api/purchase/apply/history/v3", "/gateway/api/purchase/approve/list/v1",
                "/gateway/api/purchase/approve/history-list/v2", "/gateway/api/purchase/query-other-list/v2");
        server.on("*", "/gateway/api/purchase/apply/v7", call -> apply(call, PURCHASE, false));
        server.on("*", "/gateway/api/purchase/draft/v3", call -> apply(call, PURCHASE, true));
        server.on("*", "/gateway/api/purchase/detail/v6", call -> detail(call, PURCHASE));
        server.on("*", "/gateway/api/purchase/application/approve/v5", call -> approve(call, PURCHASE));
        // office supplies
        lists(server, OFFICE, "/gateway/api/office-equipment/apply/history/v2",
                "/gateway/api/office-equipment/approve/list/v1",
                "/gateway/api/office-equipment/approve/history-list/v2",
                "/gateway/api/office-equipment/query-other-list/v2");
        server.on("*", "/gateway/api/office-equipment/apply/v8", call -> apply(call, OFFICE, false));
        server.on("*", "/gateway/api/administrative-goods/show/v4", call -> Reply.legacy("goodsList", call.store().list("officeGoods")));
        server.on("*", "/gateway/api/office-equipment/detail/v6", call -> detail(call, OFFICE));
        server.on("*", "/gateway/api/office-equipment/application/approve/v5", call -> approve(call, OFFICE));
        // contract confirmation and renewal
        lists(server, POSITIVE, null, "/gateway/api/contract/regularization/applications/v3",
                "/gateway/api/contract/regularization/applications/history/v2",
                "/gateway/api/contract/regularization/query-other-list/v1");
        server.on("*", "/gateway/api/contract/regularization/application/detail/v7", call -> detail(call, POSITIVE));
        server.on("*", "/gateway/api/contract/regularization/application/approve/v4", call -> approve(call, POSITIVE));
        server.on("*", "/gateway/api/contract/regularization/application/selfAssessment/v1", this::selfAssessment);
        lists(server, RENEW, null, "/gateway/api/contract/renew/applications/v3",
                "/gateway/api/contract/renew/applications/history/v2", "/gateway/api/contract/renew/query-other-list/v2");
        server.on("*", "/gateway/api/contract/renew/application/detail/v7", call -> detail(call, RENEW));
        server.on("*", "/gateway/api/contract/renew/application/approve/v4", call -> approve(call, RENEW));
        server.on("*", "/gateway/api/common-application/approve/batch/contract/v1", this::approveContracts);
        // salary adjustment
        lists(server, ADJUST, null, "/gateway/api/roster/adjustment/applications/v2",
                "/gateway/api/roster/adjustment/applications/history/v1",
                "/gateway/api/roster/adjustment/query-other-list/v1");
        server.on("*", "/gateway/api/roster/adjustment/application/detail/v7", call -> detail(call, ADJUST));
        server.on("*", "/gateway/api/roster/adjustment/application/approve/v4", call -> approve(call, ADJUST));
        // sign appeals (their detail and approval are the attendance part's web pages)
        lists(server, APPEAL, null, "/gateway/api/attendance/signin/appeal/applications/v2",
                "/gateway/api/attendance/signin/appeal/applications/history/v2", null);
        // every kind
        server.on("*", "/gateway/api/hasten/application/hasten/v1", this::hasten);
        server.on("*", "/gateway/api/hasten/application/cancel/v1", this::cancel);
        server.on("*", "/gateway/api/common-application/cancel/delete/v1", this::deleteCancelled);
        server.on("*", "/gateway/api/common-application/recent-approve-list/v1", call -> recent(call, "assigneeIdList"));
        server.on("*", "/gateway/api/common-application/recent-cc-list/v1", call -> recent(call, "carbonCopyIdList"));
        server.on("*", "/gateway/api/message/clearAll/unread/v1", this::clearUnread);
        // the to-do list
        server.on("*", "/gateway/message-center/api/appBacklog/v1/h5/baclogList", this::backlog);
        server.on("*", "/gateway/message-center/api/appBacklog/v2/h5/backlogType/list", this::backlogTypes);
        server.on("*", "/gateway/workflow/batch/approvalBatch/mobile/process/approve", call -> batch(call, APPROVED));
        server.on("*", "/gateway/workflow/aggregate/mobile/process/batchDenied", call -> batch(call, DENIED));
    }

    /** Registers the four lists of a kind; a null path is a list the kind does not have. */
    private void lists(StandInServer server, Kind kind, String mine, String waiting, String handled, String copied) {
        if (mine != null) {
            server.on("*", mine, call -> history(call, kind));
        }
        server.on("*", waiting, call -> approveList(call, kind, "waiting"));
        server.on("*", handled, call -> approveList(call, kind, "handled"));
        if (copied != null) {
            server.on("*", copied, call -> approveList(call, kind, "copied"));
        }
    }

    /** Puts the seed's applications (made outside the app) into the store, once. */
    static void seed(Store store) {
        JSONObject settings = store.object("applyApproveSettings");
        if (settings.getBooleanValue("seeded")) {
            return;
        }
        settings.put("seeded", true);
        long now = System.currentTimeMillis();
        for (JSONObject seed : store.items("applyApproveSeed")) {
            JSONObject application = JSON.parseObject(seed.toJSONString());
            // Seed times are given in days before the start.
            application.put("applyTime", now - application.getLongValue("daysAgo") * SignHandler.DAY);
            application.remove("daysAgo");
            application.putIfAbsent("status", PROCESSING);
            store.add(APPLICATIONS, application);
        }
    }

    // ------------------------------------------------------------------------------------------
    // the store

    static String idOf(JSONObject application) {
        String id = application.getString("applicationId");
        return id != null ? id : application.getString("appealId");
    }

    static String typeOf(JSONObject application) {
        String type = application.getString("applicationType");
        return type != null ? type : application.containsKey("appealId") ? APPEAL.type : null;
    }

    static Kind kindOf(String type) {
        for (Kind kind : KINDS) {
            if (kind.type.equals(type)) {
                return kind;
            }
        }
        return null;
    }

    /** Every application of every kind, the sign appeals included. */
    static List<JSONObject> all(Store store) {
        List<JSONObject> all = new ArrayList<>(store.items(APPLICATIONS));
        all.addAll(store.items(APPEALS));
        return all;
    }

    static JSONObject find(Store store, String id) {
        if (id == null) {
            return null;
        }
        for (JSONObject application : all(store)) {
            if (id.equals(idOf(application))) {
                return application;
            }
        }
        return null;
    }

    /** The id the request names, under whichever name the kind's screens send it. */
    static String requestedId(Call call, Kind kind) {
        for (String name : new String[]{kind.idField, "id", "applyId", "dataId", "applicationId"}) {
            String id = call.param(name);
            if (id != null && !id.isEmpty()) {
                return id;
            }
        }
        return null;
    }

    static List<String> ids(JSONObject application, String field) {
        List<String> ids = new ArrayList<>();
        JSONArray array = application.getJSONArray(field);
        if (array != null) {
            for (Object id : array) {
                if (id != null && !ids.contains(id.toString())) {
                    ids.add(id.toString());
                }
            }
        }
        return ids;
    }

    static JSONArray decisions(JSONObject application) {
        JSONArray decisions = application.getJSONArray("decisions");
        if (decisions == null) {
            decisions = new JSONArray();
            application.put("decisions", decisions);
        }
        return decisions;
    }

    static JSONObject decisionOf(JSONObject application, String staffId) {
        for (Object o : decisions(application)) {
            JSONObject decision = (JSONObject) o;
            if (staffId.equals(decision.getString("staffId"))) {
                return decision;
            }
        }
        return null;
    }

    /** The status of an application; one that came in without one waits for approval. */
    static String statusOf(JSONObject application) {
        String status = application.getString("status");
        return status == null ? PROCESSING : status;
    }

    /** The approver the application waits for, or null when it waits for nobody. */
    static String currentApprover(JSONObject application) {
        String status = statusOf(application);
        if (!PROCESSING.equals(status) && !CANCEL_PROCESSING.equals(status)) {
            return null;
        }
        for (String staffId : ids(application, "assigneeIdList")) {
            if (decisionOf(application, staffId) == null) {
                return staffId;
            }
        }
        return null;
    }

    /** Gives an application that came in through another part's route its serial number, once. */
    static void complete(Store store, JSONObject application) {
        if (application.getString("applicationSerialNo") == null) {
            Kind kind = kindOf(typeOf(application));
            JSONObject settings = store.object("applyApproveSettings");
            int next = settings.getIntValue("serial") + 1;
            settings.put("serial", next);
            long time = application.containsKey("applyTime") ? application.getLongValue("applyTime") : System.currentTimeMillis();
            application.put("applicationSerialNo", (kind == null ? "AP" : kind.serialPrefix)
                    + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)) + String.format("%04d", next));
        }
        if (!application.containsKey("applyTime")) {
            application.put("applyTime", System.currentTimeMillis());
        }
    }

    static String staffIdOf(Call call) {
        JSONObject account = call.loggedInAccount();
        JSONObject staff = call.store().staff(account, call.login().companyId);
        return staff != null ? staff.getString("staffId") : account.getString("staffId");
    }

    // ------------------------------------------------------------------------------------------
    // what the app reads: people

    static JSONObject staff(Store store, String staffId) {
        return store.find("employees", "staffId", staffId);
    }

    static String departmentName(Store store, JSONObject staff) {
        JSONObject department = store.find("departments", "departmentId", staff.getString("departmentId"));
        return department == null ? null : department.getString("departmentName");
    }

    /** A person as EmployeeEntity reads it. */
    static JSONObject employee(Store store, String staffId) {
        JSONObject staff = staff(store, staffId);
        JSONObject e = new JSONObject(true);
        e.put("staffId", staffId);
        if (staff != null) {
            e.put("staffName", staff.getString("staffName"));
            e.put("departmentName", departmentName(store, staff));
            e.put("positionName", staff.getString("positionName"));
        }
        return e;
    }

    static JSONArray employees(Store store, List<String> staffIds) {
        JSONArray list = new JSONArray();
        for (String staffId : staffIds) {
            list.add(employee(store, staffId));
        }
        return list;
    }

    /** The proposer as ProposerEntity reads it. */
    static JSONObject proposer(Store store, JSONObject application) {
        String staffId = application.getString("staffId");
        JSONObject staff = staff(store, staffId);
        JSONObject p = new JSONObject(true);
        p.put("staffId", staffId);
        if (staff != null) {
            p.put("name", staff.getString("staffName"));
            p.put("dept", departmentName(store, staff));
            p.put("position", staff.getString("positionName"));
        }
        p.put("hasReward", application.getBooleanValue("rewarded"));
        return p;
    }

    /** The approvers in order with their decisions, as ApproveEntity reads them. */
    static JSONArray approveList(Store store, JSONObject application) {
        JSONArray list = new JSONArray();
        for (String staffId : ids(application, "assigneeIdList")) {
            JSONObject staff = staff(store, staffId);
            JSONObject decision = decisionOf(application, staffId);
            JSONObject approve = new JSONObject(true);
            approve.put("staffId", staffId);
            if (staff != null) {
                approve.put("name", staff.getString("staffName"));
                approve.put("dept", departmentName(store, staff));
                approve.put("position", staff.getString("positionName"));
            }
            approve.put("status", decision == null ? "NO_APPROVED" : decision.getString("status"));
            if (decision != null) {
                approve.put("content", decision.getString("content"));
                approve.put("time", decision.getLongValue("time"));
            }
            list.add(approve);
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // what the app reads: the application

    /** Stored files as ServerFileEntity reads them. */
    static JSONArray files(Store store, JSONObject application) {
        JSONArray files = new JSONArray();
        for (String fileId : ids(application, "accessoryIdList")) {
            JSONObject file = store.file(fileId);
            JSONObject f = new JSONObject(true);
            f.put("fileId", fileId);
            f.put("fileName", file == null ? fileId : file.getString("fileName"));
            f.put("fileLength", file == null ? 0 : file.getLongValue("size"));
            files.add(f);
        }
        return files;
    }

    /**
     * The application as the kind's bean reads it: what was posted, its id under the kind's
     * name, its status, serial number and times, and what the kind's screens show besides.
     */
    static JSONObject bean(Store store, JSONObject application, String viewerStaffId) {
        complete(store, application);
        Kind kind = kindOf(typeOf(application));
        JSONObject bean = new JSONObject(true);
        for (String key : application.keySet()) {
            if (!key.equals("decisions")) {
                bean.put(key, application.get(key));
            }
        }
        String status = statusOf(application);
        bean.put(kind.idField, idOf(application));
        bean.put("status", status);
        bean.put("accessoryList", files(store, application));
        bean.put("isFixedApprovalProcess", application.getBooleanValue("isFixedApprovalProcess"));
        boolean waiting = PROCESSING.equals(status) && currentApprover(application) != null;
        bean.put("isCouldHastened", waiting && application.getString("staffId").equals(viewerStaffId)
                && !application.containsKey("hastenedAt"));
        if (bean.getString("reason") == null) {
            bean.put("reason", application.getString("vacationReason"));
        }
        String amount = application.getString("duration");
        if (kind == VACATION) {
            JSONObject vacation = store.find("vacationTypes", "id", application.getString("settingId"));
            if (vacation != null) {
                bean.put("type", vacation.getString("type"));
                bean.put("leaveName", vacation.getString("name"));
                bean.put("standardUnit", vacation.getString("standardUnit"));
                bean.put("smallestUnit", vacation.getDoubleValue("smallestUnit"));
                amount = amount + " " + ("HOUR".equals(vacation.getString("standardUnit")) ? "hour(s)" : "day(s)");
            }
            bean.put("length", amount);
            bean.put("imgList", application.getJSONArray("vacationImgList") != null
                    ? application.getJSONArray("vacationImgList") : application.getJSONArray("imgIdList"));
            bean.put("hasDetail", application.getString("detailId") != null);
        } else if (kind == OVERTIME) {
            bean.put("applyHours", application.getDoubleValue("amount"));
            bean.put("length", application.getDoubleValue("amount"));
            bean.put("overtimeApplyCompensateValue", application.getString("overtimeApplyCompensate"));
            bean.put("canCancel", !CANCELLED.equals(status) && !DENIED.equals(status));
            // The signs the proposer made within the overtime (0 when there are none).
            long first = 0;
            long last = 0;
            for (JSONObject sign : store.findAll("signRecords", "staffId", application.getString("staffId"))) {
                long time = sign.getLongValue("signTime");
                if (time >= application.getLongValue("startTime") && time <= application.getLongValue("endTime")) {
                    first = first == 0 ? time : Math.min(first, time);
                    last = Math.max(last, time);
                }
            }
            double signed = last > first ? Math.round((last - first) * 10.0 / SignHandler.HOUR) / 10.0 : 0;
            bean.put("signStartTime", first);
            bean.put("signEndTime", last > first ? last : 0);
            bean.put("signHours", signed);
            bean.put("signLength", signed);
        } else if (kind == EVECTION || kind == FIELD_WORK) {
            bean.put("length", amount + (kind == EVECTION ? " day(s)" : " hour(s)"));
            bean.put("hasDetail", application.getString("detailId") != null);
            bean.put("canDelete", CANCELLED.equals(status));
        } else if (kind == PURCHASE) {
            bean.put("isDraft", DRAFT.equals(status));
        } else if (kind == APPEAL) {
            bean.put("appealDate", application.getLongValue("appealDate"));
            JSONArray types = new JSONArray();
            JSONArray infos = application.getJSONArray("appealInfoList");
            if (infos != null) {
                for (Object info : infos) {
                    if (info instanceof JSONObject && ((JSONObject) info).getString("signAppealType") != null) {
                        types.add(((JSONObject) info).getString("signAppealType"));
                    }
                }
            }
            bean.put("appealTypeList", types);
        }
        return bean;
    }

    /** One row of an approval list: the application under the kind's key and its proposer. */
    static JSONObject approveItem(Store store, Kind kind, JSONObject application, String viewerStaffId) {
        JSONObject bean = bean(store, application, viewerStaffId);
        JSONObject item;
        if (kind.itemKey == null) {
            // The adjustment list reads the fields of each row directly.
            item = bean;
            item.put("adjustTime", bean.getLongValue("applyTime"));
        } else {
            item = new JSONObject(true);
            item.put(kind.itemKey, bean);
            item.put(kind.idField, idOf(application));
        }
        item.put("proposer", proposer(store, application));
        return item;
    }

    // ------------------------------------------------------------------------------------------
    // lists

    /** The newest first; the time range (startTime, endTime) and the page (pageNumber, pageSize) the app asks for. */
    static List<JSONObject> page(Call call, List<JSONObject> list) {
        list.sort((a, b) -> Long.compare(b.getLongValue("applyTime"), a.getLongValue("applyTime")));
        Long from = longParam(call, "startTime");
        Long to = longParam(call, "endTime");
        List<JSONObject> ranged = new ArrayList<>();
        for (JSONObject application : list) {
            long time = application.getLongValue("applyTime");
            if ((from == null || time >= from) && (to == null || time <= to + SignHandler.DAY - 1)) {
                ranged.add(application);
            }
        }
        Long number = longParam(call, "pageNumber");
        Long size = longParam(call, "pageSize");
        if (number == null || size == null || size <= 0) {
            return ranged;
        }
        int start = (int) Math.min(ranged.size(), (Math.max(1, number) - 1) * size);
        return ranged.subList(start, (int) Math.min(ranged.size(), start + size));
    }

    static Long longParam(Call call, String name) {
        String value = call.param(name);
        try {
            return value == null || value.isEmpty() ? null : Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** My own applications of the kind (drafts included, deleted ones not). */
    Object history(Call call, Kind kind) {
        String me = staffIdOf(call);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject application : all(call.store())) {
            if (kind.type.equals(typeOf(application)) && me.equals(application.getString("staffId"))
                    && !application.getBooleanValue("deleted")) {
                mine.add(application);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject application : page(call, mine)) {
            list.add(bean(call.store(), application, me));
        }
        return Reply.legacy(kind.historyKey, list);
    }

    /**
     * The applications of the kind that wait for my approval ("waiting"), that I have approved
     * or rejected ("handled"), or that are copied to me ("copied").
     */
    Object approveList(Call call, Kind kind, String which) {
        String me = staffIdOf(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject application : all(call.store())) {
            if (!kind.type.equals(typeOf(application)) || DRAFT.equals(statusOf(application))) {
                continue;
            }
            boolean take = "waiting".equals(which) ? me.equals(currentApprover(application))
                    : "handled".equals(which) ? decisionOf(application, me) != null
                    : ids(application, "carbonCopyIdList").contains(me);
            if (take) {
                found.add(application);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject application : page(call, found)) {
            list.add(approveItem(call.store(), kind, application, me));
        }
        return Reply.legacy(kind.listKey, list);
    }

    // ------------------------------------------------------------------------------------------
    // applying, details, approving

    /** A general, purchase or office supplies application (or a purchase draft), stored as posted. */
    Object apply(Call call, Kind kind, boolean draft) {
        String me = staffIdOf(call);
        JSONObject body = call.json();
        if (!draft && ids(body, "assigneeIdList").isEmpty()) {
            return Reply.legacyError(1, "Choose an approver");
        }
        JSONObject application = null;
        String editedId = body.getString("applyId");
        if (editedId != null) {
            application = find(call.store(), editedId);
            if (application == null || !me.equals(application.getString("staffId"))
                    || !DRAFT.equals(statusOf(application))) {
                return Reply.legacyError(1, "Only your own drafts can be changed");
            }
        }
        if (application == null) {
            application = new JSONObject(true);
            application.put("applicationId", Store.newId());
            application.put("applicationType", kind.type);
            application.put("staffId", me);
            call.store().add(APPLICATIONS, application);
        }
        for (String key : body.keySet()) {
            if (!key.equals("applyId")) {
                application.put(key, body.get(key));
            }
        }
        application.put("applyTime", System.currentTimeMillis());
        application.put("status", draft ? DRAFT : PROCESSING);
        complete(call.store(), application);
        return Reply.legacy("responseCode", 0).with("applyId", idOf(application));
    }

    Object detail(Call call, Kind kind) {
        String me = staffIdOf(call);
        JSONObject application = find(call.store(), requestedId(call, kind));
        if (application == null || !kind.type.equals(typeOf(application))) {
            return Reply.legacyError(1, "No such application");
        }
        Store store = call.store();
        JSONObject bean = bean(store, application, me);
        if (kind == ADJUST) {
            bean.put("time", application.getLongValue("adjustDate"));
        }
        Reply reply = Reply.legacy(kind.detailKey, bean).with("proposer", proposer(store, application))
                .with("approveList", approveList(store, application))
                .with("carbonCopyList", employees(store, ids(application, "carbonCopyIdList")));
        if (kind == POSITIVE && application.getJSONObject("selfAssessment") != null) {
            reply.with("selfAssessment", application.getJSONObject("selfAssessment"));
        }
        if (kind == VACATION) {
            reply.with("overtimeList", new JSONArray());
        }
        if (kind == EVECTION || kind == FIELD_WORK) {
            reply.with("signLocationList", new JSONArray());
        }
        return reply;
    }

    /**
     * An approver's decision (approveType APPROVED or DENIED, approveResult the opinion): only the
     * approver the application waits for decides. An approval hands it on to the next approver,
     * those the approver added (assigneeIdList) included; the last approval approves it, or, for a
     * cancel that waits for approval, cancels it. A rejection ends it.
     */
    Object approve(Call call, Kind kind) {
        String me = staffIdOf(call);
        JSONObject application = find(call.store(), requestedId(call, kind));
        if (application == null || !kind.type.equals(typeOf(application))) {
            return Reply.legacyError(1, "No such application");
        }
        String result = decide(application, me, call.param("approveType"), call.param("approveResult"),
                ids(call.json(), "assigneeIdList"), ids(call.json(), "carbonCopyIdList"));
        return result == null ? Reply.legacy("responseCode", 0) : Reply.legacyError(1, result);
    }

    /** Takes the decision; returns null, or why it cannot be taken. */
    static String decide(JSONObject application, String me, String approveType, String opinion,
                         List<String> nextApprovers, List<String> copyTo) {
        if (!me.equals(currentApprover(application))) {
            return "This application does not wait for your approval";
        }
        boolean agree = APPROVED.equals(approveType);
        if (!agree && !DENIED.equals(approveType)) {
            return "Unknown decision: " + approveType;
        }
        JSONObject decision = new JSONObject(true);
        decision.put("staffId", me);
        decision.put("status", agree ? APPROVED : DENIED);
        decision.put("content", opinion);
        decision.put("time", System.currentTimeMillis());
        decisions(application).add(decision);
        JSONArray assignees = application.getJSONArray("assigneeIdList");
        for (String next : nextApprovers) {
            if (!ids(application, "assigneeIdList").contains(next)) {
                assignees.add(next);
            }
        }
        if (!copyTo.isEmpty()) {
            JSONArray copied = application.getJSONArray("carbonCopyIdList");
            if (copied == null) {
                copied = new JSONArray();
                application.put("carbonCopyIdList", copied);
            }
            for (String staffId : copyTo) {
                if (!copied.contains(staffId)) {
                    copied.add(staffId);
                }
            }
        }
        boolean cancelling = CANCEL_PROCESSING.equals(statusOf(application));
        if (!agree) {
            application.put("status", cancelling ? APPROVED : DENIED);
        } else if (currentApprover(application) == null) {
            application.put("status", cancelling ? CANCELLED : APPROVED);
        }
        if (application.containsKey("statusText")) {
            // A sign appeal also carries the attendance part's words for its status.
            application.put("statusText", SignHandler.statusText(DENIED.equals(application.getString("status"))
                    ? "REJECTED" : application.getString("status")));
        }
        return null;
    }

    /**
     * Several contract applications approved or rejected at once from the contract list: the
     * confirmations (regularizationIdList) and renewals (renewIdList) selected.
     */
    Object approveContracts(Call call) {
        String me = staffIdOf(call);
        List<String> ids = ids(call.json(), "regularizationIdList");
        ids.addAll(ids(call.json(), "renewIdList"));
        int failed = 0;
        for (String id : ids) {
            JSONObject application = find(call.store(), id);
            if (application == null || decide(application, me, call.param("approveType"), call.param("approveResult"),
                    new ArrayList<>(), new ArrayList<>()) != null) {
                failed++;
            }
        }
        return failed == 0 ? Reply.legacy("responseCode", 0) : Reply.legacyError(1, failed + " application(s) could not be decided");
    }

    /** The confirmation applicant's self assessment, kept with the application. */
    Object selfAssessment(Call call) {
        JSONObject application = find(call.store(), call.param("contractRecordId"));
        if (application == null) {
            return Reply.legacyError(1, "No such application");
        }
        JSONObject assessment = new JSONObject(true);
        assessment.put("selfAssessmentContent", call.param("selfAssessmentContent"));
        assessment.put("accessoryIdList", call.json().getJSONArray("accessoryIdList"));
        application.put("selfAssessment", assessment);
        application.put("isSelfAssessment", false);
        return Reply.legacy("responseCode", 0);
    }

    // ------------------------------------------------------------------------------------------
    // hasten, cancel, delete

    /** Reminds the approver the application waits for; once per application. */
    Object hasten(Call call) {
        String me = staffIdOf(call);
        JSONObject application = find(call.store(), call.param("applicationId"));
        if (application == null || !me.equals(application.getString("staffId"))) {
            return Reply.legacyError(1, "No such application");
        }
        String approver = currentApprover(application);
        if (approver == null || !PROCESSING.equals(statusOf(application))) {
            return Reply.legacyError(1, "The application does not wait for approval");
        }
        if (application.containsKey("hastenedAt")) {
            return Reply.legacyError(1, "A reminder has already been sent");
        }
        application.put("hastenedAt", System.currentTimeMillis());
        JSONObject staff = staff(call.store(), approver);
        return Reply.legacy("message", "Reminder sent to " + (staff == null ? approver : staff.getString("staffName")));
    }

    /**
     * The proposer cancels an application: one that nobody has approved yet is cancelled at once
     * (true); an approved one, or one approved in part, goes back to its approvers for the cancel
     * (false, CANCEL_PROCESSING).
     */
    Object cancel(Call call) {
        String me = staffIdOf(call);
        JSONObject application = find(call.store(), call.param("dataId"));
        if (application == null || !me.equals(application.getString("staffId"))) {
            return Reply.legacyError(1, "No such application");
        }
        String status = statusOf(application);
        if (!PROCESSING.equals(status) && !APPROVED.equals(status)) {
            return Reply.legacyError(1, "This application cannot be cancelled");
        }
        if (decisions(application).isEmpty()) {
            application.put("status", CANCELLED);
            return Reply.legacy("booleanValue", true);
        }
        application.put("status", CANCEL_PROCESSING);
        // The approvers decide on the cancel again, in their order.
        decisions(application).clear();
        return Reply.legacy("booleanValue", false);
    }

    /** Takes a cancelled application out of the proposer's history. */
    Object deleteCancelled(Call call) {
        String me = staffIdOf(call);
        JSONObject application = find(call.store(), call.param("dataId"));
        if (application == null || !me.equals(application.getString("staffId"))) {
            return Reply.legacyError(1, "No such application");
        }
        if (!CANCELLED.equals(statusOf(application))) {
            return Reply.legacyError(1, "Only a cancelled application can be deleted");
        }
        application.put("deleted", true);
        return Reply.legacy("responseCode", 0);
    }

    // ------------------------------------------------------------------------------------------
    // people, uploads, unread marks

    /** The approvers (or copy-to people) of my latest applications, newest first, at most ten. */
    Object recent(Call call, String field) {
        String me = staffIdOf(call);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject application : all(call.store())) {
            if (me.equals(application.getString("staffId"))) {
                mine.add(application);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getLongValue("applyTime"), a.getLongValue("applyTime")));
        List<String> people = new ArrayList<>();
        for (JSONObject application : mine) {
            for (String staffId : ids(application, field)) {
                if (!people.contains(staffId) && people.size() < 10) {
                    people.add(staffId);
                }
            }
        }
        return Reply.legacy("employees", employees(call.store(), people));
    }

    /**
     * Stars that the approver gives with an overtime application (eventId) to its applicant, from
     * the approver's monthly quota (RewardHandler's rules); the application then counts as rewarded.
     */
    Object rewardOvertime(Call call) {
        JSONObject application = find(call.store(), call.param("eventId"));
        if (application == null || !OVERTIME.type.equals(typeOf(application))) {
            return Reply.legacyError(1, "No such application");
        }
        RewardHandler.give(call, call.param("targetStaffId"), ModulesHandler.intParam(call, "number", 0),
                call.param("reason"), OVERTIME.type, idOf(application));
        application.put("rewarded", true);
        return Reply.legacy("responseCode", 0);
    }

    /** A picture of an application, kept in the store; its id goes back as imgServerId. */
    static Object uploadImage(Call call) {
        Multipart.Part part = call.part("file");
        if (part == null) {
            return Reply.legacyError(1, "No picture");
        }
        JSONObject file = call.store().storeFile(part.fileName, part.contentType, part.content);
        return Reply.legacy("imgServerId", file.getString("fileId"));
    }

    /** Marks my messages of the given types (such as vacationCarbonCopy) read. */
    Object clearUnread(Call call) {
        String me = staffIdOf(call);
        List<String> types = ids(call.json(), "messageTypeList");
        for (JSONObject message : call.store().findAll("messages", "staffId", me)) {
            if (types.contains(message.getString("messageType"))) {
                message.put("hasRead", true);
            }
        }
        return Reply.legacy("responseCode", 0);
    }

    // ------------------------------------------------------------------------------------------
    // the to-do list

    /**
     * My to-do items: one for each application that waits for my approval (hasDone "false") and
     * one for each I have decided (hasDone "true"), filtered by hasDone, the types, the dates and
     * the search text (the proposer's name, the kind or the serial number), newest first, in pages.
     */
    Object backlog(Call call) {
        String me = staffIdOf(call);
        JSONObject body = call.json();
        String done = body.getString("hasDone");
        List<String> types = ids(body, "searchTypes");
        String text = body.getString("searchText") == null ? "" : body.getString("searchText").trim().toLowerCase(Locale.US);
        long from = body.getLongValue("searchStartDate");
        long to = body.getLongValue("searchEndDate");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject application : all(call.store())) {
            Kind kind = kindOf(typeOf(application));
            if (kind == null) {
                continue;
            }
            boolean waiting = me.equals(currentApprover(application));
            boolean decided = decisionOf(application, me) != null;
            if (!waiting && !decided) {
                continue;
            }
            JSONObject item = backlogItem(call.store(), kind, application, waiting);
            String name = item.getString("staffName") == null ? "" : item.getString("staffName");
            boolean matches = (done == null || done.isEmpty() || done.equals(item.getString("hasDone")))
                    && (types.isEmpty() || types.contains(kind.type))
                    && (from == 0 || item.getLongValue("createdDate") >= from)
                    && (to == 0 || item.getLongValue("createdDate") <= to + SignHandler.DAY - 1)
                    && (text.isEmpty() || name.toLowerCase(Locale.US).contains(text)
                    || kind.title.toLowerCase(Locale.US).contains(text)
                    || application.getString("applicationSerialNo").toLowerCase(Locale.US).contains(text));
            if (matches) {
                items.add(item);
            }
        }
        items.sort((a, b) -> Long.compare(b.getLongValue("createdDate"), a.getLongValue("createdDate")));
        int size = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 10;
        int number = Math.max(1, body.getIntValue("pageNo"));
        int start = Math.min(items.size(), (number - 1) * size);
        int end = Math.min(items.size(), start + size);
        JSONObject page = new JSONObject(true);
        page.put("content", new JSONArray(new ArrayList<Object>(items.subList(start, end))));
        page.put("totalElements", items.size());
        page.put("last", end >= items.size());
        return page;
    }

    static JSONObject backlogItem(Store store, Kind kind, JSONObject application, boolean waiting) {
        complete(store, application);
        String id = idOf(application);
        JSONObject staff = staff(store, application.getString("staffId"));
        JSONObject item = new JSONObject(true);
        item.put("id", "todo-" + id);
        item.put("processId", id);
        item.put("sourceId", "task-" + id);
        item.put("source", "NEW_OA_SOURCING");
        item.put("type", kind.type);
        item.put("title", kind.title);
        item.put("staffId", application.getString("staffId"));
        if (staff != null) {
            item.put("staffName", staff.getString("staffName"));
            item.put("departmentName", departmentName(store, staff));
        }
        item.put("createdDate", application.getLongValue("applyTime"));
        item.put("hasDone", waiting ? "false" : "true");
        // A handled item shows the result under the list's codes and its name as the label.
        String status = statusOf(application);
        String result = waiting ? null : DENIED.equals(status) ? "REJECT" : status.startsWith("CANCEL") ? "RECALL" : "APPROVE";
        item.put("approvalResult", result);
        item.put("approvalName", result == null ? kind.title
                : "REJECT".equals(result) ? "Rejected" : "RECALL".equals(result) ? "Withdrawn" : "Approved");
        JSONArray content = new JSONArray();
        content.add(new JSONObject(true).fluentPut("name", "Serial number").fluentPut("value", application.getString("applicationSerialNo")));
        String reason = application.getString("reason") != null ? application.getString("reason")
                : application.getString("vacationReason") != null ? application.getString("vacationReason")
                : application.getString("description");
        if (reason != null) {
            content.add(new JSONObject(true).fluentPut("name", "Reason").fluentPut("value", reason));
        }
        item.put("contentList", content);
        return item;
    }

    /** The to-do types in one group, each with the type the list filters by. */
    Object backlogTypes(Call call) {
        staffIdOf(call);
        JSONArray types = new JSONArray();
        for (Kind kind : KINDS) {
            types.add(new JSONObject(true).fluentPut("name", kind.title).fluentPut("type", kind.type));
        }
        JSONObject group = new JSONObject(true);
        group.put("name", "Approvals");
        group.put("type", "APPROVAL");
        group.put("h5BackLogVos", types);
        JSONArray groups = new JSONArray();
        groups.add(group);
        return groups;
    }

    /** Approves or rejects the listed to-do items; data lists the ids that could not be decided. */
    Object batch(Call call, String decision) {
        String me = staffIdOf(call);
        JSONArray failed = new JSONArray();
        JSONArray processes = call.json().getJSONArray("processList");
        for (Object o : processes == null ? new JSONArray() : processes) {
            JSONObject process = (JSONObject) o;
            JSONObject application = find(call.store(), process.getString("id"));
            if (application == null || decide(application, me, decision, process.getString("approveMsg"),
                    new ArrayList<>(), new ArrayList<>()) != null) {
                failed.add(process.getString("id"));
            }
        }
        return failed;
    }
}
