// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The home screen and the apps centre: the module configuration (home widgets, apply and
 * application groups, the workbench tiles) with the user's function codes, the SAC copy of the
 * home configuration (IHR-SECURE both ways), the function-code check, the shortcut, info-flow,
 * assistant, annual-summary and recruitment switches, the star rule, smart apps and system
 * messages. Web pages of the H5 app are not part of the stand-in: their paths answer a page that
 * says so.
 */
public class HomeHandler implements Handler {

    static final String MODULES = "/gateway/authority/aggregate/appModelConfig/company/v1/application/app/module";

    @Override
    public void register(StandInServer server) {
        server.on("GET", MODULES, this::modules);
        server.on("POST", "/gateway/authority/api/appModelConfig/client/v1/application/DEFAULT/app/showType", this::showType);
        server.on("GET", "/gateway/authority/api/auth/function/user/hasAuthority",
                call -> functionCodes(call).contains(call.param("functionCode")));
        server.on("GET", "/sac/api/home_page/cache/load", this::loadHomeCopy);
        server.on("POST", "/sac/api/home_page/cache/upload", this::uploadHomeCopy);
        server.on("GET", "/gateway/component/api/app/v1/shortcut/configs", this::shortcuts);
        server.on("GET", "/gateway/info_flow/api/config/user", this::infoFlow);
        server.on("GET", "/gateway/digital/robot/digital/intelligent/assistant/need/show", this::assistant);
        server.on("GET", "/gateway/workflow/aggregate/workflow/common/getIsAnnualSummarySupported", this::annualSummary);
        server.on("GET", "/gateway/recruit/api/app/main/check/recruit/auth", this::recruitAuth);
        server.on("GET", "/gateway/api/honour/honourRule/v1", this::starRule);
        server.on("GET", "/gateway/smartapp/integration/api/dataset/app/v1/module/applicationwithdatasets",
                call -> {
                    call.login();
                    return call.store().list("smartApps");
                });
        server.on("*", "/gateway/message-center/api/message/app/system/list", this::systemMessages);
        server.on("*", "/gateway/message-center/api/message/system/close", this::closeSystemMessage);
        server.onPrefix("GET", "/gateway/api/", this::webPage);
    }

    // ---- the module configuration ------------------------------------------------------------

    /**
     * The configuration at the top level, as the home screens read it: configList (HOME, APPLY,
     * APPLICATION), workbenchConfig, the user's functionCodes with isNewStaffAuth, and changeDate,
     * its version. Items and widgets the user may not see (onlyHr, a functionCode not granted)
     * are left out. A caller that already holds this version gets an empty configList and keeps
     * its copy.
     */
    Object modules(Call call) {
        JSONObject config = moduleConfig(call);
        if (config.getString("changeDate").equals(call.param("changeDate"))) {
            config.put("configList", new JSONArray());
        }
        Reply reply = Reply.ok(null);
        for (String key : config.keySet()) {
            reply.with(key, config.get(key));
        }
        return reply;
    }

    /** The user's module configuration, built from the store's homeConfig. */
    static JSONObject moduleConfig(Call call) {
        JSONObject account = call.loggedInAccount();
        JSONObject staff = call.staff();
        boolean hr = staff != null && staff.getBooleanValue("hr");
        JSONArray codes = functionCodes(call);
        JSONObject template = call.store().object("homeConfig");
        // A deep copy, so that the filtering leaves the store's configuration whole.
        JSONObject config = JSON.parseObject(template.toJSONString());
        long version = Math.max(template.getLongValue("changeDate"), account.getLongValue("homeConfigChanged"));
        config.put("changeDate", String.valueOf(version));
        config.put("functionCodes", codes);
        config.put("isNewStaffAuth", true);
        JSONArray list = config.getJSONArray("configList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject module = list.getJSONObject(i);
            if ("APPLICATION".equals(module.getString("type")) && account.getString("appShowType") != null) {
                module.put("showType", account.getString("appShowType"));
            }
            JSONArray groups = module.getJSONArray("groupDetailList");
            for (int g = 0; groups != null && g < groups.size(); g++) {
                keepVisible(groups.getJSONObject(g).getJSONArray("configDetailList"), hr, codes);
            }
            JSONArray widgets = module.getJSONArray("widgetList");
            keepVisible(widgets, hr, codes);
            for (int w = 0; widgets != null && w < widgets.size(); w++) {
                keepVisible(widgets.getJSONObject(w).getJSONArray("data"), hr, codes);
            }
        }
        return config;
    }

    private static void keepVisible(JSONArray items, boolean hr, JSONArray codes) {
        for (Iterator<Object> it = items == null ? null : items.iterator(); it != null && it.hasNext(); ) {
            JSONObject item = (JSONObject) it.next();
            String code = item.getString("functionCode");
            if ((item.getBooleanValue("onlyHr") && !hr) || (code != null && !codes.contains(code))
                    || Boolean.FALSE.equals(item.getBoolean("enable"))) {
                it.remove();
            }
        }
    }

    /** The function codes of the user: the company's staff codes, and its HR codes for HR staff. */
    static JSONArray functionCodes(Call call) {
        JSONObject staff = call.staff();
        JSONObject company = call.store().company(call.login().companyId);
        JSONArray codes = new JSONArray();
        JSONObject byRole = company == null ? null : company.getJSONObject("functionCodes");
        if (staff != null && byRole != null) {
            codes.addAll(byRole.getJSONArray("staff") == null ? new JSONArray() : byRole.getJSONArray("staff"));
            if (staff.getBooleanValue("hr") && byRole.getJSONArray("hr") != null) {
                codes.addAll(byRole.getJSONArray("hr"));
            }
        }
        return codes;
    }

    /** Keeps the apps centre's GRID or LIST choice; the configuration gets a new version. */
    Object showType(Call call) {
        String showType = call.param("showType");
        if (!"GRID".equals(showType) && !"LIST".equals(showType)) {
            return Reply.error(1, "showType must be GRID or LIST");
        }
        JSONObject account = call.loggedInAccount();
        account.put("appShowType", showType);
        account.put("homeConfigChanged", call.store().now());
        return true;
    }

    /** The SAC copy of the home configuration: the one the app uploaded, else the current one. Sent IHR-SECURE. */
    Object loadHomeCopy(Call call) {
        Object copy = call.loggedInAccount().get("homeCopy");
        return Reply.ok(copy != null ? copy : moduleConfig(call)).secure();
    }

    /** Keeps the home configuration the app uploads (its body comes IHR-SECURE, decrypted by Call). */
    Object uploadHomeCopy(Call call) {
        JSONObject account = call.loggedInAccount();
        Object copy;
        try {
            copy = JSON.parse(call.body);
        } catch (RuntimeException e) {
            copy = null;
        }
        if (!(copy instanceof JSONObject)) {
            return Reply.error(1, "The home configuration is not a JSON object");
        }
        account.put("homeCopy", copy);
        return true;
    }

    // ---- switches of the home screen ---------------------------------------------------------

    static JSONObject features(Call call) {
        JSONObject company = call.store().company(call.login().companyId);
        JSONObject features = company == null ? null : company.getJSONObject("features");
        return features == null ? new JSONObject() : features;
    }

    /** The names and icons of the floating shortcuts (info flow, assistant). */
    Object shortcuts(Call call) {
        return features(call).getJSONObject("shortcuts");
    }

    /** Whether the company's info flow is on; completeGuide=true marks its guide as seen. */
    Object infoFlow(Call call) {
        JSONObject account = call.loggedInAccount();
        if ("true".equals(call.param("completeGuide"))) {
            account.put("infoFlowGuideSeen", true);
            return true;
        }
        JSONObject infoFlow = features(call).getJSONObject("infoFlow");
        JSONObject data = new JSONObject(true);
        data.put("enableDynamic", infoFlow != null && infoFlow.getBooleanValue("enable"));
        data.put("showGuide", !account.getBooleanValue("infoFlowGuideSeen"));
        data.put("homeUrl", infoFlow == null ? null : infoFlow.getString("homeUrl"));
        return data;
    }

    Object assistant(Call call) {
        JSONObject assistant = features(call).getJSONObject("assistant");
        JSONObject data = new JSONObject(true);
        data.put("show", assistant != null && assistant.getBooleanValue("enable"));
        data.put("appJumpUrl", assistant == null ? null : assistant.getString("appJumpUrl"));
        return data;
    }

    Object annualSummary(Call call) {
        JSONObject summary = features(call).getJSONObject("annualSummary");
        JSONObject data = new JSONObject(true);
        boolean on = summary != null && summary.getBooleanValue("enable")
                && String.valueOf(summary.getString("year")).equals(call.param("year"));
        data.put("isSupported", on);
        data.put("uri", on ? summary.getString("uri") : null);
        data.put("content", on ? summary.getString("content") : null);
        return data;
    }

    /** Whether the user may use recruitment: HR staff of a company that has it. */
    Object recruitAuth(Call call) {
        JSONObject staff = call.staff();
        boolean hr = staff != null && staff.getBooleanValue("hr");
        JSONObject recruit = features(call).getJSONObject("recruit");
        JSONObject data = new JSONObject(true);
        data.put("hasRecruit", hr && recruit != null && recruit.getBooleanValue("enable"));
        data.put("hasRecruitV2", hr && recruit != null && recruit.getBooleanValue("enableV2"));
        return data;
    }

    /** The company's star rule with the user's name and picture, as bare JSON (the app reads it raw into StarEntity). */
    Object starRule(Call call) {
        JSONObject staff = call.staff();
        JSONObject company = call.store().company(call.login().companyId);
        JSONObject rule = new JSONObject(true);
        if (company != null && company.getJSONObject("honourRule") != null) {
            rule.putAll(company.getJSONObject("honourRule"));
        }
        rule.put("name", staff == null ? null : staff.getString("staffName"));
        rule.put("imageId", staff == null ? null : staff.getString("imageId"));
        return Reply.raw("application/json;charset=UTF-8", rule.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- system messages ---------------------------------------------------------------------

    /** The company's system messages that the user has not closed, as SystemMessageEntity reads them. */
    Object systemMessages(Call call) {
        JSONObject account = call.loggedInAccount();
        JSONArray closed = account.getJSONArray("closedSystemMessages");
        JSONArray list = new JSONArray();
        for (JSONObject message : call.store().findAll("systemMessages", "companyId", call.login().companyId)) {
            if (closed == null || !closed.contains(message.getString("id"))) {
                list.add(message);
            }
        }
        return list;
    }

    Object closeSystemMessage(Call call) {
        JSONObject account = call.loggedInAccount();
        String id = call.param("id");
        if (id == null || call.store().find("systemMessages", "id", id) == null) {
            return Reply.error(1, "No such system message");
        }
        if (account.getJSONArray("closedSystemMessages") == null) {
            account.put("closedSystemMessages", new JSONArray());
        }
        account.getJSONArray("closedSystemMessages").add(id);
        return true;
    }

    /**
     * A page of the H5 web apps (/gateway/api/<name>-h5/..., as CommonUtil.getH5BaseUrl and the
     * home's H5 items address them), which the stand-in does not have; other unknown paths under
     * /gateway/api/ stay "not found".
     */
    Object webPage(Call call) {
        String[] segments = call.path.split("/");
        if (segments.length < 4 || !segments[3].endsWith("-h5")) {
            return Reply.error(404, "The stand-in server has no GET " + call.path).status(404);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Web page</title></head>"
                + "<body style=\"font-family:sans-serif;padding:24px;color:#333\"><h3>Web page not available</h3>"
                + "<p>This page (" + call.path.replace("<", "&lt;") + ") belongs to the HR server's web app, "
                + "which the stand-in server does not include.</p></body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
