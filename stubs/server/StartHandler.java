// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * What the app asks at its start and after a login besides the user: the app version
 * (SettingActivity, HomePresenter), the translated strings of DynamicLanguageManager, the
 * languages the company offers and the company's colours.
 */
public class StartHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("POST", "/gateway/api/common/version/v1",
                call -> Reply.legacy("version", call.store().object("appVersion")));
        server.on("POST", "/gateway/i18n/api/company/message/noauth/resource/app", this::messages);
        server.on("POST", "/gateway/i18n/api/company/message/resource/app", call -> {
            call.login();
            return messages(call);
        });
        server.on("GET", "/gateway/authcenter/delegate/company/locale/app", this::locales);
        server.on("GET", "/gateway/component/manage/api/user/theme", this::theme);
    }

    /**
     * The translated strings of the caller's language (its irenshilocale header; English when the
     * store has none for it) as one JSON text, with the version they carry (lastUpdated). Nothing
     * is sent when the app already holds that version.
     */
    Object messages(Call call) {
        JSONObject i18n = call.store().object("i18n");
        JSONObject messages = i18n.getJSONObject("messages");
        String lastUpdated = i18n.getString("lastUpdated");
        JSONObject data = new JSONObject(true);
        data.put("lastUpdated", lastUpdated);
        if (messages != null && (lastUpdated == null || !lastUpdated.equals(call.query.get("lastUpdated")))) {
            JSONObject strings = messages.getJSONObject(call.header("irenshilocale"));
            if (strings == null) {
                strings = messages.getJSONObject("en");
            }
            data.put("messageResources", strings == null ? null : strings.toJSONString());
        }
        return data;
    }

    /** The languages of the user's company, as LocaleEntity reads them (locale, displayName). */
    Object locales(Call call) {
        JSONObject company = call.store().company(call.login().companyId);
        JSONArray locales = company == null ? null : company.getJSONArray("locales");
        return locales == null ? new JSONArray() : locales;
    }

    /** The colours of the company of the given category, when it is the user's company. */
    Object theme(Call call) {
        JSONObject company = call.store().company(call.login().companyId);
        if (company == null || !String.valueOf(company.getString("category")).equals(call.param("companyCategory"))) {
            return null;
        }
        return company.getJSONObject("theme");
    }
}
