/*
 * Drives the consumption-record and payee screens through the Steps helpers. A tap starts a
 * screen, next() builds it from the recorded intent, and back() hands its result to the screen
 * that started it, which then shows the change. The first test creates a Meals record from the
 * advance list, opens it, and deletes it by long press. The second adds a payee, takes a bank card
 * from the popup for the typed name, then edits the bank name. Assertions read the session's store
 * directly.
 */
package com.fenrebex.personneltreasure.activity.finance;

import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.back;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.PayeeEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/**
 * Consumption records from the advance list's create menu, and payees with the bank cards known
 * for a name, from the reimbursement form's payee picker.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsAndPayeesJobTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Logs in before each test.
        session.login();
    }

    @Test
    public void recordAddedFromTheListIsOpenedThenDeleted() throws Exception {
        BorrowListActivity list = Robolectric.buildActivity(BorrowListActivity.class).setup().get();
        // The save view opens a choice dialog; item 1 leads to the consumption record form.
        list.findViewById(R.id.info_center_save).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ConsumptionDetailActivity form = next(list, ConsumptionDetailActivity.class);
        Spinner types = form.findViewById(R.id.type_spinner);
        // Waits for the type spinner to load its three entries before choosing.
        await(() -> types.getCount() == 3);
        // Selects by label and not by position, so the order of the types does not matter.
        for (int i = 0; i < types.getCount(); i++) {
            if ("Meals".equals(types.getItemAtPosition(i))) {
                types.setSelection(i);
            }
        }
        // The text 58.20 is stored as the number 58.2, as checked below.
        type(form, R.id.fee_edit, "58.20");
        type(form, R.id.description_edit, "Lunch with the buyer");
        // Both time fields take the date their picker offers, through its positive button.
        for (int id : new int[]{R.id.start_time_text, R.id.end_time_text}) {
            form.findViewById(id).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        }
        form.findViewById(R.id.info_center_save).performClick();
        // The store is read only once the saved form is finishing.
        await(form::isFinishing);
        JSONObject record = session.store().items("financeConsumptions").get(0);
        // The label Meals is saved as the code MEAL.
        assertEquals("MEAL", record.getString("type"));
        assertEquals(58.2, record.getDoubleValue("fee"), 0);
        // Hands the form's result back so the list shows its one new row.
        back(list, form);
        await(() -> rows(list) == 1);

        AbsListView rows = Steps.visibleList(list.getWindow().getDecorView());
        // Position 1 is the only record: with one record counted, position 0 is taken by a header
        // row.
        rows.performItemClick(null, 1, 0);
        ConsumptionDetailActivity detail = next(list, ConsumptionDetailActivity.class);
        await(() -> Steps.shows(detail.getWindow().getDecorView(), "Lunch with the buyer"));
        // Calls the long-press listener directly, with the same position 1.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        StandInSession.idle();
        // The dialog's row takes the click, not its text.
        ((View) StandInSession.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.confirm)).getParent()).performClick();
        // Deleting empties both the list and the store.
        await(() -> rows(list) == 0);
        assertEquals(0, session.store().items("financeConsumptions").size());
    }

    @Test
    public void payeeAddedWithAKnownCardThenEdited() throws Exception {
        Store store = session.store();
        PayeeSelectableActivity payees = Robolectric.buildActivity(PayeeSelectableActivity.class).setup().get();
        // The list starts with one payee already in the store.
        await(() -> rows(payees) == 1);
        payees.findViewById(R.id.info_center_save).performClick();
        CreatePayeeActivity form = next(payees, CreatePayeeActivity.class);
        type(form, R.id.activity_create_payee_name, "Ben Ortiz");
        View arrow = form.findViewById(R.id.activity_create_payee_name_arrow);
        // The arrow becomes visible only some time after the name is typed, so the test waits
        // before tapping it.
        await(() -> arrow.getVisibility() == View.VISIBLE);
        arrow.performClick();
        // The card choices open in a popup window, found through the application's shadow; row 0
        // is taken.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AbsListView) popup.getContentView().findViewById(R.id.item_select_list)).performItemClick(null, 0, 0);
        form.findViewById(R.id.activity_create_payee_submit).performClick();
        await(form::isFinishing);
        JSONObject added = store.find("financePayees", "payeeName", "Ben Ortiz");
        // The card number comes from the picked row; it was never typed.
        assertEquals("6217000033334444", added.getString("bankCardNo"));
        back(payees, form);
        // Two rows now: the payee already stored and the new one.
        await(() -> rows(payees) == 2);

        AbsListView list = payees.findViewById(R.id.list_view);
        // The list's order is not fixed, so the new payee's row is found by name.
        int row = "Ben Ortiz".equals(((PayeeEntity) list.getAdapter().getItem(0)).getPayeeName()) ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        // Item 0 of the long-press menu opens the edit form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        CreatePayeeActivity edit = next(payees, CreatePayeeActivity.class);
        type(edit, R.id.activity_create_payee_bank_name, "Coast Savings Ningbo");
        edit.findViewById(R.id.activity_create_payee_submit).performClick();
        await(edit::isFinishing);
        // added is the object found before the edit, yet it shows the new bank name, so the edit
        // changes the stored object itself.
        assertEquals("Coast Savings Ningbo", added.getString("bankName"));
    }
}
