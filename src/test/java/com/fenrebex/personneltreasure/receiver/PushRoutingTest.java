package com.fenrebex.personneltreasure.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.salary.SalaryActivity;
import com.fenrebex.personneltreasure.activity.setting.UserIntroduceActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push opens the screens that its type names, over the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void salaryPushOpensPayslipsOverHome() {
        Intent[] intents = PushBroadcastReceiver.buildNotificationIntents(context, "{\"type\":\"SALARY\"}", "Pay");
        assertEquals(2, intents.length);
        assertEquals(HomeActivity.class.getName(), intents[0].getComponent().getClassName());
        assertTrue((intents[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(SalaryActivity.class.getName(), intents[1].getComponent().getClassName());
    }

    @Test
    public void informationPushOpensTheUsersPageAndPicksTheMeTab() {
        Intent[] intents = PushBroadcastReceiver.buildNotificationIntents(context, "{\"type\":\"INFORMATION_MODIFICATION\"}", "Info");
        assertEquals(4, intents[0].getIntExtra("index", -1));
        assertEquals(UserIntroduceActivity.class.getName(), intents[1].getComponent().getClassName());
    }

    @Test
    public void pushWithoutTypeOrPayloadOpensHomeOnly() {
        assertEquals(1, PushBroadcastReceiver.buildNotificationIntents(context, "{\"title\":\"x\"}", "x").length);
        assertEquals(1, PushBroadcastReceiver.buildNotificationIntents(context, null, "x").length);
    }

    @Test
    public void signReminderThatIsSwitchedOffShowsNothing() {
        // The sign reminder cases return no stack when the reminder is off.
        AppPreferences.getInstance().setSignStartRemind(false);
        assertNull(PushBroadcastReceiver.buildNotificationIntents(context, "{\"type\":\"SIGN_START_REMIND\"}", "Sign"));
    }
}
