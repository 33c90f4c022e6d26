// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * KPI appraisal: schemes (templates of categories and items, scored by WEIGHTED items whose
 * weights make 100, or by ADDITION of the items' points), their approval, appraisals launched
 * from an approved scheme with appraisers and their weights, the appraisers' and the appraised
 * person's scoring item by item, and the result once every appraiser has handed in.
 * <p>
 * Schemes (type KPI_SCHEME) are kept in ApplyApproveHandler's store of applications and decided
 * by its decide(); appraisals under "kpiAppraisals" (staffId: the person appraised, appraisers
 * with weights, results per appraiser and item, selfResults). An appraisal item is named to the
 * app as "appraisalId~itemId". A person's self-scores on a scheme's items before launching it
 * are kept under "kpiSelfDrafts" and go into the appraisal launched.
 * <p>
 * The result: each appraiser's score is the sum of score x weight / 100 over the items (WEIGHTED)
 * or the sum of the items' scores (ADDITION); the appraisal's result is the appraisers' scores
 * weighted by their weights (equal weights when none were given), to one decimal.
 */
class KpiHandler implements Handler {

    private static final String P = "/gateway/api/kpi/";
    static final String SCHEME = "KPI_SCHEME";
    static final String SEP = "~";

    @Override
    public void register(StandInServer server) {
        ModulesHandler.seedApplications(server.getStore(), "kpiSchemes", SCHEME);
        // schemes
        server.on("*", P + "applyKpiTemplate/v1", call -> saveScheme(call, null));
        server.on("*", P + "updateKpiTemplate/v1", call -> saveScheme(call, call.param("assessId")));
        server.on("*", P + "deleteKpiTemplate/v1", this::deleteScheme);
        server.on("*", P + "selfKpiTemplateList/v1", this::mySchemes);
        server.on("*", P + "templateCategoryDetail/v1", this::schemeDetail);
        server.on("*", P + "kpiApproveList/v1", call -> schemesToApprove(call, "waiting"));
        server.on("*", P + "kpiApproveHistoryList/v1", call -> schemesToApprove(call, "handled"));
        server.on("*", P + "approve/v1", this::approveScheme);
        server.on("*", P + "queryKpiTemplateContentDetail/v1", this::schemeItem);
        server.on("*", P + "kpiTemplateSelfAppraiserResult/v1", this::saveSelfDraft);
        // appraisals
        server.on("*", P + "saveKpiSelfStaffResult/v1", this::launch);
        server.on("*", P + "kpiResultList/v1", this::myResults);
        server.on("*", P + "kpiSelfList/v1", call -> mine(call, false));
        server.on("*", P + "kpiHistoryList/v1", call -> mine(call, true));
        server.on("*", P + "appraiserList/v1", call -> toAppraise(call, false));
        server.on("*", P + "hasBeenAppraiserList/v1", call -> toAppraise(call, true));
        server.on("*", P + "queryKpiCategoryDetail/v4", this::appraisalDetail);
        server.on("*", P + "saveKpiResult/v1", this::score);
        server.on("*", P + "queryKpiContentDetail/v2", this::itemDetail);
        server.on("*", P + "saveKpiStaffResult/v2", this::handIn);
        server.on("*", P + "deniedKpiResult/v1", this::deny);
        server.on("*", P + "kpiRecentStaffList/v1", this::recentAppraisers);
    }

    // ---- schemes -----------------------------------------------------------------------------

    /** The scheme's items: every category's items, with ids given to those that came without one. */
    static List<JSONObject> items(JSONObject scheme) {
        List<JSONObject> items = new ArrayList<>();
        for (Object c : ModulesHandler.array(scheme, "assessItemList")) {
            JSONObject category = (JSONObject) c;
            category.putIfAbsent("categoryId", Store.newId());
            for (Object i : ModulesHandler.array(category, "categoryItemList")) {
                JSONObject item = (JSONObject) i;
                if (item.getString("assessItemId") == null) {
                    item.put("assessItemId", Store.newId());
                }
                items.add(item);
            }
        }
        return items;
    }

    /** An item's weight (its first score reference's), 0 when it has none. */
    static double weight(JSONObject item) {
        JSONArray refs = item.getJSONArray("assessScoreReferenceList");
        String w = refs == null || refs.isEmpty() ? null : refs.getJSONObject(0).getString("assessItemWeight");
        try {
            return w == null || w.isEmpty() ? 0 : Double.parseDouble(w);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A scheme needs a title, items, an approver and, WEIGHTED, item weights that make 100. */
    Object saveScheme(Call call, String id) {
        JSONObject body = call.json();
        JSONObject scheme = new JSONObject(true);
        scheme.put("assessItemList", body.getJSONArray("assessItemList"));
        List<JSONObject> items = items(scheme);
        double total = 0;
        for (JSONObject item : items) {
            total += weight(item);
        }
        if (WorkReportHandler.blank(body.getString("assessTitle")) || items.isEmpty()
                || ModulesHandler.texts(call, "assigneeIdList").isEmpty()) {
            return Reply.legacyError(400, "A scheme needs a title, items and an approver");
        }
        if ("WEIGHTED".equals(body.getString("kpiCalculationType")) && Math.abs(total - 100) > 1e-6) {
            return Reply.legacyError(400, "The items' weights make " + total + ", not 100");
        }
        if (id == null) {
            scheme = ModulesHandler.apply(call, SCHEME);
        } else {
            scheme = ModulesHandler.application(call, SCHEME, id);
            if (!ModulesHandler.myId(call).equals(scheme.getString("staffId"))) {
                return Reply.legacyError(403, "Only its author can change a scheme");
            }
            scheme.putAll(body);
            scheme.put("status", ApplyApproveHandler.PROCESSING);
            ApplyApproveHandler.decisions(scheme).clear();
        }
        items(scheme);
        return Reply.legacy("responseCode", 0);
    }

    Object deleteScheme(Call call) {
        JSONObject scheme = ModulesHandler.application(call, SCHEME, call.param("dataId"));
        if (!ModulesHandler.myId(call).equals(scheme.getString("staffId"))) {
            return Reply.legacyError(403, "Only its author can delete a scheme");
        }
        call.store().list(ApplyApproveHandler.APPLICATIONS).remove(scheme);
        return ModulesHandler.done();
    }

    /** A scheme as KpiContentInfoEntity and AssessDetail read it. */
    static JSONObject schemeEntity(Call call, JSONObject s) {
        String status = ApplyApproveHandler.statusOf(s);
        return new JSONObject(true).fluentPut("assessId", s.getString("applicationId"))
                .fluentPut("applicationId", s.getString("applicationId"))
                .fluentPut("assessTitle", s.getString("assessTitle")).fluentPut("cycleType", s.getString("cycleType"))
                .fluentPut("kpiCalculationType", s.getString("kpiCalculationType")).fluentPut("status", status)
                .fluentPut("assessmentType", "SCHEME")
                .fluentPut("isCouldHastened", ApplyApproveHandler.PROCESSING.equals(status)
                        && ModulesHandler.myId(call).equals(s.getString("staffId")));
    }

    Object mySchemes(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : ModulesHandler.newestFirst(ModulesHandler.applications(call, SCHEME), "applyTime")) {
            if (me.equals(s.getString("staffId"))) {
                rows.add(schemeEntity(call, s));
            }
        }
        return Reply.legacy("kpiSchemeList", rows);
    }

    /** The items as the app reads them, with whether the caller has scored each. */
    static JSONArray categories(JSONObject scheme, String idPrefix, Predicate<String> assessed) {
        JSONArray categories = new JSONArray();
        for (Object c : ModulesHandler.array(scheme, "assessItemList")) {
            JSONObject category = (JSONObject) c;
            JSONArray items = new JSONArray();
            for (Object i : ModulesHandler.array(category, "categoryItemList")) {
                JSONObject item = ((JSONObject) i).clone();
                String itemId = item.getString("assessItemId");
                item.put("assessItemId", idPrefix == null ? itemId : idPrefix + SEP + itemId);
                item.put("isHasAssess", assessed.test(itemId));
                items.add(item);
            }
            categories.add(new JSONObject(true).fluentPut("categoryId", category.getString("categoryId"))
                    .fluentPut("categoryTitle", category.getString("categoryTitle")).fluentPut("categoryItemList", items));
        }
        return categories;
    }

    Object schemeDetail(Call call) {
        JSONObject s = ModulesHandler.application(call, SCHEME, call.param("dataId"));
        String me = ModulesHandler.myId(call);
        JSONArray approvers = ApplyApproveHandler.approveList(call.store(), s);
        return Reply.legacy("assessedPerson", ModulesHandler.employee(call.store(), s.getString("staffId")))
                .with("assessDetail", schemeEntity(call, s))
                .with("assessItemList", categories(s, null, itemId -> draft(call, me, itemId) != null))
                .with("approveList", approvers)
                .with("accessoryList", new JSONArray());
    }

    Object schemesToApprove(Call call, String which) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : ModulesHandler.newestFirst(ModulesHandler.applications(call, SCHEME), "applyTime")) {
            if (RecruitmentHandler.in(s, me, which)) {
                rows.add(new JSONObject(true).fluentPut("assessDetail", schemeEntity(call, s))
                        .fluentPut("assessedPerson", ModulesHandler.employee(call.store(), s.getString("staffId"))));
            }
        }
        return Reply.legacy("kpiList", ModulesHandler.page(call, rows));
    }

    Object approveScheme(Call call) {
        return ModulesHandler.decide(call, ModulesHandler.application(call, SCHEME, call.param("id")));
    }

    /** The scheme that holds the item, and the item; null when no scheme does. */
    static JSONObject[] schemeOfItem(Call call, String itemId) {
        for (JSONObject s : ModulesHandler.applications(call, SCHEME)) {
            for (JSONObject item : items(s)) {
                if (item.getString("assessItemId").equals(itemId)) {
                    return new JSONObject[]{s, item};
                }
            }
        }
        return null;
    }

    static JSONObject draft(Call call, String staffId, String itemId) {
        for (JSONObject d : call.store().findAll("kpiSelfDrafts", "itemId", itemId)) {
            if (staffId.equals(d.getString("staffId"))) {
                return d;
            }
        }
        return null;
    }

    static JSONObject result(JSONObject r) {
        return r == null ? null : new JSONObject(true).fluentPut("assessScore", r.getDouble("score"))
                .fluentPut("assessDescription", r.getString("description")).fluentPut("assessTime", r.getLong("time"));
    }

    /** A scheme's item with the caller's own score of it. */
    Object schemeItem(Call call) {
        JSONObject[] found = schemeOfItem(call, call.param("dataId"));
        if (found == null) {
            return Reply.legacyError(404, "No such item");
        }
        String me = ModulesHandler.myId(call);
        JSONObject self = result(draft(call, me, found[1].getString("assessItemId")));
        return Reply.legacy("assessedPerson", ModulesHandler.employee(call.store(), me))
                .with("appraisalDetail", found[1]).with("selfAppraisal", self)
                .with("appraisalList", new JSONArray())
                .with("kpiCalculationType", found[0].getString("kpiCalculationType"));
    }

    /** The caller's own score of a scheme's item, or of an item of an appraisal of the caller. */
    Object saveSelfDraft(Call call) {
        String id = call.param("assessId");
        if (id != null && id.contains(SEP)) {
            return score(call);
        }
        JSONObject[] found = schemeOfItem(call, id);
        Double score = scoreParam(call);
        if (found == null || score == null) {
            return Reply.legacyError(400, found == null ? "No such item" : "The score must be a number");
        }
        String me = ModulesHandler.myId(call);
        JSONObject d = draft(call, me, id);
        if (d == null) {
            d = call.store().add("kpiSelfDrafts", new JSONObject(true).fluentPut("staffId", me).fluentPut("itemId", id)
                    .fluentPut("schemeId", found[0].getString("applicationId")));
        }
        d.fluentPut("score", score).fluentPut("description", call.param("assessDescription")).fluentPut("time", call.store().now());
        return ModulesHandler.done();
    }

    static Double scoreParam(Call call) {
        try {
            return Double.valueOf(String.valueOf(call.param("assessScore")).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- appraisals --------------------------------------------------------------------------

    /**
     * Launches an appraisal of the caller from an approved scheme, with its appraisers and their
     * weights (which, given, make 100); the caller's self-scores of the scheme go with it.
     */
    Object launch(Call call) {
        JSONObject s = ModulesHandler.application(call, SCHEME, call.param("assessId"));
        String me = ModulesHandler.myId(call);
        List<String> appraisers = ModulesHandler.texts(call, "assigneeIdList");
        List<String> weights = ModulesHandler.texts(call, "assigneeWeightList");
        if (!ApplyApproveHandler.APPROVED.equals(ApplyApproveHandler.statusOf(s))) {
            return Reply.legacyError(400, "Only an approved scheme can be used");
        }
        if (WorkReportHandler.blank(call.param("assessTitle")) || appraisers.isEmpty()) {
            return Reply.legacyError(400, "An appraisal needs a title and appraisers");
        }
        JSONArray list = new JSONArray();
        double total = 0;
        for (int i = 0; i < appraisers.size(); i++) {
            double w = i < weights.size() ? parse(weights.get(i)) : 0;
            total += w;
            list.add(new JSONObject(true).fluentPut("staffId", appraisers.get(i)).fluentPut("weight", w));
        }
        if (!weights.isEmpty() && Math.abs(total - 100) > 1e-6) {
            return Reply.legacyError(400, "The appraisers' weights make " + total + ", not 100");
        }
        JSONArray self = new JSONArray();
        for (JSONObject d : call.store().findAll("kpiSelfDrafts", "schemeId", s.getString("applicationId"))) {
            if (me.equals(d.getString("staffId"))) {
                self.add(new JSONObject(true).fluentPut("staffId", me).fluentPut("itemId", d.getString("itemId"))
                        .fluentPut("score", d.getDouble("score")).fluentPut("description", d.getString("description"))
                        .fluentPut("time", d.getLong("time")));
            }
        }
        call.store().add("kpiAppraisals", new JSONObject(true).fluentPut("id", Store.newId())
                .fluentPut("companyId", ModulesHandler.companyId(call)).fluentPut("schemeId", s.getString("applicationId"))
                .fluentPut("staffId", me).fluentPut("assessTitle", call.param("assessTitle").trim())
                .fluentPut("beginDate", ModulesHandler.longParam(call, "beginDate"))
                .fluentPut("endDate", ModulesHandler.longParam(call, "endDate"))
                .fluentPut("applyTime", call.store().now()).fluentPut("appraisers", list)
                .fluentPut("results", new JSONArray()).fluentPut("selfResults", self)
                .fluentPut("handedIn", new JSONArray()).fluentPut("status", ApplyApproveHandler.PROCESSING));
        return Reply.legacy("responseCode", 0);
    }

    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static JSONObject scheme(Call call, JSONObject appraisal) {
        return ApplyApproveHandler.find(call.store(), appraisal.getString("schemeId"));
    }

    static List<String> appraisers(JSONObject a) {
        List<String> ids = new ArrayList<>();
        for (Object o : ModulesHandler.array(a, "appraisers")) {
            ids.add(((JSONObject) o).getString("staffId"));
        }
        return ids;
    }

    static JSONObject resultOf(JSONObject a, String list, String staffId, String itemId) {
        for (Object o : ModulesHandler.array(a, list)) {
            JSONObject r = (JSONObject) o;
            if (staffId.equals(r.getString("staffId")) && itemId.equals(r.getString("itemId"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * The appraisal's result: each appraiser's score (WEIGHTED: the sum of score x weight / 100
     * over the items; ADDITION: the sum of the scores), weighted by the appraisers' weights, or
     * their average when no weights were given; to one decimal.
     */
    static String computeResult(JSONObject scheme, JSONObject a) {
        boolean weighted = "WEIGHTED".equals(scheme.getString("kpiCalculationType"));
        List<JSONObject> items = items(scheme);
        double sum = 0;
        double weights = 0;
        int counted = 0;
        for (Object o : ModulesHandler.array(a, "appraisers")) {
            JSONObject appraiser = (JSONObject) o;
            String staffId = appraiser.getString("staffId");
            if (!ModulesHandler.contains(a, "handedIn", staffId)) {
                continue;
            }
            double score = 0;
            for (JSONObject item : items) {
                JSONObject r = resultOf(a, "results", staffId, item.getString("assessItemId"));
                double s = r == null ? 0 : r.getDoubleValue("score");
                score += weighted ? s * weight(item) / 100 : s;
            }
            double w = appraiser.getDoubleValue("weight");
            sum += score * w;
            weights += w;
            counted++;
            appraiser.put("score", score);
        }
        double result;
        if (weights > 0) {
            result = sum / weights;
        } else {
            double plain = 0;
            for (Object o : ModulesHandler.array(a, "appraisers")) {
                plain += ((JSONObject) o).getDoubleValue("score");
            }
            result = counted == 0 ? 0 : plain / counted;
        }
        return BigDecimal.valueOf(result).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** An appraisal as KpiContentInfoEntity reads it, its appraisers with whether they handed in. */
    static JSONObject appraisalEntity(Call call, JSONObject a) {
        JSONObject s = scheme(call, a);
        JSONArray line = new JSONArray();
        for (String id : appraisers(a)) {
            JSONObject e = ModulesHandler.employee(call.store(), id);
            if (e != null) {
                e.put("isHasAssessed", ModulesHandler.contains(a, "handedIn", id));
                e.put("isAnonymity", false);
                line.add(e);
            }
        }
        return new JSONObject(true).fluentPut("assessId", a.getString("id")).fluentPut("applicationId", a.getString("id"))
                .fluentPut("assessTitle", a.getString("assessTitle")).fluentPut("beginDate", a.getLong("beginDate"))
                .fluentPut("endDate", a.getLong("endDate")).fluentPut("status", a.getString("status"))
                .fluentPut("assessResult", a.getString("assessResult")).fluentPut("assessmentType", "APPRAISAL")
                .fluentPut("cycleType", s == null ? null : s.getString("cycleType"))
                .fluentPut("kpiCalculationType", s == null ? null : s.getString("kpiCalculationType"))
                .fluentPut("lineAppraisalList", line);
    }

    /** The caller's appraisals whose status is one of those asked for, as KpiMeEntity reads them. */
    Object myResults(Call call) {
        String me = ModulesHandler.myId(call);
        List<String> statuses = ModulesHandler.texts(call, "assessmentStatuses");
        JSONArray rows = new JSONArray();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "kpiAppraisals"), "applyTime")) {
            if (me.equals(a.getString("staffId")) && (statuses.isEmpty() || statuses.contains(a.getString("status")))) {
                rows.add(new JSONObject(true).fluentPut("id", a.getString("id"))
                        .fluentPut("assessmentName", a.getString("assessTitle"))
                        .fluentPut("kpiStartAndEndTime", days(a.getLong("beginDate"), a.getLong("endDate")))
                        .fluentPut("assessmentStatus", a.getString("status"))
                        .fluentPut("assessResult", a.getString("assessResult")));
            }
        }
        return Reply.legacy("kpiAppravalResultList", rows);
    }

    /** The caller's own appraisals: still open (to score oneself), or finished. */
    Object mine(Call call, boolean finished) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "kpiAppraisals"), "applyTime")) {
            if (me.equals(a.getString("staffId")) && "FINISHED".equals(a.getString("status")) == finished) {
                rows.add(new JSONObject(true).fluentPut("assessedPerson", ModulesHandler.employee(call.store(), me))
                        .fluentPut("assessDetail", appraisalEntity(call, a)));
            }
        }
        return Reply.legacy("kpiList", finished ? ModulesHandler.page(call, rows) : rows);
    }

    /** The open appraisals the caller still has to score, or those the caller handed in. */
    Object toAppraise(Call call, boolean handedIn) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "kpiAppraisals"), "applyTime")) {
            boolean mine = appraisers(a).contains(me);
            boolean done = ModulesHandler.contains(a, "handedIn", me);
            if (mine && (handedIn ? done : !done && "PROCESSING".equals(a.getString("status")))) {
                rows.add(new JSONObject(true).fluentPut("assessedPerson", ModulesHandler.employee(call.store(), a.getString("staffId")))
                        .fluentPut("assessDetail", appraisalEntity(call, a)));
            }
        }
        return Reply.legacy("kpiList", handedIn ? ModulesHandler.page(call, rows) : rows);
    }

    private JSONObject appraisal(Call call, String id) {
        JSONObject a = ModulesHandler.mustFind(call, "kpiAppraisals", "id", id);
        String me = ModulesHandler.myId(call);
        if (!me.equals(a.getString("staffId")) && !appraisers(a).contains(me)) {
            throw Reply.legacyError(403, "This appraisal is not yours to see").refusal();
        }
        return a;
    }

    /** The appraisal with its items, each marked scored or not by the caller (appraiser or appraised). */
    Object appraisalDetail(Call call) {
        JSONObject a = appraisal(call, call.param("dataId"));
        String me = ModulesHandler.myId(call);
        String list = me.equals(a.getString("staffId")) ? "selfResults" : "results";
        JSONArray approvers = new JSONArray();
        for (String id : appraisers(a)) {
            JSONObject e = ModulesHandler.employee(call.store(), id);
            approvers.add(new JSONObject(true).fluentPut("staffId", id).fluentPut("name", e == null ? null : e.getString("staffName"))
                    .fluentPut("status", ModulesHandler.contains(a, "handedIn", id) ? "APPROVED" : "NO_APPROVED"));
        }
        return Reply.legacy("assessedPerson", ModulesHandler.employee(call.store(), a.getString("staffId")))
                .with("assessDetail", appraisalEntity(call, a))
                .with("assessItemList", categories(scheme(call, a), a.getString("id"), itemId -> resultOf(a, list, me, itemId) != null))
                .with("approveList", approvers)
                .with("accessoryList", new JSONArray()).with("selfAssessAccessoryList", new JSONArray());
    }

    /** The appraisal and item that "appraisalId~itemId" names. */
    private JSONObject[] appraisalItem(Call call, String id) {
        int at = id == null ? -1 : id.indexOf(SEP);
        if (at < 0) {
            throw Reply.legacyError(404, "No such item").refusal();
        }
        JSONObject a = appraisal(call, id.substring(0, at));
        for (JSONObject item : items(scheme(call, a))) {
            if (item.getString("assessItemId").equals(id.substring(at + SEP.length()))) {
                return new JSONObject[]{a, item};
            }
        }
        throw Reply.legacyError(404, "No such item").refusal();
    }

    /** The caller scores an item of an open appraisal: as one of its appraisers, or as the person appraised. */
    Object score(Call call) {
        JSONObject[] found = appraisalItem(call, call.param("assessId"));
        JSONObject a = found[0];
        String me = ModulesHandler.myId(call);
        Double score = scoreParam(call);
        if (score == null) {
            return Reply.legacyError(400, "The score must be a number");
        }
        if (!"PROCESSING".equals(a.getString("status")) || ModulesHandler.contains(a, "handedIn", me)) {
            return Reply.legacyError(400, "This appraisal takes no more scores from you");
        }
        String list = me.equals(a.getString("staffId")) ? "selfResults" : "results";
        String itemId = found[1].getString("assessItemId");
        JSONObject r = resultOf(a, list, me, itemId);
        if (r == null) {
            r = new JSONObject(true).fluentPut("staffId", me).fluentPut("itemId", itemId);
            ModulesHandler.array(a, list).add(r);
        }
        r.fluentPut("score", score).fluentPut("description", call.param("assessDescription")).fluentPut("time", call.store().now());
        return ModulesHandler.done();
    }

    /** An item of an appraisal with the self-score and the appraisers' scores given so far. */
    Object itemDetail(Call call) {
        JSONObject[] found = appraisalItem(call, call.param("dataId"));
        JSONObject a = found[0];
        String itemId = found[1].getString("assessItemId");
        JSONArray scores = new JSONArray();
        for (String id : appraisers(a)) {
            JSONObject r = resultOf(a, "results", id, itemId);
            if (r != null) {
                JSONObject person = ModulesHandler.employee(call.store(), id);
                person.put("isHasAssessed", ModulesHandler.contains(a, "handedIn", id));
                scores.add(new JSONObject(true).fluentPut("appraisalPerson", person).fluentPut("appraisalDetail", result(r)));
            }
        }
        return Reply.legacy("assessedPerson", ModulesHandler.employee(call.store(), a.getString("staffId")))
                .with("appraisalDetail", found[1])
                .with("selfAppraisal", result(resultOf(a, "selfResults", a.getString("staffId"), itemId)))
                .with("appraisalList", scores)
                .with("kpiCalculationType", scheme(call, a).getString("kpiCalculationType"));
    }

    /**
     * An appraiser hands in once every item is scored (and may add appraisers); when every
     * appraiser has handed in the appraisal is finished and its result computed. The person
     * appraised hands in the self-scores.
     */
    Object handIn(Call call) {
        JSONObject a = appraisal(call, call.param("assessId"));
        String me = ModulesHandler.myId(call);
        if (me.equals(a.getString("staffId"))) {
            a.put("selfHandedIn", true);
            return ModulesHandler.done();
        }
        for (JSONObject item : items(scheme(call, a))) {
            if (resultOf(a, "results", me, item.getString("assessItemId")) == null) {
                return Reply.legacyError(400, "Score every item first");
            }
        }
        if (!ModulesHandler.contains(a, "handedIn", me)) {
            ModulesHandler.array(a, "handedIn").add(me);
        }
        for (String next : ModulesHandler.texts(call, "assigneeIdList")) {
            if (!appraisers(a).contains(next) && !next.equals(a.getString("staffId"))) {
                ModulesHandler.array(a, "appraisers").add(new JSONObject(true).fluentPut("staffId", next).fluentPut("weight", 0));
            }
        }
        finishIfDone(call, a);
        return ModulesHandler.done();
    }

    static void finishIfDone(Call call, JSONObject a) {
        for (String id : appraisers(a)) {
            if (!ModulesHandler.contains(a, "handedIn", id)) {
                return;
            }
        }
        a.put("status", "FINISHED");
        a.put("assessResult", computeResult(scheme(call, a), a));
    }

    /** An appraiser declines the appraisal and leaves its appraisers. */
    Object deny(Call call) {
        JSONObject a = appraisal(call, call.param("dataId"));
        String me = ModulesHandler.myId(call);
        JSONArray list = ModulesHandler.array(a, "appraisers");
        list.removeIf(o -> me.equals(((JSONObject) o).getString("staffId")));
        ModulesHandler.array(a, "results").removeIf(o -> me.equals(((JSONObject) o).getString("staffId")));
        if (!list.isEmpty()) {
            finishIfDone(call, a);
        }
        return ModulesHandler.done();
    }

    /** The people the caller chose as appraisers lately, most recent first. */
    Object recentAppraisers(Call call) {
        String me = ModulesHandler.myId(call);
        List<String> ids = new ArrayList<>();
        for (JSONObject a : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "kpiAppraisals"), "applyTime")) {
            if (me.equals(a.getString("staffId"))) {
                for (String id : appraisers(a)) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        return Reply.legacy("employees", ModulesHandler.employees(call.store(), ids));
    }

    /** A period as the app shows it, "2026-01-01 ~ 2026-03-31". */
    static String days(Long from, Long to) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return (from == null ? "" : f.format(new Date(from))) + " ~ " + (to == null ? "" : f.format(new Date(to)));
    }
}
