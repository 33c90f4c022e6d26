/*
 * Drives the meeting screens with a session logged in before each test. Robolectric records
 * started intents instead of launching them, so each test builds the next activity itself with
 * Robolectric.buildActivity from the intent the previous screen queued. Picker results are passed
 * back with receiveResult. Afterwards the tests read the session's store to check the saved
 * meeting and its attendance, and they reopen the list and room screens to see the booking shown.
 * Some steps complete later, so idle() or idleUntil comes between a click and its assertion.
 */
package com.fenrebex.personneltreasure.activity.meeting;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.ScreenSteps;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Meetings against the stand-in: booking a room from the list, the list, the room's day, the detail. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Every test starts logged in, so the screens load the staff member's data.
     */
    @Before
    public void login() {
        session.login();
    }

    /**
     * Returns today's date at the given hour with minutes, seconds and milliseconds set to zero,
     * in the default time zone; today(21) is 21:00:00.000 today.
     */
    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void bookARoomThenTheMeetingIsListedAndReservesTheRoom() {
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        idle();
        // The list's action button queues the intent for the create form, which the next line
        // launches.
        list.findViewById(R.id.tv_action).performClick();
        CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();

        pickBoardRoom(create);
        idle();
        // The room field shows the building and room name joined by a hyphen, as the picker
        // returned them.
        assertEquals("Head office-Board room", ((EditText) create.findViewById(R.id.room_name_edit)).getText().toString());

        ((EditText) create.findViewById(R.id.meeting_title).findViewById(R.id.approve_value_edit)).setText("Budget review");
        // Times reach the form through onDatePicked, with the hint telling begin from end: here
        // 21:00 to 22:00 today.
        create.onDatePicked(new Date(today(21)), DateTimeHint.BEGIN_DATETIME);
        create.onDatePicked(new Date(today(22)), DateTimeHint.END_DATETIME);
        ((EditText) create.findViewById(R.id.description_edit)).setText("Next year's numbers");
        create.findViewById(R.id.add_participant_button).performClick();
        // The contact picker hands back its choice as SelectableContactActivity does.
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        JsonCache.putList(true, "selectedEmployeeList", Arrays.asList(ben));
        // No result data is passed, so the form must read the choice from JsonCache. The stored
        // participantIdList of ["s2"] below shows that it does.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, null);
        create.findViewById(R.id.send_meeting_button).performClick();
        // The send shows a dialog. Only after its noButton is pressed and work settles is the form
        // finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        idle();
        assertTrue(create.isFinishing());

        JSONObject meeting = session.store().find("meetings", "meetingTitle", "Budget review");
        // mr1 is the id the store holds for the Board room picked above.
        assertEquals("mr1", meeting.getString("meetingRoomId"));
        assertEquals(Arrays.asList("s2"), meeting.getJSONArray("participantIdList"));
        MeetingListActivity again = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        idle();
        assertNotNull(StandInSession.findText(again, "Budget review"));
        PickMeetingRoomActivity rooms = Robolectric.buildActivity(PickMeetingRoomActivity.class).setup().get();
        idle();
        // The picker shows a count after each room name: "Board room(0)" before this booking and
        // "Board room(1)" after it.
        assertNotNull("the booking is among the room's reservations", StandInSession.findText(rooms, "Board room(1)"));
    }

    @Test
    public void theRoomChosenBeforeIsKeptWhenThePickerOpensAgain() {
        CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class).setup().get();
        idle();
        pickBoardRoom(create);

        // The picker is opened again with the intent the form sends now.
        create.findViewById(R.id.meeting_room).performClick();
        PickMeetingRoomActivity again = Robolectric.buildActivity(PickMeetingRoomActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        idle();
        // Saving at once, with no new tick, finishes the picker, so the earlier choice was carried
        // into it.
        again.findViewById(R.id.info_center_save).performClick();
        assertTrue("the room picked before is confirmed again", again.isFinishing());
    }

    /** The meeting form's room row, then the Board room ticked in the picker and saved. */
    private static void pickBoardRoom(CreateMeetingActivity create) {
        create.findViewById(R.id.meeting_room).performClick();
        Intent pickIntent = shadowOf(create).getNextStartedActivity();
        PickMeetingRoomActivity pick = Robolectric.buildActivity(PickMeetingRoomActivity.class, pickIntent).setup().get();
        idle();
        // The room's text view sits two levels below the row that holds its tick box, hence the
        // two getParent() calls.
        View room = StandInSession.findText(pick, "Board room(0)");
        ((View) room.getParent().getParent()).findViewById(R.id.iv_kind_selected).performClick();
        pick.findViewById(R.id.info_center_save).performClick();
        // The picker's result intent is handed to the form by hand; otherwise the form would never
        // receive the room.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
    }

    @Test
    public void detailShowsTheInvitationAndTakesTheAttendance() {
        // The meeting starts two hours from now and lasts one hour, so it is still upcoming.
        long start = System.currentTimeMillis() + 2 * 3600_000L;
        // Seeded straight into the store, with s2 as convener and s1, the logged-in staff member,
        // as the only participant.
        JSONObject meeting = new JSONObject().fluentPut("meetingId", "m9").fluentPut("companyId", "c1")
                .fluentPut("convenerId", "s2").fluentPut("meetingTitle", "Stock count")
                .fluentPut("meetingRoomName", "Yard office").fluentPut("startTime", start)
                .fluentPut("endTime", start + 3600_000L).fluentPut("participantIdList", Arrays.asList("s1"));
        session.store().add("meetings", meeting);

        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        idle();
        StandInSession.clickRow(StandInSession.findText(list, "Stock count"));
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Stock count", ((TextView) detail.findViewById(R.id.tv_meeting_title)).getText().toString());
        assertNotNull(StandInSession.findText(detail, "Ben Ortiz"));
        // With s2 as convener, the cancel button stays hidden for this user.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_meeting).getVisibility());

        detail.findViewById(R.id.btn_attend_meeting).performClick();
        idle();
        // The store keeps this very object, so the attend click's change can be read from the
        // local reference.
        assertEquals(Arrays.asList("s1"), meeting.getJSONArray("attendanceIdList"));
        // After attending, the decline button shows and the attend button hides.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_decline_meeting).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_attend_meeting).getVisibility());
    }

    @Test
    public void twoParticipantsArePickedAndOneTakenOutAgain() {
        CreateMeetingActivity create = Robolectric.buildActivity(CreateMeetingActivity.class).setup().get();
        idle();
        StandInSession.tap(create.findViewById(R.id.add_participant_button));
        // Here the real contact picker is driven: follow() returns the SelectableContactActivity
        // that the tap started.
        SelectableContactActivity picker = ScreenSteps.follow();
        // Each department row carries its head count. Opening a department lists its people, and
        // each pick updates the "n selected" counter.
        StandInSession.tapText(picker, "Sales(1)");
        tapPerson(picker, picker.getWindow().getDecorView(), "Ben Ortiz", "1 selected");
        StandInSession.tapText(picker, "Workshop(1)");
        tapPerson(picker, picker.getWindow().getDecorView(), "Chen Wei", "2 selected");
        // a tap on a chosen person in the row of the chosen takes them out
        tapPerson(picker, picker.findViewById(R.id.selected_container), "Ben Ortiz", "1 selected");
        StandInSession.tapText(picker, "OK");
        // The picker's own intent and result code are passed back with no data. The form then
        // shows only the person still chosen.
        shadowOf(create).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        assertTrue(StandInSession.idleUntil(() -> StandInSession.findText(create, "Chen Wei") != null, 2000));
        assertNull(StandInSession.findText(create, "Ben Ortiz"));
    }

    /** Taps the person's name and waits for the count of the chosen to show it. */
    private static void tapPerson(Activity picker, View where, String name, String count) {
        // The tap is looked for inside the given view, so a name that appears both in the list and
        // in the row of the chosen hits the intended one.
        StandInSession.tapText(where, name);
        // Waits up to two seconds for the counter text, which is also the assertion message.
        assertTrue(count, StandInSession.idleUntil(() -> StandInSession.findText(picker, count) != null, 2000));
    }
}
