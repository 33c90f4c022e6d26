/*
 * Drives the recruitment screens from end to end under Robolectric with a logged-in
 * StandInSession, then checks the results on screen and in session.store(). Each answer a screen
 * waits for is fed back by hand. One-person pickers answer through receiveResult, the department
 * answers as an EventBus post, and the approver chooser answers through JsonCache before its empty
 * result is delivered. The first test goes from the history list to the apply form, then back to
 * the list and on to the detail. The second opens the hire approval list, checks a candidate row's
 * link and agrees to an application. The third adds a candidate record and checks that it is
 * listed beside an existing one.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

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
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.util.eventbus.Event;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Recruitment against the stand-in: applying for staff, the applications and their detail, approvals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecruitmentJobsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own session and store.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Runs before each test, so every screen built below starts signed in.
        session.login();
    }

    /**
     * Sets only the staff id and name; every other field keeps its default.
     */
    private static EmployeeEntity person(String staffId, String name) {
        EmployeeEntity e = new EmployeeEntity();
        e.setStaffId(staffId);
        e.setStaffName(name);
        return e;
    }

    /** Answers the one-person picker that the view opens, as the picker does. */
    private static void pickOne(Activity form, int viewId, EmployeeEntity person) {
        // The click must come first: getNextStartedActivity returns the picker intent that the
        // click started, and receiveResult pairs RESULT_OK and the person, under "employee", with
        // that intent.
        form.findViewById(viewId).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("employee", person));
    }

    @Test
    public void anApplicationForStaffIsListedWithItsDetailAndApprover() {
        // The history screen starts the apply form, and applyIntent is kept so that the same
        // request can later be answered to the history screen.
        RecruitmentApplyHistoryListActivity history =
                Robolectric.buildActivity(RecruitmentApplyHistoryListActivity.class).setup().get();
        idle();
        history.findViewById(R.id.add_request).performClick();
        Intent applyIntent = shadowOf(history).getNextStartedActivity();
        RecruitmentApplyActivity apply = Robolectric.buildActivity(RecruitmentApplyActivity.class, applyIntent).setup().get();
        idle();
        ((EditText) apply.findViewById(R.id.edittext_vacant_position).findViewById(R.id.et_clear)).setText("Welder");
        // "d3" is the value the stored application must carry as applicantDepartmentId.
        DepartmentEntity workshop = new DepartmentEntity();
        workshop.setDepartmentId("d3");
        workshop.setDepartmentName("Management/Workshop");
        // The department tree answers on the event bus.
        EventBus.getDefault().post(new Event<>(3, workshop));
        pickOne(apply, R.id.ll_label_executor_name, person("s2", "Ben Ortiz"));
        ((EditText) apply.findViewById(R.id.edittext_vacant_num).findViewById(R.id.et_clear)).setText("3");
        Spinner staffType = apply.findViewById(R.id.spinner_staff_type).findViewById(R.id.spinner_custom_choicesize);
        // Selects by label rather than by position, so the test does not depend on the order of
        // entries; if no entry reads "Full time", nothing is selected.
        for (int i = 0; i < staffType.getCount(); i++) {
            if ("Full time".equals(staffType.getItemAtPosition(i))) {
                staffType.setSelection(i);
            }
        }
        apply.findViewById(R.id.tv_label_plan_duty_time).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        NumberPicker year = date.findViewById(R.id.yearPicker);
        // Next year, as the wheel turned one step.
        year.setValue(year.getValue() + 1);
        // NumberPicker.setValue does not notify the listener, so the listener is called by hand
        // with old value = new value − 1. For example, a wheel at Y moved to Y+1 reports (Y, Y+1).
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() - 1, year.getValue());
        date.findViewById(R.id.positive_button).performClick();
        pickOne(apply, R.id.ll_label_responsive_staff, person("s1", "Ada Lang"));
        // The approver chooser returns its list through JsonCache under "selectedEmployeeList", so
        // the list is put there before the null-intent RESULT_OK is delivered; Ben Ortiz is the
        // approver that the detail must show later.
        apply.findViewById(R.id.approve_more_btn).performClick();
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(person("s2", "Ben Ortiz")));
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivity(), Activity.RESULT_OK, null);
        apply.findViewById(R.id.submit_btn).performClick();
        // Submitting opens a confirm dialog, which is answered through its noButton; after that
        // the form is expected to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertTrue(apply.isFinishing());

        // Looks up the stored record by its vacancy position; the department id comes from the
        // posted department and the count from the typed "3", read back as an int.
        JSONObject stored = session.store().find("attendanceApplications", "vacancyPosition", "Welder");
        assertEquals("d3", stored.getString("applicantDepartmentId"));
        assertEquals(3, stored.getIntValue("vacancyNumber"));
        // The history screen is given RESULT_OK for the apply request before its rows are searched
        // for the new application.
        shadowOf(history).receiveResult(applyIntent, Activity.RESULT_OK, null);
        idle();
        // Tapping the row that shows "Welder" starts the detail screen, which is then built from
        // that started intent.
        clickRow(findText(history, "Welder"));
        RecruitmentApplyDetailActivity detail = Robolectric.buildActivity(RecruitmentApplyDetailActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(detail, "Welder"));
        assertNotNull("the approver it waits for", findText(detail, "Ben Ortiz"));
    }

    @Test
    public void hireApprovalsListApplicationsAndOffersAndAnApprovalEndsTheApplication() {
        // The list shows both candidate rows and application rows; a candidate row starts a screen
        // whose "url" extra ends with the offer approval query for interview rc1.
        RecruitmentHireApproveObserverListActivity approvals =
                Robolectric.buildActivity(RecruitmentHireApproveObserverListActivity.class).setup().get();
        idle();
        clickRow(findText(approvals, "Dana Fox"));
        Intent offer = shadowOf(approvals).getNextStartedActivity();
        assertTrue(offer.getStringExtra("url").endsWith("api/resume/queryOfferApproval?type=CANDIDATE_APPROVAL&interviewId=rc1"));

        // An application row, found by its openings text, opens RecruitmentApproveDetailActivity
        // instead.
        clickRow(findText(approvals, "Openings: 2"));
        RecruitmentApproveDetailActivity detail = Robolectric.buildActivity(RecruitmentApproveDetailActivity.class,
                shadowOf(approvals).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(detail, "Drives the yard forklifts."));
        ((EditText) detail.findViewById(R.id.et_common_edittext_opinion)).setText("Go ahead");
        // Agrees with the typed opinion and confirms through noButton; stored application ra1 then
        // reads APPROVED, and its first decision holds the opinion text.
        detail.findViewById(R.id.action_agree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        JSONObject application = session.store().find("attendanceApplications", "applicationId", "ra1");
        assertEquals("the last approver's yes approves it", "APPROVED", application.getString("status"));
        assertEquals("Go ahead", application.getJSONArray("decisions").getJSONObject(0).getString("content"));
    }

    @Test
    public void aHireWithoutADutyTimeIsListedWithTheOthers() {
        // The added candidate's keys include no duty time; it belongs to company c1 and has s1 as
        // its only assignee.
        session.store().add("recruitCandidates", JSONObject.parseObject("{\"applicationId\": \"rc9\", \"companyId\": \"c1\", "
                + "\"name\": \"Eli Stone\", \"dept\": \"Workshop\", \"position\": \"Fitter\", \"applyTime\": 1765200000000, "
                + "\"status\": \"PROCESSING\", \"assigneeIdList\": [\"s1\"], \"carbonCopyIdList\": []}"));
        RecruitmentHireApproveObserverListActivity approvals =
                Robolectric.buildActivity(RecruitmentHireApproveObserverListActivity.class).setup().get();
        idle();
        assertNotNull(findText(approvals, "Eli Stone"));
        // Dana Fox, already in the store, must still be listed next to the new candidate.
        assertNotNull(findText(approvals, "Dana Fox"));
    }
}
