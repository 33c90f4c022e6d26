/*
 * Checks that the begin and end pickers of BaseTimeRangeListFragment write into the
 * TimeRangeParams of the list's first request, on GooutApproveHistoryListActivity under
 * Robolectric. The test keeps a reference to that request object and reads it again after each
 * pick, so it relies on the fragment changing the same object rather than building a new one. The
 * filter panel is hidden until the toggle is tapped, and a begin is picked before any end. pick
 * opens a date field's dialog, moves its day wheel through the picker's private setter and
 * confirms.
 */
package com.fenrebex.personneltreasure.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.approve.GooutApproveHistoryListActivity;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The date range above a list screen (BaseTimeRangeListFragment with its begin and end pickers),
 * on the approval history of outings as the approval screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeRangeListTest {

    /**
     * Each test gets its own session; the login below runs before the screen is built.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void logIn() {
        session.login();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted work from clicks and dialogs is
        // done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the date dialog of the field, turns its day by days and confirms it. */
    private static void pick(View field, int days) throws Exception {
        field.performClick();
        idle();
        // The field's click opened this dialog; Robolectric hands back the most recent one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker day = dialog.findViewById(R.id.dayPicker);
        // as a turn of the wheel does: the value moves and its listener is told
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        // setValueInternal is private, so reflection has to lift the access check first.
        turn.setAccessible(true);
        turn.invoke(day, day.getValue() + days, true);
        // Only the positive button hands the picked date to the field; without it the request
        // stays as it was.
        dialog.findViewById(R.id.positive_button).performClick();
        idle();
    }

    @Test
    public void aRangeGoesIntoTheListsRequestAndAnEndBeforeTheBeginIsRefused() throws Exception {
        GooutApproveHistoryListActivity screen = Robolectric.buildActivity(GooutApproveHistoryListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GooutApproveHistoryListActivity.class)).setup().get();
        idle();
        // The range fragment is the one placed in normal_list_container.
        BaseTimeRangeListFragment range = (BaseTimeRangeListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.normal_list_container);
        // Page 0's detail fragment holds the request list; its first request is the
        // TimeRangeParams that the range fills in.
        TimeRangeParams request = (TimeRangeParams) range.getFragmentSelectors().get(0).getDetailFragment()
                .getRequests().get(0).getRequest();
        View filter = range.getView().findViewById(R.id.container_control);
        // The filter starts hidden, and the iv_toggle tap shows it.
        assertEquals(View.GONE, filter.getVisibility());
        range.getView().findViewById(R.id.iv_toggle).performClick();
        assertEquals(View.VISIBLE, filter.getVisibility());

        // a begin alone already narrows the list
        pick(filter.findViewById(R.id.text_begin_time), 0);
        // The begin is kept so the later checks can show it does not move when the end changes.
        Long begin = request.getStartTime();
        assertNull(request.getEndTime());
        // With the day wheel turned back one day, the end would fall before the begin, so the
        // error_begin_before_end toast comes and no end time is set.
        pick(filter.findViewById(R.id.text_end_time), -1);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.error_begin_before_end)));
        assertNull("the list keeps its range", request.getEndTime());

        pick(filter.findViewById(R.id.text_end_time), 2);
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        long day = 24 * 3600 * 1000L;
        assertEquals(begin, request.getStartTime());
        // The 60000 ms tolerance allows up to a minute between the begin and end times of day.
        assertEquals("a day later, at the time of day the dialog kept", day, request.getEndTime() - begin, 60000);
    }
}
