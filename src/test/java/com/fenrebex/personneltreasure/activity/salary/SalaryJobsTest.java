/*
 * Tests the payroll path of SalaryActivity. On opening, it starts a password check screen for a
 * result, and that screen starts the reset screen when the account has no payroll password. Each
 * hop is opened from the intent peeked from its caller, and returnTo hands the called screen's
 * result back once it finishes. After the right password, payslip rows start WebViewActivity, and
 * the first test fetches the loaded URL itself to read the page HTML. Other tests check that the
 * list survives a recreate and cover validate and maskMobile directly.
 */
package com.fenrebex.personneltreasure.activity.salary;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.assertToast;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.clickText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.lastCode;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Pay as the home's payroll tile opens it: the payroll password is asked first, set with the
 * code sent to the phone when there is none, and only the right password shows the payslips.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryJobsTest {

    /**
     * A new session and store for each test.
     */
    @Rule
    public StandInSession session = new StandInSession();

    /** Hands the screen's result back to the screen that started it for one. */
    private static void returnTo(Activity caller, Activity called) {
        // getNextStartedActivityForResult removes the request from the queue, so each returnTo
        // answers exactly one started-for-result screen, with the called screen's result code and
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        StandInSession.idle();
    }

    @Test
    public void payslipsOpenOnlyAfterTheRightPassword() throws Exception {
        session.login();
        Activity salary = open(intent(SalaryActivity.class));
        // peek leaves the request queued, so that returnTo can take it once the check screen
        // finishes.
        Activity check = open(shadowOf(salary).peekNextStartedActivityForResult().intent);
        // No payroll password yet: it is set first, with the code sent to the phone.
        assertToast("Set a payroll password first");
        Activity reset = open(shadowOf(check).peekNextStartedActivityForResult().intent);
        click(reset, R.id.tv_salary_send_code);
        // The code typed is the last one the store recorded for the account, so send_code has to
        // be clicked first.
        type(reset, R.id.et_salary_code, lastCode(session.store(), StandInSession.ACCOUNT));
        type(reset, R.id.et_salary_new_password, "pay-2024");
        type(reset, R.id.et_salary_new_password_again, "pay-2024");
        click(reset, R.id.btn_salary_reset_confirm);
        // Waits, with a limit of 5000, until the reset screen finishes.
        StandInSession.idleUntil(reset::isFinishing, 5000);
        returnTo(check, reset);
        // The new password is stored on the account under "salaryPassword".
        assertEquals("pay-2024", session.store().account(StandInSession.ACCOUNT).getString("salaryPassword"));

        // A wrong password leaves the check screen open.
        type(check, R.id.et_salary_password, "pay-2025");
        click(check, R.id.btn_salary_password_confirm);
        assertFalse(check.isFinishing());
        type(check, R.id.et_salary_password, "pay-2024");
        click(check, R.id.btn_salary_password_confirm);
        StandInSession.idleUntil(check::isFinishing, 5000);
        returnTo(salary, check);

        clickText(salary.findViewById(R.id.lv_salary), "2023-11 Monthly pay");
        Intent payslip = started();
        assertEquals(WebViewActivity.class.getName(), payslip.getComponent().getClassName());
        // The URL is passed as the assertion message, so a failure shows it.
        assertTrue(payslip.getStringExtra("url"), payslip.getStringExtra("url").contains("payslipId=1"));

        // the payslip's page, as its web view loads it, shows its month, kind and items
        WebViewActivity page = open(payslip);
        // The URL the web view last loaded is fetched here, so the page can be read as HTML.
        android.webkit.WebView web = (android.webkit.WebView) page.webView.getView();
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        java.util.Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
        // Sends the extra headers that were given to loadUrl; a null map is treated as no headers.
        for (java.util.Map.Entry<String, String> header : headers == null ? java.util.Map.<String, String>of().entrySet() : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        String html = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        // The page must show the payslip title and its items as table cells, for example "Base
        // pay" with 7,500.00.
        assertTrue(html, html.contains("2023-11 Monthly pay") && html.contains("<td>Base pay</td><td>7,500.00</td>"));
    }

    @Test
    public void payslipsStayWhenTheScreenIsTurned() {
        // The password is put on the account before login, so the check accepts it at once and no
        // reset screen comes up.
        session.store().account(StandInSession.ACCOUNT).put("salaryPassword", "pay-2024");
        session.login();
        ActivityController<SalaryActivity> controller = Robolectric.buildActivity(SalaryActivity.class, intent(SalaryActivity.class)).setup();
        Activity check = open(shadowOf(controller.get()).peekNextStartedActivityForResult().intent);
        type(check, R.id.et_salary_password, "pay-2024");
        click(check, R.id.btn_salary_password_confirm);
        StandInSession.idleUntil(check::isFinishing, 5000);
        returnTo(controller.get(), check);
        // recreate destroys and rebuilds the activity, so the list is read from the new instance
        // that controller.get() returns.
        controller.recreate();
        StandInSession.idle();
        clickText(controller.get().findViewById(R.id.lv_salary), "2023-11 Monthly pay");
        assertTrue(started().getStringExtra("url").contains("payslipId=1"));
    }

    @Test
    public void resetAsksForCodeLengthAndTheSameTwice() {
        // validate returns the string id of the first rule that fails, or 0 when all pass. A blank
        // code " " fails first, a 5-character password is too short, and mismatched copies fail. A
        // 6-digit code with two matching 7-character passwords passes.
        assertEquals(R.string.toast_input_salary_code, ResetSalaryPasswordActivity.validate(" ", "secret1", "secret1"));
        assertEquals(R.string.toast_salary_password_too_short, ResetSalaryPasswordActivity.validate("123456", "12345", "12345"));
        assertEquals(R.string.toast_input_new_salary_password_again, ResetSalaryPasswordActivity.validate("123456", "secret1", "secret2"));
        assertEquals(0, ResetSalaryPasswordActivity.validate("123456", "secret1", "secret1"));
        // An 11-digit number keeps its first three and last four digits with the middle four
        // starred, while "1234" comes back unchanged.
        assertEquals("138****5678", ResetSalaryPasswordActivity.maskMobile("13812345678"));
        assertEquals("1234", ResetSalaryPasswordActivity.maskMobile("1234"));
    }
}
