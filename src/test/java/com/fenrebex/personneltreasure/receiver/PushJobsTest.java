/*
 * Drives a salary push two ways after logging in. UmPushManager.deliver hands the push to the
 * running app, which should post one notification whose content intent starts the home screen
 * first and the payslip screen last. Starting SplashActivity with the push in its "body" extra
 * should lead to SalaryActivity being started. SALARY_PUSH nests the type and title under
 * extra.data.
 */
package com.fenrebex.personneltreasure.receiver;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.SplashActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.salary.SalaryActivity;
import com.ihr.umpushsdk.UmPushManager;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * A push opens its screen: one that reaches the running app is shown as a notification whose tap
 * opens the payslips over the home screen; one tapped in the system tray starts the splash
 * screen, which opens the same screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String SALARY_PUSH = "{\"extra\":{\"data\":{\"type\":\"SALARY\",\"title\":\"Your payslip is out\"}}}";

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void pushToTheRunningAppIsANotificationThatOpensPayslips() {
        session.login();
        Context app = RuntimeEnvironment.getApplication();
        UmPushManager.deliver(app, SALARY_PUSH);
        // Lets queued work run before the notifications are counted.
        StandInSession.idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // getSavedIntents gives the whole stack the tap would start, from the first intent to the
        // last.
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(HomeActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(SalaryActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
    }

    @Test
    public void tappedSystemPushStartsTheSplashThatOpensPayslips() {
        session.login();
        Robolectric.buildActivity(SplashActivity.class, intent(SplashActivity.class).putExtra("body", SALARY_PUSH)).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each started activity that is not SalaryActivity is taken off the queue. The loop stops
        // when the next one is SalaryActivity or after 5000 ms, and peek leaves that intent for
        // getNextStartedActivity below.
        StandInSession.idleUntil(() -> {
            Intent next = app.peekNextStartedActivity();
            if (next != null && !SalaryActivity.class.getName().equals(next.getComponent().getClassName())) {
                app.getNextStartedActivity();
            }
            return next != null && SalaryActivity.class.getName().equals(next.getComponent().getClassName());
        }, 5000);
        Intent payslips = app.getNextStartedActivity();
        // payslips is null if the wait timed out; the message shows what was found.
        assertTrue(String.valueOf(payslips), payslips != null && SalaryActivity.class.getName().equals(payslips.getComponent().getClassName()));
    }
}
