// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The finance endpoints: consumption records and their types, payees and bank cards, advances
 * (borrow applications), reimbursements with their projects, and the approval of both: the
 * approver's pending, approved and copied-to-me lists, single and batch approval, cancelling and
 * hastening.
 * <p>
 * Consumption types, projects, payees and bank cards come from the seed (keys finance*); every
 * record, advance and reimbursement that the app posts is stored under financeConsumptions,
 * financeAdvances and financeReimbursements. An application keeps its approvers in order
 * ("flow"): the first one not yet approved is the one whose list shows it; a denial ends it, the
 * last approval passes it. Totals, lists and counts are computed from what is stored.
 */
public class FinanceHandler implements Handler {

    static final String CONSUMPTIONS = "financeConsumptions";
    static final String ADVANCES = "financeAdvances";
    static final String REIMBURSEMENTS = "financeReimbursements";
    static final String PAYEES = "financePayees";

    static final String PENDING = "NO_APPROVED";
    static final String PROCESSING = "PROCESSING";
    static final String APPROVED = "APPROVED";
    static final String DENIED = "DENIED";
    static final String CANCELLED = "CANCEL_APPROVED";

    @Override
    public void register(StandInServer server) {
        String api = "/gateway/api/finance/";
        // consumption records
        server.on("*", api + "consumptionType/v1",
                call -> Reply.legacy("consumptionTypeList", call.store().list("financeConsumptionTypes")));
        server.on("*", api + "create/consume/record/v1", this::createConsumption);
        server.on("*", api + "consume/record/list/v1", this::consumptions);
        server.on("*", api + "consume/record/detail/v1", this::consumptionDetail);
        server.on("*", api + "delete/consume/record/v1", this::deleteConsumption);
        // payees and bank cards
        server.on("*", api + "payeeList/v1", call -> Reply.legacy("payeeList", payees(call)));
        server.on("*", api + "create/payee/v1", call -> savePayee(call, null));
        server.on("*", api + "update/payee/v1", call -> savePayee(call, call.param("id")));
        server.on("*", api + "delete/payee/v1", this::deletePayee);
        server.on("*", api + "payee/bankInfo/v1", this::bankCards);
        server.on("*", api + "staffSelf/bankInfo/v1", this::ownPayee);
        // advances
        server.on("*", api + "advancePayment/apply/v3", this::applyAdvance);
        server.on("*", "/gateway/api/borrow/application/image/upload/v1", ApplyApproveHandler::uploadImage);
        server.on("*", api + "advancePayment/list/v1",
                call -> Reply.legacy("borrowList", page(call, views(call, ADVANCES, own(call, ADVANCES)))));
        server.on("*", api + "unpaid/advancePayment/list/v1", this::unpaidAdvances);
        server.on("*", api + "advancePayment/detail/v1", this::advanceDetail);
        server.on("*", api + "advancePayment/approve/v3", call -> approveOne(call, ADVANCES));
        server.on("*", api + "advancePayment/approve/list/v1", call -> approverList(call, ADVANCES, "pending"));
        server.on("*", api + "advancePayment/approve/history/list/v1", call -> approverList(call, ADVANCES, "history"));
        server.on("*", api + "advancePayment/approve/carbon/list/v1", call -> approverList(call, ADVANCES, "carbon"));
        // reimbursements
        server.on("*", api + "getReimbursementProjectList/v1",
                call -> Reply.legacy("reimbursementProjectList", call.store().list("financeProjects")));
        server.on("*", api + "create/reimbursement/v6", this::createReimbursement);
        server.on("*", api + "reimbursement/list/v1", this::reimbursements);
        server.on("*", api + "reimbursement/detail/v4", this::reimbursementDetail);
        server.on("*", api + "approve/v3", call -> approveOne(call, REIMBURSEMENTS));
        server.on("*", api + "reimbursement/approve/list/v1", call -> approverList(call, REIMBURSEMENTS, "pending"));
        server.on("*", api + "reimbursement/approve/history/list/v1", call -> approverList(call, REIMBURSEMENTS, "history"));
        server.on("*", api + "reimbursement/approve/carbon/list/v1", call -> approverList(call, REIMBURSEMENTS, "carbon"));
        server.on("*", api + "approve/batch/v1", this::approveBatch);
        server.on("*", api + "application/cancel/v1", this::cancel);
        server.on("*", api + "application/hasten/v1", this::hasten);
        // the attachment upload of the application forms
        server.on("*", "/gateway/api/common/upload/attachment/v1", this::uploadAttachment);
        // the approved applications of other kinds that a reimbursement may name (ApplyApproveHandler's)
        relatable(server, "/gateway/api/attendance/evection/", ApplyApproveHandler.EVECTION, "evectionHistoryList");
        relatable(server, "/gateway/api/attendance/fieldwork/", ApplyApproveHandler.FIELD_WORK, "gooutHistoryList");
        relatable(server, "/gateway/api/office-equipment/", ApplyApproveHandler.OFFICE, "officeSuppliesHistoryList");
        relatable(server, "/gateway/api/administrative/common/", ApplyApproveHandler.GENERAL, "generalApplyHistoryList");
        relatable(server, "/gateway/api/attendance/overtime/", ApplyApproveHandler.OVERTIME, "overtimeApproveList");
    }

    /** The caller's approved applications of the kind, under the key that its picker's parser reads. */
    static void relatable(StandInServer server, String api, ApplyApproveHandler.Kind kind, String key) {
        server.on("*", api + "relationable-application/v1", call -> {
            String me = ApplyApproveHandler.staffIdOf(call);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject application : ApplyApproveHandler.all(call.store())) {
                if (kind.type.equals(ApplyApproveHandler.typeOf(application)) && me.equals(application.getString("staffId"))
                        && APPROVED.equals(ApplyApproveHandler.statusOf(application))) {
                    found.add(application);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject application : page(call, found)) {
                list.add(ApplyApproveHandler.bean(call.store(), application, me));
            }
            return Reply.legacy(key, list);
        });
    }

    // ------------------------------------------------------------------------------------------
    // shared by the finance and CRM lists

    /** The page that pageNumber and pageSize ask for (all when they are absent). */
    static List<JSONObject> page(Call call, List<JSONObject> all) {
        int size = parseInt(call.param("pageSize"), 0);
        int number = Math.max(1, parseInt(call.param("pageNumber"), 1));
        if (size <= 0) {
            return all;
        }
        int from = Math.min(all.size(), (number - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int parseInt(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** An amount the app sends as text; null when it is no number. */
    static Double amount(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The caller's staff id; the call is refused (code 4) without a login. */
    static String staffId(Call call) {
        JSONObject staff = call.staff();
        if (staff == null) {
            throw Reply.error(1, "Not staff of this company").refusal();
        }
        return staff.getString("staffId");
    }

    /** The staff member as EmployeeEntity reads them, or null. */
    static JSONObject employee(Store store, String staffId) {
        JSONObject staff = store.find("employees", "staffId", staffId);
        return staff == null ? null : SignHandler.employee(store, staff);
    }

    /** A serial number of the day: the prefix, the date and a running count. */
    static String serialNo(Store store, String prefix) {
        JSONObject counters = store.object("financeCounters");
        int next = counters.getIntValue(prefix) + 1;
        counters.put(prefix, next);
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", next);
    }

    /** The stored files of the ids, as ServerFileEntity reads them. */
    static JSONArray files(Store store, JSONArray ids) {
        JSONArray list = new JSONArray();
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject file = store.file(String.valueOf(id));
            if (file != null) {
                list.add(new JSONObject(true).fluentPut("fileId", file.getString("fileId"))
                        .fluentPut("fileName", file.getString("fileName"))
                        .fluentPut("fileLength", file.getLongValue("size"))
                        .fluentPut("fileType", extension(file.getString("fileName")))
                        .fluentPut("createdDate", file.getLongValue("createdDate")));
            }
        }
        return list;
    }

    static String extension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    Object uploadAttachment(Call call) {
        call.login();
        Multipart.Part part = call.part("file");
        if (part == null) {
            return Reply.legacyError(1, "No file sent");
        }
        JSONObject file = call.store().storeFile(part.fileName, part.contentType, part.content);
        file.put("createdDate", call.store().now());
        return Reply.legacy("fileId", file.getString("fileId"));
    }

    // ---- approval flow, shared with the CRM deals ----

    /** Starts the flow of a new application: its approvers in order and those copied. */
    public static void startFlow(JSONObject application, JSONArray approverIds, JSONArray carbonCopyIds) {
        JSONArray flow = new JSONArray();
        for (Object id : approverIds == null ? new JSONArray() : approverIds) {
            flow.add(new JSONObject(true).fluentPut("staffId", String.valueOf(id)).fluentPut("status", PENDING));
        }
        application.put("flow", flow);
        application.put("carbonCopyIdList", carbonCopyIds == null ? new JSONArray() : carbonCopyIds);
        application.put("status", flow.isEmpty() ? APPROVED : PROCESSING);
    }

    /** The approver whose turn it is, or null when the application waits for no one. */
    static JSONObject currentStep(JSONObject application) {
        if (!PROCESSING.equals(application.getString("status"))) {
            return null;
        }
        for (Object o : application.getJSONArray("flow")) {
            JSONObject step = (JSONObject) o;
            if (PENDING.equals(step.getString("status"))) {
                return step;
            }
        }
        return null;
    }

    /**
     * The caller's decision (approveType APPROVED or DENIED, approveResult the opinion) on the
     * application; approvers the caller adds (assigneeIdList) follow. Null when it is done, else
     * the refusal to send.
     */
    static Reply decide(Call call, JSONObject application, String staffId) {
        JSONObject step = currentStep(application);
        if (step == null || !staffId.equals(step.getString("staffId"))) {
            return Reply.legacyError(1, "This application does not wait for your approval");
        }
        String type = call.param("approveType");
        if (!APPROVED.equals(type) && !DENIED.equals(type)) {
            return Reply.legacyError(1, "Unknown approval type");
        }
        step.put("status", type);
        step.put("content", call.param("approveResult"));
        step.put("time", call.store().now());
        // The detail screens send the approvers still to come as they stand after the caller's
        // edits (the caller first); they take the place of the waiting ones.
        JSONArray next = call.json().getJSONArray("assigneeIdList");
        if (next != null) {
            JSONArray flow = application.getJSONArray("flow");
            flow.removeIf(o -> PENDING.equals(((JSONObject) o).getString("status")));
            boolean self = false;
            for (Object id : next) {
                if (!self && staffId.equals(String.valueOf(id))) {
                    self = true;
                    continue;
                }
                flow.add(new JSONObject(true).fluentPut("staffId", String.valueOf(id)).fluentPut("status", PENDING));
            }
        }
        if (DENIED.equals(type)) {
            application.put("status", DENIED);
        } else if (currentStep(application) == null) {
            application.put("status", APPROVED);
        }
        return null;
    }

    /** The flow as ApproveEntity reads it. */
    static JSONArray approvals(Store store, JSONObject application) {
        JSONArray list = new JSONArray();
        for (Object o : application.getJSONArray("flow")) {
            JSONObject step = (JSONObject) o;
            JSONObject staff = employee(store, step.getString("staffId"));
            list.add(new JSONObject(true).fluentPut("staffId", step.getString("staffId"))
                    .fluentPut("name", staff == null ? null : staff.getString("staffName"))
                    .fluentPut("dept", staff == null ? null : staff.getString("departmentName"))
                    .fluentPut("position", staff == null ? null : staff.getString("positionName"))
                    .fluentPut("status", step.getString("status"))
                    .fluentPut("content", step.getString("content"))
                    .fluentPut("time", step.getLong("time")));
        }
        return list;
    }

    /** Whether the application belongs in the approver's pending, history or carbon list. */
    static boolean inList(JSONObject application, String staffId, String which) {
        if ("pending".equals(which)) {
            JSONObject step = currentStep(application);
            return step != null && staffId.equals(step.getString("staffId"));
        }
        if ("carbon".equals(which)) {
            JSONArray copied = application.getJSONArray("carbonCopyIdList");
            return copied != null && copied.contains(staffId);
        }
        for (Object o : application.getJSONArray("flow")) {
            JSONObject step = (JSONObject) o;
            if (staffId.equals(step.getString("staffId")) && !PENDING.equals(step.getString("status"))) {
                return true;
            }
        }
        return false;
    }

    static boolean live(JSONObject application) {
        String status = application.getString("status");
        return !DENIED.equals(status) && !CANCELLED.equals(status);
    }

    /** Newest first, by the time field. */
    static List<JSONObject> newestFirst(List<JSONObject> list, String timeField) {
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue(timeField)).reversed());
        return list;
    }

    /** The items whose time field lies in startTime..endTime, when the call gives both. */
    static List<JSONObject> inRange(Call call, List<JSONObject> list, String timeField) {
        Long start = call.json().getLong("startTime");
        Long end = call.json().getLong("endTime");
        if (start == null || end == null) {
            return list;
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : list) {
            long time = o.getLongValue(timeField);
            if (time >= start && time <= end) {
                found.add(o);
            }
        }
        return found;
    }

    // ------------------------------------------------------------------------------------------
    // consumption records

    Object createConsumption(Call call) {
        String staffId = staffId(call);
        JSONObject body = call.json();
        JSONObject type = call.store().find("financeConsumptionTypes", "type", body.getString("consumptionType"));
        Double fee = amount(body.getString("fee"));
        if (type == null) {
            return Reply.legacyError(1, "Unknown consumption type");
        }
        if (fee == null || fee <= 0) {
            return Reply.legacyError(1, "The fee must be a positive amount");
        }
        if (body.getLongValue("endTime") < body.getLongValue("startTime")) {
            return Reply.legacyError(1, "The end is before the start");
        }
        call.store().add(CONSUMPTIONS, new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("staffId", staffId)
                .fluentPut("typeName", type.getString("name")).fluentPut("type", type.getString("type"))
                .fluentPut("fee", fee).fluentPut("startTime", body.getLong("startTime"))
                .fluentPut("endTime", body.getLong("endTime")).fluentPut("description", body.getString("description"))
                .fluentPut("createTime", call.store().now()));
        return Reply.legacy("responseCode", 0);
    }

    /** The ids of records (or advances) that a live reimbursement already claims. */
    static List<String> claimed(Store store, String idsField) {
        List<String> ids = new ArrayList<>();
        for (JSONObject r : store.items(REIMBURSEMENTS)) {
            if (live(r) && r.getJSONArray(idsField) != null) {
                ids.addAll(r.getJSONArray(idsField).toJavaList(String.class));
            }
        }
        return ids;
    }

    /** The caller's records that no live reimbursement claims yet, newest first. */
    Object consumptions(Call call) {
        List<String> claimed = claimed(call.store(), "consumptionIdList");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : own(call, CONSUMPTIONS)) {
            if (!claimed.contains(c.getString("id"))) {
                list.add(c);
            }
        }
        return Reply.legacy("consumptionList", page(call, newestFirst(inRange(call, list, "createTime"), "createTime")));
    }

    Object consumptionDetail(Call call) {
        call.login();
        JSONObject c = call.store().find(CONSUMPTIONS, "id", call.param("dataId"));
        if (c == null) {
            return Reply.legacyError(1, "No such consumption record");
        }
        return Reply.legacy("consumptionDetail", c).with("proposer", employee(call.store(), c.getString("staffId")));
    }

    Object deleteConsumption(Call call) {
        String staffId = staffId(call);
        JSONObject c = call.store().find(CONSUMPTIONS, "id", call.param("dataId"));
        if (c == null || !staffId.equals(c.getString("staffId"))) {
            return Reply.legacyError(1, "No such consumption record");
        }
        if (claimed(call.store(), "consumptionIdList").contains(c.getString("id"))) {
            return Reply.legacyError(1, "The record belongs to a reimbursement");
        }
        call.store().list(CONSUMPTIONS).remove(c);
        return Reply.legacy("responseCode", 0);
    }

    static List<JSONObject> own(Call call, String list) {
        return new ArrayList<>(call.store().findAll(list, "staffId", staffId(call)));
    }

    // ------------------------------------------------------------------------------------------
    // payees and bank cards

    List<JSONObject> payees(Call call) {
        return own(call, PAYEES);
    }

    Object savePayee(Call call, String id) {
        String staffId = staffId(call);
        JSONObject body = call.json();
        for (String field : new String[]{"payeeName", "bankName", "bankCardNo"}) {
            if (body.getString(field) == null || body.getString(field).trim().isEmpty()) {
                return Reply.legacyError(1, "The payee's name, bank and card number are needed");
            }
        }
        if (!body.getString("bankCardNo").matches("\\d{8,30}")) {
            return Reply.legacyError(1, "The card number is not valid");
        }
        JSONObject payee;
        if (id == null) {
            payee = call.store().add(PAYEES, new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("staffId", staffId));
        } else {
            payee = call.store().find(PAYEES, "id", id);
            if (payee == null || !staffId.equals(payee.getString("staffId"))) {
                return Reply.legacyError(1, "No such payee");
            }
        }
        payee.put("payeeName", body.getString("payeeName").trim());
        payee.put("bankName", body.getString("bankName").trim());
        payee.put("bankCardNo", body.getString("bankCardNo"));
        return Reply.legacy("responseCode", 0);
    }

    Object deletePayee(Call call) {
        String staffId = staffId(call);
        JSONObject payee = call.store().find(PAYEES, "id", call.param("dataId"));
        if (payee == null || !staffId.equals(payee.getString("staffId"))) {
            return Reply.legacyError(1, "No such payee");
        }
        call.store().list(PAYEES).remove(payee);
        return Reply.legacy("responseCode", 0);
    }

    /** The cards known for a holder's name: the company's card records and the payees saved. */
    Object bankCards(Call call) {
        call.login();
        String name = call.param("name");
        JSONArray cards = new JSONArray();
        List<String> numbers = new ArrayList<>();
        List<JSONObject> known = new ArrayList<>(call.store().items("financeBankCards"));
        for (JSONObject payee : call.store().items(PAYEES)) {
            known.add(new JSONObject(true).fluentPut("bankCardHolderName", payee.getString("payeeName"))
                    .fluentPut("bankName", payee.getString("bankName")).fluentPut("bankCardNo", payee.getString("bankCardNo")));
        }
        for (JSONObject card : known) {
            if (name != null && name.trim().equals(card.getString("bankCardHolderName"))
                    && !numbers.contains(card.getString("bankCardNo"))) {
                numbers.add(card.getString("bankCardNo"));
                cards.add(card);
            }
        }
        return Reply.legacy("bankCardInfo", cards);
    }

    /** The caller's own payee (the one under the caller's name), which a new reimbursement starts with. */
    Object ownPayee(Call call) {
        JSONObject staff = call.staff();
        for (JSONObject payee : own(call, PAYEES)) {
            if (payee.getString("payeeName").equals(staff.getString("staffName"))) {
                return Reply.legacy("payee", payee);
            }
        }
        return Reply.legacy("payee", null);
    }

    // ------------------------------------------------------------------------------------------
    // advances

    Object applyAdvance(Call call) {
        String staffId = staffId(call);
        JSONObject body = call.json();
        Double cash = amount(body.getString("cash"));
        if (cash == null || cash <= 0) {
            return Reply.legacyError(1, "The amount must be positive");
        }
        JSONArray approvers = body.getJSONArray("assigneeIdList");
        if (approvers == null || approvers.isEmpty()) {
            return Reply.legacyError(1, "An approver is needed");
        }
        long now = call.store().now();
        JSONObject advance = new JSONObject(true).fluentPut("applyId", Store.newId()).fluentPut("staffId", staffId)
                .fluentPut("applicationSerialNo", serialNo(call.store(), "JK")).fluentPut("cash", cash)
                .fluentPut("applyTime", now).fluentPut("startTime", now).fluentPut("endTime", body.getLong("endTime"))
                .fluentPut("reason", body.getString("reason")).fluentPut("imgIdList", body.getJSONArray("imgIdList"))
                .fluentPut("accessoryIdList", body.getJSONArray("accessoryIdList"))
                .fluentPut("isFixedApprovalProcess", body.getBooleanValue("isFixedApprovalProcess"));
        startFlow(advance, approvers, body.getJSONArray("carbonCopyIdList"));
        call.store().add(ADVANCES, advance);
        return Reply.legacy("responseCode", 0);
    }

    /** An advance or reimbursement as its entity reads it. */
    static JSONObject view(Store store, String list, JSONObject application) {
        JSONObject v = application.clone();
        v.remove("flow");
        v.put("isCouldHastened", currentStep(application) != null);
        v.put("accessoryList", files(store, application.getJSONArray("accessoryIdList")));
        if (REIMBURSEMENTS.equals(list)) {
            JSONObject staff = employee(store, application.getString("staffId"));
            v.put("departmentName", staff == null ? null : staff.getString("departmentName"));
            v.put("department", v.getString("departmentName"));
            JSONArray consumptions = new JSONArray();
            double total = 0;
            for (Object id : application.getJSONArray("consumptionIdList")) {
                JSONObject c = store.find(CONSUMPTIONS, "id", id);
                if (c != null) {
                    consumptions.add(c);
                    total += c.getDoubleValue("fee");
                }
            }
            JSONArray borrows = new JSONArray();
            double advanced = 0;
            for (Object id : application.getJSONArray("borrowIdList") == null ? new JSONArray() : application.getJSONArray("borrowIdList")) {
                JSONObject b = store.find(ADVANCES, "applyId", id);
                if (b != null) {
                    borrows.add(view(store, ADVANCES, b));
                    advanced += b.getDoubleValue("cash");
                }
            }
            v.put("consumptionList", consumptions);
            v.put("reimburseTotalAmount", total);
            v.put("borrowList", borrows);
            v.put("advancedPaymentTotalAmount", advanced);
            v.put("payeeInfo", store.find(PAYEES, "id", application.getString("payeeId")));
            JSONObject project = store.find("financeProjects", "id", application.getString("projectId"));
            v.put("projectName", project == null ? null : project.getString("projectName"));
        }
        return v;
    }

    static List<JSONObject> views(Call call, String list, List<JSONObject> applications) {
        List<JSONObject> views = new ArrayList<>();
        String time = ADVANCES.equals(list) ? "applyTime" : "time";
        for (JSONObject a : newestFirst(inRange(call, applications, time), time)) {
            views.add(view(call.store(), list, a));
        }
        return views;
    }

    /** The caller's approved advances that no live reimbursement has settled yet. */
    Object unpaidAdvances(Call call) {
        List<String> claimed = claimed(call.store(), "borrowIdList");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : own(call, ADVANCES)) {
            if (APPROVED.equals(a.getString("status")) && !claimed.contains(a.getString("applyId"))) {
                list.add(a);
            }
        }
        return Reply.legacy("borrowList", views(call, ADVANCES, list));
    }

    Object advanceDetail(Call call) {
        call.login();
        Store store = call.store();
        JSONObject advance = store.find(ADVANCES, "applyId", call.param("dataId"));
        if (advance == null) {
            return Reply.legacyError(1, "No such advance");
        }
        // Approved reimbursements that settle the advance are its repayments.
        JSONArray repays = new JSONArray();
        for (JSONObject r : store.items(REIMBURSEMENTS)) {
            JSONArray ids = r.getJSONArray("borrowIdList");
            if (APPROVED.equals(r.getString("status")) && ids != null && ids.contains(advance.getString("applyId"))) {
                JSONObject staff = employee(store, r.getString("staffId"));
                repays.add(new JSONObject(true).fluentPut("title", r.getString("title")).fluentPut("time", r.getLong("time"))
                        .fluentPut("transactor", staff == null ? null : staff.getString("staffName"))
                        .fluentPut("cash", advance.getDoubleValue("cash")).fluentPut("repayType", "REIMBURSEMENT"));
            }
        }
        return Reply.legacy("borrowDetail", view(store, ADVANCES, advance))
                .with("proposer", employee(store, advance.getString("staffId")))
                .with("approveList", approvals(store, advance))
                .with("carbonCopyList", SignHandler.employees(store, advance.getJSONArray("carbonCopyIdList")))
                .with("repayList", repays);
    }

    // ------------------------------------------------------------------------------------------
    // reimbursements

    Object createReimbursement(Call call) {
        String staffId = staffId(call);
        Store store = call.store();
        JSONObject body = call.json();
        JSONArray consumptionIds = body.getJSONArray("consumptionIdList");
        if (body.getString("title") == null || body.getString("title").trim().isEmpty()) {
            return Reply.legacyError(1, "A title is needed");
        }
        if (consumptionIds == null || consumptionIds.isEmpty()) {
            return Reply.legacyError(1, "At least one consumption record is needed");
        }
        List<String> claimedRecords = claimed(store, "consumptionIdList");
        for (Object id : consumptionIds) {
            JSONObject c = store.find(CONSUMPTIONS, "id", id);
            if (c == null || !staffId.equals(c.getString("staffId")) || claimedRecords.contains(String.valueOf(id))) {
                return Reply.legacyError(1, "A consumption record is not yours to claim");
            }
        }
        List<String> claimedAdvances = claimed(store, "borrowIdList");
        JSONArray borrowIds = body.getJSONArray("borrowIdList");
        for (Object id : borrowIds == null ? new JSONArray() : borrowIds) {
            JSONObject b = store.find(ADVANCES, "applyId", id);
            if (b == null || !staffId.equals(b.getString("staffId")) || !APPROVED.equals(b.getString("status"))
                    || claimedAdvances.contains(String.valueOf(id))) {
                return Reply.legacyError(1, "An advance is not yours to settle");
            }
        }
        JSONObject payee = store.find(PAYEES, "id", body.getString("payeeId"));
        if (payee == null || !staffId.equals(payee.getString("staffId"))) {
            return Reply.legacyError(1, "Choose a payee");
        }
        JSONArray approvers = body.getJSONArray("assigneeIdList");
        if (approvers == null || approvers.isEmpty()) {
            return Reply.legacyError(1, "An approver is needed");
        }
        JSONObject reimbursement = new JSONObject(true);
        for (String key : body.keySet()) {
            if (!key.equals("assigneeIdList") && !key.equals("carbonCopyIdList")) {
                reimbursement.put(key, body.get(key));
            }
        }
        reimbursement.put("id", Store.newId());
        reimbursement.put("staffId", staffId);
        reimbursement.put("applicationSerialNo", serialNo(store, "BX"));
        reimbursement.put("time", store.now());
        startFlow(reimbursement, approvers, body.getJSONArray("carbonCopyIdList"));
        store.add(REIMBURSEMENTS, reimbursement);
        return Reply.legacy("responseCode", 0);
    }

    Object reimbursements(Call call) {
        return Reply.legacy("reimbursementList", page(call, views(call, REIMBURSEMENTS, own(call, REIMBURSEMENTS))));
    }

    Object reimbursementDetail(Call call) {
        call.login();
        Store store = call.store();
        JSONObject r = store.find(REIMBURSEMENTS, "id", call.param("dataId"));
        if (r == null) {
            return Reply.legacyError(1, "No such reimbursement");
        }
        return Reply.legacy("reimbursementDetail", view(store, REIMBURSEMENTS, r))
                .with("proposer", employee(store, r.getString("staffId")))
                .with("approveList", approvals(store, r))
                .with("carbonCopyList", SignHandler.employees(store, r.getJSONArray("carbonCopyIdList")));
    }

    // ------------------------------------------------------------------------------------------
    // approval

    Object approveOne(Call call, String list) {
        String staffId = staffId(call);
        JSONObject application = call.store().find(list, ADVANCES.equals(list) ? "applyId" : "id", call.param("id"));
        if (application == null) {
            return Reply.legacyError(1, "No such application");
        }
        Reply refused = decide(call, application, staffId);
        return refused != null ? refused : Reply.legacy("responseCode", 0);
    }

    /** Every listed application waiting for the caller, decided alike; none is decided when one cannot be. */
    Object approveBatch(Call call) {
        String staffId = staffId(call);
        List<JSONObject> chosen = new ArrayList<>();
        for (String[] kind : new String[][]{{ADVANCES, "applyId", "borrowIdList"}, {REIMBURSEMENTS, "id", "reimbursementIdList"}}) {
            JSONArray ids = call.json().getJSONArray(kind[2]);
            for (Object id : ids == null ? new JSONArray() : ids) {
                JSONObject application = call.store().find(kind[0], kind[1], id);
                if (application == null || !inList(application, staffId, "pending")) {
                    return Reply.legacyError(1, "An application does not wait for your approval");
                }
                chosen.add(application);
            }
        }
        if (chosen.isEmpty()) {
            return Reply.legacyError(1, "Choose applications to approve");
        }
        for (JSONObject application : chosen) {
            Reply refused = decide(call, application, staffId);
            if (refused != null) {
                return refused;
            }
        }
        return Reply.legacy("responseCode", 0);
    }

    /** The caller's pending, history or carbon list: proposer and detail per application. */
    Object approverList(Call call, String list, String which) {
        String staffId = staffId(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : call.store().items(list)) {
            if (inList(a, staffId, which)) {
                found.add(a);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject v : page(call, views(call, list, found))) {
            rows.add(new JSONObject(true).fluentPut("proposer", employee(call.store(), v.getString("staffId")))
                    .fluentPut(ADVANCES.equals(list) ? "borrowDetail" : "reimbursementDetail", v));
        }
        return Reply.legacy(ADVANCES.equals(list) ? "borrowApproveList" : "reimbursementList", rows);
    }

    /** The applicant takes back an application that is still in approval. */
    Object cancel(Call call) {
        String staffId = staffId(call);
        String id = call.param("dataId");
        JSONObject application = call.store().find(REIMBURSEMENTS, "id", id);
        if (application == null) {
            application = call.store().find(ADVANCES, "applyId", id);
        }
        if (application == null || !staffId.equals(application.getString("staffId"))
                || !PROCESSING.equals(application.getString("status"))) {
            return Reply.legacyError(1, "Only an application in approval can be cancelled");
        }
        application.put("status", CANCELLED);
        return Reply.legacy("booleanValue", true);
    }

    /** Reminds the approver whose turn it is (a message in the store). */
    Object hasten(Call call) {
        String staffId = staffId(call);
        JSONObject application = call.store().find(REIMBURSEMENTS, "id", call.param("applicationId"));
        JSONObject step = application == null ? null : currentStep(application);
        if (step == null || !staffId.equals(application.getString("staffId"))) {
            return Reply.legacyError(1, "This application waits for no one");
        }
        call.store().add("financeReminders", new JSONObject(true).fluentPut("applicationId", application.getString("id"))
                .fluentPut("to", step.getString("staffId")).fluentPut("time", call.store().now()));
        JSONObject approver = employee(call.store(), step.getString("staffId"));
        return Reply.legacy("message", "Reminder sent to " + (approver == null ? "the approver" : approver.getString("staffName")));
    }
}
