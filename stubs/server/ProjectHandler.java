// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * Projects: the projects the caller takes part in (as leader or worker) and those the caller
 * watches, creating one (a draft first, then its fields), its detail with its tasks, the tasks
 * and their workers, the workers' daily summaries (task progress) and the comments on them, and
 * the workers of a task other than the caller with the rewards they got for it.
 * <p>
 * Projects are stored under "projects" (leaderId, watcherIdList, dates as days), tasks under
 * "projectTasks" (projectId, assigneeIdList) and daily summaries under "taskProgress" (taskId,
 * staffId, comments). A project that was created but never saved stays a draft, seen by nobody.
 */
class ProjectHandler implements Handler {

    private static final String P = "/gateway/api/pms/";

    @Override
    public void register(StandInServer server) {
        server.on("*", P + "queryProjectParticipantList/v1", call -> list(call, false));
        server.on("*", P + "queryProjectWatcherList/v1", call -> list(call, true));
        server.on("*", P + "createProject/v1", this::create);
        server.on("*", P + "updateProject/v1", this::update);
        server.on("*", P + "deleteProject/v1", this::delete);
        server.on("*", P + "queryPmsProjectDetail/v1", this::detail);
        server.on("*", P + "addTask/v2", call -> saveTask(call, true));
        server.on("*", P + "updatePmsTask/v2", call -> saveTask(call, false));
        server.on("*", P + "deletePmsTask/v1", this::deleteTask);
        server.on("*", P + "queryPmsTaskDetail/v2", this::taskDetail);
        server.on("*", P + "addPmsTaskProgress/v1", this::addProgress);
        server.on("*", P + "queryPmsTaskProgressDetail/v1", this::progressOf);
        server.on("*", P + "addPmsTaskProgressComment/v1", this::comment);
        server.on("*", P + "queryTaskParticipantList/v1", this::workers);
    }

    /** A day as the app sends it ("yyyy-MM-dd"), as the start of that day in milliseconds; null when not a day. */
    static Long day(String text) {
        try {
            return text == null ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    static List<JSONObject> tasks(Call call, String projectId) {
        return call.store().findAll("projectTasks", "projectId", projectId);
    }

    /** The leader and the workers of its tasks take part in a project. */
    static boolean takesPart(Call call, JSONObject project, String staffId) {
        if (staffId.equals(project.getString("leaderId"))) {
            return true;
        }
        for (JSONObject task : tasks(call, project.getString("id"))) {
            if (ModulesHandler.contains(task, "assigneeIdList", staffId)) {
                return true;
            }
        }
        return false;
    }

    static boolean sees(Call call, JSONObject project, String staffId) {
        return !project.getBooleanValue("draft") && (takesPart(call, project, staffId)
                || ModulesHandler.contains(project, "watcherIdList", staffId))
                || project.getBooleanValue("draft") && staffId.equals(project.getString("leaderId"));
    }

    static JSONObject entity(Call call, JSONObject p) {
        JSONObject leader = ModulesHandler.employee(call.store(), p.getString("leaderId"));
        return new JSONObject(true).fluentPut("id", p.getString("id")).fluentPut("projectName", p.getString("projectName"))
                .fluentPut("createdDate", p.getLong("createdDate"))
                .fluentPut("projectStartTime", day(p.getString("projectStartTime")))
                .fluentPut("projectEndTime", day(p.getString("projectEndTime")))
                .fluentPut("projectLeaderId", p.getString("leaderId"))
                .fluentPut("projectLeaderName", leader == null ? null : leader.getString("staffName"))
                .fluentPut("canDelete", ModulesHandler.myId(call).equals(p.getString("leaderId")))
                .fluentPut("watcherIdList", ModulesHandler.textList(p, "watcherIdList"));
    }

    /** The projects the caller takes part in, or watches (without taking part), latest first. */
    Object list(Call call, boolean watched) {
        String me = ModulesHandler.myId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : ModulesHandler.newestFirst(ModulesHandler.ofCompany(call, "projects"), "createdDate")) {
            if (p.getBooleanValue("draft")) {
                continue;
            }
            boolean part = takesPart(call, p, me);
            if (watched ? !part && ModulesHandler.contains(p, "watcherIdList", me) : part) {
                rows.add(new JSONObject(true).fluentPut("manager", ModulesHandler.employee(call.store(), p.getString("leaderId")))
                        .fluentPut("projectItem", entity(call, p)));
            }
        }
        return Reply.legacy("projectList", ModulesHandler.page(call, rows));
    }

    /** A new draft project led by the caller; its id goes back as dataId. */
    Object create(Call call) {
        JSONObject project = call.store().add("projects", new JSONObject(true).fluentPut("id", Store.newId())
                .fluentPut("companyId", ModulesHandler.companyId(call)).fluentPut("leaderId", ModulesHandler.myId(call))
                .fluentPut("createdDate", call.store().now()).fluentPut("draft", true));
        return Reply.legacy("dataId", project.getString("id"));
    }

    private JSONObject project(Call call, String id) {
        JSONObject p = ModulesHandler.mustFind(call, "projects", "id", id);
        if (!sees(call, p, ModulesHandler.myId(call))) {
            throw Reply.legacyError(403, "This project is not yours to see").refusal();
        }
        return p;
    }

    private JSONObject led(Call call, String id) {
        JSONObject p = project(call, id);
        if (!ModulesHandler.myId(call).equals(p.getString("leaderId"))) {
            throw Reply.legacyError(403, "Only the project's leader can change it").refusal();
        }
        return p;
    }

    /** The leader saves the project: a name, a leader and days that end after they start. */
    Object update(Call call) {
        JSONObject p = led(call, call.param("id"));
        Long start = day(call.param("projectStartTime"));
        Long end = day(call.param("projectEndTime"));
        String leader = call.param("projectLeaderId");
        if (WorkReportHandler.blank(call.param("projectName")) || ModulesHandler.employee(call.store(), leader) == null
                || start == null || end == null || end < start) {
            return Reply.legacyError(400, "A project needs a name, a leader, and an end not before its start");
        }
        p.fluentPut("projectName", call.param("projectName").trim()).fluentPut("leaderId", leader)
                .fluentPut("projectStartTime", call.param("projectStartTime"))
                .fluentPut("projectEndTime", call.param("projectEndTime"))
                .fluentPut("watcherIdList", ModulesHandler.texts(call, "watcherIdList")).fluentPut("draft", false);
        return ModulesHandler.done();
    }

    Object delete(Call call) {
        JSONObject p = led(call, call.param("dataId"));
        call.store().list("projectTasks").removeAll(tasks(call, p.getString("id")));
        call.store().list("projects").remove(p);
        return ModulesHandler.done();
    }

    static JSONObject taskEntity(Call call, JSONObject t) {
        return new JSONObject(true).fluentPut("id", t.getString("id")).fluentPut("projectId", t.getString("projectId"))
                .fluentPut("taskTitle", t.getString("taskTitle")).fluentPut("taskContent", t.getString("taskContent"))
                .fluentPut("taskProgress", t.get("taskProgress")).fluentPut("createdDate", t.getLong("createdDate"))
                .fluentPut("taskStartTime", day(t.getString("taskStartTime")))
                .fluentPut("taskEndTime", day(t.getString("taskEndTime")))
                .fluentPut("imgIdList", ModulesHandler.textList(t, "imgIdList"))
                .fluentPut("assigneeList", ModulesHandler.employees(call.store(), ModulesHandler.textList(t, "assigneeIdList")));
    }

    Object detail(Call call) {
        JSONObject p = project(call, call.param("dataId"));
        JSONArray tasks = new JSONArray();
        for (JSONObject t : tasks(call, p.getString("id"))) {
            tasks.add(taskEntity(call, t));
        }
        return Reply.legacy("projectDetail", entity(call, p))
                .with("projectLeader", ModulesHandler.employee(call.store(), p.getString("leaderId")))
                .with("watcherList", ModulesHandler.employees(call.store(), ModulesHandler.textList(p, "watcherIdList")))
                .with("taskList", tasks);
    }

    /** The leader adds or changes a task: a title, workers, and days that end after they start. */
    Object saveTask(Call call, boolean isNew) {
        Long start = day(call.param("taskStartTime"));
        Long end = day(call.param("taskEndTime"));
        List<String> workers = ModulesHandler.texts(call, "assigneeIdList");
        if (WorkReportHandler.blank(call.param("taskTitle")) || workers.isEmpty() || start == null || end == null || end < start) {
            return Reply.legacyError(400, "A task needs a title, workers, and an end not before its start");
        }
        JSONObject task;
        if (isNew) {
            JSONObject p = led(call, call.param("projectId"));
            task = call.store().add("projectTasks", new JSONObject(true).fluentPut("id", Store.newId())
                    .fluentPut("projectId", p.getString("id")).fluentPut("createdDate", call.store().now()));
        } else {
            task = ModulesHandler.mustFind(call, "projectTasks", "id", call.param("id"));
            led(call, task.getString("projectId"));
        }
        task.fluentPut("taskTitle", call.param("taskTitle").trim()).fluentPut("taskContent", call.param("taskContent"))
                .fluentPut("taskStartTime", call.param("taskStartTime")).fluentPut("taskEndTime", call.param("taskEndTime"))
                .fluentPut("assigneeIdList", workers)
                .fluentPut("accessoryIdList", ModulesHandler.texts(call, "accessoryIdList"));
        return Reply.legacy("dataId", task.getString("id"));
    }

    private JSONObject task(Call call, String id) {
        JSONObject t = ModulesHandler.mustFind(call, "projectTasks", "id", id);
        project(call, t.getString("projectId"));
        return t;
    }

    Object deleteTask(Call call) {
        JSONObject t = ModulesHandler.mustFind(call, "projectTasks", "id", call.param("dataId"));
        led(call, t.getString("projectId"));
        call.store().list("projectTasks").remove(t);
        return ModulesHandler.done();
    }

    /** The task with each worker's latest daily summary (none for a worker who wrote none yet). */
    Object taskDetail(Call call) {
        JSONObject t = task(call, call.param("dataId"));
        JSONArray summaries = new JSONArray();
        for (String worker : ModulesHandler.textList(t, "assigneeIdList")) {
            JSONObject latest = null;
            for (JSONObject s : summaries(call, t.getString("id"), worker)) {
                latest = latest == null || s.getLongValue("createdDate") > latest.getLongValue("createdDate") ? s : latest;
            }
            summaries.add(new JSONObject(true).fluentPut("worker", ModulesHandler.employee(call.store(), worker))
                    .fluentPut("taskProgress", latest == null ? null : new JSONObject(true).fluentPut("id", latest.getString("id"))
                            .fluentPut("taskProgressDescription", latest.getString("description"))
                            .fluentPut("createdDate", latest.getLong("createdDate"))));
        }
        return Reply.legacy("taskDetail", taskEntity(call, t)).with("workerYesterdaySummaryList", summaries);
    }

    static List<JSONObject> summaries(Call call, String taskId, String staffId) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : call.store().findAll("taskProgress", "taskId", taskId)) {
            if (staffId == null || staffId.equals(s.getString("staffId"))) {
                found.add(s);
            }
        }
        return found;
    }

    /** A worker of the task writes the day's summary. */
    Object addProgress(Call call) {
        JSONObject t = task(call, call.param("taskId"));
        String me = ModulesHandler.myId(call);
        if (!ModulesHandler.contains(t, "assigneeIdList", me)) {
            return Reply.legacyError(403, "Only the task's workers write its daily summaries");
        }
        if (WorkReportHandler.blank(call.param("taskProgressDescription"))) {
            return Reply.legacyError(400, "The summary is empty");
        }
        call.store().add("taskProgress", new JSONObject(true).fluentPut("id", Store.newId()).fluentPut("taskId", t.getString("id"))
                .fluentPut("staffId", me).fluentPut("progress", call.param("taskProgress"))
                .fluentPut("description", call.param("taskProgressDescription").trim())
                .fluentPut("createdDate", call.store().now()).fluentPut("comments", new JSONArray()));
        return ModulesHandler.done();
    }

    /** One worker's daily summaries of a task, latest first, each with its comments. */
    Object progressOf(Call call) {
        JSONObject t = task(call, call.param("taskId"));
        JSONArray rows = new JSONArray();
        for (JSONObject s : ModulesHandler.newestFirst(summaries(call, t.getString("id"), call.param("staffId")), "createdDate")) {
            JSONArray comments = new JSONArray();
            for (Object o : ModulesHandler.array(s, "comments")) {
                JSONObject c = (JSONObject) o;
                comments.add(new JSONObject(true).fluentPut("employee", ModulesHandler.employee(call.store(), c.getString("staffId")))
                        .fluentPut("commentDetail", new JSONObject(true).fluentPut("commentId", c.getString("commentId"))
                                .fluentPut("commentContent", c.getString("comment")).fluentPut("commentTime", c.getLong("time"))));
            }
            rows.add(new JSONObject(true).fluentPut("dailySummaryDetail", new JSONObject(true).fluentPut("summaryId", s.getString("id"))
                    .fluentPut("taskDescription", s.getString("description")).fluentPut("createdDate", s.getLong("createdDate")))
                    .fluentPut("employee", ModulesHandler.employee(call.store(), s.getString("staffId")))
                    .fluentPut("commentList", comments));
        }
        return Reply.legacy("dailySummaryList", rows);
    }

    /** Whoever sees the project comments on a daily summary. */
    Object comment(Call call) {
        JSONObject s = call.store().find("taskProgress", "id", call.param("summaryId"));
        if (s == null) {
            return Reply.legacyError(404, "No such summary");
        }
        task(call, s.getString("taskId"));
        if (WorkReportHandler.blank(call.param("comment"))) {
            return Reply.legacyError(400, "The comment is empty");
        }
        ModulesHandler.array(s, "comments").add(new JSONObject(true).fluentPut("commentId", Store.newId())
                .fluentPut("staffId", ModulesHandler.myId(call)).fluentPut("comment", call.param("comment").trim())
                .fluentPut("time", call.store().now()));
        return ModulesHandler.done();
    }

    /** The workers of a task other than the caller (who may not reward themself), each with whether and what reward they got for it. */
    Object workers(Call call) {
        JSONObject t = task(call, call.param("dataId"));
        JSONArray rows = new JSONArray();
        for (String worker : ModulesHandler.textList(t, "assigneeIdList")) {
            if (worker.equals(ModulesHandler.myId(call))) {
                continue;
            }
            JSONObject reward = null;
            for (JSONObject h : call.store().findAll("honours", "eventId", t.getString("id"))) {
                if (worker.equals(h.getString("targetStaffId"))) {
                    reward = h;
                }
            }
            JSONObject e = ModulesHandler.employee(call.store(), worker);
            if (e != null) {
                e.put("hasReward", reward != null);
                rows.add(new JSONObject(true).fluentPut("worker", e).fluentPut("reward", reward));
            }
        }
        return Reply.legacy("rewardWorkerList", rows);
    }
}
