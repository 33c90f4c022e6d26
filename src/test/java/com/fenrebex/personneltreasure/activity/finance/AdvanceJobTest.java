/*
 * Follows one advance from application to approval, with the signed-in user acting as both
 * applicant and approver. Item 0 of the create button's menu opens the form. After the amount and
 * reason are typed, today's end date is picked and the form is submitted, the saved row is checked
 * in the store, in the user's list and on the detail. A BorrowApproveObserverListActivity then
 * opens the same advance and agrees to it. A fresh instance of that list shows the advance under
 * "Approved".
 */
package com.fenrebex.personneltreasure.activity.finance;

import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.back;
import static com.fenrebex.personneltreasure.activity.finance.Steps.confirm;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.shows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static com.fenrebex.personneltreasure.activity.finance.Steps.visibleList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.detail.BorrowApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/**
 * Advances from the apply tile: applied for from the list's create menu, then listed, opened
 * and approved by the approver of the amount, after which it is in the approver's history.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceJobTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    @Test
    public void appliedAdvanceIsListedThenApproved() throws Exception {
        Store store = session.store();
        // Built directly, so that next can take the form that this list starts.
        BorrowListActivity list = Robolectric.buildActivity(BorrowListActivity.class).setup().get();
        list.findViewById(R.id.info_center_save).performClick();
        // Item 0 of the create menu is the one that leads to the advance form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        BorrowApplyActivity form = next(list, BorrowApplyActivity.class);
        type(form, R.id.et_cash, "1500");
        type(form, R.id.et_reason, "Trade fair stand");
        form.findViewById(R.id.tv_end_date).performClick();
        // The picker opens on today; its confirming button takes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        form.findViewById(R.id.submit_btn).performClick();
        // Submitting asks for confirmation, and the form finishes only after it.
        confirm();
        await(form::isFinishing);
        // The new advance is the first item of "financeAdvances", and the list then shows it as
        // the only row.
        JSONObject advance = store.items("financeAdvances").get(0);
        assertEquals(1500.0, advance.getDoubleValue("cash"), 0);
        back(list, form);
        await(() -> rows(list) == 1);
        visibleList(list.getWindow().getDecorView()).performItemClick(null, 1, 0);
        BorrowApplyDetailActivity mine = next(list, BorrowApplyDetailActivity.class);
        await(() -> shows(mine.getWindow().getDecorView(), "Trade fair stand"));

        BorrowApproveObserverListActivity approver = Robolectric.buildActivity(BorrowApproveObserverListActivity.class).setup().get();
        // The same session sees the advance pending, so the signed-in user is the approver for
        // 1500.
        await(() -> rows(approver) == 1);
        visibleList(approver.getWindow().getDecorView()).performItemClick(null, 1, 0);
        BorrowApproveDetailActivity detail = next(approver, BorrowApproveDetailActivity.class);
        await(() -> shows(detail.getWindow().getDecorView(), "Trade fair stand"));
        detail.findViewById(R.id.action_agree).performClick();
        confirm();
        await(detail::isFinishing);
        assertEquals("APPROVED", advance.getString("status"));

        // A new list instance is built so that it loads after the approval; the earlier one opened
        // before it.
        BorrowApproveObserverListActivity again = Robolectric.buildActivity(BorrowApproveObserverListActivity.class).setup().get();
        // Idling lets the list's first load finish before the "Approved" tab is tapped.
        StandInSession.idle();
        StandInSession.tapText(again, "Approved");
        await(() -> rows(again) == 1);
        // The row shows the label and the reason with no space between them.
        assertTrue(shows(again.getWindow().getDecorView(), "Reason:Trade fair stand"));
    }
}
