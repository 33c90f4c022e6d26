package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * What the start, the login, the company choice and the home screen call: login meta, login and
 * its checks, the user, function codes, the home configuration, language resources and the
 * version check.
 */
public class AccountHandler implements Handler {

    /** Code the app takes for "not logged in" (it goes back to the login screen). */
    static final int CODE_LOGGED_OUT = 4;

    @Override
    public void register(StandInServer server) {
        server.on("GET", "/ac/noauth/login/meta", this::loginMeta);
        // the simple-host fallback: the account base URL with "ac/" made "simple/"
        server.on("GET", "/simple//sac/api/login/noauth/meta", this::loginMeta);
        server.on("GET", "/sac/api/login/noauth/meta", this::loginMeta);
        server.on("GET", "/ac/noauth/company/checkCompanyExistAndCanLoginByIdentifier", this::companyExists);
        server.on("GET", "/sac/api/company/noauth/checkCompanyExistAndCanLoginByIdentifier", this::companyExists);
        server.on("GET", "/ac/logout", this::logout);
        server.on("POST", "/gateway/applogin", this::login);
        server.on("POST", "/ac/applogin", this::login);
        server.on("POST", "/sac/api/login/applogin", this::login);
        server.on("GET", "/sac/api/login/checkLogin", this::checkLogin);
        server.on("GET", "/gateway/check_login", this::checkLogin);
        server.on("GET", "/gateway/authcenter/delegate/user/me", call -> userInfo(call, false));
        server.on("GET", "/sac/api/user/me", call -> userInfo(call, true));
        server.on("GET", "/gateway/authority/api/auth/function/user/hasAuthority", this::hasAuthority);
        server.on("GET", "/sac/api/home_page/cache/load", this::loadHomeConfig);
        server.on("POST", "/sac/api/home_page/cache/upload", this::uploadHomeConfig);
        server.on("POST", "/gateway/i18n/api/company/message/noauth/resource/app", this::messages);
        server.on("POST", "/gateway/i18n/api/company/message/resource/app", this::messages);
        server.on("POST", "/gateway/api/common/version/v1", call -> Reply.legacy("version", call.store().object("version")));
        server.on("POST", "/gateway/api/account/login/finish", this::loginFinish);
        server.on("GET", "/gateway/authority/aggregate/appModelConfig/company/v1/application/app/module", this::homeModules);
        server.on("GET", "/gateway/authcenter/delegate/company/locale/app", call -> call.store().list("locales"));
        server.on("GET", "/ac/noauth/mobileType/noEmail", call -> call.store().list("mobileTypes"));
        server.on("GET", "/gateway/component/manage/api/user/theme", this::theme);
        server.on("GET", "/gateway/oauth2_logout", this::logout);
    }

    /**
     * Where the account's services are: every base URL is this stand-in, for any account name
     * (the start asks with an empty one). Whether the account exists is told in accountExist.
     */
    Object loginMeta(Call call) {
        JSONObject account = call.store().find("accounts", "accountName", call.query.get("accountName"));
        String base = call.baseUrl();
        String sac = base.substring(0, base.length() - 1);
        JSONObject data = new JSONObject(true);
        data.put("baseUrl", base + "gateway/");
        data.put("newBaseUrl", base + "gateway/");
        data.put("simpleBaseUrl", sac);
        data.put("newSimpleBaseUrl", sac);
        data.put("smartAppBaseUrl", base + "gateway/");
        data.put("accountExist", account != null);
        data.put("canSimpleLogin", account != null && account.getBooleanValue("canSimpleLogin"));
        data.put("canTrace", false);
        return data;
    }

    /**
     * Checks the Base64 account name and password against the store; on success opens a session
     * (its cookie) and hands over the secure key and token as the app's login headers.
     */
    Object login(Call call) {
        String name = fromBase64(call.param("accountName"));
        String password = fromBase64(call.param("password"));
        JSONObject account = call.store().find("accounts", "accountName", name);
        if (account == null || password == null || !password.equals(account.getString("password"))) {
            return Reply.error(1, "Wrong account name or password");
        }
        String session = call.store().openSession(name);
        account.put("loginType", call.param("loginType"));
        JSONObject data = user(call.store(), account, true);
        // A commonToken tells the app the credentials were taken; no second validation is asked.
        data.put("commonToken", session);
        data.put("fullLoginAtOnce", false);
        JSONObject second = new JSONObject();
        second.put("needSecondValidate", false);
        second.put("secondValidateCheckApp", false);
        data.put("secondValidateResponse", second);
        return secureHeaders(Reply.ok(data), call.store(), session)
                .header("Set-Cookie", Store.SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
    }

    static Reply secureHeaders(Reply reply, Store store, String session) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return reply.header("IHR-SECURE-KEY", SecureScheme.secureKeyHeader(store.secureKeyOfSession(session), timestamp))
                .header("IHR-SECURE-TOKEN", store.secureTokenOfSession(session));
    }

    /** "data" is the verdict: true while the session's login holds. */
    Object checkLogin(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return false;
        }
        return secureHeaders(Reply.ok(true), call.store(), call.session());
    }

    Object userInfo(Call call, boolean secure) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        Reply reply = Reply.ok(user(call.store(), account, true));
        return secure ? reply.secure() : reply;
    }

    /**
     * The user as UserInfoEntity reads it: the account, its staff member and companies.
     */
    static JSONObject user(Store store, JSONObject account, boolean login) {
        JSONObject staff = store.find("employees", "staffId", account.getString("staffId"));
        JSONObject company = store.find("companies", "companyId", account.getString("companyId"));
        JSONObject user = new JSONObject(true);
        user.put("accountName", account.getString("accountName"));
        user.put("uid", account.getString("userId"));
        user.put("userId", account.getString("userId"));
        user.put("mobileNo", account.getString("mobileNo"));
        user.put("email", account.getString("email"));
        user.put("loginType", account.getString("loginType"));
        user.put("locale", account.getString("locale"));
        user.put("login", login);
        user.put("activated", true);
        user.put("staff", staff != null);
        user.put("bound", company != null);
        if (staff != null) {
            user.put("staffId", staff.getString("staffId"));
            user.put("staffNo", staff.getString("staffNo"));
            user.put("username", staff.getString("staffName"));
            user.put("hr", staff.getBooleanValue("hr"));
            user.put("admin", staff.getBooleanValue("admin"));
        }
        JSONArray companies = new JSONArray();
        for (Object o : store.list("companies")) {
            JSONObject c = (JSONObject) o;
            if (account.getJSONArray("companyIds") == null || account.getJSONArray("companyIds").contains(c.getString("companyId"))) {
                JSONObject bound = new JSONObject(true);
                bound.put("companyId", c.getString("companyId"));
                bound.put("companyName", c.getString("companyName"));
                bound.put("userId", account.getString("userId"));
                bound.put("staffId", account.getString("staffId"));
                bound.put("status", c.getString("status"));
                companies.add(bound);
            }
        }
        user.put("boundCompanyList", companies);
        for (Object o : companies) {
            if (company != null && company.getString("companyId").equals(((JSONObject) o).getString("companyId"))) {
                user.put("currentCompany", o);
            }
        }
        return user;
    }

    /** Whether the user's role grants the function code. */
    Object hasAuthority(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        JSONArray codes = account.getJSONArray("functionCodes");
        return codes != null && codes.contains(call.query.get("functionCode"));
    }

    /** The home layout the user last uploaded, else the company's default from the seed. */
    Object loadHomeConfig(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        Object config = call.store().object("homeConfigs").get(account.getString("accountName"));
        if (config == null) {
            config = call.store().object("defaultHomeConfig");
        }
        return Reply.ok(config).secure();
    }

    /** Keeps the (decrypted) home layout that the app uploads, for the next load. */
    Object uploadHomeConfig(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        Object config;
        try {
            config = JSON.parse(call.body);
        } catch (RuntimeException e) {
            return Reply.error(1, "The home configuration is not JSON");
        }
        call.store().object("homeConfigs").put(account.getString("accountName"), config);
        return true;
    }

    /**
     * The translated strings, as one JSON text, when they changed since the app's lastUpdated;
     * otherwise no resources.
     */
    Object messages(Call call) {
        JSONObject i18n = call.store().object("i18n");
        String lastUpdated = i18n.getString("lastUpdated");
        JSONObject data = new JSONObject(true);
        if (lastUpdated == null || !lastUpdated.equals(call.query.get("lastUpdated"))) {
            data.put("messageResources", JSON.toJSONString(i18n.getJSONObject("messages")));
        }
        data.put("lastUpdated", lastUpdated);
        return data;
    }

    /**
     * The home screen's modules (configList), the user's function codes and the workbench
     * settings, at the top level as the home screens read them; changeDate tells the version of
     * the configuration.
     */
    Object homeModules(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        JSONObject modules = call.store().object("homeModules");
        JSONArray codes = account.getJSONArray("functionCodes");
        return Reply.ok(null)
                .with("configList", modules.getJSONArray("configList"))
                .with("changeDate", modules.getString("changeDate"))
                .with("workbenchConfig", modules.getJSONObject("workbenchConfig"))
                .with("functionCodes", codes == null ? new JSONArray() : codes)
                .with("isNewStaffAuth", true);
    }

    /** The colours of the user's company. */
    Object theme(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        JSONObject company = call.store().find("companies", "companyId", account.getString("companyId"));
        return company == null ? null : company.getJSONObject("theme");
    }

    /** Notes the push channel key of the logged-in account. */
    Object loginFinish(Call call) {
        JSONObject account = call.account();
        if (account == null) {
            return Reply.error(CODE_LOGGED_OUT, "Not logged in");
        }
        account.put("pushKey", call.param("umengChannelkey"));
        return true;
    }

    /** Ends the call's session; its cookie is cleared. */
    Object logout(Call call) {
        call.store().closeSession(call.session());
        return Reply.ok(true).header("Set-Cookie", Store.SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    /** Whether a company answers to the identifier (its code for staff-number login). */
    Object companyExists(Call call) {
        return call.store().find("companies", "identifier", call.query.get("companyIdentifier")) != null;
    }

    static String fromBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
