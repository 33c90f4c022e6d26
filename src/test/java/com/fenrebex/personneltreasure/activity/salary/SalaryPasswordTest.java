package com.fenrebex.personneltreasure.activity.salary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInHost;
import server.StandInServer;

/**
 * Payroll password: set with the code sent to the phone, then the check before pay is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryPasswordTest {

    @Before
    public void loginAtStandIn() throws Exception {
        StandInHost.pointApp();
        final boolean[] done = new boolean[1];
        AccountLoginManager.login("13800000001", "secret-1", "", "PASSWORD", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not within 10 s", condition.call());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void passwordSetWithTheCodeThenOnlyTheRightOneOpensPay() throws Exception {
        final ResetSalaryPasswordActivity reset = Robolectric.setupActivity(ResetSalaryPasswordActivity.class);
        reset.findViewById(R.id.tv_salary_send_code).performClick();
        waitFor(() -> StandInServer.runningStore().account("13800000001").getString("salaryDynamicCode") != null);
        String code = StandInServer.runningStore().account("13800000001").getString("salaryDynamicCode");
        type(reset, R.id.et_salary_code, code);
        type(reset, R.id.et_salary_new_password, "pay-2024");
        type(reset, R.id.et_salary_new_password_again, "pay-2024");
        reset.findViewById(R.id.btn_salary_reset_confirm).performClick();
        waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertNotNull(StandInServer.runningStore().account("13800000001").getString("salaryPassword"));

        final SalaryPasswordCheckActivity check = Robolectric.setupActivity(SalaryPasswordCheckActivity.class);
        type(check, R.id.et_salary_password, "wrong-1");
        check.findViewById(R.id.btn_salary_password_confirm).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(check.isFinishing());

        type(check, R.id.et_salary_password, "pay-2024");
        check.findViewById(R.id.btn_salary_password_confirm).performClick();
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertTrue(shadowOf(check).getResultIntent().getBooleanExtra("isCorrectPassword", false));
    }

    @Test
    public void resetAsksForCodeLengthAndTheSameTwice() {
        assertEquals(R.string.toast_input_salary_code, ResetSalaryPasswordActivity.validate(" ", "secret1", "secret1"));
        assertEquals(R.string.toast_salary_password_too_short, ResetSalaryPasswordActivity.validate("123456", "12345", "12345"));
        assertEquals(R.string.toast_input_new_salary_password_again, ResetSalaryPasswordActivity.validate("123456", "secret1", "secret2"));
        assertEquals(0, ResetSalaryPasswordActivity.validate("123456", "secret1", "secret1"));
        assertEquals("138****5678", ResetSalaryPasswordActivity.maskMobile("13812345678"));
        assertEquals("1234", ResetSalaryPasswordActivity.maskMobile("1234"));
    }
}
