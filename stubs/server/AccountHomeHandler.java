// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The endpoints of the address book and its pickers, payslips and the payroll password, the
 * cloud files, the messages and their search words, the unread counts and team attendance.
 * <p>
 * Departments and employees come from the seed; payslips, cloud files and messages are put into
 * the store once, when absent. Passwords, read marks, deleted files and search words that the
 * app posts are kept in the store; codes go to its outbox. Team attendance is computed from the
 * signs and applications that the sign part keeps. (System messages are HomeHandler's.)
 */
public class AccountHomeHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        seed(server.getStore());
        // address book
        server.on("*", "/gateway/roster/api/app/addressBook/getAddressBook/scopeType", this::addressBook);
        server.on("*", "/web/gateway/organization/aggregate/v1/organizations/children", this::organizationChildren);
        server.on("*", "/gateway/api/account/searchContactDetail/scopeType", this::searchContacts);
        server.on("*", "/gateway/api/account/contactDetail/v3", this::contactDetail);
        // payroll
        server.on("*", "/gateway/api/salary/password/info/v2",
                call -> Reply.legacy("isHasSalaryPassword", salaryAccount(call).containsKey("salaryPassword")));
        server.on("*", "/gateway/api/salary/password/check/v2", this::checkSalaryPassword);
        server.on("*", "/gateway/api/salary/password/dynamic-code/v3", this::salaryDynamicCode);
        server.on("*", "/gateway/api/salary/password/reset/v3", this::resetSalaryPassword);
        server.on("*", "/gateway/api/salary/list/v3", this::salaryList);
        server.on("GET", "/gateway/api/salary/payslip/detail/v3", this::payslipPage);
        // cloud files
        server.on("*", "/gateway/api/cloudFile/list/v1", call -> Reply.legacy("fileList", ofStaff(call, "cloudFiles")));
        server.on("*", "/gateway/api/cloudFile/delete/v1", this::deleteCloudFile);
        // messages
        server.on("*", "/gateway/api/message/list/v3", this::messageList);
        server.on("*", "/gateway/api/message/typeList/v1", this::messageTypes);
        server.on("*", "/gateway/api/message/hasRead/v1", this::readMessage);
        server.on("*", "/gateway/api/message/readAll/v1", this::readAllMessages);
        server.on("*", "/gateway/message-center/api/appBacklog/v1/h5/searchWords/list", this::searchWords);
        server.on("*", "/gateway/message-center/api/appBacklog/v1/h5/add/word", this::addSearchWord);
        server.on("*", "/gateway/message-center/api/appBacklog/v1/h5/del/word", this::clearSearchWords);
        server.on("*", "/gateway/api/attendance/appBacklog/hotCount/v1", this::unreadCounts);
        // team attendance
        server.on("*", "/gateway/api/attendance/attendanceType/v1", call -> Reply.legacy("attendanceTypes", call.store().list("attendanceTypes")));
        server.on("*", "/gateway/api/attendance/signin/employee/searchByStatus/v1", call -> teamDay(call, null));
        server.on("*", "/gateway/api/attendance/signin/employee/search/v2", call -> teamDay(call, call.param("searchKey")));
        server.on("*", "/gateway/api/attendance/monthly/abnormal/search/v1", this::teamMonth);
        server.on("*", "/gateway/api/attendance/monthly/abnormal/staffByType/v1", this::teamMonthStaff);
    }

    private static void seed(Store store) {
        if (store.list("salaries").isEmpty()) {
            long month = 1700000000000L;
            store.add("salaries", new JSONObject(true).fluentPut("id", "pay1").fluentPut("staffId", "s1")
                    .fluentPut("payslipId", 1).fluentPut("salaryTitle", "Monthly pay").fluentPut("date", month)
                    .fluentPut("time", month).fluentPut("part", 1).fluentPut("displayPart", false)
                    .fluentPut("isHasRead", false).fluentPut("content", "Net pay 8,000.00")
                    .fluentPut("items", com.alibaba.fastjson.JSON.parseArray("[{\"name\":\"Base pay\",\"value\":\"7,500.00\"},"
                            + "{\"name\":\"Overtime\",\"value\":\"900.00\"},{\"name\":\"Tax\",\"value\":\"-400.00\"},"
                            + "{\"name\":\"Net pay\",\"value\":\"8,000.00\"}]")));
        }
        if (store.list("cloudFiles").isEmpty()) {
            store.add("cloudFiles", new JSONObject(true).fluentPut("fileId", "f1").fluentPut("staffId", "s1")
                    .fluentPut("fileName", "Handbook.pdf").fluentPut("fileLength", 20480).fluentPut("fileType", "pdf")
                    .fluentPut("createdDate", 1700000000000L));
        }
        if (store.list("messages").isEmpty()) {
            store.add("messages", new JSONObject(true).fluentPut("id", "m1").fluentPut("staffId", "s1")
                    .fluentPut("title", "Welcome").fluentPut("contentText", "Welcome to the company")
                    .fluentPut("messageCategory", "OTHER").fluentPut("messageType", "BULLETIN")
                    .fluentPut("createdDate", 1700000000000L).fluentPut("hasRead", false));
        }
        if (store.list("attendanceTypes").isEmpty()) {
            store.add("attendanceTypes", new JSONObject(true).fluentPut("name", "All").fluentPut("value", "ALL"));
            for (String[] kind : DAY_KINDS) {
                store.add("attendanceTypes", new JSONObject(true).fluentPut("name", kind[1]).fluentPut("value", kind[0]));
            }
        }
    }

    // ---- address book ----

    private static JSONObject contact(JSONObject staff, Store store) {
        JSONObject department = store.find("departments", "departmentId", staff.getString("departmentId"));
        return new JSONObject(true).fluentPut("staffId", staff.getString("staffId"))
                .fluentPut("staffName", staff.getString("staffName"))
                .fluentPut("staffImgUrl", staff.getString("staffImgUrl"))
                .fluentPut("positionName", staff.getString("positionName"))
                .fluentPut("departmentName", department == null ? null : department.getString("departmentName"));
    }

    /**
     * A department with its employees and, all the way down, its sub-departments.
     */
    static JSONObject department(Store store, JSONObject department) {
        String id = department.getString("departmentId");
        JSONArray employees = new JSONArray();
        for (Object o : store.list("employees")) {
            JSONObject staff = (JSONObject) o;
            if (id.equals(staff.getString("departmentId"))) {
                employees.add(contact(staff, store));
            }
        }
        JSONArray subs = new JSONArray();
        for (Object o : store.list("departments")) {
            JSONObject sub = (JSONObject) o;
            if (id.equals(sub.getString("parentId"))) {
                subs.add(department(store, sub));
            }
        }
        return new JSONObject(true).fluentPut("departmentId", id)
                .fluentPut("departmentName", department.getString("departmentName"))
                .fluentPut("parentId", department.getString("parentId"))
                .fluentPut("employeeNumber", employees.size())
                .fluentPut("employees", employees)
                .fluentPut("subDepartments", subs);
    }

    /** The department asked for, or the top one of the login's company. */
    private static JSONObject departmentFor(Call call, String id) {
        Store store = call.store();
        String companyId = call.login().companyId;
        if (id != null && !id.isEmpty()) {
            JSONObject found = store.find("departments", "departmentId", id);
            return found == null ? null : department(store, found);
        }
        for (Object o : store.list("departments")) {
            JSONObject d = (JSONObject) o;
            if (d.getString("parentId") == null && companyId != null && companyId.equals(d.getString("companyId"))) {
                return department(store, d);
            }
        }
        return null;
    }

    private Object addressBook(Call call) {
        JSONObject department = departmentFor(call, call.param("id"));
        return department == null ? Reply.error(404, "No such department") : Reply.legacy("departments", department);
    }

    private Object organizationChildren(Call call) {
        JSONObject department = departmentFor(call, call.param("departmentId"));
        return department == null ? Reply.error(404, "No such department") : department;
    }

    private Object searchContacts(Call call) {
        String word = call.param("keyWord");
        JSONArray found = new JSONArray();
        String companyId = call.login().companyId;
        for (Object o : call.store().list("employees")) {
            JSONObject staff = (JSONObject) o;
            String name = staff.getString("staffName");
            if (word != null && !word.isEmpty() && name != null && name.toLowerCase().contains(word.toLowerCase())
                    && companyId.equals(staff.getString("companyId"))) {
                found.add(contact(staff, call.store()));
            }
        }
        return Reply.legacy("employees", found);
    }

    private Object contactDetail(Call call) {
        JSONObject staff = call.store().find("employees", "staffId", call.param("staffId"));
        if (staff == null) {
            return Reply.error(404, "No such employee");
        }
        JSONObject detail = contact(staff, call.store());
        detail.put("staffNo", staff.getString("staffNo"));
        detail.put("mobileNo", staff.getString("mobileNo"));
        detail.put("email", staff.getString("email"));
        return Reply.legacy("contactDetail", detail);
    }

    // ---- payroll ----

    private static JSONObject salaryAccount(Call call) {
        JSONObject account = call.account();
        return account != null ? account : new JSONObject();
    }

    private Object checkSalaryPassword(Call call) {
        String stored = salaryAccount(call).getString("salaryPassword");
        String given = call.base64Param("password");
        return Reply.legacy("isCorrect", stored != null && stored.equals(given));
    }

    /** The code goes to the user's phone (the store's outbox). */
    private Object salaryDynamicCode(Call call) {
        JSONObject account = call.loggedInAccount();
        call.store().sendCode(account.getString("mobileNo"), "SALARY_PASSWORD");
        return Reply.legacy("sent", true);
    }

    private Object resetSalaryPassword(Call call) {
        JSONObject account = call.loggedInAccount();
        if (!call.store().takeCode(account.getString("mobileNo"), "SALARY_PASSWORD", call.param("dynamicCode"),
                AccountHandler.setting(call.store(), "verifyCodeMinutes", 5))) {
            return Reply.legacyError(1, "The code is wrong or has expired");
        }
        account.put("salaryPassword", call.base64Param("password"));
        return Reply.legacy("success", true);
    }

    private Object salaryList(Call call) {
        return Reply.legacy("salaryList", ofStaff(call, "salaries"));
    }

    /** The page of a payslip of the logged-in staff member (SalaryActivity opens it): its month, kind and items. */
    private Object payslipPage(Call call) {
        JSONObject staff = call.staff();
        JSONObject payslip = null;
        for (JSONObject p : call.store().findAll("salaries", "payslipId", call.param("payslipId"))) {
            payslip = staff != null && staff.getString("staffId").equals(p.getString("staffId")) ? p : payslip;
        }
        if (payslip == null) {
            return Reply.raw("text/html;charset=UTF-8", "<p>No such payslip</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8)).status(404);
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payslip</title></head><body>")
                .append("<h3>").append(WebHandler.html(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(payslip.getLongValue("date")))))
                .append(' ').append(WebHandler.html(payslip.getString("salaryTitle"))).append("</h3><table>");
        for (Object o : payslip.getJSONArray("items") == null ? new JSONArray() : payslip.getJSONArray("items")) {
            JSONObject item = (JSONObject) o;
            page.append("<tr><td>").append(WebHandler.html(item.getString("name"))).append("</td><td>").append(WebHandler.html(item.getString("value"))).append("</td></tr>");
        }
        page.append("</table></body></html>");
        return Reply.raw("text/html;charset=UTF-8", page.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static JSONArray ofStaff(Call call, String list) {
        JSONArray result = new JSONArray();
        JSONObject account = call.account();
        String staffId = account == null ? null : account.getString("staffId");
        for (Object o : call.store().list(list)) {
            JSONObject item = (JSONObject) o;
            if (staffId != null && staffId.equals(item.getString("staffId"))) {
                result.add(item);
            }
        }
        return result;
    }

    private Object deleteCloudFile(Call call) {
        JSONObject file = call.store().find("cloudFiles", "fileId", call.param("fileId"));
        if (file == null) {
            return Reply.error(404, "No such file");
        }
        call.store().list("cloudFiles").remove(file);
        return Reply.legacy("success", true);
    }

    // ---- messages ----

    private Object messageList(Call call) {
        String text = call.param("searchText");
        int page = Math.max(1, call.json().getIntValue("pageNo"));
        JSONArray mine = ofStaff(call, "messages");
        JSONArray matching = new JSONArray();
        JSONArray read = call.json().getJSONArray("readTypeList");
        JSONArray categories = call.json().getJSONArray("messageTypeList");
        long from = call.json().getLongValue("searchStartDate");
        long to = call.json().getLongValue("searchEndDate");
        for (Object o : mine) {
            JSONObject m = (JSONObject) o;
            boolean textMatches = text == null || text.isEmpty() || String.valueOf(m.getString("title")).contains(text)
                    || String.valueOf(m.getString("contentText")).contains(text);
            boolean readMatches = read == null || read.isEmpty() || read.contains(m.getBooleanValue("hasRead") ? "READ" : "UNREAD");
            boolean categoryMatches = categories == null || categories.isEmpty() || categories.contains(m.getString("messageCategory"));
            long date = m.getLongValue("createdDate");
            if (textMatches && readMatches && categoryMatches && (from == 0 || date >= from) && (to == 0 || date <= to)) {
                matching.add(m);
            }
        }
        // Newest first: the list screen reverses each page and puts the newest at the bottom.
        matching.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("createdDate"), ((JSONObject) a).getLongValue("createdDate")));
        JSONArray pageItems = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(matching.size(), page * 20); i++) {
            pageItems.add(matching.get(i));
        }
        return Reply.legacy("messageList", pageItems);
    }

    private Object messageTypes(Call call) {
        JSONArray read = new JSONArray();
        read.add(new JSONObject(true).fluentPut("name", "Unread").fluentPut("value", "UNREAD"));
        read.add(new JSONObject(true).fluentPut("name", "Read").fluentPut("value", "READ"));
        JSONArray categories = new JSONArray();
        categories.add(new JSONObject(true).fluentPut("name", "Notices").fluentPut("value", "OTHER"));
        return Reply.legacy("messageReadStatusList", read).with("messageCategoryList", categories);
    }

    private Object readMessage(Call call) {
        JSONObject message = call.store().find("messages", "id", call.param("id"));
        if (message != null) {
            message.put("hasRead", true);
        }
        return Reply.legacy("success", message != null);
    }

    private Object readAllMessages(Call call) {
        for (Object o : ofStaff(call, "messages")) {
            ((JSONObject) o).put("hasRead", true);
        }
        return Reply.legacy("success", true);
    }

    private static JSONArray wordsOf(Call call) {
        JSONObject account = salaryAccount(call);
        String key = "searchWords:" + call.param("messageModeType");
        JSONArray words = account.getJSONArray(key);
        if (words == null) {
            words = new JSONArray();
            account.put(key, words);
        }
        return words;
    }

    private Object searchWords(Call call) {
        return wordsOf(call);
    }

    private Object addSearchWord(Call call) {
        String word = call.param("searchWords");
        JSONArray words = wordsOf(call);
        if (word != null && !word.trim().isEmpty()) {
            words.remove(word);
            words.add(0, word);
        }
        return true;
    }

    private Object clearSearchWords(Call call) {
        wordsOf(call).clear();
        return true;
    }

    /** {"total": n, "counts": {"MESSAGE": unread messages}}. */
    private Object unreadCounts(Call call) {
        int unread = 0;
        for (Object o : ofStaff(call, "messages")) {
            if (!((JSONObject) o).getBooleanValue("hasRead")) {
                unread++;
            }
        }
        JSONObject counts = new JSONObject(true);
        if (unread > 0) {
            counts.put("MESSAGE", unread);
            counts.put("My_Message", unread);
        }
        return new JSONObject(true).fluentPut("total", unread).fluentPut("counts", counts);
    }

    // ---- team attendance ----

    static final long DAY = 86400000L;

    /** The kinds a day of an employee can have, as the team screens filter and count them. */
    static final String[][] DAY_KINDS = {
            {"ABNORMAL", "Abnormal", "isAbnormal"},
            {"VACATION", "Leave", "isVacationDay"},
            {"OVER_TIME", "Overtime", "isOvertimeDay"},
            {"EVECTION", "Business trip", "isEvectionDay"},
            {"FIELD_WORK", "Going out", "isGoOutDay"}};

    /**
     * The kinds of the month's figures, as TeamSignMonthAdapter shows them: the abnormal ones from
     * the states of the sign setup's blocks (SignHandler.blocks), counted in times (days), then the
     * day kinds but abnormal, counted in people.
     */
    static final String[][] MONTH_KINDS = {
            {"MISSING", "Missing", "isMissing", "times"}, {"LATE", "Late", "isLate", "times"},
            {"EARLY", "Left early", "isEarly", "times"}, {"ABSENCE", "Absent", "isAbsence", "times"},
            DAY_KINDS[1], DAY_KINDS[2], DAY_KINDS[3], DAY_KINDS[4]};

    /** The staff of the login's company. */
    private static java.util.List<JSONObject> team(Call call) {
        return call.store().findAll("employees", "companyId", call.login().companyId);
    }

    /**
     * One employee's day from the store: the signs made that day (the sign part's signRecords),
     * the leave, overtime, trip and going-out applications that cover it, abnormal when a
     * past day has fewer than two signs and no leave, and the states of its blocks: late, left
     * early, missing a sign, or absent (every sign missing, no leave).
     */
    static JSONObject signDay(Store store, String staffId, long day) {
        JSONObject detail = new JSONObject(true);
        int signs = 0;
        for (JSONObject r : store.findAll("signRecords", "staffId", staffId)) {
            long t = r.getLongValue("signTime");
            if (t >= day && t < day + DAY) {
                signs++;
            }
        }
        for (String[] kind : DAY_KINDS) {
            detail.put(kind[2], false);
        }
        for (JSONObject a : store.findAll("attendanceApplications", "staffId", staffId)) {
            if (a.getLongValue("endTime") < day || a.getLongValue("startTime") >= day + DAY) {
                continue;
            }
            for (String[] kind : DAY_KINDS) {
                if (kind[0].equals(a.getString("applicationType"))) {
                    detail.put(kind[2], true);
                }
            }
        }
        detail.put("detailCount", signs);
        int halves = 0;
        int missing = 0;
        for (Object o : SignHandler.blocks(store, staffId, day)) {
            for (String half : new String[] {"signInInfo", "signOutInfo"}) {
                String status = ((JSONObject) o).getJSONObject(half).getString("status");
                halves++;
                missing += "Missing".equals(status) ? 1 : 0;
                detail.put("isLate", detail.getBooleanValue("isLate") || "Late".equals(status));
                detail.put("isEarly", detail.getBooleanValue("isEarly") || "Left early".equals(status));
            }
        }
        boolean absent = halves > 0 && missing == halves && !detail.getBooleanValue("isVacationDay");
        detail.put("isAbsence", absent);
        detail.put("isMissing", missing > 0 && !absent);
        detail.put("isAbnormal", day + DAY <= System.currentTimeMillis() && signs < 2 && !detail.getBooleanValue("isVacationDay"));
        return detail;
    }

    private Object teamDay(Call call, String key) {
        long day = SignHandler.dayStart(call.json().getLongValue("queryDate"));
        JSONArray types = call.json().getJSONArray("types");
        JSONArray result = new JSONArray();
        for (JSONObject staff : team(call)) {
            String name = staff.getString("staffName");
            if (key != null && !key.isEmpty() && (name == null || !name.toLowerCase().contains(key.toLowerCase()))) {
                continue;
            }
            JSONObject detail = signDay(call.store(), staff.getString("staffId"), day);
            boolean wanted = types == null || types.isEmpty() || types.contains("ALL");
            for (String[] kind : DAY_KINDS) {
                wanted |= types != null && types.contains(kind[0]) && detail.getBooleanValue(kind[2]);
            }
            if (wanted) {
                result.add(new JSONObject(true).fluentPut("employee", contact(staff, call.store())).fluentPut("signDetail", detail));
            }
        }
        return Reply.legacy("employeeList", result);
    }

    /** The days of the month that holds the time, up to today. */
    private static java.util.List<Long> monthDays(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        int month = c.get(java.util.Calendar.MONTH);
        java.util.List<Long> days = new java.util.ArrayList<>();
        while (c.get(java.util.Calendar.MONTH) == month && c.getTimeInMillis() <= System.currentTimeMillis()) {
            days.add(c.getTimeInMillis());
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Of the team, the staff with at least one day of the kind in the month; times[0] counts those days. */
    private static JSONArray staffWith(Call call, String[] kind, long month, int[] times) {
        JSONArray ids = new JSONArray();
        for (JSONObject staff : team(call)) {
            for (long day : monthDays(month)) {
                if (signDay(call.store(), staff.getString("staffId"), day).getBooleanValue(kind[2])) {
                    times[0]++;
                    if (!ids.contains(staff.getString("staffId"))) {
                        ids.add(staff.getString("staffId"));
                    }
                }
            }
        }
        return ids;
    }

    private Object teamMonth(Call call) {
        long month = call.json().getLongValue("reportDate");
        JSONArray kinds = new JSONArray();
        for (String[] kind : MONTH_KINDS) {
            int[] times = new int[1];
            JSONArray ids = staffWith(call, kind, month, times);
            kinds.add(new JSONObject(true).fluentPut("entity", new JSONObject(true).fluentPut("name", kind[1]).fluentPut("value", kind[0]))
                    .fluentPut("number", kind.length > 3 ? times[0] : ids.size()).fluentPut("staffIds", ids));
        }
        return Reply.legacy("attendanceNumber", String.valueOf(team(call).size())).with("attendanceAbnormalEntityList", kinds);
    }

    private Object teamMonthStaff(Call call) {
        String type = call.param("type");
        long month = call.json().getLongValue("searchDate");
        String name = call.param("searchName");
        JSONArray rows = new JSONArray();
        for (String[] kind : MONTH_KINDS) {
            if (!kind[0].equals(type)) {
                continue;
            }
            JSONArray ids = staffWith(call, kind, month, new int[1]);
            for (JSONObject staff : team(call)) {
                String staffName = staff.getString("staffName");
                if (!ids.contains(staff.getString("staffId")) || (name != null && !name.isEmpty() && !staffName.contains(name))) {
                    continue;
                }
                JSONObject department = call.store().find("departments", "departmentId", staff.getString("departmentId"));
                rows.add(new JSONObject(true).fluentPut("staffId", staff.getString("staffId")).fluentPut("staffName", staffName)
                        .fluentPut("staffImage", staff.getString("staffImgUrl"))
                        .fluentPut("departmentId", staff.getString("departmentId"))
                        .fluentPut("departmentName", department == null ? null : department.getString("departmentName"))
                        .fluentPut("abnormalMessage", kind[1]));
            }
        }
        return Reply.legacy("attendanceAbnormalEntityList", rows);
    }
}
