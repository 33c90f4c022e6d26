/*
 * Tests the login screen's paths against the StandInSession store, with privacy agreed before each
 * test. logIn ticks the privacy box, presses login, checks the refusal toast, then calls the
 * private submitLogin by reflection and idles, so each path past the check runs as after a passed
 * check. Results are read from the next started screen and the saved user info. Paths that need a
 * second step open the code screen started for a result, fill it, and hand RESULT_OK back to the
 * login screen.
 */
package com.fenrebex.personneltreasure.activity.account;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.assertToast;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.follow;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.lastCode;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.ScreenSteps;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.sign.QuickSignActivity;
import com.fenrebex.personneltreasure.dialog.AccountTypeDialog;
import com.fenrebex.personneltreasure.application.AppPreferences;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The logins of the login screen with the seed's simple-login account (Ben Ortiz): by password,
 * by a code sent to the phone, by e-mail address, and by staff number in a company. The login
 * button first checks the app's integrity key, which only the device build has: here it refuses,
 * and the tests go on with the login that the button starts once the check passes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Ben Ortiz's account: this mobile number serves as the login name and as the address whose
     * codes the store's outbox records.
     */
    private static final String MOBILE = "13800000002";
    private static final String PASSWORD = "secret-2";

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Runs before every test, so no test meets the consent step.
     */
    @Before
    public void agree() {
        session.agreePrivacy();
    }

    /** The login button: the integrity check refuses here; then what the button does after it. */
    private static void logIn(Activity login) {
        ((CheckBox) login.findViewById(R.id.cb_privacy)).setChecked(true);
        // The click runs the integrity check, which refuses in this environment, so the login
        // itself starts only in the lines after it.
        click(login, R.id.tv_login);
        // The app's own refusal: the security check failed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("安全校验未通过"));
        try {
            // submitLogin is private, so it is looked up by name and made accessible; if the
            // method is renamed or removed, the test fails with an AssertionError instead of
            // silently skipping the login.
            Method submit = LoginActivity.class.getDeclaredMethod("submitLogin");
            submit.setAccessible(true);
            submit.invoke(login);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StandInSession.idle();
    }

    /** The home screen opens (within 10 s) for the account. */
    private void assertHomeFor(String staffName) {
        // idleUntil returns whether the condition held within 10 s; each poll consumes one started
        // intent, so screens started before home are dropped.
        boolean home = StandInSession.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        }, 10000);
        assertTrue("the home screen did not open", home);
        assertEquals(staffName, AppPreferences.getInstance().getUserInfo().getUsername());
    }

    /** The code screen that the login screen opens for a result. */
    private static Intent codeScreen(Activity login) {
        // The code screen is started for a result, which Robolectric records apart from plain
        // starts, hence the ForResult peek.
        StandInSession.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null, 5000);
        return shadowOf(login).getNextStartedActivityForResult().intent;
    }

    /** Confirms the code screen, hands its result to the login screen, and sees Ben's home. */
    private void confirmCode(Activity login, Activity code, Intent codeIntent) {
        click(code, R.id.tv_confirm);
        // The code screen finishes itself once its confirm succeeds; only then is RESULT_OK, with
        // no data, delivered to the login screen, as the system would deliver it when that screen
        // closes.
        assertTrue(StandInSession.idleUntil(code::isFinishing, 5000));
        shadowOf(login).receiveResult(codeIntent, Activity.RESULT_OK, null);
        StandInSession.idle();
        assertHomeFor("Ben Ortiz");
    }

    private static Activity passwordMode(Activity login) {
        // LoginPresenter.loginType is static, so the current mode is read first and the switch
        // tapped only when it is not already PASSWORD.
        if (!"PASSWORD".equals(LoginPresenter.loginType)) {
            click(login, R.id.tv_switch_login_mode);
        }
        assertEquals("PASSWORD", LoginPresenter.loginType);
        return login;
    }

    @Test
    public void byPassword() {
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        logIn(login);
        assertHomeFor("Ben Ortiz");
    }

    @Test
    public void byCodeSentToThePhone() {
        Activity login = open(intent(LoginActivity.class));
        if (!"VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
            click(login, R.id.tv_switch_login_mode);
        }
        type(login, R.id.et_account, MOBILE);
        click(login, R.id.tv_get_code);
        // The code is taken from the store's outbox, as the user would read it on the phone.
        type(login, R.id.et_verify_code, lastCode(session.store(), MOBILE));
        logIn(login);
        assertHomeFor("Ben Ortiz");
    }

    @Test
    public void byEmailAddress() {
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, "ben@harbour.test");
        type(login, R.id.et_password, PASSWORD);
        logIn(login);
        assertHomeFor("Ben Ortiz");
    }

    @Test
    public void byEmailCodeWhenTwoAccountsShareTheAddress() {
        // Gives the main account Ben's address too, so the e-mail login matches two accounts and
        // the app asks for the code screen instead of going home.
        session.store().account(StandInSession.ACCOUNT).put("email", "ben@harbour.test");
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, "ben@harbour.test");
        type(login, R.id.et_password, PASSWORD);
        logIn(login);
        Intent codeIntent = codeScreen(login);
        Activity code = open(codeIntent);
        type(code, R.id.et_email_code, lastCode(session.store(), "ben@harbour.test"));
        type(code, R.id.et_mobile, MOBILE);
        confirmCode(login, code, codeIntent);
    }

    @Test
    public void aSecondCheckTakesTheCodeSentToThePhone() {
        // Turns on the second check for Ben's account, so a correct password still leads to the
        // code screen.
        session.store().account(MOBILE).fluentPut("secondValidate", true).put("canTrace", true);
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        logIn(login);
        Intent codeIntent = codeScreen(login);
        Activity code = open(codeIntent);
        click(code, R.id.tv_send_code);
        String sent = lastCode(session.store(), MOBILE);
        // Types a code that can never match the sent one: 1111 when the sent code is 0000,
        // otherwise 0000.
        type(code, R.id.et_code, sent.equals("0000") ? "1111" : "0000");
        click(code, R.id.tv_confirm);
        assertToast("The code is wrong or has expired");
        type(code, R.id.et_code, sent);
        confirmCode(login, code, codeIntent);
    }

    @Test
    public void aWrongPasswordIsRefusedAndRepeatedOnesAskForThePictureCode() {
        // Seeds two earlier failures, so this wrong password is the repeated one after which the
        // picture code shows.
        session.store().account(StandInSession.ACCOUNT).put("loginFailures", 2);
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, StandInSession.ACCOUNT);
        type(login, R.id.et_password, "wrong-1");
        logIn(login);
        assertToast("Wrong account name or password");
        StandInSession.idleUntil(() -> login.findViewById(R.id.layout_captcha).getVisibility() == android.view.View.VISIBLE, 5000);
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.layout_captcha).getVisibility());
        // peek leaves the queue as it is; null means the refused login started no screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The login screen takes a new try once its last one is over (5 s).
        StandInSession.idleUntil(() -> !LoginActivity.loggingIn, 8000);
        type(login, R.id.et_password, StandInSession.PASSWORD);
        // pictureText waits for the captcha key that the app saves in preferences and asks the
        // store for that key's text.
        type(login, R.id.et_captcha, ScreenSteps.pictureText(session.store()));
        logIn(login);
        assertHomeFor("Ada Lang");
    }

    @Test
    public void byStaffNumberInACompany() {
        Activity login = open(intent(LoginActivity.class));
        // Staff login leads through two screens: the company screen takes the identifier HARBOUR,
        // then the staff screen takes the staff number and password with its box ticked.
        StandInSession.tapText(login, "Staff login");
        Activity company = follow();
        type(company, R.id.et_staff, "HARBOUR");
        click(company, R.id.tv_login);
        Activity staff = follow();
        type(staff, R.id.et_staff, "E002");
        type(staff, R.id.et_password, PASSWORD);
        ((CheckBox) staff.findViewById(R.id.cb_login)).setChecked(true);
        click(staff, R.id.tv_login);
        assertHomeFor("Ben Ortiz");
    }

    /** The code login's account kinds and quick sign-in open when their captions are tapped. */
    @Test
    @Config(qualifiers = "h1600dp")
    public void codeLoginKindsAndQuickSignOpenFromTheirCaptions() {
        Activity login = open(intent(LoginActivity.class));
        if (!"VERIFICATIONCODE".equals(LoginPresenter.loginType)) {
            StandInSession.tapText(login, "Log in with a code");
        }
        StandInSession.tapText(login, "Code login");
        // Only the dialog's appearance is checked; dismissing it uncovers the screen so the next
        // caption can be tapped.
        ScreenSteps.dialog(AccountTypeDialog.class).dismiss();
        StandInSession.tapText(login, "Quick sign-in");
        assertEquals(QuickSignActivity.class.getName(), ScreenSteps.started().getComponent().getClassName());
    }

    /** The next screen opened (within 10 s) after the ones the login itself opens. */
    private static String nextScreen() {
        Intent[] next = new Intent[1];
        // A one-element array lets the lambda keep the intent it read; each poll consumes an
        // intent, and the wait goes on while that intent names LoginActivity.
        StandInSession.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !next[0].getComponent().getClassName().equals(LoginActivity.class.getName()), 10000);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    @Test
    public void anAccountNotYetActivatedSetsItsPasswordFirst() {
        // With activated false, the login leads to ActivateActivity instead of home.
        session.store().account(MOBILE).put("activated", false);
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        logIn(login);
        assertEquals(ActivateActivity.class.getName(), nextScreen());

        // A fresh intent without extras opens the activation screen; nextScreen only compared the
        // started one by class.
        Activity activate = open(intent(ActivateActivity.class));
        type(activate, R.id.et_code, "Ben");
        type(activate, R.id.et_psd, "boats-2024");
        type(activate, R.id.et_confirm_psd, "boats-2025");
        // The confirmation, boats-2025, differs from boats-2024, so the submit is refused and the
        // stored password stays secret-2.
        click(activate, R.id.tv_submit);
        assertTrue(session.store().account(MOBILE).getString("password").equals(PASSWORD));
        type(activate, R.id.et_confirm_psd, "boats-2024");
        click(activate, R.id.tv_submit);
        // With matching passwords the store marks the account activated, keeps the new password,
        // and home opens.
        assertEquals(HomeActivity.class.getName(), nextScreen());
        assertTrue(session.store().account(MOBILE).getBooleanValue("activated"));
        assertEquals("boats-2024", session.store().account(MOBILE).getString("password"));
    }

    @Test
    public void aLockedCompanyShowsTheLockPage() {
        // Locking company c1 makes the login lead to LockTimeActivity.
        session.store().company("c1").put("locked", true);
        Activity login = passwordMode(open(intent(LoginActivity.class)));
        type(login, R.id.et_account, MOBILE);
        type(login, R.id.et_password, PASSWORD);
        logIn(login);
        assertEquals(LockTimeActivity.class.getName(), nextScreen());
        Activity lock = open(intent(LockTimeActivity.class));
        // A staff member who is not HR sees the staff block.
        assertEquals(android.view.View.VISIBLE, lock.findViewById(R.id.ll_hr_staff_parent).getVisibility());
        assertEquals(android.view.View.GONE, lock.findViewById(R.id.ll_hr).getVisibility());
    }

    /** The lock rule behind the lock page: a free account, a deadline before today, or a locked company. */
    @Test
    public void accessIsLockedByAFreeAccountOrADeadlineBeforeToday() {
        long today = com.fenrebex.personneltreasure.util.TimeUtil.getStartOfDay(System.currentTimeMillis());
        // Each row gives an account type, a deadline and the expected lock: FORMAL with deadline 0
        // is open, FREE is locked, a deadline at today's start of day is open, and one a
        // millisecond earlier is locked.
        Object[][] cases = {{"FORMAL", 0L, false}, {"FREE", 0L, true}, {"FORMAL", today, false}, {"FORMAL", today - 1, true}};
        for (Object[] c : cases) {
            // isAccessLocked takes no argument, so each case edits the saved user's current
            // company and saves the user again before the call.
            com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
            user.getCurrentCompany().setCompanyAccountType((String) c[0]);
            user.getCurrentCompany().setDeadLineTimeLong((Long) c[1]);
            AppPreferences.getInstance().setUserInfo(user);
            assertEquals(c[0] + " " + c[1], c[2], LockTimeActivity.isAccessLocked());
        }
    }
}
