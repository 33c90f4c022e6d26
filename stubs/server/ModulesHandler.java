// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The endpoints of the modules: meetings, KPI appraisal, projects, work reports, training,
 * recruitment, rewards, bulletins and standards, one handler per area (registered here with one
 * line in Handlers.ALL), and what they share: the caller's staff record, staff as the app's
 * EmployeeEntity, paging, day bounds.
 * <p>
 * The areas' fixed setup (meeting rooms, KPI templates, courses, bulletins, ...) comes from the
 * seed's keys of the same names; what the app posts is stored under further keys, and lists,
 * details and counts are computed from them.
 */
public class ModulesHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        new MeetingHandler().register(server);
        new BulletinHandler().register(server);
        new RewardHandler().register(server);
        new WorkReportHandler().register(server);
        new RecruitmentHandler().register(server);
        new TrainingHandler().register(server);
        new ProjectHandler().register(server);
    }

    // ---- the caller --------------------------------------------------------------------------

    /** The caller's staff record in the company of its login; refused when it is not staff there. */
    static JSONObject me(Call call) {
        JSONObject staff = call.staff();
        if (staff == null) {
            throw Reply.legacyError(403, "You are not staff of this company").refusal();
        }
        return staff;
    }

    static String myId(Call call) {
        return me(call).getString("staffId");
    }

    static String companyId(Call call) {
        return call.login().companyId;
    }

    // ---- staff -------------------------------------------------------------------------------

    /** A staff member as the app's EmployeeEntity reads one, or null for an unknown id. */
    static JSONObject employee(Store store, String staffId) {
        JSONObject staff = staffId == null ? null : store.find("employees", "staffId", staffId);
        if (staff == null) {
            return null;
        }
        JSONObject department = store.find("departments", "departmentId", staff.getString("departmentId"));
        return new JSONObject(true).fluentPut("staffId", staffId)
                .fluentPut("staffName", staff.getString("staffName"))
                .fluentPut("staffNo", staff.getString("staffNo"))
                .fluentPut("departmentName", department == null ? null : department.getString("departmentName"))
                .fluentPut("positionName", staff.getString("positionName"))
                .fluentPut("staffImgUrl", staff.getString("staffImgUrl"));
    }

    /** The staff of the ids (unknown ones left out), in their order. */
    static JSONArray employees(Store store, List<String> staffIds) {
        JSONArray list = new JSONArray();
        for (String id : staffIds) {
            JSONObject e = employee(store, id);
            if (e != null) {
                list.add(e);
            }
        }
        return list;
    }

    /** A list of texts from the JSON body (an array), empty when absent. */
    static List<String> texts(Call call, String name) {
        List<String> list = new ArrayList<>();
        JSONArray array = call.json().getJSONArray(name);
        if (array != null) {
            for (Object o : array) {
                if (o != null) {
                    list.add(o.toString());
                }
            }
        }
        return list;
    }

    /** A list kept in a stored item, created empty when absent. */
    static JSONArray array(JSONObject item, String name) {
        JSONArray array = item.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            item.put(name, array);
        }
        return array;
    }

    /** A copy of a text list kept in a stored item. */
    static List<String> textList(JSONObject item, String name) {
        return array(item, name).toJavaList(String.class);
    }

    static boolean contains(JSONObject item, String listName, String value) {
        JSONArray array = item.getJSONArray(listName);
        return array != null && value != null && array.contains(value);
    }

    /** The most recent ids first, each once, from the items' lists (items newest first). */
    static List<String> recent(List<JSONObject> newestFirst, String listName) {
        List<String> ids = new ArrayList<>();
        for (JSONObject item : newestFirst) {
            for (String id : textList(item, listName)) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    // ---- lists -------------------------------------------------------------------------------

    /** The page that pageNumber (from 1) and pageSize (10 when absent) ask for. */
    static <T> List<T> page(Call call, List<T> all) {
        int number = Math.max(1, intParam(call, "pageNumber", 1));
        int size = Math.max(1, intParam(call, "pageSize", 10));
        int from = Math.min(all.size(), (number - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int intParam(Call call, String name, int otherwise) {
        String v = call.param(name);
        try {
            return v == null || v.isEmpty() ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static Long longParam(Call call, String name) {
        String v = call.param(name);
        try {
            return v == null || v.isEmpty() ? null : Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Sorts the items by a long field, the largest first. */
    static List<JSONObject> newestFirst(List<JSONObject> items, String field) {
        List<JSONObject> sorted = new ArrayList<>(items);
        Collections.sort(sorted, Comparator.comparingLong((JSONObject o) -> o.getLongValue(field)).reversed());
        return sorted;
    }

    /** The item of the company with that id, or a refusal the app shows. */
    static JSONObject mustFind(Call call, String list, String field, String id) {
        for (JSONObject item : call.store().findAll(list, field, id)) {
            if (item.getString("companyId") == null || companyId(call).equals(item.getString("companyId"))) {
                return item;
            }
        }
        throw Reply.legacyError(404, "No such record").refusal();
    }

    /** The items of the caller's company. */
    static List<JSONObject> ofCompany(Call call, String list) {
        return call.store().findAll(list, "companyId", companyId(call));
    }

    /** The answer of an action that the app reads with IntParser("responseCode"). */
    static Reply done() {
        return Reply.legacy("responseCode", 0);
    }

    // ---- applications --------------------------------------------------------------------------

    /** The caller's decision on the application, with the approvers and copies it adds; a refusal says why. */
    static Reply decide(Call call, JSONObject application) {
        String why = ApplyApproveHandler.decide(application, myId(call), call.param("approveType"), call.param("approveResult"),
                texts(call, "assigneeIdList"), texts(call, "carbonCopyIdList"));
        return why == null ? done() : Reply.legacyError(400, why);
    }

    /**
     * The company's applications of one type (RECRUIT, TRAINING, TRAINER), kept in
     * ApplyApproveHandler's one store of applications so that its hasten and cancel routes and
     * its decisions serve them too.
     */
    static List<JSONObject> applications(Call call, String type) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : call.store().items(ApplyApproveHandler.APPLICATIONS)) {
            if (type.equals(a.getString("applicationType")) && companyId(call).equals(a.getString("companyId"))) {
                found.add(a);
            }
        }
        return found;
    }

    /** The application of the type with that id, or a refusal the app shows. */
    static JSONObject application(Call call, String type, String id) {
        for (JSONObject a : applications(call, type)) {
            if (id != null && id.equals(a.getString("applicationId"))) {
                return a;
            }
        }
        throw Reply.legacyError(404, "No such application").refusal();
    }

    /** Moves the seed's applications of a type (under their own key) into the store of applications, once. */
    static void seedApplications(Store store, String seedKey, String type) {
        for (JSONObject a : store.items(seedKey)) {
            a.put("applicationType", type);
            store.add(ApplyApproveHandler.APPLICATIONS, a);
        }
        store.list(seedKey).clear();
    }

    /** A new application of the type from the caller, with the posted fields, waiting for its first approver. */
    static JSONObject apply(Call call, String type) {
        JSONObject application = new JSONObject(true);
        application.putAll(call.json());
        application.fluentPut("applicationId", Store.newId()).fluentPut("applicationType", type)
                .fluentPut("companyId", companyId(call)).fluentPut("staffId", myId(call))
                .fluentPut("applyTime", call.store().now()).fluentPut("status", ApplyApproveHandler.PROCESSING);
        return call.store().add(ApplyApproveHandler.APPLICATIONS, application);
    }

    // ---- time --------------------------------------------------------------------------------

    /** The start of the day of the time (the JVM's zone, as the app's), or of today when null. */
    static long dayStart(Long time) {
        Calendar c = Calendar.getInstance();
        if (time != null) {
            c.setTimeInMillis(time);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static final long DAY = 24L * 60 * 60 * 1000;
}
