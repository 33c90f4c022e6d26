/*
 * Robolectric tests of the work report screens, each run after logging in through the
 * StandInSession rule. The list helper opens WorkReportListActivity for one WorkReportFilterType
 * and drains the main looper, so loaded rows are present before any assertion. The tests drive the
 * write, list and detail screens by clicks and results, then check both the session's store and
 * the texts on screen. The report reading "Three new dealers signed." and its writer "Ben Ortiz"
 * are never written here, so they must already be in the session's data.
 */
package com.fenrebex.personneltreasure.activity.workreport;

import static com.fenrebex.personneltreasure.StandInSession.clickRow;
import static com.fenrebex.personneltreasure.StandInSession.findText;
import static com.fenrebex.personneltreasure.StandInSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.adapter.feedback.WorkReportAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Work reports against the stand-in: writing one from the list, the lists by filter, the detail with feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class WorkReportJobsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own StandInSession and
     * its own store.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Runs before every test, ahead of any screen being built.
        session.login();
    }

    private static WorkReportListActivity list(WorkReportFilterType filter) {
        // The key is the enum's class name, so the list activity must read the filter under that
        // same key.
        Intent intent = new Intent().putExtra(WorkReportFilterType.class.getName(), filter);
        WorkReportListActivity list = Robolectric.buildActivity(WorkReportListActivity.class, intent).setup().get();
        // setup() only runs the lifecycle; idle() then runs the work posted to the main looper, so
        // replies have landed before the caller asserts.
        idle();
        return list;
    }

    @Test
    public void aReportWrittenIsListedAsMineAndNotAmongThoseToApprove() {
        WorkReportListActivity mine = list(WorkReportFilterType.APPLY);
        assertNull("Ben's report is not one of mine", findText(mine, "Three new dealers signed."));
        mine.findViewById(R.id.tv_action).performClick();
        // This one intent is used twice: to build the write screen here, and later to hand the
        // write screen's result back to the list.
        Intent writeIntent = shadowOf(mine).getNextStartedActivity();
        CreateWorkReportActivity write = Robolectric.buildActivity(CreateWorkReportActivity.class, writeIntent).setup().get();
        idle();
        ((EditText) write.findViewById(R.id.edt_staff)).setText("Dock inspection");
        ((EditText) write.findViewById(R.id.et_describe)).setText("Both cranes passed.");
        // Tapping the reporter row starts the people picker; that started intent is taken and
        // answered further down.
        write.findViewById(R.id.layout_report_preson).performClick();
        // The people picker hands back its choice as SelectableContactActivity does.
        EmployeeEntity chen = new EmployeeEntity();
        chen.setStaffId("s3");
        chen.setStaffName("Chen Wei");
        // The chosen person goes into JsonCache under "selectedEmployeeList" first, because the
        // write screen reads it there once the RESULT_OK below arrives.
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(chen));
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Submitting brings up a dialog; the test presses its noButton and then expects the write
        // screen to be finishing.
        write.findViewById(R.id.layout_action_panel).findViewById(R.id.btn_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertTrue(write.isFinishing());

        // The saved report is looked up by its subject; no report type was picked, and DAY_REPORT
        // is the type stored.
        JSONObject report = session.store().find("workReports", "reportSubject", "Dock inspection");
        assertEquals("DAY_REPORT", report.getString("reportType"));
        // Only s3 is listed as a reporter, the one person picked.
        assertEquals(Arrays.asList("s3"), report.getJSONArray("reporterPersonIdList"));
        // Only after RESULT_OK for the write intent reaches the list does the new report's
        // description appear in it.
        shadowOf(mine).receiveResult(writeIntent, Activity.RESULT_OK, null);
        idle();
        assertNotNull(findText(mine, "Both cranes passed."));
        // In the APPROVE list the existing report shows and the one just written does not.
        WorkReportListActivity toApprove = list(WorkReportFilterType.APPROVE);
        assertNotNull(findText(toApprove, "Three new dealers signed."));
        assertNull(findText(toApprove, "Both cranes passed."));
    }

    @Test
    public void detailShowsTheReportAndTakesFeedback() {
        WorkReportListActivity list = list(WorkReportFilterType.APPROVE);
        // Tapping the existing report's row starts the detail screen; that intent builds
        // WorkReportDetailActivity.
        clickRow(findText(list, "Three new dealers signed."));
        WorkReportDetailActivity detail = Robolectric.buildActivity(WorkReportDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(detail, "Three new dealers signed."));
        assertNotNull(findText(detail, "Ben Ortiz"));

        // The comment button opens the input, and the confirm button sends what was typed.
        detail.findViewById(R.id.tv_comment_button).performClick();
        ((EditText) detail.findViewById(R.id.et_comment)).setText("Well done, keep it up.");
        detail.findViewById(R.id.btn_comment_confirm).performClick();
        idle();
        // The first entry of wr1's feedbacks is the one just sent, stored under staff s1.
        JSONObject feedback = session.store().find("workReports", "id", "wr1").getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("s1", feedback.getString("staffId"));
        assertNotNull("the reloaded detail shows the feedback", findText(detail, "Well done, keep it up."));
        // Once the feedback is sent the comment button is visible again, so more feedback can
        // follow.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comment_button).getVisibility());
    }

    @Test
    public void aSentReportIsListedWithItsDate() {
        WorkReportListActivity toApprove = list(WorkReportFilterType.APPROVE);
        // The expected text comes from the same TimeUtil formatter, so this checks the value shown
        // rather than a fixed date pattern.
        assertNotNull(findText(toApprove, TimeUtil.longToYearMonthDayTime(1765000000000L)));
    }

    @Test
    public void aRowWithoutItsReportStillShowsItsWriter() {
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffName("Ben Ortiz");
        // The row map holds only the writer under EmployeeEntity's class name as key, with no
        // report in it.
        Map<String, Object> row = new HashMap<>();
        row.put(EmployeeEntity.class.getName(), ben);
        WorkReportListActivity list = list(WorkReportFilterType.ALL);
        // Position 0, with no old view to reuse and a ListView as parent, makes the adapter
        // inflate a new row; its name field must still show the writer.
        View view = new WorkReportAdapter(list, Arrays.asList(row)).getView(0, null, new ListView(list));
        assertEquals("Ben Ortiz", ((TextView) view.findViewById(R.id.name)).getText().toString());
    }
}
