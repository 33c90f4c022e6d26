// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The account's own settings and what the home screen asks once logged in: the password (its
 * policy, the change, the forgotten password by mobile or e-mail and its reset), the mobile
 * number and e-mail with their codes, the language, the temporary password, deleting (locking)
 * the account, creating and unbinding a company, the server address check; the profile, the
 * contract, surveys (with their pages, which keep the answers handed in) and feedback; and the home screen's server time, password expiry, smart-app
 * token, offline sign token, logs and admin check.
 * <p>
 * Everything is read from and written to the store; a company's password policy is its
 * "passwordPolicy" (else MIDDLE, 6 to 20 characters); contracts, bank cards, surveys, company
 * scales and the consultation page come from the seed's keys "contracts", "bankCards",
 * "surveys", "companyScales" and "consultPage" ("serverAddresses" and "h5Packages" may list more).
 */
public class AccountSettingsHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        AccountHandler account = new AccountHandler();
        // password
        server.on("POST", "/ac/noauth/user/getMixedPasswordStrength", this::passwordPolicy);
        server.on("POST", "/gateway/authcenter/delegate/user/validateOldPassword", this::validateOldPassword);
        server.on("POST", "/gateway/authcenter/delegate/user/changePassword", this::changePassword);
        server.on("GET", "/ac/noauth/user/isMobileRegistered", this::mobileRegistered);
        server.on("POST", "/ac/noauth/user/sendMobileMessageToFindPassword", this::sendFindPasswordSms);
        server.on("POST", "/ac/noauth/user/findPasswordValidateByMobile", this::validateFindPasswordSms);
        server.on("POST", "/ac/noauth/user/sendEmailToFindPassword", this::sendFindPasswordEmail);
        server.on("POST", "/ac/noauth/user/findPasswordValidateByEmaml", this::validateFindPasswordEmail);
        server.on("POST", "/ac/noauth/user/resetPassword", this::resetPassword);
        server.on("GET", "/gateway/authcenter/delegate/passwordStrength/validatePasswordAndExpireDays", this::passwordExpiry);
        server.on("*", "/gateway/authcenter/delegate/user/createAndInvalidExistTempPassword", this::tempPassword);
        // mobile number and e-mail
        server.on("GET", "/gateway/authcenter/delegate/verifyCode/generate", account::pictureCode);
        server.on("GET", "/ac/noauth/user/checkMobileValid", this::checkMobileValid);
        server.on("GET", "/gateway/authcenter/delegate/message/verifyCode/generate", call -> sendChangeCode(call, "mobile"));
        server.on("GET", "/gateway/authcenter/delegate/email/verifyCode/generate", call -> sendChangeCode(call, "email"));
        server.on("POST", "/gateway/authcenter/delegate/user/mobileNo", call -> changeContact(call, "mobileNo", "ACCOUNT_UPDATE_MOBILE"));
        server.on("POST", "/gateway/authcenter/delegate/user/email", call -> changeContact(call, "email", "UPDATE_EMAIL"));
        // language, deleting the account, the server address
        server.on("POST", "/gateway/authcenter/delegate/user/locale", this::locale);
        server.on("*", "/gateway/authcenter/delegate/account/lock", this::lockAccount);
        server.on("POST", "/ac/noauth/serverAddress/validate", this::validateServerAddress);
        // companies
        server.on("GET", "/gateway/noauth/companyscales", call -> call.store().list("companyScales"));
        server.on("*", "/gateway/trial-data/api/trialStore/distribute", call -> Reply.error(1, "No trial company is available"));
        server.on("*", "/gateway/trial-data/api/trialStore/determine", call -> true);
        server.on("POST", "/gateway/authcenter/delegate/company/createCompany", this::createCompany);
        server.on("GET", "/gateway/authcenter/delegate/company/unBindCompany", this::unbindCompany);
        server.on("GET", "/gateway/authcenter/delegate/company/logo", this::companyLogo);
        server.on("GET", "/gateway/authcenter/commonconfig/CUSTOMER_SERVICE_CONSULTATION_PAGE_CONFIG",
                call -> call.store().object("consultPage"));
        // profile, contract, surveys, feedback, admin
        server.on("*", "/gateway/api/roster/basicInfo/v3", this::basicInfo);
        server.on("GET", "/gateway/roster/aggregate/staffapp/v1/staffs/contract", this::contract);
        server.on("*", "/gateway/api/survey/list/v3", this::surveys);
        server.on("GET", "/gateway/api/survey/detail", this::surveyPage);
        server.on("POST", "/gateway/api/survey/answer", this::answerSurvey);
        server.on("POST", "/gateway/api/feedback/image/upload/v1", this::feedbackImage);
        server.on("POST", "/gateway/api/feedback/submit/v1", this::feedback);
        server.on("*", "/gateway/api/common/isAdmin/v1", call -> Reply.legacy("isAdmin", staff(call).getBooleanValue("admin")));
        // what the home screen asks after the login
        server.on("GET", "/gateway/attendance/sign/systemTime/getTimeByUser", call -> {
            call.login();
            return call.store().now();
        });
        server.on("GET", "/gateway/operationlogs/api/app/api/v1/monitored/staff", call -> staff(call).getBooleanValue("monitored"));
        server.on("POST", "/gateway/operationlogs/api/app/api/v1/operation/logs", call -> keep(call, "operationLogs"));
        server.on("POST", "/gateway/bee/api/logs/app", call -> keep(call, "operationRecords"));
        server.on("GET", "/gateway/noauth/appPackageConfig/provider/appPackage/configInfo/queryH5", call -> call.store().list("h5Packages"));
        server.on("GET", "/gateway/user/sessionToToken", call -> {
            Store.Session session = call.login();
            return call.store().issueToken(call.loggedInAccount(), session.companyId);
        });
        server.on("GET", "/sac/api/verifyCode/secondValidate/ifNeed", call -> call.login().awaitingCode);
        server.on("GET", "/gateway/attendance/aggregate/attendance/offline/sign/token", this::offlineSignToken);
        server.on("GET", "/gateway/api/attendance/sign/periodSignTime/v2", this::signReminders);
    }

    // ---- password ----------------------------------------------------------------------------

    /** The password policy of the company: strength WEAK, MIDDLE or STRONG and the length range. */
    static JSONObject policy(Store store, JSONObject account) {
        JSONObject company = account == null ? null : store.company(account.getString("companyId"));
        JSONObject policy = company == null ? null : company.getJSONObject("passwordPolicy");
        if (policy == null) {
            policy = new JSONObject(true).fluentPut("passwordStrength", "MIDDLE")
                    .fluentPut("lengthLowerLimit", 6).fluentPut("lengthUpperLimit", 20);
        }
        return policy;
    }

    /** Why the password breaks the policy, or null: MIDDLE wants letters and digits, STRONG a sign as well. */
    static String breaks(JSONObject policy, String password) {
        if (password == null || password.length() < policy.getIntValue("lengthLowerLimit")
                || password.length() > policy.getIntValue("lengthUpperLimit")) {
            return "The password must have " + policy.getIntValue("lengthLowerLimit") + " to "
                    + policy.getIntValue("lengthUpperLimit") + " characters";
        }
        String strength = policy.getString("passwordStrength");
        boolean letters = password.matches(".*[A-Za-z].*");
        boolean digits = password.matches(".*[0-9].*");
        boolean signs = password.matches(".*[^A-Za-z0-9].*");
        if (("MIDDLE".equals(strength) || "STRONG".equals(strength)) && !(letters && digits)) {
            return "The password must have letters and digits";
        }
        if ("STRONG".equals(strength) && !signs) {
            return "The password must have letters, digits and signs";
        }
        return null;
    }

    Object passwordPolicy(Call call) {
        return policy(call.store(), AccountHandler.findAccount(call.store(), call.param("mobileNo")));
    }

    Object validateOldPassword(Call call) {
        JSONObject account = call.loggedInAccount();
        if (!account.getString("password").equals(call.param("oldPassword"))) {
            return Reply.error(1, "The password is wrong");
        }
        return true;
    }

    /** Sets a password that the policy allows; it counts from now for the expiry. */
    static Object setPassword(Store store, JSONObject account, String password) {
        String broken = breaks(policy(store, account), password);
        if (broken != null) {
            return Reply.error(1, broken);
        }
        account.put("password", password);
        account.put("passwordChangedAt", store.now());
        account.put("loginFailures", 0);
        return true;
    }

    Object changePassword(Call call) {
        JSONObject account = call.loggedInAccount();
        if (!account.getString("password").equals(call.param("oldPassword"))) {
            return Reply.error(1, "The password is wrong");
        }
        return setPassword(call.store(), account, call.param("newPassword"));
    }

    Object mobileRegistered(Call call) {
        JSONObject account = call.store().find("accounts", "mobileNo", call.param("mobile"));
        return account != null ? Reply.ok(true) : Reply.error(1, "This mobile number has no account");
    }

    /** Sends the code for a forgotten password to the account's mobile, once the picture code is answered. */
    Object sendFindPasswordSms(Call call) {
        Store store = call.store();
        if (!store.takePictureText(call.param("verifyCode"))) {
            return Reply.error(1, "The code in the picture is wrong");
        }
        JSONObject account = store.find("accounts", "mobileNo", call.base64Param("mobileNo"));
        if (account == null) {
            return Reply.error(1, "This mobile number has no account");
        }
        store.sendCode(account.getString("mobileNo"), "FIND_PASSWORD", 4);
        return true;
    }

    /** A one-time key that lets resetPassword set the account's password. */
    static JSONObject resetKey(Store store, JSONObject account) {
        String key = Store.newId();
        store.object("passwordResetKeys").put(key, account.getString("userId"));
        return new JSONObject(true).fluentPut("accountId", account.getString("userId")).fluentPut("key", key);
    }

    Object validateFindPasswordSms(Call call) {
        Store store = call.store();
        JSONObject account = store.find("accounts", "mobileNo", call.param("mobileNo"));
        if (account == null || !store.takeCode(account.getString("mobileNo"), "FIND_PASSWORD", call.param("verifyCode"),
                AccountHandler.setting(store, "verifyCodeMinutes", 5))) {
            return Reply.error(1, "The code is wrong or has expired");
        }
        return resetKey(store, account);
    }

    Object sendFindPasswordEmail(Call call) {
        Store store = call.store();
        if (!store.takePictureText(call.param("verifyCode"))) {
            return Reply.error(1, "The code in the picture is wrong");
        }
        String email = call.param("email");
        if (email == null || store.findAll("accounts", "email", email.trim()).size() != 1) {
            return Reply.error(1, "No single account has this e-mail address");
        }
        JSONObject account = store.find("accounts", "email", email.trim());
        store.sendCode(account.getString("email"), "FIND_PASSWORD", 6);
        return new JSONObject(true).fluentPut("accountId", account.getString("userId"));
    }

    Object validateFindPasswordEmail(Call call) {
        Store store = call.store();
        JSONObject account = store.find("accounts", "userId", call.param("accountId"));
        if (account == null || !store.takeCode(account.getString("email"), "FIND_PASSWORD", call.param("key"),
                AccountHandler.setting(store, "verifyCodeMinutes", 5))) {
            return Reply.error(1, "The code is wrong or has expired");
        }
        return resetKey(store, account);
    }

    Object resetPassword(Call call) {
        Store store = call.store();
        String userId = store.object("passwordResetKeys").getString(call.param("key"));
        if (userId == null || !userId.equals(call.param("accountId"))) {
            return Reply.error(1, "The reset has expired, please start again");
        }
        Object result = setPassword(store, store.find("accounts", "userId", userId), call.base64Param("password"));
        if (result instanceof Boolean) {
            store.object("passwordResetKeys").remove(call.param("key"));
        }
        return result;
    }

    /**
     * Whether the password still meets the company's policy, and the days left before it must be
     * changed when the policy sets a validity ("validDays"); -1 when it never expires.
     */
    Object passwordExpiry(Call call) {
        Store store = call.store();
        JSONObject account = call.loggedInAccount();
        JSONObject policy = policy(store, account);
        int expireDays = -1;
        if (policy.getIntValue("validDays") > 0) {
            long since = account.containsKey("passwordChangedAt") ? account.getLongValue("passwordChangedAt") : store.now();
            long left = since + policy.getLongValue("validDays") * 86400000L - System.currentTimeMillis();
            expireDays = (int) Math.max(0, (left + 86399999L) / 86400000L);
        }
        return new JSONObject(true).fluentPut("valid", breaks(policy, account.getString("password")) == null)
                .fluentPut("expireDays", expireDays);
    }

    /** A temporary password for the account; a new one replaces the one before. */
    Object tempPassword(Call call) {
        JSONObject account = call.loggedInAccount();
        if (call.param("password") == null || call.param("password").isEmpty()) {
            return Reply.error(1, "The password is empty");
        }
        account.put("tempPassword", new JSONObject(true).fluentPut("password", call.param("password"))
                .fluentPut("validFromDate", call.param("validFromDate")).fluentPut("validToDate", call.param("validToDate")));
        return true;
    }

    // ---- mobile number and e-mail ------------------------------------------------------------

    /** A new mobile number is valid when it is all digits and no account uses it. */
    Object checkMobileValid(Call call) {
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches("[0-9]{6,15}")) {
            return Reply.ok(null).with("mobileNoSuccess", false).with("message", "This is not a mobile number");
        }
        if (call.store().find("accounts", "mobileNo", mobile) != null) {
            return Reply.ok(null).with("mobileNoSuccess", false).with("message", "This mobile number is already used");
        }
        return Reply.ok(null).with("mobileNoSuccess", true);
    }

    /** Sends a code to the new mobile number or e-mail address, once the picture code is answered. */
    Object sendChangeCode(Call call, String field) {
        Store store = call.store();
        call.loggedInAccount();
        String to = call.param(field);
        if (!store.takePictureText(call.param("graphVerifyCode"))) {
            return Reply.error(1, "The code in the picture is wrong");
        }
        if (to == null || to.trim().isEmpty()) {
            return Reply.error(1, "Nothing to send the code to");
        }
        if (store.find("accounts", "mobile".equals(field) ? "mobileNo" : "email", to.trim()) != null) {
            return Reply.error(1, "mobile".equals(field) ? "This mobile number is already used" : "This e-mail address is already used");
        }
        store.sendCode(to.trim(), call.param("msgCodeType"), 4);
        return true;
    }

    Object changeContact(Call call, String field, String purpose) {
        Store store = call.store();
        JSONObject account = call.loggedInAccount();
        String value = call.param(field);
        if (value == null || !store.takeCode(value.trim(), purpose, call.param("verifyCode"), AccountHandler.setting(store, "verifyCodeMinutes", 5))) {
            return Reply.error(1, "The code is wrong or has expired");
        }
        account.put(field, value.trim());
        return true;
    }

    // ---- language, deleting, server address --------------------------------------------------

    Object locale(Call call) {
        String value = call.param("value");
        JSONObject account = call.loggedInAccount();
        JSONObject company = call.store().company(call.login().companyId);
        JSONArray locales = company == null ? null : company.getJSONArray("locales");
        boolean known = false;
        for (int i = 0; locales != null && i < locales.size(); i++) {
            known |= locales.getJSONObject(i).getString("locale").equals(value);
        }
        if (!known) {
            return Reply.error(1, "This language is not offered");
        }
        account.put("locale", value);
        account.put("settingLocale", true);
        return true;
    }

    /** Deleting the account locks it: the login ends and the account is marked locked. */
    Object lockAccount(Call call) {
        JSONObject account = call.loggedInAccount();
        account.put("locked", true);
        account.put("lockedAt", call.store().now());
        call.store().closeSession(call.sessionId());
        return true;
    }

    /** An address is a server of this service when it is the stand-in's own host or one the seed lists. */
    Object validateServerAddress(Call call) {
        String address = call.param("address");
        String own = URI.create(call.baseUrl()).getHost();
        return address != null && (address.equals(own) || call.store().list("serverAddresses").contains(address));
    }

    // ---- companies ---------------------------------------------------------------------------

    /**
     * A new company with one department, the user as its HR and admin staff member, bound to the
     * account; the answer's token logs the user into it.
     */
    Object createCompany(Call call) {
        Store store = call.store();
        JSONObject account = call.loggedInAccount();
        String name = call.param("companyName");
        if (name == null || name.trim().isEmpty()) {
            return Reply.error(1, "The company name is empty");
        }
        if (store.find("companies", "companyName", name.trim()) != null) {
            return Reply.error(1, "A company with this name already exists");
        }
        String companyId = Store.newId();
        JSONObject company = new JSONObject(true);
        company.put("companyId", companyId);
        company.put("companyName", name.trim());
        company.put("identifier", companyId.substring(0, 8).toUpperCase());
        company.put("category", "STANDARD");
        company.put("status", "NORMAL");
        company.put("companyAccountType", "TRIAL");
        company.put("deadLineTimeLong", 0L);
        for (String key : new String[]{"companyScale", "industry", "province", "hrContactName", "hrContactPosition", "sourceChannel"}) {
            company.put(key, call.param(key));
        }
        company.put("needDemoData", "true".equals(call.param("needDemoData")));
        JSONObject current = store.company(account.getString("companyId"));
        if (current != null) {
            company.put("locales", current.getJSONArray("locales"));
            company.put("theme", current.getJSONObject("theme"));
        }
        store.add("companies", company);
        String departmentId = Store.newId();
        store.add("departments", new JSONObject(true).fluentPut("departmentId", departmentId)
                .fluentPut("departmentName", name.trim()).fluentPut("companyId", companyId).fluentPut("parentId", null));
        store.add("employees", new JSONObject(true).fluentPut("staffId", Store.newId()).fluentPut("staffNo", "E001")
                .fluentPut("staffName", call.param("hrContactName") == null ? account.getString("nickName") : call.param("hrContactName"))
                .fluentPut("companyId", companyId).fluentPut("userId", account.getString("userId"))
                .fluentPut("departmentId", departmentId).fluentPut("positionName", call.param("hrContactPosition"))
                .fluentPut("mobileNo", account.getString("mobileNo")).fluentPut("email", account.getString("email"))
                .fluentPut("hr", true).fluentPut("admin", true));
        if (account.getJSONArray("companyIds") == null) {
            account.put("companyIds", new JSONArray());
        }
        account.getJSONArray("companyIds").add(companyId);
        return AccountHandler.tokenAnswer(store, account, companyId);
    }

    /** Unbinds a company from the account; the company of the current login cannot be unbound. */
    Object unbindCompany(Call call) {
        Store.Session session = call.login();
        JSONObject account = call.loggedInAccount();
        String companyId = call.param("companyId");
        JSONArray bound = account.getJSONArray("companyIds");
        if (bound == null || !bound.contains(companyId)) {
            return Reply.error(1, "Your account is not bound to this company");
        }
        if (companyId.equals(session.companyId)) {
            return Reply.error(1, "Switch to another company before you unbind this one");
        }
        bound.remove(companyId);
        return true;
    }

    /** The logo of the login's company, when one was uploaded (its "logoFileId"). */
    Object companyLogo(Call call) {
        JSONObject company = call.store().company(call.login().companyId);
        String fileId = company == null ? null : company.getString("logoFileId");
        if (call.store().file(fileId) == null) {
            return Reply.error(404, "The company has no logo").status(404);
        }
        return Reply.raw(call.store().file(fileId).getString("contentType"), call.store().fileContent(fileId));
    }

    // ---- profile, contract, surveys, feedback ------------------------------------------------

    /** The logged-in user's staff record in the login's company ({} when not staff). */
    static JSONObject staff(Call call) {
        JSONObject staff = call.staff();
        return staff == null ? new JSONObject() : staff;
    }

    Object basicInfo(Call call) {
        Store store = call.store();
        JSONObject staff = staff(call);
        JSONObject company = store.company(call.login().companyId);
        JSONObject department = store.find("departments", "departmentId", staff.getString("departmentId"));
        JSONObject user = new JSONObject(true);
        user.put("staffName", staff.getString("staffName"));
        user.put("companyName", company == null ? null : company.getString("companyName"));
        user.put("departmentName", department == null ? null : department.getString("departmentName"));
        user.put("positionName", staff.getString("positionName"));
        user.put("mobileNo", staff.getString("mobileNo"));
        user.put("email", staff.getString("email"));
        return Reply.legacy("user", user).with("bankCardList", store.findAll("bankCards", "staffId", staff.getString("staffId")));
    }

    Object contract(Call call) {
        JSONObject contract = call.store().find("contracts", "staffId", staff(call).getString("staffId"));
        if (contract == null) {
            return Reply.error(1, "No contract is on record");
        }
        return contract;
    }

    /** The surveys of the login's company, newest first, each marked as answered by this staff member or not. */
    Object surveys(Call call) {
        Store.Session session = call.login();
        String staffId = staff(call).getString("staffId");
        JSONArray list = new JSONArray();
        for (JSONObject survey : call.store().findAll("surveys", "companyId", session.companyId)) {
            JSONArray answered = survey.getJSONArray("answeredBy");
            boolean done = answered != null && answered.contains(staffId);
            JSONObject item = new JSONObject(true);
            item.put("title", survey.getString("title"));
            item.put("introduce", survey.getString("introduce"));
            item.put("url", survey.getString("url"));
            item.put("time", survey.getLongValue("time"));
            item.put("isHasRead", done);
            item.put("surveyStatus", done ? "PREVIEW" : "IN_PROGRESS");
            item.put("isCanShare", false);
            list.add(item);
        }
        list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("time"), ((JSONObject) a).getLongValue("time")));
        return Reply.legacy("questionnaireList", list);
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + WebHandler.html(title)
                + "</title></head><body>" + body + "</body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The page of a survey of the login's company (the list's url): its introduction and a form that hands in an answer. */
    Object surveyPage(Call call) {
        JSONObject survey = call.store().find("surveys", "surveyId", call.param("surveyId"));
        if (survey == null || !survey.getString("companyId").equals(call.login().companyId)) {
            return page("Survey", "<p>No such survey</p>").status(404);
        }
        return page(survey.getString("title"), "<h3>" + WebHandler.html(survey.getString("title")) + "</h3><p>"
                + WebHandler.html(survey.getString("introduce")) + "</p><form method=\"post\" action=\"answer?surveyId="
                + WebHandler.html(survey.getString("surveyId")) + "\"><textarea name=\"answer\"></textarea>"
                + "<button type=\"submit\">Hand in</button></form>");
    }

    /** Keeps the staff member's answer (a form field "answer") with the survey, which then counts as answered by them. */
    Object answerSurvey(Call call) {
        JSONObject survey = call.store().find("surveys", "surveyId", call.param("surveyId"));
        if (survey == null || !survey.getString("companyId").equals(call.login().companyId)) {
            return page("Survey", "<p>No such survey</p>").status(404);
        }
        String staffId = staff(call).getString("staffId");
        String answer = "";
        for (String field : call.body == null ? new String[0] : call.body.split("&")) {
            if (field.startsWith("answer=")) {
                answer = java.net.URLDecoder.decode(field.substring(7), StandardCharsets.UTF_8);
            }
        }
        if (survey.getJSONArray("answeredBy") == null) {
            survey.put("answeredBy", new JSONArray());
        }
        if (!survey.getJSONArray("answeredBy").contains(staffId)) {
            survey.getJSONArray("answeredBy").add(staffId);
        }
        if (survey.getJSONArray("answers") == null) {
            survey.put("answers", new JSONArray());
        }
        survey.getJSONArray("answers").add(new JSONObject(true).fluentPut("staffId", staffId).fluentPut("answer", answer)
                .fluentPut("time", call.store().now()));
        return page(survey.getString("title"), "<p>Thank you, your answer is handed in.</p>");
    }

    Object feedbackImage(Call call) {
        call.login();
        Multipart.Part part = call.part("file");
        if (part == null) {
            return Reply.error(1, "No picture was sent");
        }
        JSONObject file = call.store().storeFile(part.fileName, part.contentType, part.content);
        return Reply.legacy("imgServerId", file.getString("fileId"));
    }

    Object feedback(Call call) {
        JSONObject account = call.loggedInAccount();
        String description = call.param("description");
        if (description == null || description.trim().isEmpty()) {
            return Reply.legacyError(1, "The description is empty");
        }
        JSONObject item = new JSONObject(true);
        item.put("userId", account.getString("userId"));
        item.put("companyId", call.login().companyId);
        item.put("description", description);
        item.put("contactInfo", call.param("contactInfo"));
        item.put("imgList", call.json().getJSONArray("imgList"));
        item.put("createdDate", call.store().now());
        call.store().add("feedback", item);
        return Reply.legacy("responseCode", 0);
    }

    // ---- home --------------------------------------------------------------------------------

    Object keep(Call call, String list) {
        JSONObject item = new JSONObject(true);
        item.put("userId", call.loggedInAccount().getString("userId"));
        item.put("body", call.json());
        item.put("receivedAt", call.store().now());
        call.store().add(list, item);
        return true;
    }

    /** The token the device signs with when it has no network; the same one the sign service takes. */
    Object offlineSignToken(Call call) {
        JSONObject account = call.loggedInAccount();
        String token = account.getString("signToken");
        if (token == null) {
            token = Store.newId();
            account.put("signToken", token);
        }
        return new JSONObject(true).fluentPut("signToken", token)
                .fluentPut("hourlyWorker", staff(call).getBooleanValue("hourlyWorker"))
                .fluentPut("tokenUseful", true);
    }

    /**
     * The sign-in and sign-out times of the staff member's shifts over the coming week (the sign
     * part's shifts of each day), which the app sets its reminders for.
     */
    Object signReminders(Call call) {
        String staffId = staff(call).getString("staffId");
        JSONArray reminders = new JSONArray();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        for (int i = 0; staffId != null && i < 7; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            long day = c.getTimeInMillis();
            for (Object o : SignHandler.shiftsOf(call.store(), staffId, day)) {
                JSONObject shift = (JSONObject) o;
                JSONArray times = shift == null ? null : shift.getJSONArray("workTime");
                if (times == null || times.size() < 2) {
                    continue;
                }
                long start = day + minutes(times.getString(0)) * 60000L;
                long end = day + minutes(times.getString(1)) * 60000L;
                if (end < System.currentTimeMillis()) {
                    continue;
                }
                reminders.add(new JSONObject(true).fluentPut("startTime", start).fluentPut("endTime", end)
                        .fluentPut("signinMessage", "Time to sign in: " + shift.getString("name") + " starts at " + times.getString(0))
                        .fluentPut("signoutMessage", "Time to sign out: " + shift.getString("name") + " ends at " + times.getString(1)));
            }
        }
        return reminders;
    }

    /** Minutes since midnight of "HH:mm". */
    static int minutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
