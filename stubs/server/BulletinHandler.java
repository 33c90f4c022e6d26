// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * Bulletins and standards (company policies): the categories with their latest items, one
 * category's items page by page, and each item's page, which the app opens in its web view.
 * Bulletins ("bulletins": bulletinId, bulletinType, title, content, time) and policies
 * ("policies": policyId, name, type, title, content, time) come from the seed; an item counts as
 * read by a staff member once its page was opened with their login ("readStaffIds").
 */
class BulletinHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("*", "/gateway/api/company/bulletin/list-all/v1", call -> categories(call, "bulletins", "bulletinType"));
        server.on("*", "/gateway/api/company/policy/list-all/v3", call -> categories(call, "policies", "name"));
        server.on("*", "/gateway/api/company/bulletin/list/v4",
                call -> Reply.legacy("notifyList", ModulesHandler.page(call, items(call, "bulletins", "bulletinType", call.param("bulletinType")))));
        server.on("*", "/gateway/api/company/policy/list/v3",
                call -> Reply.legacy("standardItemList", ModulesHandler.page(call, items(call, "policies", "name", call.param("name")))));
        server.on("GET", "/gateway/api/company/bulletin/page", call -> page(call, "bulletins", "bulletinId"));
        server.on("GET", "/gateway/api/company/policy/page", call -> page(call, "policies", "policyId"));
    }

    /** An item as NotifyEntity and StandardEntity read it; read for the caller or not. */
    static JSONObject entry(JSONObject item, String idField, String staffId, String path) {
        return new JSONObject(true).fluentPut("title", item.getString("title"))
                .fluentPut("content", item.getString("content"))
                .fluentPut("time", item.getLong("time"))
                .fluentPut("bulletinStats", item.getString("bulletinStats"))
                .fluentPut("imgUrl", item.getString("imgUrl"))
                .fluentPut("isCanShare", item.getBooleanValue("isCanShare"))
                .fluentPut("isHasRead", ModulesHandler.contains(item, "readStaffIds", staffId))
                // relative to the app's API address (base URL + "api/")
                .fluentPut("url", path + "?id=" + item.getString(idField))
                .fluentPut("shareUrl", null);
    }

    /** The company's items of one category, latest first. */
    static List<JSONObject> items(Call call, String list, String categoryField, String category) {
        String me = ModulesHandler.myId(call);
        String idField = list.equals("bulletins") ? "bulletinId" : "policyId";
        String path = list.equals("bulletins") ? "company/bulletin/page" : "company/policy/page";
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, list), "time")) {
            if (category == null || category.equals(item.getString(categoryField))) {
                found.add(entry(item, idField, me, path));
            }
        }
        return found;
    }

    /** Every category, in the order of its latest item, with at most "count" of its items (3 when absent). */
    Object categories(Call call, String list, String categoryField) {
        int count = ModulesHandler.intParam(call, "count", 3);
        Map<String, JSONObject> byName = new LinkedHashMap<>();
        for (JSONObject item : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, list), "time")) {
            String name = item.getString(categoryField);
            if (!byName.containsKey(name)) {
                List<JSONObject> items = items(call, list, categoryField, name);
                byName.put(name, new JSONObject(true).fluentPut("name", name).fluentPut("type", item.getString("type"))
                        .fluentPut("standardItemList", items.subList(0, Math.min(count, items.size()))));
            }
        }
        return Reply.legacy("standardList", new JSONArray(new ArrayList<Object>(byName.values())));
    }

    /** The page of one item; opening it with a login marks it read for that staff member. */
    Object page(Call call, String list, String idField) {
        JSONObject item = call.store().find(list, idField, call.query.get("id"));
        if (item == null) {
            return Reply.raw("text/html;charset=UTF-8", "<p>Not found</p>".getBytes(StandardCharsets.UTF_8)).status(404);
        }
        JSONObject staff = call.session() == null ? null : call.staff();
        if (staff != null && !ModulesHandler.contains(item, "readStaffIds", staff.getString("staffId"))) {
            ModulesHandler.array(item, "readStaffIds").add(staff.getString("staffId"));
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + WebHandler.html(item.getString("title"))
                + "</title></head><body style=\"font-family:sans-serif;padding:16px\"><h3 id=\"title\">"
                + WebHandler.html(item.getString("title")) + "</h3><p id=\"content\">"
                + WebHandler.html(item.getString("content")) + "</p></body></html>";
        return Reply.raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
