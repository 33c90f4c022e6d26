package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The endpoints that core-ui's list bases are run against: the paged course lists of the
 * training screen (BottomPullRefreshListFragment under a DetailLoadingController), the courses of
 * a type still to pass and those passed.
 * <p>
 * Courses ("trainingCourses": courseId, name, type, teacher, credit) and the caller's results
 * ("trainingRecords": courseId, staffId, trainingRecordStatus, score) come from the store; a
 * course counts as passed by a staff member once a record of theirs says PASS.
 */
public class CoreUiHandler implements Handler {

    /** The list paths of each course type: still to pass, then passed. */
    private static final String[][] PATHS = {
            {"OBLIGATORY_COURSE", "getTrainingRequiredCourse/v1", "getTrainingRequiredCourseHistory/v1"},
            {"ELECTIVE_COURSES", "getTrainingElectiveCourse/v1", "getTrainingElectiveCourseHistory/v1"},
            {"OTHER_COURSES", "getTrainingOtherCourses/v1", "getTrainingOtherCoursesHistory/v1"}};

    @Override
    public void register(StandInServer server) {
        for (String[] p : PATHS) {
            server.on("*", "/gateway/api/trainingApp/" + p[1], call -> courses(call, p[0], false));
            server.on("*", "/gateway/api/trainingApp/" + p[2], call -> courses(call, p[0], true));
        }
    }

    /**
     * One page (pageNumber from 1, pageSize) of the courses of the type that the caller has passed
     * (passed) or not yet (each with the status of the caller's last result, NOT_EXAM when none).
     */
    private Object courses(Call call, String type, boolean passed) {
        String staffId = call.staff() == null ? null : call.staff().getString("staffId");
        JSONArray matching = new JSONArray();
        for (JSONObject course : call.store().findAll("trainingCourses", "type", type)) {
            JSONObject record = record(call.store(), course.getString("courseId"), staffId);
            String status = record == null ? "NOT_EXAM" : record.getString("trainingRecordStatus");
            if ("PASS".equals(status) == passed) {
                JSONObject item = new JSONObject(true);
                item.putAll(course);
                item.put("trainingRecordStatus", status);
                item.put("score", record == null ? 0 : record.getDoubleValue("score"));
                matching.add(item);
            }
        }
        return Reply.legacy("courseList", page(call, matching));
    }

    private static JSONObject record(Store store, String courseId, String staffId) {
        List<JSONObject> records = store.findAll("trainingRecords", "courseId", courseId);
        JSONObject last = null;
        for (JSONObject r : records) {
            if (staffId != null && staffId.equals(r.getString("staffId"))) {
                last = r;
            }
        }
        return last;
    }

    /** The items of the page that pageNumber (from 1) and pageSize (10 when absent) name. */
    static JSONArray page(Call call, JSONArray all) {
        JSONObject body = call.json();
        int number = Math.max(1, body.getIntValue("pageNumber"));
        int size = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 10;
        JSONArray page = new JSONArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
