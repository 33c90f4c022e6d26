/*
 * Drives the app from its launcher intent under Robolectric in two starts, both against the
 * StandInSession rule. In the first, a fresh start shows the privacy consent dialog, and only
 * after its positive button is clicked does the welcome screen start the login screen; that
 * screen's login button is then refused with no server call. In the second, a session with a held
 * login goes from the welcome screen straight to home, whose shown texts include the user, company
 * and tab captions. next() consumes the started-activity queue, so each intent is checked once.
 */
package com.fenrebex.personneltreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.activity.WelcomeActivity;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.dialog.PrivacyConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start job: the launcher asks for privacy consent, then opens the login screen, whose login
 * button stays behind the app's integrity check; a login held by the app opens home from the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * A new StandInSession per test, since JUnit creates a new instance of the class for each test
     * method.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void consentThenLoginScreenWhoseButtonKeepsTheIntegrityCheck() {
        Activity welcome = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyConfirmDialog && consent.isShowing());
        // getNextStartedActivity removes what it returns, so a null here also means the queue is
        // empty when consent is given.
        assertNull("nothing opens before consent", next(welcome));
        consent.findViewById(R.id.tv_positive).performClick();
        // Idles until an activity start is queued, giving up after 8000 ms; on a timeout the next
        // lines fail on a null intent.
        StandInSession.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, 8000);
        Intent login = next(welcome);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isPrivacyAgreed());
        // The default is true here, so a missing extra fails this assertion just as an extra set
        // to true does.
        assertFalse("consent given on the welcome screen is not asked again", login.getBooleanExtra("needCheckPrivacy", true));

        // Built from the started intent, so the login screen sees its extras, needCheckPrivacy
        // among them.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        StandInSession.idle();
        ((EditText) screen.findViewById(R.id.et_account)).setText(StandInSession.ACCOUNT);
        ((EditText) screen.findViewById(R.id.et_password)).setText(StandInSession.PASSWORD);
        screen.findViewById(R.id.tv_login).performClick();
        StandInSession.idle();
        // Without the official build's native key the app refuses to log in; no login reaches the server.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("安全校验未通过"));
        assertNull(next(screen));
        assertFalse(AppPreferences.getInstance().getUserInfo().isLogin());
        assertTrue(StandInSession.outsideCalls().isEmpty());
    }

    @Test
    public void heldLoginGoesFromTheLauncherToHome() {
        // Gives the session a held login before launch, so the welcome screen routes to home
        // instead of login.
        session.login();
        Activity welcome = launch();
        StandInSession.idleUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null, 8000);
        Intent home = next(welcome);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        StandInSession.idle();
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        // The collected texts are the failure message, so a missing caption shows what the screen
        // did show.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Harbour Tools Ltd", "Ada Lang", "Home", "To do", "Apply", "Apps", "Me")));
        assertTrue(StandInSession.outsideCalls().isEmpty());
    }

    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity through the package manager, so the test also checks that
        // WelcomeActivity is the one the launcher starts.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        StandInSession.idle();
        return welcome;
    }

    private static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so the children of a
        // hidden group are never visited and add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
