/*
 * Runs each account-settings screen the way a user reaches it, using the ScreenSteps helpers to
 * tap rows by text, type into fields and follow the activity each tap starts. Codes the app sends
 * are read back from the session's store, the picture code through pictureText and the sent code
 * through lastCode, so a test can answer them as a user would. Each result is checked twice: by
 * the screen the app moves to, and by the account record the store holds. Dialog clicks go through
 * clickDialog, which idles so the dialog's work finishes before the next check.
 */
package com.fenrebex.personneltreasure.activity.setting;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.assertToast;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.dialog;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.enterCode;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.fromMe;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.lastCode;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.pictureText;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.tapTo;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.text;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.account.ChangeHostActivity;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.salary.ResetSalaryPasswordActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.dialog.MessageDialog;
import com.fenrebex.personneltreasure.dialog.UpdateDialog;
import com.fenrebex.personneltreasure.dialog.CaptchaDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account settings jobs, each from the row of Settings or of Account and security (reached
 * from the home's "Me" tab) whose text the user taps: new mobile number and e-mail (picture code,
 * then the code sent), the language, the temporary and payroll password, deleting the account,
 * the version check, the about and agreement pages, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    /**
     * A fresh session per test, so an account change made by one test, such as a new number or a
     * lock, does not reach the next.
     */
    @Rule
    public StandInSession session = new StandInSession();

    /**
     * The account is looked up again on each call, so assertions see what the app has written to
     * the store.
     */
    private JSONObject account() {
        return session.store().account(StandInSession.ACCOUNT);
    }

    /** Answers the picture code in the captcha dialog that the screen shows. */
    private void answerCaptcha() {
        // The answer is the store's current picture code; confirm_tv submits it, and idling lets
        // the request for the sent code run before the test reads that code.
        Dialog dialog = dialog(CaptchaDialog.class);
        ((TextView) dialog.findViewById(R.id.captcha_et)).setText(pictureText(session.store()));
        dialog.findViewById(R.id.confirm_tv).performClick();
        StandInSession.idle();
    }

    private static void clickDialog(int id) {
        // Only the most recent dialog is searched, so the click must come while the target dialog
        // is the last one shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        StandInSession.idle();
    }

    @Test
    public void newMobileNumberTakesTheCodeSentToIt() {
        session.login();
        Activity phone = tapTo(fromMe("Account and security"), "Change mobile number");
        // A number already on another account is refused with a toast before any picture code is
        // asked.
        type(phone, R.id.et_phone_new, "13800000002");
        click(phone, R.id.tv_next_step);
        assertToast("This mobile number is already used");

        type(phone, R.id.et_phone_new, "13900000009");
        click(phone, R.id.tv_next_step);
        // Once the new number's code is entered, the app goes back to login, and the stored mobile
        // number is the new one.
        answerCaptcha();
        enterCode(phone, R.id.dynamic_code_view, lastCode(session.store(), "13900000009"));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("13900000009", account().getString("mobileNo"));
    }

    @Test
    public void newEmailTakesTheCodeSentToIt() {
        session.login();
        // Here Account and security is reached through Settings, while the phone test opens it
        // from Me directly.
        Activity safe = tapTo(fromMe("Settings"), "Account and security");
        Activity email = tapTo(safe, "Change e-mail");
        type(email, R.id.et_email, "ada.lang@harbour.test");
        click(email, R.id.btn_submit);
        answerCaptcha();
        // The sent code goes to the code view, and the stored e-mail is then the new address.
        enterCode(email, R.id.code, lastCode(session.store(), "ada.lang@harbour.test"));
        assertEquals("ada.lang@harbour.test", account().getString("email"));
    }

    @Test
    public void languageIsKeptOnTheAccount() {
        session.login();
        Activity languages = tapTo(fromMe("Settings"), "Language");
        RecyclerView list = languages.findViewById(R.id.recycler_view);
        // Measuring and laying out the list makes it create its rows; without that,
        // findViewHolderForAdapterPosition finds no holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // "Follow the system" first, then the company's languages: English, Chinese.
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 is Chinese, saved on the account as zh_CN; the save then restarts at the home
        // screen.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        click(languages, R.id.save_layout);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("zh_CN", account().getString("locale"));
    }

    @Test
    public void temporaryPasswordIsStoredAndCopied() {
        session.login();
        Activity safe = fromMe("Account and security");
        StandInSession.tapText(safe, "Temporary password");
        // The password is read from the dialog before the dialog is dismissed, so it can be
        // compared with the store and the clipboard.
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password_text)).getText().toString();
        clickDialog(R.id.noButton);
        // The store is written asynchronously, so the test waits up to 5000 ms for the
        // tempPassword entry.
        StandInSession.idleUntil(() -> account().containsKey("tempPassword"), 5000);
        assertEquals(shown, account().getJSONObject("tempPassword").getString("password"));
        ClipboardManager clipboard = (ClipboardManager) safe.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is checked with contains, because the copied text holds the password among
        // other words.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(shown));
    }

    @Test
    public void payrollPasswordRowShowsItsStateAndOpensTheReset() {
        session.login();
        Activity safe = fromMe("Account and security");
        // texts gathers the row's texts; a new account has no payroll password, so the row reads
        // Not set.
        assertTrue(texts(safe.findViewById(R.id.salary_password_layout)).contains("Not set"));
        assertEquals(ResetSalaryPasswordActivity.class, tapTo(safe, "Payslip password").getClass());
    }

    @Test
    public void deletingTheAccountLocksItAndLogsOut() {
        session.login();
        Activity delete = tapTo(fromMe("Account and security"), "Delete account");
        TextView sure = delete.findViewById(R.id.tv_sure);
        // The button waits ten seconds before it can be pressed.
        assertFalse(sure.isEnabled());
        // The limit of 15000 ms leaves room beyond the ten-second wait before the button turns on.
        assertTrue(StandInSession.idleUntil(sure::isEnabled, 15000));
        click(delete, R.id.tv_sure);
        // The confirm dialog's noButton goes on with the deletion, after which the app is back at
        // login.
        clickDialog(R.id.noButton);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        // The account is kept in the store and marked locked, not removed.
        assertTrue(account().getBooleanValue("locked"));
    }

    @Test
    public void versionCheckOffersANewerVersionOnly() {
        session.login();
        Activity settings = fromMe("Settings");
        StandInSession.tapText(settings, "Check for updates");
        // While the stored version is not newer, the check shows a message dialog and no update
        // dialog at all.
        dialog(MessageDialog.class);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof UpdateDialog));

        // With the stored versionCode raised to 276, the second check treats it as newer and
        // offers the update.
        session.store().object("appVersion").put("versionCode", 276);
        StandInSession.tapText(settings, "Check for updates");
        dialog(UpdateDialog.class);
    }

    private static void scan(Activity host, String scanned) {
        click(host, R.id.tv_scan);
        // The scanner is started for a result, and the test replies with a scan_result extra in
        // its place.
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", scanned));
        StandInSession.idle();
    }

    @Test
    public void hostIsTakenOnlyFromAServerOfTheServiceAndReset() {
        session.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The account's base URL before any change, so it can be compared after the refused scan
        // and after the reset.
        String own = AppPreferences.getInstance().getAccountBaseUrl();
        Activity host = open(intent(ChangeHostActivity.class));
        // Before any change of host, the reset button is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.tv_reset).getVisibility());
        // A host not listed in serverAddresses is refused, and the base URL stays as it was.
        scan(host, "hr.elsewhere.test");
        assertEquals(own, AppPreferences.getInstance().getAccountBaseUrl());
        // Adding the host to serverAddresses makes it one of the service's servers, so the next
        // scan is taken.
        session.store().list("serverAddresses").add("hr.branch.test");
        scan(host, "hr.branch.test");
        // The scan that named a server of the service took effect (an https address with the account path).
        assertEquals("https://hr.branch.test/ac/", AppPreferences.getInstance().getAccountBaseUrl());
        // A new host screen shows the chosen host. Reset puts the original URL back and hides the
        // reset button again.
        Activity again = open(intent(ChangeHostActivity.class));
        assertEquals("hr.branch.test", text(again, R.id.tv_host));
        click(again, R.id.tv_reset);
        assertEquals(own, AppPreferences.getInstance().getAccountBaseUrl());
        assertEquals(View.GONE, again.findViewById(R.id.tv_reset).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreementsOnTheAppsHost() {
        // The "about us" row shows in Chinese only.
        account().put("locale", "zh_CN");
        // The locale is set on the account before login, so the login brings the Chinese settings
        // in with it.
        session.login();
        Activity settings = fromMe("Settings");
        StandInSession.tapText(settings, "About us(V5.45.5)");
        assertEquals("https://www.hr-portal.example", started().getStringExtra("url"));
        // Each agreement page opens in the web view on the app's own host, so its URL starts with
        // the session's base URL.
        for (String page : new String[]{"User Agreement", "Privacy Policy", "Privacy Collect"}) {
            StandInSession.tapText(settings, page);
            Intent web = started();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(session.baseUrl()));
        }
    }

    @Test
    public void logoutEndsTheLogin() {
        session.login();
        Activity settings = fromMe("Settings");
        StandInSession.tapText(settings, "Log out");
        clickDialog(R.id.noButton);
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        final String[] answer = new String[1];
        // After logout, check_login answers with data false; the array carries the answer out of
        // the callback, and the wait gives the request up to 5000 ms.
        H5ApiClient.createInstance().get("check_login", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                answer[0] = response;
            }
        });
        StandInSession.idleUntil(() -> answer[0] != null, 5000);
        assertFalse(HttpParseUtil.parseBooleanValue(answer[0], "data"));
    }
}
