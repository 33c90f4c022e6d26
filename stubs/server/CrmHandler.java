// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The CRM endpoints: clients (lists, search, counts, detail, saving), their attributes and
 * industries, estimates (opportunities), deals with their contract, products and approval by the
 * people they are reported to, sale records and visits, the sale stages of a client, yearly
 * quotas, and the month profile of a sales person with the others' ranking.
 * <p>
 * Attributes, industries, products and a few clients come from the seed (keys crm*); what the
 * app saves is stored under crmClients, crmEstimates, crmDeals, crmSellRecords, crmStageChanges
 * and crmQuotas. A client's stage is that of its latest estimate (all stages are done once it has
 * a deal); the month figures, lists and counts are computed from the store. Payments and refunds
 * of a deal (payList, refundCash) are not entered in the app; they come with the seed's deals.
 */
public class CrmHandler implements Handler {

    static final String CLIENTS = "crmClients";
    static final String ESTIMATES = "crmEstimates";
    static final String DEALS = "crmDeals";
    static final String RECORDS = "crmSellRecords";
    static final String STAGE_CHANGES = "crmStageChanges";
    static final String QUOTAS = "crmQuotas";

    @Override
    public void register(StandInServer server) {
        String api = "/gateway/api/crm/";
        // attributes, industries, products
        server.on("*", api + "common/enum/v1", call -> attributes(call, "crmClientAttributes"));
        server.on("*", api + "common/enum2/v1", call -> attributes(call, "crmEstimateAttributes"));
        server.on("*", api + "common/enum3/v1", call -> attributes(call, "crmIncomeTypes"));
        server.on("*", api + "trade/list/v1", call -> Reply.legacy("tradeList", call.store().list("crmTrades")));
        server.on("*", api + "product/list/v1", this::products);
        // clients
        server.on("*", api + "client/list/v1", call -> Reply.legacy("clientList", FinanceHandler.page(call, clientViews(call, ownClients(call, staff(call))))));
        server.on("*", api + "client/search/v1", this::searchClients);
        server.on("*", api + "client/clientNum/v1", this::clientNums);
        server.on("*", api + "client/chanceList/v1", call -> clientRows(call, "chance"));
        server.on("*", api + "client/dealList/v1", call -> clientRows(call, "deal"));
        server.on("*", api + "client/dealAndChanceList/v1", call -> clientRows(call, "all"));
        server.on("*", api + "client/detail/v1", this::clientDetail);
        server.on("*", api + "client/save/v1", this::saveClient);
        server.on("*", api + "client/clientDealInfo/v1", this::clientSummary);
        server.on("*", api + "client/addedMonthlyList/v1", this::addedClients);
        server.on("*", api + "process/list/v1", this::processes);
        server.on("*", api + "process/changeMonthlyList/v1", this::stageChangedClients);
        // estimates
        server.on("*", api + "estimate/save/v1", this::saveEstimate);
        server.on("*", api + "estimate/list/v1", this::estimates);
        server.on("*", api + "estimate/detail/v1", this::estimateDetail);
        server.on("*", api + "estimate/delete/v1", this::deleteEstimate);
        server.on("*", api + "estimate/monthlyList/v1", this::monthEstimates);
        // deals and their approval
        server.on("*", api + "deal/save/v1", this::saveDeal);
        server.on("*", api + "deal/list/v1", this::deals);
        server.on("*", api + "deal/detail/v1", this::dealDetail);
        server.on("*", api + "deal/monthlyPaymentList/v1", this::monthPayments);
        server.on("*", api + "deal/monthlyRefundList/v1", this::monthRefunds);
        server.on("*", api + "approval/processingList/v1", call -> approvalList(call, "pending"));
        server.on("*", api + "approval/approvedList/v1", call -> approvalList(call, "history"));
        server.on("*", api + "approval/approval/v1", this::approveDeal);
        // sale records and visits
        server.on("*", api + "sell/save/v1", call -> saveRecord(call, false));
        server.on("*", api + "sell/saveDraft/v1", call -> saveRecord(call, true));
        server.on("*", api + "sell/clientList/v1", this::recordClients);
        server.on("*", api + "sell/detail/v1", this::clientRecords);
        server.on("*", api + "signin/list/v1", this::visits);
        // quotas and the month profile
        server.on("*", api + "annual/list/v1", this::quotas);
        server.on("*", api + "annual/save/v1", this::saveQuotas);
        server.on("*", api + "deal/reportMonthly/v1", this::monthProfile);
        server.on("*", api + "watcher/othersList/v1", this::others);
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    /** The staff member a list is about: the staffId sent, else the caller. */
    static String staff(Call call) {
        String caller = FinanceHandler.staffId(call);
        String asked = call.param("staffId");
        return asked == null || asked.isEmpty() ? caller : asked;
    }

    /** The month that holds the time: its first millisecond and the first of the next month. */
    static long[] month(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(SignHandler.monthStart(time));
        long start = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new long[]{start, c.getTimeInMillis()};
    }

    /** The month the call asks for (its "month"), else the current one. */
    static long[] month(Call call) {
        Long asked = call.json().getLong("month");
        return month(asked == null ? System.currentTimeMillis() : asked);
    }

    static boolean in(long[] range, Long time) {
        return time != null && time >= range[0] && time < range[1];
    }

    static Double number(String text) {
        return FinanceHandler.amount(text);
    }

    /** The name of a type in one of the attribute lists, or the type itself. */
    static String nameOf(Store store, String attributes, String list, String type) {
        JSONArray values = store.object(attributes).getJSONArray(list);
        for (Object o : values == null ? new JSONArray() : values) {
            if (((JSONObject) o).getString("type").equals(type)) {
                return ((JSONObject) o).getString("name");
            }
        }
        return type;
    }

    static String tradeName(Store store, String type) {
        for (JSONObject trade : store.items("crmTrades")) {
            if (trade.getString("type").equals(type)) {
                return trade.getString("name");
            }
            for (Object o : trade.getJSONArray("tradeList") == null ? new JSONArray() : trade.getJSONArray("tradeList")) {
                if (((JSONObject) o).getString("type").equals(type)) {
                    return ((JSONObject) o).getString("name");
                }
            }
        }
        return null;
    }

    static Reply attributes(Call call, String key) {
        call.login();
        Reply reply = Reply.legacy(null, null);
        JSONObject values = call.store().object(key);
        for (String name : values.keySet()) {
            reply.with(name, values.get(name));
        }
        return reply;
    }

    static Reply done() {
        return Reply.legacy("responseCode", 0);
    }

    // ------------------------------------------------------------------------------------------
    // stages

    static JSONArray stages(Store store) {
        JSONArray stages = store.object("crmEstimateAttributes").getJSONArray("stageList");
        return stages == null ? new JSONArray() : stages;
    }

    /** How many stages the client has finished: all once it has a live deal, else those before its latest estimate's. */
    static int finishedStages(Store store, String clientId) {
        JSONArray stages = stages(store);
        for (JSONObject deal : store.findAll(DEALS, "clientId", clientId)) {
            if (FinanceHandler.live(deal)) {
                return stages.size();
            }
        }
        JSONObject latest = latest(store.findAll(ESTIMATES, "clientId", clientId), "createTime");
        if (latest == null) {
            return 0;
        }
        for (int i = 0; i < stages.size(); i++) {
            if (stages.getJSONObject(i).getString("type").equals(latest.getString("stage"))) {
                return i;
            }
        }
        return 0;
    }

    static JSONObject latest(List<JSONObject> items, String timeField) {
        JSONObject latest = null;
        for (JSONObject o : items) {
            if (latest == null || o.getLongValue(timeField) >= latest.getLongValue(timeField)) {
                latest = o;
            }
        }
        return latest;
    }

    /** The client's stages as SellProcessEntity reads them. */
    static JSONArray processList(Store store, String clientId) {
        JSONArray stages = stages(store);
        int finished = finishedStages(store, clientId);
        JSONObject change = latest(store.findAll(STAGE_CHANGES, "clientId", clientId), "time");
        JSONObject client = store.find(CLIENTS, "id", clientId);
        // A client whose stage never changed has been at its first since it was won.
        Long since = change != null ? change.getLong("time") : client != null ? client.getLong("createTime") : null;
        JSONArray list = new JSONArray();
        for (int i = 0; i < stages.size(); i++) {
            String state = i < finished ? "FINISHED" : i == finished ? "PROCESSING" : "NOT_STARTED";
            list.add(new JSONObject(true).fluentPut("id", clientId + "-" + (i + 1)).fluentPut("clientId", clientId)
                    .fluentPut("no", i + 1).fluentPut("state", state)
                    .fluentPut("description", stages.getJSONObject(i).getString("name"))
                    .fluentPut("createTime", since).fluentPut("lastModifyTime", since));
        }
        return list;
    }

    static JSONObject currentProcess(Store store, String clientId) {
        JSONArray list = processList(store, clientId);
        int finished = finishedStages(store, clientId);
        return list.isEmpty() ? null : list.getJSONObject(Math.min(finished, list.size() - 1));
    }

    // ------------------------------------------------------------------------------------------
    // clients

    static List<JSONObject> ownClients(Call call, String staffId) {
        List<JSONObject> list = new ArrayList<>(call.store().findAll(CLIENTS, "ownerId", staffId));
        return FinanceHandler.newestFirst(list, "createTime");
    }

    /** The client as ClientEntity reads it: names for its types, owner, stage, last contact. */
    static JSONObject clientView(Store store, JSONObject client) {
        if (client == null) {
            return null;
        }
        JSONObject v = client.clone();
        String a = "crmClientAttributes";
        v.put("category", nameOf(store, a, "categoryList", client.getString("category")));
        v.put("source", nameOf(store, a, "sourceList", client.getString("source")));
        v.put("contactGrade", nameOf(store, a, "contactGradeList", client.getString("contactGrade")));
        v.put("level", nameOf(store, a, "levelList", client.getString("level")));
        v.put("tradeName", tradeName(store, client.getString("tradeType")));
        JSONObject owner = FinanceHandler.employee(store, client.getString("ownerId"));
        v.put("manager", owner == null ? null : owner.getString("staffName"));
        v.put("salesManNum", 1);
        JSONObject process = currentProcess(store, client.getString("id"));
        v.put("status", process == null ? null : process.getString("description"));
        JSONObject last = latest(liveRecords(store, client.getString("id"), null, false), "createTime");
        // Until the first record, the client was last in touch when it was won (the screens show both times).
        v.put("lastContactTime", last == null ? client.getLong("createTime") : last.getLong("createTime"));
        v.put("lastTime", v.get("lastContactTime"));
        return v;
    }

    static List<JSONObject> clientViews(Call call, List<JSONObject> clients) {
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject c : clients) {
            views.add(clientView(call.store(), c));
        }
        return views;
    }

    /** The caller's clients whose name, contact or telephone holds the words. */
    Object searchClients(Call call) {
        String key = call.param("searchKey") == null ? "" : call.param("searchKey").trim().toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : ownClients(call, FinanceHandler.staffId(call))) {
            for (String field : new String[]{"name", "contactName", "tel", "contactTel"}) {
                if (!key.isEmpty() && c.getString(field) != null && c.getString(field).toLowerCase().contains(key)) {
                    found.add(c);
                    break;
                }
            }
        }
        return Reply.legacy("clientList", FinanceHandler.page(call, clientViews(call, found)));
    }

    /** A client's estimate of this month, or null. */
    static JSONObject monthEstimate(Store store, String clientId, long[] range) {
        JSONObject found = null;
        for (JSONObject e : store.findAll(ESTIMATES, "clientId", clientId)) {
            if (in(range, e.getLong("estimateDealTime"))) {
                found = found == null || e.getLongValue("createTime") > found.getLongValue("createTime") ? e : found;
            }
        }
        return found;
    }

    /** A client's live deal of this month, or null. */
    static JSONObject monthDeal(Store store, String clientId, long[] range) {
        for (JSONObject d : store.findAll(DEALS, "clientId", clientId)) {
            if (FinanceHandler.live(d) && in(range, d.getLong("dealTime"))) {
                return d;
            }
        }
        return null;
    }

    /** The caller's clients of a page: with an estimate for this month, dealt this month, or all. */
    List<JSONObject> selfClients(Call call, String which) {
        long[] range = month(System.currentTimeMillis());
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : ownClients(call, staff(call))) {
            boolean chance = monthEstimate(call.store(), c.getString("id"), range) != null;
            boolean deal = monthDeal(call.store(), c.getString("id"), range) != null;
            if ("all".equals(which) || ("chance".equals(which) && chance) || ("deal".equals(which) && deal)) {
                found.add(c);
            }
        }
        return found;
    }

    Object clientRows(Call call, String which) {
        Store store = call.store();
        long[] range = month(System.currentTimeMillis());
        JSONArray rows = new JSONArray();
        for (JSONObject c : FinanceHandler.page(call, selfClients(call, which))) {
            String id = c.getString("id");
            rows.add(new JSONObject(true).fluentPut("clientDetail", clientView(store, c))
                    .fluentPut("estimate", dealView(store, monthEstimate(store, id, range)))
                    .fluentPut("dealSummary", dealView(store, monthDeal(store, id, range)))
                    .fluentPut("currentSellProcess", currentProcess(store, id)));
        }
        return Reply.legacy("clientList", rows);
    }

    Object clientNums(Call call) {
        return Reply.legacy("currentMonthEstimateClientNum", selfClients(call, "chance").size())
                .with("currentMonthDealClientNum", selfClients(call, "deal").size())
                .with("allClientNum", selfClients(call, "all").size());
    }

    Object clientDetail(Call call) {
        call.login();
        JSONObject client = call.store().find(CLIENTS, "id", call.param("dataId"));
        if (client == null) {
            return Reply.legacyError(1, "No such client");
        }
        return Reply.legacy("clientDetail", clientView(call.store(), client))
                .with("owner", FinanceHandler.employee(call.store(), client.getString("ownerId")));
    }

    /** A new client of the caller, or the caller's client changed (id). */
    Object saveClient(Call call) {
        String staffId = FinanceHandler.staffId(call);
        Store store = call.store();
        JSONObject body = call.json();
        String name = body.getString("name") == null ? "" : body.getString("name").trim();
        if (name.isEmpty()) {
            return Reply.legacyError(1, "A client needs a name");
        }
        JSONObject client;
        if (body.getString("id") == null) {
            for (JSONObject other : store.items(CLIENTS)) {
                if (name.equalsIgnoreCase(other.getString("name"))) {
                    return Reply.legacyError(1, "A client of this name exists");
                }
            }
            long now = store.now();
            client = store.add(CLIENTS, new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("ownerId", staffId)
                    .fluentPut("createTime", now).fluentPut("getTime", now));
        } else {
            client = store.find(CLIENTS, "id", body.getString("id"));
            if (client == null || !staffId.equals(client.getString("ownerId"))) {
                return Reply.legacyError(1, "Only the client's owner changes it");
            }
        }
        for (String field : new String[]{"name", "tel", "address", "webSite", "contactName", "contactPosition",
                "contactTel", "category", "source", "contactGrade", "level", "tradeType"}) {
            if (body.containsKey(field)) {
                client.put(field, field.equals("name") ? name : body.getString(field));
            }
        }
        client.put("lastModifyTime", store.now());
        return done();
    }

    /** The client's summary: the stage, the deal and estimate sums, the last sale record. */
    Object clientSummary(Call call) {
        call.login();
        Store store = call.store();
        JSONObject client = store.find(CLIENTS, "id", call.param("clientId"));
        if (client == null) {
            return Reply.legacyError(1, "No such client");
        }
        String id = client.getString("id");
        long[] range = month(System.currentTimeMillis());
        double monthEstimate = 0;
        for (JSONObject e : store.findAll(ESTIMATES, "clientId", id)) {
            monthEstimate += in(range, e.getLong("estimateDealTime")) ? e.getDoubleValue("estimateDealCash") : 0;
        }
        double monthDeal = 0;
        double historyDeal = 0;
        double monthPay = 0;
        double historyPay = 0;
        for (JSONObject d : store.findAll(DEALS, "clientId", id)) {
            if (!FinanceHandler.live(d)) {
                continue;
            }
            historyDeal += d.getDoubleValue("dealCash");
            monthDeal += in(range, d.getLong("dealTime")) ? d.getDoubleValue("dealCash") : 0;
            for (Object o : payList(d)) {
                JSONObject pay = (JSONObject) o;
                historyPay += pay.getDoubleValue("payCash");
                monthPay += in(range, pay.getLong("payTime")) ? pay.getDoubleValue("payCash") : 0;
            }
        }
        JSONObject deals = new JSONObject(true).fluentPut("currentMonthEstimateCash", monthEstimate)
                .fluentPut("currentMonthDealCash", monthDeal).fluentPut("historyDealCash", historyDeal)
                .fluentPut("currentMonthPayCash", monthPay).fluentPut("historyPayCash", historyPay);
        List<JSONObject> records = liveRecords(store, id, null, false);
        JSONObject last = latest(records, "createTime");
        JSONObject recordSummary = last == null ? null : new JSONObject(true).fluentPut("lastRecordTime", last.getLong("createTime"))
                .fluentPut("recordNum", records.size())
                .fluentPut("recordPerson", FinanceHandler.employee(store, last.getString("staffId")));
        JSONObject process = new JSONObject(true).fluentPut("totalNum", stages(store).size())
                .fluentPut("finishedNum", finishedStages(store, id));
        return Reply.legacy("client", clientView(store, client))
                .with("reporter", FinanceHandler.employee(store, client.getString("ownerId")))
                .with("currentSellProcess", currentProcess(store, id))
                .with("sellProcessSummary", process)
                .with("dealSummary", deals)
                .with("sellRecordSummary", recordSummary);
    }

    Object processes(Call call) {
        call.login();
        return Reply.legacy("sellProcessList", processList(call.store(), call.param("clientId")));
    }

    /** Clients as the month lists read them: {client} (with the estimate or deal when given). */
    static JSONArray clientOnlyRows(Store store, List<JSONObject> clients) {
        JSONArray rows = new JSONArray();
        for (JSONObject c : clients) {
            rows.add(new JSONObject(true).fluentPut("client", clientView(store, c)));
        }
        return rows;
    }

    Object addedClients(Call call) {
        long[] range = month(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : ownClients(call, staff(call))) {
            if (in(range, c.getLong("createTime"))) {
                found.add(c);
            }
        }
        return Reply.legacy("clientList", clientOnlyRows(call.store(), FinanceHandler.page(call, found)));
    }

    /** The staff member's clients whose stage changed in the month. */
    static List<JSONObject> stageChanged(Store store, String staffId, long[] range) {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject change : store.findAll(STAGE_CHANGES, "staffId", staffId)) {
            if (in(range, change.getLong("time"))) {
                ids.add(change.getString("clientId"));
            }
        }
        List<JSONObject> clients = new ArrayList<>();
        for (String id : ids) {
            JSONObject c = store.find(CLIENTS, "id", id);
            if (c != null) {
                clients.add(c);
            }
        }
        return clients;
    }

    Object stageChangedClients(Call call) {
        List<JSONObject> clients = stageChanged(call.store(), staff(call), month(call));
        return Reply.legacy("clientList", clientOnlyRows(call.store(), FinanceHandler.page(call, clients)));
    }

    // ------------------------------------------------------------------------------------------
    // estimates

    Object saveEstimate(Call call) {
        String staffId = FinanceHandler.staffId(call);
        Store store = call.store();
        JSONObject body = call.json();
        JSONObject client = store.find(CLIENTS, "id", body.getString("clientId"));
        Double cash = number(body.getString("estimateDealCash"));
        if (client == null) {
            return Reply.legacyError(1, "Choose a client");
        }
        if (cash == null || cash <= 0) {
            return Reply.legacyError(1, "The estimated amount must be positive");
        }
        if (body.getLong("estimateDealTime") == null) {
            return Reply.legacyError(1, "Choose the estimated deal date");
        }
        int before = finishedStages(store, client.getString("id"));
        long now = store.now();
        store.add(ESTIMATES, new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("clientId", client.getString("id"))
                .fluentPut("staffId", staffId).fluentPut("estimateDealCash", cash)
                .fluentPut("estimateDealTime", body.getLong("estimateDealTime"))
                // Without a day of its own, the chance was found when it was entered.
                .fluentPut("discoverTime", body.getLong("discoverTime") == null ? now : body.getLong("discoverTime"))
                .fluentPut("source", body.getString("source")).fluentPut("stage", body.getString("stage"))
                .fluentPut("description", body.getString("description")).fluentPut("createTime", now));
        if (finishedStages(store, client.getString("id")) != before) {
            store.add(STAGE_CHANGES, new JSONObject(true).fluentPut("clientId", client.getString("id"))
                    .fluentPut("staffId", staffId).fluentPut("stage", body.getString("stage")).fluentPut("time", now));
        }
        return done();
    }

    /** An estimate or deal with its types named, as EstimateDealEntity and DealEntity read them. */
    static JSONObject dealView(Store store, JSONObject item) {
        if (item == null) {
            return null;
        }
        JSONObject v = item.clone();
        v.remove("flow");
        String a = "crmEstimateAttributes";
        if (item.containsKey("stage")) {
            v.put("stage", nameOf(store, a, "stageList", item.getString("stage")));
            v.put("source", nameOf(store, a, "sourceList", item.getString("source")));
        }
        if (item.containsKey("incomeType")) {
            v.put("incomeType", nameOf(store, "crmIncomeTypes", "typeList", item.getString("incomeType")));
            v.put("ownerList", SignHandler.employees(store, item.getJSONArray("ownerIdList")));
            v.remove("contract");
        }
        return v;
    }

    Object estimates(Call call) {
        Store store = call.store();
        String clientId = call.param("clientId");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : store.findAll(ESTIMATES, "staffId", staff(call))) {
            if (clientId == null || clientId.equals(e.getString("clientId"))) {
                found.add(e);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject e : FinanceHandler.page(call, FinanceHandler.newestFirst(found, "createTime"))) {
            rows.add(new JSONObject(true).fluentPut("reporter", FinanceHandler.employee(store, e.getString("staffId")))
                    .fluentPut("client", clientView(store, store.find(CLIENTS, "id", e.getString("clientId"))))
                    .fluentPut("estimateDetail", dealView(store, e)));
        }
        return Reply.legacy("estimateList", rows);
    }

    Object estimateDetail(Call call) {
        call.login();
        JSONObject e = call.store().find(ESTIMATES, "id", call.param("dataId"));
        if (e == null) {
            return Reply.legacyError(1, "No such estimate");
        }
        return Reply.legacy("estimate", dealView(call.store(), e))
                .with("reporter", FinanceHandler.employee(call.store(), e.getString("staffId")));
    }

    Object deleteEstimate(Call call) {
        String staffId = FinanceHandler.staffId(call);
        JSONObject e = call.store().find(ESTIMATES, "id", call.param("dataId"));
        if (e == null || !staffId.equals(e.getString("staffId"))) {
            return Reply.legacyError(1, "Only its reporter deletes an estimate");
        }
        call.store().list(ESTIMATES).remove(e);
        return done();
    }

    /** The staff member's new opportunities: estimates entered in the month. */
    static List<JSONObject> monthOpportunities(Store store, String staffId, long[] range) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : store.findAll(ESTIMATES, "staffId", staffId)) {
            if (in(range, e.getLong("createTime"))) {
                found.add(e);
            }
        }
        return FinanceHandler.newestFirst(found, "createTime");
    }

    Object monthEstimates(Call call) {
        Store store = call.store();
        JSONArray rows = new JSONArray();
        for (JSONObject e : FinanceHandler.page(call, monthOpportunities(store, staff(call), month(call)))) {
            rows.add(new JSONObject(true).fluentPut("estimate", dealView(store, e))
                    .fluentPut("client", clientView(store, store.find(CLIENTS, "id", e.getString("clientId")))));
        }
        return Reply.legacy("clientList", rows);
    }

    // ------------------------------------------------------------------------------------------
    // deals

    Object saveDeal(Call call) {
        String staffId = FinanceHandler.staffId(call);
        Store store = call.store();
        JSONObject body = call.json();
        JSONObject client = store.find(CLIENTS, "id", body.getString("clientId"));
        Double cash = number(body.getString("dealCash"));
        Double discount = number(body.getString("discount"));
        if (client == null) {
            return Reply.legacyError(1, "Choose a client");
        }
        if (cash == null || cash <= 0) {
            return Reply.legacyError(1, "The deal amount must be positive");
        }
        if (discount == null || discount < 0 || discount > 100) {
            return Reply.legacyError(1, "The discount is a percentage from 0 to 100");
        }
        if (body.getLongValue("contractEndTime") < body.getLongValue("contractBeginTime")) {
            return Reply.legacyError(1, "The contract ends before it begins");
        }
        JSONArray approvers = body.getJSONArray("reportedPeopleIdList");
        if (approvers == null || approvers.isEmpty()) {
            return Reply.legacyError(1, "Choose the people the deal is reported to");
        }
        long now = store.now();
        JSONObject contract = new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("title", body.getString("contractTitle"))
                .fluentPut("contractNo", body.getString("contractNo")).fluentPut("beginTime", body.getLong("contractBeginTime"))
                .fluentPut("endTime", body.getLong("contractEndTime")).fluentPut("productList", body.getJSONArray("productList"))
                .fluentPut("imgIdList", body.getJSONArray("contractImgIdList"))
                .fluentPut("accessoryIdList", body.getJSONArray("contractAccessoryIdList"));
        JSONObject deal = new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("clientId", client.getString("id"))
                .fluentPut("staffId", staffId).fluentPut("dealCash", cash).fluentPut("discount", discount)
                .fluentPut("dealTime", body.getLong("dealTime")).fluentPut("discoverTime", body.getLong("discoverTime"))
                .fluentPut("deductDetail", body.getString("deductDetail")).fluentPut("description", body.getString("description"))
                .fluentPut("incomeType", body.getString("incomeType")).fluentPut("ownerIdList", body.getJSONArray("ownerIdList"))
                .fluentPut("contractId", contract.getString("id")).fluentPut("contract", contract)
                .fluentPut("payList", new JSONArray()).fluentPut("createTime", now);
        FinanceHandler.startFlow(deal, approvers, null);
        store.add(DEALS, deal);
        return done();
    }

    static JSONArray payList(JSONObject deal) {
        JSONArray pays = deal.getJSONArray("payList");
        return pays == null ? new JSONArray() : pays;
    }

    /** The staff member's live deals (those not denied). */
    static List<JSONObject> liveDeals(Store store, String staffId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : store.findAll(DEALS, "staffId", staffId)) {
            if (FinanceHandler.live(d)) {
                found.add(d);
            }
        }
        return found;
    }

    static JSONArray dealClientRows(Store store, List<JSONObject> deals, String dealKey, String clientKey) {
        JSONArray rows = new JSONArray();
        for (JSONObject d : deals) {
            rows.add(new JSONObject(true).fluentPut(dealKey, dealView(store, d))
                    .fluentPut(clientKey, clientView(store, store.find(CLIENTS, "id", d.getString("clientId")))));
        }
        return rows;
    }

    /** The staff member's deals, of one client or, when a month is sent, dealt in that month. */
    Object deals(Call call) {
        String clientId = call.param("clientId");
        Long asked = call.json().getLong("month");
        long[] range = asked == null ? null : month(asked);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : call.store().findAll(DEALS, "staffId", staff(call))) {
            if ((clientId == null || clientId.equals(d.getString("clientId"))) && (range == null || in(range, d.getLong("dealTime")))) {
                found.add(d);
            }
        }
        List<JSONObject> page = FinanceHandler.page(call, FinanceHandler.newestFirst(found, "dealTime"));
        return Reply.legacy("clientList", dealClientRows(call.store(), page, "deal", "client"));
    }

    Object dealDetail(Call call) {
        call.login();
        Store store = call.store();
        JSONObject deal = store.find(DEALS, "id", call.param("dataId"));
        if (deal == null) {
            return Reply.legacyError(1, "No such deal");
        }
        JSONObject contract = deal.getJSONObject("contract").clone();
        contract.put("accessoryList", FinanceHandler.files(store, contract.getJSONArray("accessoryIdList")));
        return Reply.legacy("dealDetail", dealView(store, deal))
                .with("clientDetail", clientView(store, store.find(CLIENTS, "id", deal.getString("clientId"))))
                .with("reporter", FinanceHandler.employee(store, deal.getString("staffId")))
                .with("dealContract", contract)
                .with("reportedPeopleList", FinanceHandler.approvals(store, deal));
    }

    /** The staff member's deals with a payment in the month. */
    static List<JSONObject> monthPaid(Store store, String staffId, long[] range) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : liveDeals(store, staffId)) {
            for (Object o : payList(d)) {
                if (in(range, ((JSONObject) o).getLong("payTime"))) {
                    found.add(d);
                    break;
                }
            }
        }
        return found;
    }

    Object monthPayments(Call call) {
        List<JSONObject> page = FinanceHandler.page(call, monthPaid(call.store(), staff(call), month(call)));
        return Reply.legacy("clientList", dealClientRows(call.store(), page, "deal", "client"));
    }

    Object monthRefunds(Call call) {
        long[] range = month(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : liveDeals(call.store(), staff(call))) {
            if (in(range, d.getLong("refundTime"))) {
                found.add(d);
            }
        }
        List<JSONObject> page = FinanceHandler.page(call, found);
        return Reply.legacy("dealList", dealClientRows(call.store(), page, "dealDetail", "client"));
    }

    /** The deals waiting for the caller's approval, or those the caller has decided. */
    Object approvalList(Call call, String which) {
        String staffId = FinanceHandler.staffId(call);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject d : call.store().items(DEALS)) {
            if (FinanceHandler.inList(d, staffId, which)) {
                found.add(d);
            }
        }
        List<JSONObject> page = FinanceHandler.page(call, FinanceHandler.newestFirst(found, "createTime"));
        return Reply.legacy("dealList", dealClientRows(call.store(), page, "dealDetail", "client"));
    }

    Object approveDeal(Call call) {
        String staffId = FinanceHandler.staffId(call);
        JSONObject deal = call.store().find(DEALS, "id", call.param("id"));
        if (deal == null) {
            return Reply.legacyError(1, "No such deal");
        }
        Reply refused = FinanceHandler.decide(call, deal, staffId);
        return refused != null ? refused : done();
    }

    // ------------------------------------------------------------------------------------------
    // sale records and visits

    Object saveRecord(Call call, boolean draft) {
        String staffId = FinanceHandler.staffId(call);
        Store store = call.store();
        JSONObject body = call.json();
        if (store.find(CLIENTS, "id", body.getString("clientId")) == null) {
            return Reply.legacyError(1, "Choose a client");
        }
        JSONObject record;
        if (body.getString("id") == null) {
            record = store.add(RECORDS, new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("staffId", staffId));
        } else {
            record = store.find(RECORDS, "id", body.getString("id"));
            if (record == null || !staffId.equals(record.getString("staffId")) || !record.getBooleanValue("isDraft")) {
                return Reply.legacyError(1, "Only your drafts can be changed");
            }
        }
        if (!draft && (body.getLong("createTime") == null || body.getString("description") == null
                || body.getString("description").trim().isEmpty())) {
            return Reply.legacyError(1, "A record needs its time and what was said");
        }
        record.put("clientId", body.getString("clientId"));
        record.put("createTime", body.getLong("createTime") == null ? store.now() : body.getLong("createTime"));
        record.put("description", body.getString("description"));
        record.put("contactType", body.getString("contactType"));
        record.put("contactDetail", body.getJSONObject("contactDetail"));
        record.put("imgIdList", body.getJSONArray("imgIdList"));
        record.put("accessoryIdList", body.getJSONArray("accessoryIdList"));
        record.put("isDraft", draft);
        return done();
    }

    /** A client's records, of one staff member when given; drafts only when asked for. */
    static List<JSONObject> liveRecords(Store store, String clientId, String staffId, boolean drafts) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : store.items(RECORDS)) {
            if ((clientId == null || clientId.equals(r.getString("clientId")))
                    && (staffId == null || staffId.equals(r.getString("staffId")))
                    && (drafts || !r.getBooleanValue("isDraft"))) {
                found.add(r);
            }
        }
        return FinanceHandler.newestFirst(found, "createTime");
    }

    /** The clients the staff member has records of (in the month when sent), last contacted first. */
    Object recordClients(Call call) {
        Store store = call.store();
        Long asked = call.json().getLong("month");
        long[] range = asked == null ? null : month(asked);
        boolean drafts = call.json().getBooleanValue("needDraft") && staff(call).equals(FinanceHandler.staffId(call));
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject r : liveRecords(store, null, staff(call), drafts)) {
            if (range == null || in(range, r.getLong("createTime"))) {
                ids.add(r.getString("clientId"));
            }
        }
        List<JSONObject> clients = new ArrayList<>();
        for (String id : ids) {
            JSONObject c = store.find(CLIENTS, "id", id);
            if (c != null) {
                clients.add(clientView(store, c));
            }
        }
        return Reply.legacy("list", FinanceHandler.page(call, clients));
    }

    /** A record with its contact detail under the key its contact type reads. */
    static JSONObject recordRow(JSONObject r) {
        JSONObject record = r.clone();
        record.remove("contactDetail");
        JSONObject row = new JSONObject(true).fluentPut("sellRecord", record);
        String type = r.getString("contactType");
        String key = "VISIT".equals(type) || "SIGNIN".equals(type) ? "contactVisitDetail"
                : "TEL".equals(type) ? "contactTelDetail" : "EMAIL".equals(type) ? "contactEmailDetail" : null;
        if (key != null) {
            row.put(key, r.getJSONObject("contactDetail"));
        }
        return row;
    }

    Object clientRecords(Call call) {
        Store store = call.store();
        String staffId = staff(call);
        JSONObject client = store.find(CLIENTS, "id", call.param("clientId"));
        if (client == null) {
            return Reply.legacyError(1, "No such client");
        }
        boolean drafts = staffId.equals(FinanceHandler.staffId(call));
        JSONArray list = new JSONArray();
        for (JSONObject r : liveRecords(store, client.getString("id"), staffId, drafts)) {
            JSONObject row = recordRow(r);
            row.getJSONObject("sellRecord").put("accessoryList", FinanceHandler.files(store, r.getJSONArray("accessoryIdList")));
            list.add(row);
        }
        return Reply.legacy("clientDetail", clientView(store, client)).with("list", list)
                .with("reporter", FinanceHandler.employee(store, staffId));
    }

    /** The staff member's visits: records of a visit or sign-in, with the place. */
    Object visits(Call call) {
        Store store = call.store();
        List<JSONObject> visits = new ArrayList<>();
        for (JSONObject r : liveRecords(store, null, staff(call), false)) {
            if ("VISIT".equals(r.getString("contactType")) || "SIGNIN".equals(r.getString("contactType"))) {
                visits.add(r);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject r : FinanceHandler.page(call, visits)) {
            JSONObject sign = new JSONObject(true).fluentPut("location", r.getJSONObject("contactDetail"))
                    .fluentPut("description", r.getString("description")).fluentPut("imgIdList", r.getJSONArray("imgIdList"));
            rows.add(new JSONObject(true).fluentPut("client", clientView(store, store.find(CLIENTS, "id", r.getString("clientId"))))
                    .fluentPut("sign", sign));
        }
        return Reply.legacy("list", rows);
    }

    // ------------------------------------------------------------------------------------------
    // quotas and the month profile

    /** The staff member's month targets of the year that holds the time. */
    static List<JSONObject> yearQuotas(Store store, String staffId, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject q : store.findAll(QUOTAS, "staffId", staffId)) {
            c.setTimeInMillis(q.getLongValue("month"));
            if (c.get(Calendar.YEAR) == year) {
                found.add(q);
            }
        }
        found.sort((a, b) -> Long.compare(a.getLongValue("month"), b.getLongValue("month")));
        return found;
    }

    Object quotas(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject q : yearQuotas(call.store(), staff(call), System.currentTimeMillis())) {
            list.add(new JSONObject(true).fluentPut("month", q.getLong("month")).fluentPut("targetCash", q.getDouble("targetCash")));
        }
        return Reply.legacy("monthQuotaList", list);
    }

    /** The caller's targets: each month sent replaces the caller's target of that month. */
    Object saveQuotas(Call call) {
        String staffId = FinanceHandler.staffId(call);
        Store store = call.store();
        JSONArray months = call.json().getJSONArray("monthQuotaList");
        if (months == null || months.isEmpty()) {
            return Reply.legacyError(1, "No targets sent");
        }
        for (Object o : months) {
            JSONObject q = (JSONObject) o;
            if (q.getLong("month") == null || q.getDoubleValue("targetCash") < 0) {
                return Reply.legacyError(1, "A month's target is missing or negative");
            }
        }
        for (Object o : months) {
            JSONObject q = (JSONObject) o;
            long start = SignHandler.monthStart(q.getLongValue("month"));
            store.list(QUOTAS).removeIf(x -> staffId.equals(((JSONObject) x).getString("staffId"))
                    && SignHandler.monthStart(((JSONObject) x).getLongValue("month")) == start);
            store.add(QUOTAS, new JSONObject(true).fluentPut("staffId", staffId).fluentPut("month", start)
                    .fluentPut("targetCash", q.getDoubleValue("targetCash")));
        }
        return done();
    }

    static boolean paidInFull(JSONObject deal) {
        double paid = 0;
        for (Object o : payList(deal)) {
            paid += ((JSONObject) o).getDoubleValue("payCash");
        }
        return paid >= deal.getDoubleValue("dealCash");
    }

    /** The month figures of a staff member, as the profile's four summaries read them. */
    static JSONObject profile(Store store, String staffId, long[] range) {
        double target = 0;
        double yearly = 0;
        for (JSONObject q : yearQuotas(store, staffId, range[0])) {
            yearly += q.getDoubleValue("targetCash");
            target += in(range, q.getLong("month")) ? q.getDoubleValue("targetCash") : 0;
        }
        double estimated = 0;
        for (JSONObject e : store.findAll(ESTIMATES, "staffId", staffId)) {
            estimated += in(range, e.getLong("estimateDealTime")) ? e.getDoubleValue("estimateDealCash") : 0;
        }
        int[] dealNums = new int[3];
        double[] dealCash = new double[3];
        for (JSONObject d : liveDeals(store, staffId)) {
            if (in(range, d.getLong("dealTime"))) {
                int i = paidInFull(d) ? 1 : 2;
                dealNums[0]++;
                dealNums[i]++;
                dealCash[0] += d.getDoubleValue("dealCash");
                dealCash[i] += d.getDoubleValue("dealCash");
            }
        }
        int[] payNums = new int[3];
        double[] payCash = new double[3];
        for (JSONObject d : monthPaid(store, staffId, range)) {
            double paid = 0;
            for (Object o : payList(d)) {
                JSONObject pay = (JSONObject) o;
                paid += in(range, pay.getLong("payTime")) ? pay.getDoubleValue("payCash") : 0;
            }
            int i = paidInFull(d) ? 1 : 2;
            payNums[0]++;
            payNums[i]++;
            payCash[0] += paid;
            payCash[i] += paid;
        }
        JSONObject quota = new JSONObject(true).fluentPut("monthTargetCash", target).fluentPut("yearlyTargetCash", yearly)
                .fluentPut("monthEstimateCash", estimated).fluentPut("monthDealCash", dealCash[0]).fluentPut("monthPayCash", payCash[0]);
        JSONObject deals = new JSONObject(true).fluentPut("dealNum", dealNums[0]).fluentPut("dealCash", dealCash[0])
                .fluentPut("dealDoneNum", dealNums[1]).fluentPut("dealDoneCash", dealCash[1])
                .fluentPut("dealUnDoneNum", dealNums[2]).fluentPut("dealUnDoneCash", dealCash[2])
                .fluentPut("payDealNum", payNums[0]).fluentPut("payDealCash", payCash[0])
                .fluentPut("payDealDoneNum", payNums[1]).fluentPut("payDealDoneCash", payCash[1])
                .fluentPut("payDealUnDoneNum", payNums[2]).fluentPut("payDealUnDoneCash", payCash[2]);
        int newClients = 0;
        for (JSONObject c : store.findAll(CLIENTS, "ownerId", staffId)) {
            newClients += in(range, c.getLong("createTime")) ? 1 : 0;
        }
        int records = 0;
        for (JSONObject r : liveRecords(store, null, staffId, false)) {
            records += in(range, r.getLong("createTime")) ? 1 : 0;
        }
        JSONObject clients = new JSONObject(true).fluentPut("newClientNum", newClients)
                .fluentPut("newOpportunityNum", monthOpportunities(store, staffId, range).size())
                .fluentPut("newSellRecordNum", records)
                .fluentPut("clientStageChangeNum", stageChanged(store, staffId, range).size());
        return new JSONObject(true).fluentPut("quotaSummary", quota).fluentPut("dealSummary", deals)
                .fluentPut("clientSummary", clients);
    }

    Object monthProfile(Call call) {
        String staffId = staff(call);
        JSONObject figures = profile(call.store(), staffId, month(call));
        Reply reply = Reply.legacy("reporter", FinanceHandler.employee(call.store(), staffId));
        for (String key : figures.keySet()) {
            reply.with(key, figures.get(key));
        }
        return reply;
    }

    /** The company's other staff, ranked by what they dealt this month. */
    Object others(Call call) {
        String staffId = FinanceHandler.staffId(call);
        String companyId = call.login().companyId;
        Store store = call.store();
        long[] range = month(System.currentTimeMillis());
        List<JSONObject> others = new ArrayList<>();
        for (JSONObject e : store.findAll("employees", "companyId", companyId)) {
            if (!staffId.equals(e.getString("staffId"))) {
                others.add(e);
            }
        }
        others.sort((a, b) -> Double.compare(monthDealCash(store, b.getString("staffId"), range),
                monthDealCash(store, a.getString("staffId"), range)));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject e : others) {
            rows.add(SignHandler.employee(store, e));
        }
        return Reply.legacy("watcherList", FinanceHandler.page(call, rows));
    }

    static double monthDealCash(Store store, String staffId, long[] range) {
        double cash = 0;
        for (JSONObject d : liveDeals(store, staffId)) {
            cash += in(range, d.getLong("dealTime")) ? d.getDoubleValue("dealCash") : 0;
        }
        return cash;
    }

    /** The products, or those whose name holds the search words. */
    Object products(Call call) {
        call.login();
        String key = call.param("searchKey") == null ? "" : call.param("searchKey").trim().toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : call.store().items("crmProducts")) {
            if (key.isEmpty() || p.getString("name").toLowerCase().contains(key)) {
                found.add(p);
            }
        }
        return Reply.legacy("productList", FinanceHandler.page(call, found));
    }
}
