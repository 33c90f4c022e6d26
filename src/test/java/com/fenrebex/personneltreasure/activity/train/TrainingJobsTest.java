package com.fenrebex.personneltreasure.activity.train;

import static com.fenrebex.personneltreasure.StandInSession.clickRow;
import static com.fenrebex.personneltreasure.StandInSession.findText;
import static com.fenrebex.personneltreasure.StandInSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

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

/** Training against the stand-in: latest courses, applying for a course and to teach, approvals, notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TrainingJobsTest {

    /**
     * The rule wraps every test. Its store() is where the assertions read what the screens sent.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    /** Picks Ben as the approver of an application form, as the approver picker hands him back. */
    static void approverBen(Activity form) {
        // The click starts the approver picker. The result delivered below carries no data, so the
        // picked staff is first put into JsonCache under "selectedEmployeeList".
        form.findViewById(R.id.approve_more_btn).performClick();
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        ben.setStaffName("Ben Ortiz");
        // This must come before receiveResult. The stored assigneeIdList ["s2"] in the course test
        // depends on this order.
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(ben));
        // getNextStartedActivity takes the picker intent off the shadow's queue, and RESULT_OK is
        // then delivered for it.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    /** Picks the date of the picker that the view opens, the year wheel turned the given steps on. */
    static void pickYearsAhead(View opener, int years) {
        // The click shows the date dialog, so it is the latest dialog when read next.
        opener.performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        NumberPicker year = date.findViewById(R.id.yearPicker);
        // setValue does not notify the wheel's listener, so the change is reported by hand on the
        // next line. For example, with the wheel at 10 and years 1, the listener gets old 10 and
        // new 11.
        year.setValue(year.getValue() + years);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - years, year.getValue());
        // Confirms the dialog with the year as turned.
        date.findViewById(R.id.positive_button).performClick();
    }

    /**
     * Clicks submit and then the confirm dialog's noButton, which is the button that goes on with
     * the submission in these screens. idle() lets the request finish before the caller checks
     * isFinishing or the store.
     */
    static void submit(Activity form) {
        form.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
    }

    @Test
    public void latestCoursesOpenTheirPage() {
        // setup() takes the activity through create, start and resume. idle() then lets the latest
        // courses load before the text is looked for.
        WelcomeCourseActivity welcome = Robolectric.buildActivity(WelcomeCourseActivity.class).setup().get();
        idle();
        assertNotNull(findText(welcome, "Public speaking"));
        GridView grid = welcome.findViewById(R.id.new_course_grid);
        // Clicks the first grid cell. The started intent's url ends with trainingCourseId=tc3,
        // which shows the first cell is course tc3.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String url = shadowOf(welcome).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.endsWith("api/trainingApp/openTrainingCourseDetailApp?trainingCourseId=tc3"));
    }

    @Test
    public void applicationsForACourseAndForTeachingAreListed() {
        CourseApplyApproveListActivity courses = Robolectric.buildActivity(CourseApplyApproveListActivity.class).setup().get();
        idle();
        // The toolbar's right button starts the apply form. Its intent is kept so the list can
        // later get the form's result for it.
        courses.findViewById(R.id.tv_toolbar_right).performClick();
        Intent applyIntent = shadowOf(courses).getNextStartedActivity();
        CreateCourseApplyActivity apply = Robolectric.buildActivity(CreateCourseApplyActivity.class, applyIntent).setup().get();
        idle();
        ((EditText) apply.findViewById(R.id.layout_course_apply_name).findViewById(R.id.common_content_edit)).setText("Crane operation");
        ((EditText) apply.findViewById(R.id.layout_course_apply_fee).findViewById(R.id.common_content_edit)).setText("450");
        ((EditText) apply.findViewById(R.id.layout_course_apply_teacher).findViewById(R.id.common_content_edit)).setText("Lift Academy");
        ((EditText) apply.findViewById(R.id.layout_course_location).findViewById(R.id.common_content_edit)).setText("Dock 2");
        // The end wheel is turned one year further than the begin wheel, so the end date lies
        // after the begin date.
        pickYearsAhead(apply.findViewById(R.id.tv_near_begin_time), 1);
        pickYearsAhead(apply.findViewById(R.id.tv_near_end_time), 2);
        approverBen(apply);
        submit(apply);
        assertTrue(apply.isFinishing());
        // The new application is found in attendanceApplications by its name. Its assignees come
        // from approverBen.
        JSONObject stored = session.store().find("attendanceApplications", "name", "Crane operation");
        assertEquals(Arrays.asList("s2"), stored.getJSONArray("assigneeIdList"));
        // After RESULT_OK is handed to the list for the apply intent, the list shows the new
        // course, as the assertion below checks.
        shadowOf(courses).receiveResult(applyIntent, Activity.RESULT_OK, null);
        idle();
        assertNotNull(findText(courses, "Crane operation"));

        // The same flow for teaching applications. This form's fields are et_content edits rather
        // than common_content_edit.
        TeacherApplyListActivity teaching = Robolectric.buildActivity(TeacherApplyListActivity.class).setup().get();
        idle();
        teaching.findViewById(R.id.add_request).performClick();
        Intent teachIntent = shadowOf(teaching).getNextStartedActivity();
        CreateTeacherApplyActivity teach = Robolectric.buildActivity(CreateTeacherApplyActivity.class, teachIntent).setup().get();
        idle();
        ((EditText) teach.findViewById(R.id.layout_course_name).findViewById(R.id.et_content)).setText("Rigging basics");
        ((EditText) teach.findViewById(R.id.et_main_content)).setText("Slings, shackles and signals.");
        ((EditText) teach.findViewById(R.id.layout_course_length).findViewById(R.id.et_content)).setText("2 hours");
        approverBen(teach);
        submit(teach);
        assertTrue(teach.isFinishing());
        // The teaching list also shows the new entry only after it gets RESULT_OK for the form's
        // intent.
        shadowOf(teaching).receiveResult(teachIntent, Activity.RESULT_OK, null);
        idle();
        assertNotNull(findText(teaching, "Rigging basics"));
    }

    @Test
    public void aCourseApplicationApprovedFromTheApprovalTab() {
        // The approval page, as the home screen's task tile opens it.
        Intent tile = new Intent().putExtra("pageIndex", 2);
        // Application ta1 must show on this tab for the rows below to be found.
        CourseApplyApproveListActivity courses = Robolectric.buildActivity(CourseApplyApproveListActivity.class, tile).setup().get();
        idle();
        assertNotNull("the row names the course", findText(courses, "Course: Forklift licence"));
        // clickRow clicks the list row holding the found text, and that click starts the detail
        // intent.
        clickRow(findText(courses, "Forklift licence"));
        CourseApproveDetailActivity detail = Robolectric.buildActivity(CourseApproveDetailActivity.class,
                shadowOf(courses).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(detail, "Yard Safety Ltd"));
        // Agreeing raises a confirm dialog. Its noButton goes on, and after idle the store shows
        // ta1 as APPROVED.
        detail.findViewById(R.id.action_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertEquals("APPROVED", session.store().find("attendanceApplications", "applicationId", "ta1").getString("status"));
    }

    @Test
    public void aNoticeOfACourseToComeTakesTheSignUp() {
        WelcomeCourseActivity welcome = Robolectric.buildActivity(WelcomeCourseActivity.class).setup().get();
        // The notice button starts the notice list. No idle is needed before this click.
        welcome.findViewById(R.id.tv_course_notify).performClick();
        NotifyCourseListActivity notices = Robolectric.buildActivity(NotifyCourseListActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(notices, "Fire safety"));
        clickRow(findText(notices, "First aid"));
        NotifyCourseDetailActivity detail = Robolectric.buildActivity(NotifyCourseDetailActivity.class,
                shadowOf(notices).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(detail, "Red Cross"));
        // Signing up goes through the same confirm dialog. Afterwards notice tn1 lists the
        // logged-in staff s1 as registered, and the button is hidden.
        detail.findViewById(R.id.btn_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertEquals(Arrays.asList("s1"), session.store().find("trainingNotifications", "notificationId", "tn1")
                .getJSONArray("registeredIds"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_action).getVisibility());
    }
}
