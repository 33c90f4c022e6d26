/*
 * Robolectric tests that fill in the overtime and going-out apply screens and check the
 * application that reaches the server held by the StandInSession rule. Before each test the
 * session logs in. Each test then sets fields and date ranges directly on the views and polls with
 * waitFor while the screen's requests complete. It sends the form through its confirm dialog and
 * reads the stored record back from the session's "attendanceApplications" collection, filtered by
 * applicationType. The order matters: the type, range and hours must be in before the approver
 * wait and the submit can succeed.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.widget.DateSelectView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The overtime and going-out forms against the stand-in: types, duration and approvers come from
 * the server, and the application sent is stored there.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceFormsTest {

    /**
     * One hour in milliseconds (3 600 000), used to build the picked ranges.
     */
    private static final long HOUR = 60L * 60 * 1000;

    /**
     * Supplies the login and the store the assertions read; both tests rely on it.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Runs before every test, so both forms start with a logged-in session.
        session.login();
    }

    private static void waitFor(BooleanSupplier condition) {
        // idleUntil reports whether the condition became true within 10000 ms; on false the test
        // fails with this message instead of going on with a half-loaded form.
        assertTrue("not within 10 s", StandInSession.idleUntil(condition, 10000));
    }

    /**
     * The cast fails if the id is not an EditText; setText fires the field's text watchers as
     * typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the range as the date pickers do: both ends set, then the range listener. */
    private static void pickRange(DateSelectView view, long start, long end) {
        view.setStartTime(start);
        view.setEndTime(end);
        // The listener is called only after both ends are set; calling it earlier would report the
        // old end time.
        view.selectListener.onRangeSelected();
    }

    /** Sends the form: the submit button, then the send action of its confirm dialog. */
    private static void submit(Activity activity) {
        activity.findViewById(R.id.tv_submit_apply).performClick();
        // Relies on the submit click having shown the confirm dialog just now; if it did not, the
        // null fails the assertion below.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.noButton).performClick();
    }

    private List<JSONObject> applications(String type) {
        // Returns every stored application whose applicationType equals the given type; the tests
        // expect exactly the one they sent and read index 0.
        return session.store().findAll("attendanceApplications", "applicationType", type);
    }

    @Test
    public void overtimeIsAppliedWithItsTypeHoursAndTheMonthsTotals() {
        // setupActivity takes the screen through create, start and resume, which starts loading
        // the overtime types.
        final OvertimeApplyActivity form = Robolectric.setupActivity(OvertimeApplyActivity.class);
        final TextView type = form.findViewById(R.id.tv_overtime_type);
        // the types load with the form; the picker's confirm takes the first, workday overtime
        waitFor(() -> {
            // The field is clicked again on each poll because the picker can only offer the types
            // once they have loaded.
            type.performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            // The poll fails while no dialog is showing or it lacks the view with this numeric id;
            // clicking that view is what fills the type text.
            if (picker == null || !picker.isShowing() || picker.findViewById(2131296485) == null) {
                return false;
            }
            picker.findViewById(2131296485).performClick();
            return type.getText().length() > 0;
        });
        assertEquals("Workday overtime", type.getText().toString());
        // For the workday type the compensation row stays hidden.
        assertEquals(View.GONE, form.findViewById(R.id.ll_overtime_compensate).getVisibility());

        // the pickers choose whole minutes
        long start = (System.currentTimeMillis() - 3 * HOUR) / 60000 * 60000;
        // Start is rounded down to a whole minute by integer division, e.g. 1700000012345 / 60000
        // = 28333333, times 60000 = 1699999980000, so the stored startTime can be compared exactly
        // further down.
        pickRange((DateSelectView) form.findViewById(R.id.dtv_date), start, start + 2 * HOUR);
        final TextView history = form.findViewById(R.id.tv_history_data);
        // The month's totals appear only after the range is picked and the history request
        // answers.
        waitFor(() -> history.getVisibility() == View.VISIBLE && history.getText().length() > 0);
        type(form, R.id.et_hours, "2");
        type(form, R.id.et_reason, "Release night");
        // the company's process names the approver once the hours are in
        waitFor(() -> form.findViewById(R.id.iv_add_approver).getVisibility() == View.GONE);

        // Sent only after the approver wait, so the application carries the approver the server
        // named.
        submit(form);
        // Sending is asynchronous, so the store is polled until the record appears.
        waitFor(() -> !applications("OVER_TIME").isEmpty());
        JSONObject overtime = applications("OVER_TIME").get(0);
        assertEquals("NORMAL", overtime.getString("overtimeType"));
        assertEquals("2", overtime.getString("applyHours"));
        assertEquals("Release night", overtime.getString("reason"));
        // Holds exactly only because of the whole-minute rounding above.
        assertEquals(start, overtime.getLongValue("startTime"));
        // The first assignee is s1, the approver the server supplied rather than one picked by
        // hand.
        assertEquals("s1", overtime.getJSONArray("assigneeIdList").getString(0));
        // A successful send ends with the form finishing.
        waitFor(form::isFinishing);
    }

    @Test
    public void goingOutTakesItsDurationAndAccountFromTheServerAndIsApplied() {
        final OutApplyActivity form = Robolectric.setupActivity(OutApplyActivity.class);
        // Two days back, then moved to 10:00:00.000 local time on that day.
        long day = System.currentTimeMillis() - 2 * 24 * HOUR;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(day);
        c.set(java.util.Calendar.HOUR_OF_DAY, 10);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        long start = c.getTimeInMillis();
        // Picks 10:00 to 13:00 on that day.
        pickRange((DateSelectView) form.findViewById(R.id.dtv_date), start, start + 3 * HOUR);
        // 10:00 to 13:00 over the working hours less the lunch hour: two hours
        final EditText duration = form.findViewById(R.id.et_hours);
        // The duration field is filled from the server's calculation, and the comparison is on the
        // exact text "2.0".
        waitFor(() -> "2.0".equals(duration.getText().toString()));
        // the account detail shows how the server computed it, with the amount in the field
        form.findViewById(R.id.tv_account_num).performClick();
        // Tapping the amount starts the detail screen; building it from the recorded intent gives
        // it the same extras.
        Intent opened = shadowOf(form).getNextStartedActivity();
        ApplyAccountDetailActivity account = Robolectric.buildActivity(ApplyAccountDetailActivity.class, opened).setup().get();
        assertEquals("Total: 2.0", account.<TextView>findViewById(R.id.tv_account_total).getText().toString());
        assertEquals("Applied: 2.0", account.<TextView>findViewById(R.id.tv_account_apply_num).getText().toString());
        // without the place the form is not sent
        form.findViewById(R.id.tv_submit_apply).performClick();
        // The location check runs first and shows this toast, so nothing is sent.
        assertEquals(form.getString(R.string.toast_location_empty), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_location, "Client workshop");
        type(form, R.id.et_reason, "Installation");
        waitFor(() -> form.findViewById(R.id.iv_add_approver).getVisibility() == View.GONE);

        submit(form);
        waitFor(() -> !applications("FIELD_WORK").isEmpty());
        JSONObject goingOut = applications("FIELD_WORK").get(0);
        // The stored amount is the same "2.0" the field showed.
        assertEquals("2.0", goingOut.getString("applyNum"));
        assertEquals("Client workshop", goingOut.getString("location"));
        // The application keeps the id of the server's duration calculation.
        assertNotNull(goingOut.getString("detailId"));
        waitFor(form::isFinishing);
    }
}
