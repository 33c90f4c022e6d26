/*
 * Drives the password screens through StandInSession, whose store holds the account and the codes
 * it sends, and through the steps of ScreenSteps in the activity package. The change test logs in
 * first and starts from the Me page. The two forgotten-password tests open their form without a
 * login. Each test ends by checking that LoginActivity was started and that the store's account
 * holds the new password, so a refused submission shows up as an unchanged password.
 */
package com.fenrebex.personneltreasure.activity.account;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.assertToast;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.enterCode;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.follow;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.fromMe;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.lastCode;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.pictureText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.tapTo;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.text;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password jobs: the change from the settings (old password, then the new one under the
 * company's policy) and the forgotten password by mobile code and by e-mail code, each storing
 * the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Reads the account record from the session's store on each call, so the assertions see the
     * password as it stands after the last submit.
     */
    private JSONObject account() {
        return session.store().account(StandInSession.ACCOUNT);
    }

    /**
     * Types the same password into both fields, so these tests reach the policy check and never a
     * mismatch between the new password and its confirmation, then submits.
     */
    private void setNewPassword(Activity reset, String password) {
        type(reset, R.id.et_new_password, password);
        type(reset, R.id.et_confirm_password, password);
        click(reset, R.id.tv_submit);
    }

    @Test
    public void changeChecksTheOldPasswordAndKeepsThePolicy() {
        session.login();
        Activity check = tapTo(fromMe("Account and security"), "Change password");
        type(check, R.id.et_input_password, "wrong-1");
        click(check, R.id.tv_next);
        // A wrong old password keeps the check screen in place: the toast shows, and started() is
        // null because no screen was opened.
        assertToast("The password is wrong");
        assertNull(started());

        type(check, R.id.et_input_password, StandInSession.PASSWORD);
        click(check, R.id.tv_next);
        // Only the right old password leads on to the reset screen, which is opened here from the
        // intent the check screen started.
        Activity reset = follow();
        assertTrue(text(reset, R.id.tv_message).contains("6~20"));
        // Letters alone are refused by the policy, while "harbour-77" below, with letters and
        // digits, is accepted.
        setNewPassword(reset, "lettersonly");
        assertToast("The password must have letters and digits");

        setNewPassword(reset, "harbour-77");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("harbour-77", account().getString("password"));
    }

    @Test
    public void forgottenPasswordByMobileCode() {
        Activity form = open(intent(ForgetPasswordMobileActivity.class));
        type(form, R.id.et_mobile, StandInSession.ACCOUNT);
        // An entry that cannot match the picture text keeps the user on the form with the
        // picture-code toast.
        type(form, R.id.et_verify_code, "????");
        click(form, R.id.tv_submit);
        assertToast("The code in the picture is wrong");

        // pictureText reads the current picture code from the store, so the second submit passes
        // the check and opens the code screen.
        type(form, R.id.et_verify_code, pictureText(session.store()));
        click(form, R.id.tv_submit);
        Activity code = follow();
        // The code last sent to the mobile number is read from the store and entered in the code
        // view, which leads on to the reset screen.
        enterCode(code, R.id.codeView, lastCode(session.store(), StandInSession.ACCOUNT));
        setNewPassword(follow(), "harbour-78");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("harbour-78", account().getString("password"));
    }

    @Test
    public void forgottenPasswordByEmailCode() {
        Activity form = open(intent(ForgetPasswordEmailActivity.class));
        type(form, R.id.et_email, "ada@harbour.test");
        // Here the captcha is right from the start; only the e-mail code is tried wrong first.
        type(form, R.id.et_captcha, pictureText(session.store()));
        click(form, R.id.tv_next);
        Activity code = follow();
        String sent = lastCode(session.store(), "ada@harbour.test");
        // Picks a code that is sure to differ from the one sent: if "000000" was sent, "111111" is
        // typed, otherwise "000000".
        type(code, R.id.et_code, sent.equals("000000") ? "111111" : "000000");
        click(code, R.id.tv_next);
        assertToast("The code is wrong or has expired");

        type(code, R.id.et_code, sent);
        click(code, R.id.tv_next);
        setNewPassword(follow(), "harbour-79");
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("harbour-79", account().getString("password"));
    }
}
