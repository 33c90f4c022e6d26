/*
 * Checks two validations that run on submit in the finance forms. One is an advance of amount 0;
 * the other is a reimbursement with no consumption record chosen. Each form is filled except for
 * the field under test, submit is tapped, and the toast is compared with the app's string
 * resource. Once queued work has run, the store's advance and reimbursement lists must still be
 * empty.
 */
package com.fenrebex.personneltreasure.activity.finance;

import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.pickDate;
import static com.fenrebex.personneltreasure.activity.finance.Steps.text;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the finance forms refuse before anything is sent: an advance of nothing, a reimbursement
 * without a consumption record.
 */
@RunWith(RobolectricTestRunner.class)
public class FinanceFormRulesTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Logs in before each test, so each form opens with a session.
        session.login();
    }

    private static String string(int id) {
        // Resolves the expected toast from resources, so the test follows the app's wording.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void advanceNeedsAnAmountAndReimbursementARecord() {
        BorrowApplyActivity advance = Robolectric.buildActivity(BorrowApplyActivity.class).setup().get();
        // 0 is the only faulty field here; reason and date are valid, so the amount alone is
        // refused.
        type(advance, R.id.et_cash, "0");
        type(advance, R.id.et_reason, "Fair stand");
        // Takes the date the picker offers.
        pickDate(advance, R.id.tv_end_date);
        advance.findViewById(R.id.submit_btn).performClick();
        assertEquals(string(R.string.finance_toast_input_borrow_cash), ShadowToast.getTextOfLatestToast());

        CreateReimbursementActivity form = Robolectric.buildActivity(CreateReimbursementActivity.class).setup().get();
        View payee = form.findViewById(R.id.group_payee).findViewById(R.id.auxiliary_text);
        // Waits for the payee field to show the expected name before filling the rest.
        await(() -> text(payee).equals("Ada Lang"));
        type(form, R.id.clear_edit_title, "Taxi");
        type(form, R.id.edit_text, "To the fair");
        // No consumption record was picked, so the submit is refused with that record's hint.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(string(R.string.consumption_empty_error_hint), ShadowToast.getTextOfLatestToast());

        // Runs pending work first, so any request the clicks had queued would have reached the
        // store before the emptiness checks.
        StandInSession.idle();
        assertTrue(session.store().list("financeAdvances").isEmpty());
        assertTrue(session.store().list("financeReimbursements").isEmpty());
    }
}
