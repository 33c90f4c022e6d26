/*
 * Tests the day and month fragments of TeamSignActivity against sign and leave records added to
 * the store before each test's login. Fragments are found in the support fragment manager, and
 * list rows are found by the visible text they contain. Lists are read only after idleUntil sees
 * the expected count or text. The tests cover each person's day, the kind filter and the name
 * search, the month's kinds with the people behind a kind, last month's abnormal counts, and which
 * fragment shows after a recreate.
 */
package com.fenrebex.personneltreasure.activity.team;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.clickText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.follow;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Team attendance as the apps centre's tile opens it: each person's day (signs, leave, abnormal)
 * and the month's count of people by kind, with the people behind a count.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAttendanceJobsTest {

    /**
     * Milliseconds in a day; the hour offsets below use 3600000 milliseconds per hour.
     */
    private static final long DAY = 86400000L;

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Start of today as TimeUtil gives it, taken when the test instance is built, so the added
     * records are placed relative to each test's own run.
     */
    private final long today = TimeUtil.getStartOfDay(System.currentTimeMillis());

    @Before
    public void aTeamWeek() {
        // Ada signed in and out yesterday; Ben is on leave from yesterday to today; Chen did not sign.
        session.store().add("signRecords", new JSONObject().fluentPut("staffId", "s1").fluentPut("signTime", today - DAY + 9 * 3600000L));
        // Nine and eighteen hours after the start of yesterday.
        session.store().add("signRecords", new JSONObject().fluentPut("staffId", "s1").fluentPut("signTime", today - DAY + 18 * 3600000L));
        // endTime is today + DAY − 1, the last millisecond of today, so the leave covers both
        // whole days.
        session.store().add("attendanceApplications", new JSONObject().fluentPut("staffId", "s2").fluentPut("applicationType", "VACATION")
                .fluentPut("startTime", today - DAY).fluentPut("endTime", today + DAY - 1));
        // Login comes after the records are added, so they are already in the store when any
        // screen opens.
        session.login();
    }

    private static View row(RecyclerView list, String name) {
        // A RecyclerView creates child rows only after measure and layout; the width is fixed at
        // 1080 and the height allowed up to 4000, so only rows that fit become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches by substring over the row's texts, so the first row containing the name is
            // returned.
            if (texts(list.getChildAt(i)).toString().contains(name)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every text in the list, so the rows that were shown can be seen.
        throw new AssertionError("no row of " + name + " in " + texts(list));
    }

    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Returns the first attached fragment of the given type, or fails when there is none.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void yesterdayShowsEachPersonsDay() {
        Activity team = open(intent(TeamSignActivity.class));
        View day = fragment(team, TeamSignDayFragment.class).getView();
        // Moves the day view back one day to yesterday.
        day.findViewById(R.id.previous_button).performClick();
        StandInSession.idle();
        RecyclerView list = day.findViewById(R.id.recycler_view);
        // Waits until the list holds all three people.
        StandInSession.idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        // Ada's row shows the arrow; Ben's row shows the vacation tag and no abnormal tag; Chen,
        // who has no signs, shows the abnormal tag.
        assertEquals(View.VISIBLE, row(list, "Ada Lang").findViewById(R.id.img_arrow).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Ben Ortiz").findViewById(R.id.text_vacation_tag).getVisibility());
        assertEquals(View.GONE, row(list, "Ben Ortiz").findViewById(R.id.text_abnormal_tag).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Chen Wei").findViewById(R.id.text_abnormal_tag).getVisibility());
    }

    private static int rows(RecyclerView list, int count) {
        // Counts the adapter's data list rather than getItemCount, which for BaseQuickAdapter can
        // also count header and footer views.
        StandInSession.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == count, 5000);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    @Test
    public void kindFilterAndNameSearchNarrowTheDay() {
        Activity team = open(intent(TeamSignActivity.class));
        TeamSignDayFragment fragment = fragment(team, TeamSignDayFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        assertEquals(3, rows(list, 3));
        StandInSession.tapText(fragment.getView(), "Filter");
        Activity filter = open(shadowOf(team).getNextStartedActivityForResult().intent);
        clickText(filter.findViewById(R.id.ct_flow_layout), "Leave");
        filter.findViewById(R.id.sure_button).performClick();
        // The result is delivered straight to the fragment with the filter screen's request and
        // result codes and its result intent; choosing "Leave" leaves only Ben.
        fragment.onActivityResult(TeamSignDayFilterActivity.filterRequestCode, TeamSignDayFilterActivity.filterResultCode,
                shadowOf(filter).getResultIntent());
        assertEquals(1, rows(list, 1));
        row(list, "Ben Ortiz");

        StandInSession.tapText(fragment.getView(), "Search");
        ((EditText) fragment.getView().findViewById(R.id.search_edit)).setText("chen");
        // The lowercase "chen" is expected to find "Chen Wei".
        StandInSession.idleUntil(() -> texts(list).toString().contains("Chen Wei"), 5000);
        assertEquals(1, rows(list, 1));
        row(list, "Chen Wei");
    }

    @Test
    public void monthCountsPeopleByKind() {
        Activity team = open(intent(TeamSignActivity.class));
        View month = fragment(team, TeamSignMonthFragment.class).getView();
        RecyclerView kinds = month.findViewById(R.id.abnormal_list);
        // The kinds list is read only once it has rows.
        StandInSession.idleUntil(() -> kinds.getAdapter().getItemCount() > 0, 5000);
        List<String> leave = texts(row(kinds, "Leave"));
        // The count 1 may be its own text or part of a longer one.
        assertTrue(leave.toString(), leave.contains("1") || leave.toString().contains("1"));
        clickText(row(kinds, "Leave"), "Leave");
        // The screen started by tapping "Leave" is opened to show the people of that kind.
        Activity people = follow();
        StandInSession.idleUntil(() -> texts(people.getWindow().getDecorView()).toString().contains("Ben Ortiz"), 5000);
        List<String> shown = texts(people.getWindow().getDecorView());
        // Only Ben is on leave, so Chen must not be listed.
        assertTrue(shown.toString(), shown.toString().contains("Ben Ortiz") && !shown.toString().contains("Chen Wei"));
    }

    @Test
    public void lastMonthCountsTheTimesOfEachAbnormalKind() {
        // Chen, on the first three weekdays of last month: in late; no sign-out; out early.
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Setting the 1st before going back a month keeps the date valid; for example, the 31st
        // minus one month could land in a shorter month.
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, -1);
        // Each array holds one weekday's sign hours: 10 and 18, then 9 only, then 9 and 16.
        for (int[] hours : new int[][] {{10, 18}, {9}, {9, 16}}) {
            // DAY_OF_WEEK % 7 is 0 for Saturday and 1 for Sunday, so the loop moves past the
            // weekend to Monday.
            while (c.get(java.util.Calendar.DAY_OF_WEEK) % 7 < 2) { // Saturday 7, Sunday 1
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            for (int hour : hours) {
                // The sign lands at the start of that day plus the hour; the long factor keeps the
                // product in long arithmetic.
                session.store().add("signRecords", new JSONObject().fluentPut("staffId", "s3")
                        .fluentPut("signTime", TimeUtil.getStartOfDay(c.getTimeInMillis()) + hour * 3600000L));
            }
            // Moves past the day just filled, so the next array goes to the next weekday.
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        Activity team = open(intent(TeamSignActivity.class));
        StandInSession.tapText(team, team.getString(R.string.team_sign_tab_month));
        View month = fragment(team, TeamSignMonthFragment.class).getView();
        // Switches the month view back to last month, where the added records lie.
        StandInSession.tap(month.findViewById(R.id.btn_switch_prev_month));
        RecyclerView kinds = month.findViewById(R.id.abnormal_list);
        StandInSession.idleUntil(() -> kinds.getAdapter().getItemCount() > 0, 5000);
        assertTrue(texts(row(kinds, "Late")).contains("1 times"));
        assertTrue(texts(row(kinds, "Missing")).contains("1 times"));
        assertTrue(texts(row(kinds, "Left early")).contains("1 times"));
        // Absent must show a positive count, and no text "Value" may appear anywhere in the list.
        assertTrue(texts(kinds).toString(), texts(row(kinds, "Absent")).toString().matches(".*[1-9][0-9]* times.*")
                && !texts(kinds).contains("Value"));
    }

    @Test
    public void aNameThatMatchesNoOneEmptiesThePeopleOfAKind() {
        Activity team = open(intent(TeamSignActivity.class));
        RecyclerView kinds = fragment(team, TeamSignMonthFragment.class).getView().findViewById(R.id.abnormal_list);
        StandInSession.idleUntil(() -> kinds.getAdapter().getItemCount() > 0, 5000);
        clickText(row(kinds, "Leave"), "Leave");
        Activity people = follow();
        StandInSession.idleUntil(() -> texts(people.getWindow().getDecorView()).toString().contains("Ben Ortiz"), 5000);
        ((EditText) people.findViewById(R.id.search_edit)).setText("Nobody");
        StandInSession.idle();
        assertFalse("the earlier rows stay", texts(people.getWindow().getDecorView()).toString().contains("Ben Ortiz"));
    }

    @Test
    public void aTurnedScreenShowsOnlyTheMonthAfterItsTabIsTapped() {
        ActivityController<TeamSignActivity> controller = Robolectric.buildActivity(TeamSignActivity.class, intent(TeamSignActivity.class)).setup();
        StandInSession.idle();
        // Rebuilds the activity after setup, so controller.get() returns the new instance.
        controller.recreate();
        StandInSession.idle();
        TeamSignActivity team = controller.get();
        StandInSession.tapText(team, team.getString(R.string.team_sign_tab_month));
        StandInSession.idle();
        for (Fragment f : team.getSupportFragmentManager().getFragments()) {
            // After the month tab is tapped, no TeamSignDayFragment may be visible.
            assertFalse(f + " is shown", f instanceof TeamSignDayFragment && f.isVisible());
        }
    }
}
