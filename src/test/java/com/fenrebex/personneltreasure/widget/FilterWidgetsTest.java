/*
 * Opens MessageFilterActivity with zero start and end times and empty read-type and message-type
 * lists, after the session rule has logged in. The test taps the read-status tags in the
 * FlowLayout, sets the date range through DateSelectView's picker dialog by dragging the day
 * wheel, and confirms. It then reads the activity's result intent to check that the chosen times
 * and tag came back. Loading and dialogs run on the main looper, so each step idles the looper or
 * waits on a condition before checking.
 */
package com.fenrebex.personneltreasure.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.message.MessageFilterActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * The message filter as the message list opens it: its tags (FlowLayout) and its date range
 * (DateSelectView with the DateTimePickerDialog wheels) hand the choice back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterWidgetsTest {

    /**
     * The session is logged in by logIn before each test runs.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void logIn() {
        session.login();
    }

    /** Runs the app until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // idleUntil runs the app until the condition holds or the timeout in milliseconds passes,
        // and returns false if the timeout passed first.
        assertTrue("not within 10 s", StandInSession.idleUntil(condition, 10000));
    }

    /** The picker's wheels in field order (year, month, day). */
    private static List<WheelView> wheels(View view, List<WheelView> found) {
        // The search is depth-first in child order, so the wheels are collected in the order of
        // their fields.
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Drags the wheel by rows items (positive: to earlier items) and lets it settle. */
    private static void turn(WheelView wheel, int rows) {
        // The row height assumes that seven visible rows share the wheel's measured height.
        float item = wheel.getMeasuredHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moving down by rows items drags the wheel's content down, which shows earlier items; the
        // up event at the same point ends the drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 + rows * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 + rows * item, 0));
    }

    /** Opens the picker of the field, turns its day wheel by days and presses OK. */
    private static void pick(View field, int days) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (days != 0) {
            // Index 2 is the day wheel. The sign is flipped so that a positive days value moves to
            // later days.
            turn(wheels(picker.getWindow().getDecorView(), new ArrayList<>()).get(2), -days);
        }
        // The OK button belongs to the dialog, so it is looked up there and not in the activity.
        picker.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tagsAndDateRangeGoBackToTheMessageList() {
        // Zero times and empty lists open the filter with nothing chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageFilterActivity.class)
                .putExtra(MessageFilterActivity.extraStartTime, 0L).putExtra(MessageFilterActivity.extraEndTime, 0L)
                .putParcelableArrayListExtra(MessageFilterActivity.extraReadTypeList, new ArrayList<MapEntity>())
                .putParcelableArrayListExtra(MessageFilterActivity.extraMessageTypeList, new ArrayList<MapEntity>());
        MessageFilterActivity filter = Robolectric.buildActivity(MessageFilterActivity.class, intent).setup().get();
        final FlowLayout readStatus = filter.findViewById(R.id.read_status_layout);
        // The read-status tags load asynchronously, and the test expects two of them.
        waitFor(() -> readStatus.getChildCount() == 2);

        // a tag is chosen by a tap and let go by a second one
        readStatus.getChildAt(1).performClick();
        readStatus.getChildAt(0).performClick();
        // The second tap on this tag lets it go, which leaves one tag chosen.
        readStatus.getChildAt(1).performClick();

        DateSelectView range = filter.findViewById(R.id.filter_date_picker);
        // With zero days the start picker confirms the day it opened on, and the label shows that
        // day as today.
        pick(range.findViewById(R.id.start), 0);
        long start = range.getStartTime();
        assertEquals(TimeUtil.longToString(System.currentTimeMillis(), "yyyy-MM-dd"), ((TextView) range.findViewById(R.id.start)).getText().toString());

        // an end before the start is refused, the day after is taken
        pick(range.findViewById(R.id.end), -1);
        // The refusal shows a translated toast and leaves the end time at 0.
        assertEquals(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00090"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, range.getEndTime());
        // The refused picker is dismissed by hand before the end field is opened again.
        ShadowDialog.getLatestDialog().dismiss();
        pick(range.findViewById(R.id.end), 1);
        // One day after the start is the start plus 86,400,000 ms.
        assertEquals(start + 24 * 3600 * 1000L, range.getEndTime());

        filter.findViewById(R.id.bottom_confirm_tv).performClick();
        // The shadow of the activity exposes the result code and the intent that confirming set.
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals(MessageFilterActivity.resultCode, shadowOf(filter).getResultCode());
        assertEquals(start, result.getLongExtra(MessageFilterActivity.extraStartTime, 0));
        assertEquals(start + 24 * 3600 * 1000L, result.getLongExtra(MessageFilterActivity.extraEndTime, 0));
        // Only the tag left chosen comes back, with the value UNREAD.
        ArrayList<MapEntity> read = result.getParcelableArrayListExtra(MessageFilterActivity.extraReadTypeList);
        assertEquals(1, read.size());
        assertEquals("UNREAD", read.get(0).getValue());
    }
}
