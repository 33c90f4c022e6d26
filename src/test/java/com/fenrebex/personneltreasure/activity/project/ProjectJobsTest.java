/*
 * Drives the project screens through Robolectric. Each step builds an activity from the Intent the
 * previous screen started (getNextStartedActivity), and results go back to a parent through
 * receiveResult, so the tests chain screens by hand instead of through the framework. After each
 * action, idle() lets queued work finish before the assertions read the views or session.store(),
 * the data the screens read and write. The @Before login runs before every test, so each test
 * starts as the account whose staff id s1 the assertions expect as leader and author.
 */
package com.fenrebex.personneltreasure.activity.project;

import static com.fenrebex.personneltreasure.StandInSession.clickRow;
import static com.fenrebex.personneltreasure.StandInSession.findText;
import static com.fenrebex.personneltreasure.StandInSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Projects against the stand-in: the lists, a new project with a task, a task's daily summaries and comments, a task's reward from its leader to another worker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProjectJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Every test needs a logged-in user, because the created project, the summary and the
        // reward are all checked against the caller's staff id s1.
        session.login();
    }

    /** Picks the date of the picker that the view opens, the year wheel turned the given steps on. */
    static void pickYearsAhead(View opener, int years) {
        // Clicking the opener shows the date dialog, and getLatestDialog picks it up, so no other
        // dialog may open between the click and the lookup.
        opener.performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        NumberPicker year = date.findViewById(R.id.yearPicker);
        // setValue moves the wheel without notifying the listener, so the next line calls the
        // listener itself with the old value (current minus years) and the new value, as a user's
        // scroll would.
        year.setValue(year.getValue() + years);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - years, year.getValue());
        // The positive button closes the dialog with the changed year; without this click the
        // opener would keep its old date.
        date.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void aNewProjectWithATaskJoinsTheListsBesideTheWatchedOnes() {
        // The seeded data lists a project that has a task assigned to the caller, but not a
        // project the caller only watches; that one appears only under the Watched tab checked at
        // the end.
        ProjectManagerListActivity projects = Robolectric.buildActivity(ProjectManagerListActivity.class).setup().get();
        idle();
        assertNotNull("a task of it is mine", findText(projects, "Dock extension"));
        assertNull(findText(projects, "Warehouse audit"));
        projects.findViewById(R.id.tv_create_push).performClick();
        // createIntent is kept so that the create screen's result can be handed back to the list
        // after the project is saved.
        Intent createIntent = shadowOf(projects).getNextStartedActivity();
        CreateProjectActivity create = Robolectric.buildActivity(CreateProjectActivity.class, createIntent).setup().get();
        idle();
        ((EditText) create.findViewById(R.id.projectName)).setText("Quay lights");
        // Begin one year ahead and end two years ahead, so the end date falls after the begin
        // date.
        pickYearsAhead(create.findViewById(R.id.beginDate), 1);
        pickYearsAhead(create.findViewById(R.id.endDate), 2);

        create.findViewById(R.id.add_task_button).performClick();
        Intent taskIntent = shadowOf(create).getNextStartedActivity();
        CreateProjectTaskActivity task = Robolectric.buildActivity(CreateProjectTaskActivity.class, taskIntent).setup().get();
        idle();
        ((EditText) task.findViewById(R.id.et_task_title)).setText("Order lamps");
        // Both task dates are one year ahead, the same day, which is inside the project's range
        // set above.
        pickYearsAhead(task.findViewById(R.id.tv_task_begin_date), 1);
        pickYearsAhead(task.findViewById(R.id.tv_task_end_date), 1);
        task.findViewById(R.id.layout_task_assignee).performClick();
        // The chosen worker travels through JsonCache under selectedEmployeeList, not through the
        // result Intent, so the cache is filled before a RESULT_OK with null data is delivered to
        // the task screen.
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        ben.setStaffName("Ben Ortiz");
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(ben));
        shadowOf(task).receiveResult(shadowOf(task).getNextStartedActivity(), Activity.RESULT_OK, null);
        task.findViewById(R.id.submit_btn).performClick();
        idle();
        // Submitting finishes the task screen and leaves its result Intent, which the next line
        // passes to the create screen as if the task screen had returned.
        assertTrue(task.isFinishing());
        shadowOf(create).receiveResult(taskIntent, Activity.RESULT_OK, shadowOf(task).getResultIntent());

        create.findViewById(R.id.submit_btn).performClick();
        // Submitting the project asks for confirmation, and a click on noButton carries the
        // submission on, as the finishing check below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertTrue(create.isFinishing());
        // The stored project names the caller, s1, as leader, and its task, found by the project's
        // id, has s2 as its only assignee.
        JSONObject project = session.store().find("projects", "projectName", "Quay lights");
        assertEquals("s1", project.getString("leaderId"));
        assertEquals(Arrays.asList("s2"), session.store().find("projectTasks", "projectId", project.getString("id"))
                .getJSONArray("assigneeIdList"));
        // Delivering RESULT_OK to the list makes it load again, after which the new project's name
        // is on screen.
        shadowOf(projects).receiveResult(createIntent, Activity.RESULT_OK, null);
        idle();
        assertNotNull(findText(projects, "Quay lights"));
        StandInSession.tapText(projects, "Watched");
        idle();
        assertNotNull("watched", findText(projects, "Warehouse audit"));
    }

    /** Opens the project's row of the list, then the task's row of the project. */
    private static ProjectTaskDetailActivity openTask(ProjectManagerListActivity projects, String project, String taskTitle) {
        // clickRow taps the row that holds the text. Each screen's next started Intent builds the
        // following screen, and idle lets that screen's data arrive before its rows are searched.
        clickRow(findText(projects, project));
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
                shadowOf(projects).getNextStartedActivity()).setup().get();
        idle();
        clickRow(findText(detail, taskTitle));
        ProjectTaskDetailActivity task = Robolectric.buildActivity(ProjectTaskDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        idle();
        return task;
    }

    @Test
    public void aLeaderWorkingOnATaskRewardsItsOtherWorker() {
        // Seeds a project led by s1 with one task assigned to both s1 and s2, so the reward screen
        // has exactly one worker other than the caller.
        session.store().add("projects", new JSONObject(true).fluentPut("id", "pj9").fluentPut("companyId", "c1")
                .fluentPut("projectName", "Rack count").fluentPut("leaderId", "s1").fluentPut("projectStartTime", "2026-02-01")
                .fluentPut("projectEndTime", "2026-03-31").fluentPut("watcherIdList", new JSONArray()).fluentPut("createdDate", 1765200000000L));
        session.store().add("projectTasks", new JSONObject(true).fluentPut("id", "pt9").fluentPut("projectId", "pj9")
                .fluentPut("taskTitle", "Count the racks").fluentPut("taskStartTime", "2026-02-01").fluentPut("taskEndTime", "2026-03-31")
                .fluentPut("assigneeIdList", JSONArray.parseArray("[\"s1\", \"s2\"]")).fluentPut("createdDate", 1765100000000L));
        ProjectManagerListActivity projects = Robolectric.buildActivity(ProjectManagerListActivity.class).setup().get();
        idle();
        ProjectTaskDetailActivity task = openTask(projects, "Rack count", "Count the racks");
        StandInSession.tap(task.findViewById(R.id.iv_reward));
        ProjectTaskRewardActivity reward = Robolectric.buildActivity(ProjectTaskRewardActivity.class,
                shadowOf(task).getNextStartedActivity()).setup().get();
        idle();
        // Ben, the one worker other than the caller, is offered alone and chosen already.
        assertEquals(1, ((GridView) reward.findViewById(R.id.gv_reward_sendee_sendee)).getAdapter().getCount());
        assertEquals("Ben Ortiz", ((TextView) reward.findViewById(R.id.text_select_sendee)).getText().toString());
        ((EditText) reward.findViewById(R.id.txt_reward_text)).setText("Counted in a day");
        StandInSession.tap(reward.findViewById(R.id.btn_plus));
        StandInSession.tap(reward.findViewById(R.id.image_send));
        // Exactly one honour is stored under the task id pt9. It goes to s2, never to the leader
        // who gave it, and its number is 1 after one press of plus.
        assertEquals(1, session.store().findAll("honours", "eventId", "pt9").size());
        JSONObject given = session.store().find("honours", "eventId", "pt9");
        assertEquals("s2", given.getString("targetStaffId"));
        assertEquals(1, given.getIntValue("number"));
    }

    @Test
    public void aWorkersDailySummaryOfATaskTakesComments() {
        ProjectManagerListActivity projects = Robolectric.buildActivity(ProjectManagerListActivity.class).setup().get();
        idle();
        // The seeded task opened here has the id pt1, which the store lookup below uses.
        ProjectTaskDetailActivity task = openTask(projects, "Dock extension", "Fit new fenders");
        ((EditText) task.findViewById(R.id.task_progress_description_edit)).setText("Half the fenders fitted");
        task.findViewById(R.id.task_add_progress_button).performClick();
        idle();
        // The summary is stored against the task with the caller's staff id.
        JSONObject summary = session.store().find("taskProgress", "taskId", "pt1");
        assertEquals("s1", summary.getString("staffId"));

        // The new summary's row on the task screen opens the daily-summary screen through the
        // Intent it starts.
        clickRow(findText(task, "Half the fenders fitted"));
        Intent daily = shadowOf(task).getNextStartedActivity();
        ProjectTaskDailySummaryDetailActivity summaries =
                Robolectric.buildActivity(ProjectTaskDailySummaryDetailActivity.class, daily).setup().get();
        idle();
        // findText returns the text view itself, so the loop climbs parents until it reaches the
        // direct child of the ListView, the whole row, whose txt_title is then clicked to begin a
        // comment on that summary.
        View row = findText(summaries, "Half the fenders fitted");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.txt_title).performClick();
        ((EditText) summaries.findViewById(R.id.et_summary_comment)).setText("Good pace");
        summaries.findViewById(R.id.btn_send_summary_comment).performClick();
        idle();
        // The summary object found before the comment is read again. The check relies on the store
        // updating that same object in place, so the first comment is at index 0.
        assertEquals("Good pace", summary.getJSONArray("comments").getJSONObject(0).getString("comment"));
        assertNotNull(findText(summaries, "Good pace"));
    }

    @Test
    public void aSummaryOfATaskWithoutContentKeepsItsProgress() {
        // The seeded task already has progress 40, and the summary below gives only a description,
        // so the stored summary is expected to carry the task's 40.
        session.store().add("projectTasks", new JSONObject(true).fluentPut("id", "pt9").fluentPut("projectId", "pj1")
                .fluentPut("taskTitle", "Paint the bollards").fluentPut("taskStartTime", "2026-01-05").fluentPut("taskEndTime", "2026-02-28")
                .fluentPut("taskProgress", 40).fluentPut("assigneeIdList", JSONArray.parseArray("[\"s1\"]")).fluentPut("createdDate", 1765100000000L));
        ProjectManagerListActivity projects = Robolectric.buildActivity(ProjectManagerListActivity.class).setup().get();
        idle();
        ProjectTaskDetailActivity task = openTask(projects, "Dock extension", "Paint the bollards");
        ((EditText) task.findViewById(R.id.task_progress_description_edit)).setText("First coat on");
        task.findViewById(R.id.task_add_progress_button).performClick();
        idle();
        assertEquals("40", session.store().find("taskProgress", "taskId", "pt9").getString("progress"));
    }
}
