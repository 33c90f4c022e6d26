/*
 * Calls PushBroadcastReceiver.buildNotificationIntents directly with a payload and title and
 * checks the intent stack it returns: home first with FLAG_ACTIVITY_NEW_TASK, then the screen the
 * push type names. A payload without a type, or a null payload, gives home alone, and a sign-in
 * reminder that is switched off gives null. scheduleAlarm is checked as well: a reminder scheduled
 * again at a new time posts exactly one notification when the next alarm fires.
 */
package com.fenrebex.personneltreasure.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.salary.SalaryActivity;
import com.fenrebex.personneltreasure.activity.setting.UserIntroduceActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * A push opens the screens that its type names, over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    /**
     * The Robolectric application serves as the context for building intents and reading services.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void salaryPushOpensPayslipsOverHome() {
        Intent[] intents = PushBroadcastReceiver.buildNotificationIntents(context, "{\"type\":\"SALARY\"}", "Pay");
        assertEquals(2, intents.length);
        assertEquals(HomeActivity.class.getName(), intents[0].getComponent().getClassName());
        // NEW_TASK is needed because the stack is started from a non-activity context.
        assertTrue((intents[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(SalaryActivity.class.getName(), intents[1].getComponent().getClassName());
    }

    @Test
    public void informationPushOpensTheUsersPageAndPicksTheMeTab() {
        Intent[] intents = PushBroadcastReceiver.buildNotificationIntents(context, "{\"type\":\"INFORMATION_MODIFICATION\"}", "Info");
        // The home intent carries index 4, the tab the test name calls the Me tab.
        assertEquals(4, intents[0].getIntExtra("index", -1));
        assertEquals(UserIntroduceActivity.class.getName(), intents[1].getComponent().getClassName());
    }

    @Test
    public void pushWithoutTypeOrPayloadOpensHomeOnly() {
        assertEquals(1, PushBroadcastReceiver.buildNotificationIntents(context, "{\"title\":\"x\"}", "x").length);
        // A null payload gives home alone rather than throwing.
        assertEquals(1, PushBroadcastReceiver.buildNotificationIntents(context, null, "x").length);
    }

    @Test
    public void signReminderThatIsSwitchedOffShowsNothing() {
        // The sign reminder cases return no stack when the reminder is off.
        AppPreferences.getInstance().setSignStartRemind(false);
        // The result is null, not an empty array, so a caller must check for null before
        // notifying.
        assertNull(PushBroadcastReceiver.buildNotificationIntents(context, "{\"type\":\"SIGN_START_REMIND\"}", "Sign"));
    }

    @Test
    public void aSignReminderMovedToANewTimeIsShownAtThatTime() throws Exception {
        // The reminder path uses exact alarms, so the shadow is told they are allowed.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        AppPreferences.getInstance().setSignStartRemind(true);
        long now = System.currentTimeMillis();
        // The reminder is first set 86400000 ms, one day, in the past and then moved to now, with
        // the same type and last argument.
        PushBroadcastReceiver.scheduleAlarm(now - 24 * 3600_000L, "Time to sign in", "SIGN_START_REMIND", 0);
        PushBroadcastReceiver.scheduleAlarm(now, "Time to sign in", "SIGN_START_REMIND", 0);
        // operation.send fires the alarm's PendingIntent directly, and idling the main looper lets
        // the receiver run.
        shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one notification is shown after the reminder was moved.
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager.class)).size());
    }
}
