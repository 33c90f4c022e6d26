// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * Rewards (honours): the rank board of a period, one person's rewards received, the caller's
 * rewards given, what the caller may still give someone, and giving a reward. Each reward given
 * is stored under "honours" (senderId, targetStaffId, number, reason, rewardTime); the board,
 * totals and quotas are computed from them. How many each staff member may give in a month is
 * the seed's "honourSettings.monthlyQuota".
 */
class RewardHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("*", "/gateway/api/honour/honourLeaderBoards/v2", this::board);
        server.on("*", "/gateway/api/honour/honourDetail/v1", this::received);
        server.on("*", "/gateway/api/honour/send/list/v1", this::given);
        server.on("*", "/gateway/api/honour/staffHonourInfo/v1", this::info);
        server.on("*", "/gateway/api/honour/send/v2", this::send);
        server.on("*", "/gateway/api/honour/recent/target/staff/v1", this::recentTargets);
        server.on("*", "/gateway/api/honour/senderKpiHonour/v1", this::sendForAppraisal);
        server.on("*", "/gateway/api/honour/senderPmsHonour/v1", this::sendForTask);
    }

    /** The start of the period that a rankType names (WEEK, MONTH, YEAR; ALL and others: 0). */
    static long periodStart(String rankType, long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ModulesHandler.dayStart(now));
        if ("WEEK".equals(rankType)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (c.getTimeInMillis() > now) {
                c.add(Calendar.WEEK_OF_YEAR, -1);
            }
            return c.getTimeInMillis();
        } else if ("MONTH".equals(rankType)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis();
        } else if ("YEAR".equals(rankType)) {
            c.set(Calendar.DAY_OF_YEAR, 1);
            return c.getTimeInMillis();
        }
        return 0;
    }

    /** The company's rewards given since the time. */
    static List<JSONObject> since(Call call, long from) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject h : ModulesHandler.ofCompany(call, "honours")) {
            if (h.getLongValue("rewardTime") >= from) {
                found.add(h);
            }
        }
        return found;
    }

    /**
     * The staff who received rewards in the period, by total received (largest first, then by
     * staff id); equal totals share a rank, and the next rank counts everyone above it (1, 1, 3).
     */
    static List<Object[]> ranking(Call call, String rankType) {
        Map<String, Integer> totals = new HashMap<>();
        for (JSONObject h : since(call, periodStart(rankType, System.currentTimeMillis()))) {
            totals.merge(h.getString("targetStaffId"), h.getIntValue("number"), Integer::sum);
        }
        List<Object[]> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : totals.entrySet()) {
            rows.add(new Object[]{e.getKey(), e.getValue(), 0});
        }
        rows.sort((a, b) -> {
            int byTotal = Integer.compare((Integer) b[1], (Integer) a[1]);
            return byTotal != 0 ? byTotal : ((String) a[0]).compareTo((String) b[0]);
        });
        for (int i = 0; i < rows.size(); i++) {
            boolean tied = i > 0 && rows.get(i)[1].equals(rows.get(i - 1)[1]);
            rows.get(i)[2] = tied ? rows.get(i - 1)[2] : i + 1;
        }
        return rows;
    }

    /** A staff member's place and total in the period, as RewardRankEntity reads it. */
    static JSONObject place(Call call, String staffId, String rankType) {
        JSONObject rank = new JSONObject(true).fluentPut("totalCount", "0").fluentPut("rankNumber", null);
        for (Object[] row : ranking(call, rankType)) {
            if (row[0].equals(staffId)) {
                rank.put("totalCount", String.valueOf(row[1]));
                rank.put("rankNumber", row[2]);
            }
        }
        return rank;
    }

    /** How many the staff member may still give this month. */
    static int quotaLeft(Call call, String staffId) {
        int quota = call.store().object("honourSettings").getIntValue("monthlyQuota");
        for (JSONObject h : since(call, periodStart("MONTH", System.currentTimeMillis()))) {
            if (staffId.equals(h.getString("senderId"))) {
                quota -= h.getIntValue("number");
            }
        }
        return Math.max(0, quota);
    }

    Object board(Call call) {
        String rankType = call.param("rankType");
        String me = ModulesHandler.myId(call);
        JSONArray top = new JSONArray();
        for (Object[] row : ranking(call, rankType)) {
            top.add(new JSONObject(true).fluentPut("employee", ModulesHandler.employee(call.store(), (String) row[0]))
                    .fluentPut("reward", new JSONObject(true).fluentPut("totalCount", String.valueOf(row[1]))
                            .fluentPut("rankNumber", row[2])));
        }
        int left = quotaLeft(call, me);
        JSONObject self = place(call, me, rankType)
                .fluentPut("canSendReward", left > 0)
                .fluentPut("canSendNumber", left)
                .fluentPut("description", "Rewards you can give this month: " + left);
        return Reply.legacy("topList", top).with("selfReward", self);
    }

    /** The rewards a staff member (the caller when none is named) received in the period, latest first. */
    Object received(Call call) {
        String staffId = call.param("staffId");
        if (staffId == null || staffId.isEmpty()) {
            staffId = ModulesHandler.myId(call);
        }
        String rankType = call.param("rankType");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : ModulesHandler.newestFirst(since(call, periodStart(rankType, System.currentTimeMillis())), "rewardTime")) {
            if (staffId.equals(h.getString("targetStaffId"))) {
                rows.add(new JSONObject(true).fluentPut("reward", h)
                        .fluentPut("employee", ModulesHandler.employee(call.store(), h.getString("senderId"))));
            }
        }
        return Reply.legacy("employee", ModulesHandler.employee(call.store(), staffId))
                .with("reward", place(call, staffId, rankType))
                .with("rewardList", ModulesHandler.page(call, rows));
    }

    /** The rewards the caller gave, latest first, each with its receiver. */
    Object given(Call call) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject h : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "honours"), "rewardTime")) {
            if (me.equals(h.getString("senderId"))) {
                rows.add(new JSONObject(true).fluentPut("rewardDetail", h)
                        .fluentPut("employee", ModulesHandler.employee(call.store(), h.getString("targetStaffId"))));
            }
        }
        return Reply.legacy("rewardList", ModulesHandler.page(call, rows));
    }

    /** Whether the caller may reward the person, and how many the caller may still give. */
    Object info(Call call) {
        String target = call.param("targetStaffId");
        String me = ModulesHandler.myId(call);
        boolean canObtain = ModulesHandler.employee(call.store(), target) != null && !me.equals(target);
        return Reply.legacy("staffId", target)
                .with("canObtain", String.valueOf(canObtain))
                .with("canObtainMsg", canObtain ? null : "You cannot reward this person")
                .with("canSend", quotaLeft(call, me));
    }

    /**
     * Gives a reward from the caller to a staff member of the company; refused for oneself, for
     * a number that is not positive or above what the caller may still give this month.
     */
    static JSONObject give(Call call, String target, int number, String reason, String source, String eventId) {
        String me = ModulesHandler.myId(call);
        if (ModulesHandler.employee(call.store(), target) == null || me.equals(target)) {
            throw Reply.legacyError(400, "Choose someone else to reward").refusal();
        }
        if (number <= 0) {
            throw Reply.legacyError(400, "The number of rewards must be at least 1").refusal();
        }
        int left = quotaLeft(call, me);
        if (number > left) {
            throw Reply.legacyError(400, "You can give " + left + " more this month").refusal();
        }
        JSONObject honour = new JSONObject(true).fluentPut("eventId", eventId == null ? Store.newId() : eventId)
                .fluentPut("companyId", ModulesHandler.companyId(call))
                .fluentPut("senderId", me).fluentPut("targetStaffId", target)
                .fluentPut("number", number).fluentPut("reason", reason)
                .fluentPut("rewardTime", call.store().now()).fluentPut("status", "APPROVED")
                .fluentPut("source", source);
        return call.store().add("honours", honour);
    }

    Object send(Call call) {
        int number;
        try {
            number = Integer.parseInt(String.valueOf(call.param("number")).trim());
        } catch (NumberFormatException e) {
            return Reply.legacyError(400, "The number of rewards must be a whole number");
        }
        give(call, call.param("targetStaffId"), number, call.param("reason"), "STAFF", null);
        return Reply.legacy("message", "Reward sent");
    }

    /** A reward for an appraisal (eventId: the appraisal) to the person appraised. */
    Object sendForAppraisal(Call call) {
        give(call, call.param("targetStaffId"), ModulesHandler.intParam(call, "number", 0), call.param("reason"), "KPI",
                call.param("eventId"));
        return ModulesHandler.done();
    }

    /**
     * Rewards for a project task (eventId: the task) to several of its workers at once; refused
     * as a whole when together they are more than the caller may still give this month.
     */
    Object sendForTask(Call call) {
        JSONArray rewards = call.json().getJSONArray("rewardWorkerList");
        int total = 0;
        for (int i = 0; rewards != null && i < rewards.size(); i++) {
            total += rewards.getJSONObject(i).getIntValue("number");
        }
        if (rewards == null || rewards.isEmpty()) {
            return Reply.legacyError(400, "Choose whom to reward");
        }
        int left = quotaLeft(call, ModulesHandler.myId(call));
        if (total > left) {
            return Reply.legacyError(400, "You can give " + left + " more this month");
        }
        for (int i = 0; i < rewards.size(); i++) {
            JSONObject r = rewards.getJSONObject(i);
            give(call, r.getString("targetStaffId"), r.getIntValue("number"), r.getString("reason"), "PMS", r.getString("eventId"));
        }
        return ModulesHandler.done();
    }

    /** The people the caller rewarded lately, most recent first. */
    Object recentTargets(Call call) {
        String me = ModulesHandler.myId(call);
        List<String> ids = new ArrayList<>();
        for (JSONObject h : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "honours"), "rewardTime")) {
            if (me.equals(h.getString("senderId")) && !ids.contains(h.getString("targetStaffId"))) {
                ids.add(h.getString("targetStaffId"));
            }
        }
        return Reply.legacy("reportedPersonList", ModulesHandler.employees(call.store(), ids));
    }
}
