// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The start, the logins and the company choice: login meta, mobile types, picture codes, codes
 * sent to a phone or a mailbox, the password, verification-code, e-mail and staff-number logins
 * (full login on the gateway, simple login on SAC with its secure key pair), the login checks,
 * the user, second validation, first password, binding and switching companies, the avatar and
 * nickname, the push key, logout.
 */
public class AccountHandler implements Handler {

    /** Code the app takes for "not logged in" (it goes back to the login screen). */
    static final int CODE_LOGGED_OUT = Reply.CODE_LOGGED_OUT;

    @Override
    public void register(StandInServer server) {
        server.on("GET", "/ac/noauth/login/meta", this::loginMeta);
        server.on("GET", "/sac/api/login/noauth/meta", this::loginMeta);
        server.on("GET", "/ac/noauth/mobileType/noEmail", call -> call.store().list("mobileTypes"));
        server.on("GET", "/ac/noauth/verifyCode/get", this::pictureCode);
        server.on("GET", "/ac/noauth/verifyCode/generate", this::pictureCode);
        server.on("GET", "/sac/api/verifyCode/noauth/generate", this::pictureCode);
        server.on("POST", "/ac/noauth/user/sendLoginVerifyCode",
                call -> sendLoginCode(call, call.base64Param("mobileNo")));
        server.on("GET", "/sac/api/verifyCode/noauth/sendLoginVerifyCode",
                call -> sendLoginCode(call, call.param("mobile")));
        server.on("GET", "/ac/noauth/user/email/isMultiBind", this::emailMultiBind);
        server.on("GET", "/ac/noauth/email/verifyCode/generate/noGraphVerifyCode", this::sendEmailCode);
        server.on("POST", "/ac/noauth/user/validateEmailCodeAndMobileNo", this::bindEmailToMobile);
        server.on("GET", "/ac/noauth/company/checkCompanyExistAndCanLoginByIdentifier", this::checkCompany);
        server.on("GET", "/sac/api/company/noauth/checkCompanyExistAndCanLoginByIdentifier", this::checkCompany);

        server.on("POST", "/gateway/applogin", this::fullLogin);
        server.on("POST", "/sac/api/login/applogin", this::simpleLogin);
        server.on("GET", "/gateway/check_login", call -> call.session() != null && !call.session().awaitingCode);
        server.on("GET", "/sac/api/login/checkLogin", this::checkSimpleLogin);
        server.on("GET", "/gateway/authcenter/delegate/user/me", call -> user(call, call.login()));
        server.on("GET", "/sac/api/user/me", call -> Reply.ok(user(call, call.login())).secure());

        server.on("GET", "/sac/api/verifyCode/secondValidate/sendVerifyCode", this::sendSecondCode);
        server.on("GET", "/gateway/authcenter/delegate/passwordStrength/secondValidate/verifyCode/send", this::sendSecondCode);
        server.on("GET", "/sac/api/verifyCode/secondValidate/validateVerifyCode", this::validateSecondCode);
        server.on("GET", "/gateway/authcenter/delegate/passwordStrength/secondValidate/verifyCode/validate", this::validateSecondCode);

        server.on("GET", "/gateway/authcenter/delegate/company/companyToBind", this::companiesToBind);
        server.on("POST", "/gateway/authcenter/delegate/user/bindCompany", this::bindCompany);
        server.on("POST", "/gateway/authcenter/delegate/user/updateBindCompanyId", this::switchCompany);
        server.on("POST", "/gateway/authcenter/delegate/user/firstChangePassword", this::firstPassword);
        server.on("GET", "/gateway/authcenter/delegate/user/avatar", call -> call.loggedInAccount().getString("avatar"));
        server.on("POST", "/gateway/authcenter/delegate/user/avatar", this::uploadAvatar);
        server.on("POST", "/gateway/authcenter/delegate/user/nickname", this::nickname);
        server.onPrefix("GET", "/gateway/api/image/", this::image);
        server.on("POST", "/gateway/api/account/login/finish", this::loginFinish);
        server.on("GET", "/gateway/oauth2_logout", this::logout);
        server.on("GET", "/ac/logout", this::logout);
    }

    // ---- before the login --------------------------------------------------------------------

    /**
     * Where the account's services are (every base URL is this stand-in) and whether it may log
     * in simply; asked with any account name, an empty one at the start.
     */
    Object loginMeta(Call call) {
        Store store = call.store();
        JSONObject account = findAccount(store, call.param("accountName"));
        // A staff-number login names the company: the staff number is looked up there.
        JSONObject named = companyByIdentifier(store, call.param("companyIdentifier"));
        for (JSONObject e : named == null || account != null ? new ArrayList<JSONObject>() : store.findAll("employees", "companyId", named.getString("companyId"))) {
            if (e.getString("staffNo").equalsIgnoreCase(String.valueOf(call.param("accountName"))) && e.getString("userId") != null) {
                account = store.find("accounts", "userId", e.getString("userId"));
            }
        }
        JSONObject company = store.company(account != null ? account.getString("companyId")
                : store.items("companies").isEmpty() ? null : store.items("companies").get(0).getString("companyId"));
        String base = call.baseUrl();
        JSONObject data = new JSONObject(true);
        data.put("baseUrl", base + "gateway/");
        data.put("newBaseUrl", base + "gateway/");
        data.put("simpleBaseUrl", base.substring(0, base.length() - 1));
        data.put("newSimpleBaseUrl", base.substring(0, base.length() - 1));
        data.put("smartAppBaseUrl", base + "gateway/");
        data.put("accountExist", account != null);
        data.put("canSimpleLogin", flag(account, company, "canSimpleLogin"));
        data.put("canTrace", flag(account, company, "canTrace"));
        return data;
    }

    /** The account's own setting, else its company's, else false. */
    static boolean flag(JSONObject account, JSONObject company, String name) {
        if (account != null && account.containsKey(name)) {
            return account.getBooleanValue(name);
        }
        return company != null && company.getBooleanValue(name);
    }

    /** A picture code as PNG; its id goes back in IHR-VERIFY-CODE-V2, which the app returns with the login. */
    Object pictureCode(Call call) throws Exception {
        String[] code = call.store().newPictureCode();
        return Reply.raw("image/png", PictureCode.png(code[1])).header("IHR-VERIFY-CODE-V2", code[0]);
    }

    /** Sends a login code to the mobile number of an account (to the store's outbox). */
    Object sendLoginCode(Call call, String mobile) {
        JSONObject account = findAccount(call.store(), mobile);
        if (account == null || mobile == null) {
            return Reply.error(1, "No account has this mobile number");
        }
        call.store().sendCode(account.getString("mobileNo"), "LOGIN");
        return true;
    }

    /** Whether an e-mail address names several accounts and none of them has been chosen for it yet. */
    Object emailMultiBind(Call call) {
        String email = call.param("email");
        return call.store().findAll("accounts", "email", email).size() > 1
                && call.store().object("emailBindings").getString(email) == null;
    }

    Object sendEmailCode(Call call) {
        String email = call.param("email");
        if (call.store().findAll("accounts", "email", email).isEmpty()) {
            return Reply.error(1, "No account has this e-mail address");
        }
        call.store().sendCode(email, call.param("msgCodeType"));
        return true;
    }

    /** Chooses, by the code sent to the mailbox and a mobile number, the account an e-mail login means. */
    Object bindEmailToMobile(Call call) {
        Store store = call.store();
        String email = call.param("email");
        if (!store.takeCode(email, "EMAIL_BIND_MOBILE", call.param("emailVerifyCode"), setting(store, "verifyCodeMinutes", 5))) {
            return Reply.error(1, "The code is wrong or has expired");
        }
        for (JSONObject account : store.findAll("accounts", "email", email)) {
            if (account.getString("mobileNo").equals(call.param("mobileNo"))) {
                store.object("emailBindings").put(email, account.getString("accountName"));
                return true;
            }
        }
        return Reply.error(1, "No account has this e-mail address and mobile number");
    }

    Object checkCompany(Call call) {
        JSONObject company = companyByIdentifier(call.store(), call.param("companyIdentifier"));
        if (company == null || !"NORMAL".equals(company.getString("status"))) {
            return Reply.ok(false).with("message", "No company that you can log in to has this code");
        }
        return true;
    }

    // ---- the logins --------------------------------------------------------------------------

    /** Why a login was refused, and whether the next try must answer a picture code. */
    static class Refused extends Exception {
        final boolean needPictureCode;

        Refused(String message, boolean needPictureCode) {
            super(message, null, false, false);
            this.needPictureCode = needPictureCode;
        }
    }

    /**
     * Checks the credentials of a login request as LoginHelper and AccountLoginManager send them
     * (accountName and password Base64-encoded, loginType, verifyCode, companyIdentifier) and
     * opens the session: PASSWORD takes an account name, mobile number or e-mail address and its
     * password; VERIFICATIONCODE a mobile number and the code sent to it; STAFF_NO_PASSWORD a
     * staff number in the company named by companyIdentifier and the password; LOGIN_FREE a
     * one-time token (binding or switching a company). After repeated wrong passwords a picture
     * code must be answered as well.
     */
    Store.Session login(Call call, String pictureCodeId, String pictureText) throws Refused {
        Store store = call.store();
        String type = call.param("loginType");
        String name = call.base64Param("accountName");
        String secret = call.base64Param("password");
        JSONObject account;
        String companyId = null;
        if ("LOGIN_FREE".equals(type)) {
            JSONObject token = store.takeToken(secret);
            account = token == null ? null : store.account(token.getString("accountName"));
            if (account == null) {
                throw new Refused("The login has expired, please log in again", false);
            }
            companyId = token.getString("companyId");
        } else if ("VERIFICATIONCODE".equals(type)) {
            account = findAccount(store, name);
            if (account == null || !store.takeCode(account.getString("mobileNo"), "LOGIN", secret, setting(store, "verifyCodeMinutes", 5))) {
                throw new Refused("The code is wrong or has expired", false);
            }
        } else {
            if ("STAFF_NO_PASSWORD".equals(type)) {
                JSONObject company = companyByIdentifier(store, call.param("companyIdentifier"));
                JSONObject staff = null;
                for (JSONObject e : company == null ? new ArrayList<JSONObject>() : store.findAll("employees", "companyId", company.getString("companyId"))) {
                    if (e.getString("staffNo").equalsIgnoreCase(String.valueOf(name))) {
                        staff = e;
                    }
                }
                account = staff == null ? null : store.find("accounts", "userId", staff.getString("userId"));
                companyId = staff == null ? null : staff.getString("companyId");
            } else {
                account = findAccount(store, name);
            }
            if (account == null) {
                throw new Refused("Wrong account name or password", false);
            }
            int failures = account.getIntValue("loginFailures");
            boolean needPicture = failures >= setting(store, "pictureCodeAfterFailures", 3);
            if (needPicture && !store.takePictureCode(pictureCodeId, pictureText)) {
                throw new Refused(pictureText == null || pictureText.isEmpty()
                        ? "Please enter the code in the picture" : "The code in the picture is wrong", true);
            }
            if (secret == null || !secret.equals(account.getString("password"))) {
                account.put("loginFailures", failures + 1);
                throw new Refused("Wrong account name or password", failures + 1 >= setting(store, "pictureCodeAfterFailures", 3));
            }
        }
        account.put("loginFailures", 0);
        if (companyId == null) {
            companyId = account.getString("companyId");
        }
        // The account keeps its current company and its staff id there, as other handlers read them.
        JSONObject staff = store.staff(account, companyId);
        account.put("companyId", companyId);
        account.put("staffId", staff == null ? null : staff.getString("staffId"));
        Store.Session session = store.openSession(account, companyId, type);
        account.put("loginType", type);
        return session;
    }

    /** Full login (gateway applogin): "success" and "message" at the top, as the login presenters read them. */
    Object fullLogin(Call call) {
        // The gateway login carries the picture code as "text#id" in verifyCode.
        String verifyCode = call.param("verifyCode");
        String text = verifyCode;
        String id = null;
        if (verifyCode != null && verifyCode.contains("#")) {
            text = verifyCode.substring(0, verifyCode.lastIndexOf('#'));
            id = verifyCode.substring(verifyCode.lastIndexOf('#') + 1);
        }
        try {
            Store.Session session = login(call, id, text);
            return Reply.ok(null).with("success", true).with("needVerifyCode", false)
                    .header("Set-Cookie", cookie(session.id));
        } catch (Refused refused) {
            return Reply.ok(null).with("success", false).with("message", refused.getMessage())
                    .with("needVerifyCode", refused.needPictureCode);
        }
    }

    /**
     * Simple login (SAC applogin): a commonToken and the second-validation flags in "data", the
     * session cookie, and the secure key pair in IHR-SECURE-KEY / IHR-SECURE-TOKEN; needVerifyCode
     * "Y" when a picture code is wanted.
     */
    Object simpleLogin(Call call) {
        Store store = call.store();
        JSONObject account = findAccount(store, call.base64Param("accountName"));
        if (account != null && !flag(account, store.company(account.getString("companyId")), "canSimpleLogin")) {
            return Reply.error(1, "simple login is not supported").header("needVerifyCode", "N");
        }
        try {
            Store.Session session = login(call, call.header("IHR-VERIFY-CODE-V2"), call.param("verifyCode"));
            boolean second = store.account(session.accountName).getBooleanValue("secondValidate");
            session.awaitingCode = second;
            JSONObject validate = new JSONObject(true);
            validate.put("needSecondValidate", second);
            validate.put("secondValidateCheckApp", second);
            JSONObject data = new JSONObject(true);
            data.put("commonToken", session.id);
            data.put("fullLoginAtOnce", false);
            data.put("secondValidateResponse", validate);
            return secureHeaders(Reply.ok(data), store, session)
                    .header("Set-Cookie", cookie(session.id)).header("needVerifyCode", "N");
        } catch (Refused refused) {
            return Reply.error(1, refused.getMessage()).header("needVerifyCode", refused.needPictureCode ? "Y" : "N");
        }
    }

    /** Whether the login holds; a holding one gets a fresh secure key pair. */
    Object checkSimpleLogin(Call call) {
        Store.Session session = call.session();
        if (session == null || session.awaitingCode) {
            return false;
        }
        return secureHeaders(Reply.ok(true), call.store(), session);
    }

    static Reply secureHeaders(Reply reply, Store store, Store.Session session) {
        Store.SecurePair pair = store.newSecurePair(session, setting(store, "secureKeyMinutes", 120));
        return reply.header("IHR-SECURE-KEY", SecureScheme.secureKeyHeader(pair.key, pair.expiry))
                .header("IHR-SECURE-TOKEN", pair.token);
    }

    static String cookie(String sessionId) {
        return Store.SESSION_COOKIE + "=" + sessionId + "; Path=/; HttpOnly";
    }

    Object sendSecondCode(Call call) {
        Store.Session session = call.session();
        if (session == null) {
            return Reply.loggedOut();
        }
        String mobile = call.store().account(session.accountName).getString("mobileNo");
        call.store().sendCode(mobile, "SECOND_VALIDATE");
        return "A code has been sent to " + mask(mobile);
    }

    Object validateSecondCode(Call call) {
        Store store = call.store();
        Store.Session session = call.session();
        if (session == null) {
            return Reply.loggedOut();
        }
        String mobile = store.account(session.accountName).getString("mobileNo");
        if (!store.takeCode(mobile, "SECOND_VALIDATE", call.param("verifyCode"), setting(store, "verifyCodeMinutes", 5))) {
            return Reply.ok(false).with("message", "The code is wrong or has expired");
        }
        session.awaitingCode = false;
        return true;
    }

    // ---- the user ----------------------------------------------------------------------------

    /**
     * The user as UserInfoEntity reads it: the account, its staff record and the company of the
     * login, the companies bound to the account.
     */
    static JSONObject user(Call call, Store.Session session) {
        Store store = call.store();
        JSONObject account = store.account(session.accountName);
        JSONObject staff = store.staff(account, session.companyId);
        JSONObject user = new JSONObject(true);
        user.put("accountName", account.getString("accountName"));
        user.put("accountIdStr", account.getString("userId"));
        user.put("userId", account.getString("userId"));
        user.put("uid", account.getString("userId"));
        user.put("accountType", account.getString("accountType"));
        user.put("mobileNo", account.getString("mobileNo"));
        user.put("email", account.getString("email"));
        user.put("username", staff != null ? staff.getString("staffName") : account.getString("nickName"));
        user.put("locale", account.getString("locale"));
        user.put("settingLocale", account.getBooleanValue("settingLocale"));
        user.put("loginType", session.loginType);
        user.put("activated", account.getBooleanValue("activated"));
        user.put("locked", account.getBooleanValue("locked"));
        user.put("allowConcurrentLogin", true);
        user.put("allowCreateCompany", false);
        user.put("staff", staff != null);
        user.put("staffId", staff == null ? "" : staff.getString("staffId"));
        user.put("staffNo", staff == null ? "" : staff.getString("staffNo"));
        user.put("hr", staff != null && staff.getBooleanValue("hr"));
        user.put("admin", staff != null && staff.getBooleanValue("admin"));
        JSONArray bound = new JSONArray();
        JSONArray companyIds = account.getJSONArray("companyIds");
        for (int i = 0; companyIds != null && i < companyIds.size(); i++) {
            JSONObject company = store.company(companyIds.getString(i));
            if (company == null) {
                continue;
            }
            JSONObject entry = boundCompany(call, account, company);
            bound.add(entry);
            if (company.getString("companyId").equals(session.companyId)) {
                user.put("currentCompany", entry);
                user.put("loginIpLimited", company.getBooleanValue("loginIpLimited"));
                if (company.getJSONObject("watermark") != null && staff != null) {
                    JSONObject watermark = new JSONObject(true);
                    watermark.putAll(company.getJSONObject("watermark"));
                    watermark.put("watermark", staff.getString("staffName") + " " + staff.getString("staffNo"));
                    user.put("watermarkInfo", watermark);
                }
            }
        }
        user.put("bound", !bound.isEmpty());
        user.put("boundCompanyList", bound);
        return user;
    }

    /** A company as BoundCompanyEntity reads it. */
    static JSONObject boundCompany(Call call, JSONObject account, JSONObject company) {
        JSONObject staff = call.store().staff(account, company.getString("companyId"));
        JSONObject entry = new JSONObject(true);
        entry.put("companyId", company.getString("companyId"));
        entry.put("companyName", company.getString("companyName"));
        entry.put("userId", account.getString("userId"));
        entry.put("staffId", staff == null ? "" : staff.getString("staffId"));
        entry.put("baseUrl", call.baseUrl() + "gateway/");
        entry.put("status", company.getString("status"));
        entry.put("deadLineTimeLong", company.getLongValue("deadLineTimeLong"));
        entry.put("companyAccountType", company.getString("companyAccountType"));
        entry.put("locked", company.getBooleanValue("locked"));
        entry.put("category", company.getString("category"));
        entry.put("brand", company.getString("brand"));
        return entry;
    }

    /** Companies that list the account's mobile number on a staff record but are not bound to it yet. */
    Object companiesToBind(Call call) {
        JSONArray list = new JSONArray();
        for (JSONObject company : toBind(call.store(), call.loggedInAccount())) {
            JSONObject entry = new JSONObject(true);
            entry.put("id", company.getString("companyId"));
            entry.put("name", company.getString("companyName"));
            list.add(entry);
        }
        return list;
    }

    static List<JSONObject> toBind(Store store, JSONObject account) {
        List<JSONObject> companies = new ArrayList<>();
        JSONArray bound = account.getJSONArray("companyIds");
        for (JSONObject e : store.findAll("employees", "mobileNo", account.getString("mobileNo"))) {
            JSONObject company = store.company(e.getString("companyId"));
            if (company != null && (bound == null || !bound.contains(e.getString("companyId"))) && !companies.contains(company)) {
                companies.add(company);
            }
        }
        return companies;
    }

    /** Binds a company that has the user on its staff; the answer's token logs the user in there. */
    Object bindCompany(Call call) {
        Store store = call.store();
        JSONObject account = call.loggedInAccount();
        String companyId = call.param("companyId");
        for (JSONObject company : toBind(store, account)) {
            if (company.getString("companyId").equals(companyId)) {
                for (JSONObject e : store.findAll("employees", "companyId", companyId)) {
                    if (account.getString("mobileNo").equals(e.getString("mobileNo"))) {
                        e.put("userId", account.getString("userId"));
                    }
                }
                if (account.getJSONArray("companyIds") == null) {
                    account.put("companyIds", new JSONArray());
                }
                account.getJSONArray("companyIds").add(companyId);
                return tokenAnswer(store, account, companyId);
            }
        }
        return Reply.error(1, "This company cannot be bound to your account");
    }

    /** Makes a bound company the current one; the answer's token logs the user in there. */
    Object switchCompany(Call call) {
        JSONObject account = call.loggedInAccount();
        String companyId = call.param("companyId");
        JSONArray bound = account.getJSONArray("companyIds");
        if (bound == null || !bound.contains(companyId)) {
            return Reply.error(1, "Your account is not bound to this company");
        }
        account.put("companyId", companyId);
        return tokenAnswer(call.store(), account, companyId);
    }

    static JSONObject tokenAnswer(Store store, JSONObject account, String companyId) {
        JSONObject data = new JSONObject(true);
        data.put("value", store.issueToken(account, companyId));
        return data;
    }

    /** The first password and the nickname of a new account, which activate it. */
    Object firstPassword(Call call) {
        JSONObject account = call.loggedInAccount();
        String password = call.param("newPassword");
        if (password == null || password.length() < 6) {
            return Reply.error(1, "The password must have at least 6 characters");
        }
        account.put("password", password);
        account.put("nickName", call.param("nickName"));
        account.put("activated", true);
        return true;
    }

    Object uploadAvatar(Call call) {
        JSONObject account = call.loggedInAccount();
        Multipart.Part part = call.part("file");
        if (part == null) {
            return Reply.error(1, "No picture was sent");
        }
        JSONObject file = call.store().storeFile(part.fileName, part.contentType, part.content);
        account.put("avatar", call.baseUrl() + "gateway/api/image/" + file.getString("fileId") + ".jpg");
        return true;
    }

    /** A stored picture, as ConstantUtil.getImageUrl names it: api/image/{id}.jpg. */
    Object image(Call call) {
        String name = call.path.substring("/gateway/api/image/".length());
        String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        JSONObject file = call.store().file(id);
        if (file == null) {
            return Reply.error(404, "No such picture").status(404);
        }
        return Reply.raw(file.getString("contentType"), call.store().fileContent(id));
    }

    Object nickname(Call call) {
        String value = call.param("value");
        if (value == null || value.trim().isEmpty()) {
            return Reply.error(1, "The nickname is empty");
        }
        call.loggedInAccount().put("nickName", value.trim());
        return true;
    }

    /** Keeps the push channel key of the logged-in account. */
    Object loginFinish(Call call) {
        call.loggedInAccount().put("pushChannelKey", call.param("umengChannelkey"));
        return true;
    }

    Object logout(Call call) {
        call.store().closeSession(call.sessionId());
        return Reply.ok(true).header("Set-Cookie", Store.SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    // ---- lookups -----------------------------------------------------------------------------

    /**
     * The account an entered name means: its account name, mobile number or e-mail address (for
     * an address several accounts share, the one chosen by bindEmailToMobile).
     */
    static JSONObject findAccount(Store store, String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        String n = name.trim();
        String chosen = store.object("emailBindings").getString(n);
        if (chosen != null) {
            return store.account(chosen);
        }
        JSONObject account = store.account(n);
        if (account == null) {
            account = store.find("accounts", "mobileNo", n);
        }
        if (account == null && store.findAll("accounts", "email", n).size() == 1) {
            account = store.find("accounts", "email", n);
        }
        return account;
    }

    static JSONObject companyByIdentifier(Store store, String identifier) {
        for (JSONObject company : store.items("companies")) {
            if (identifier != null && identifier.trim().equalsIgnoreCase(company.getString("identifier"))) {
                return company;
            }
        }
        return null;
    }

    /** A number from the seed's settings (minutes, counts). */
    static long setting(Store store, String name, long fallback) {
        JSONObject settings = store.object("settings");
        return settings.containsKey(name) ? settings.getLongValue(name) : fallback;
    }

    static String mask(String mobile) {
        return mobile == null || mobile.length() < 7 ? String.valueOf(mobile)
                : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
