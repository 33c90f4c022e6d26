/*
 * Drives the CRM sales-talk screens through Robolectric activities: each screen is reached by a
 * tap, taken with next and left again with back. The estimate test and the deal test both start
 * from tile(1), fill a form, pick the client through chooseClient and save. Each then checks the
 * stored JSON and the list and detail screens that read it back. The deal test goes on to approve
 * its deal as the signed-in user and finds it in the approval history. The last test adds 25
 * products to check that the product search loads more than one page.
 */
package com.fenrebex.personneltreasure.activity.crm;

import static com.fenrebex.personneltreasure.activity.crm.ClientJobTest.tile;
import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.back;
import static com.fenrebex.personneltreasure.activity.finance.Steps.confirm;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.pickDate;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.shows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static com.fenrebex.personneltreasure.activity.finance.Steps.visibleList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Estimates and deals from the CRM screen's sales-talk tile: a new estimate for a client chosen
 * from the list, then a deal with a product, listed and opened, reported to an approver who
 * approves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DealJobsTest {

    /**
     * JUnit builds a new test object, and so a new rule, for each test method.
     */
    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Runs after the rule has started, so each test begins already logged in.
     */
    @Before
    public void login() {
        session.login();
    }

    /** Chooses the seed's client of the signed-in user on the client list that the form opened. */
    static void chooseClient(Activity form) {
        // The form has just started the client list, and next takes that screen.
        SelectableClientListActivity clients = next(form, SelectableClientListActivity.class);
        await(() -> rows(clients) == 1);
        // The list holds one row but is clicked at position 1, so position 0 holds an entry before
        // the rows; clicking 0 would not pick the client.
        visibleList(clients.getWindow().getDecorView()).performItemClick(null, 1, 0);
        back(form, clients);
    }

    @Test
    public void estimateForAChosenClientIsListedAndOpened() {
        ClientChatListActivity talks = next(tile(1), ClientChatListActivity.class);
        StandInSession.tapText(talks, "Estimated deals");
        talks.findViewById(R.id.info_center_save).performClick();
        NewEstimateDealActivity form = next(talks, NewEstimateDealActivity.class);
        Spinner stage = form.findViewById(R.id.stage_spinner);
        // The stage entries arrive after the form opens; selecting index 2 before all four are
        // there would find nothing to select.
        await(() -> stage.getCount() == 4);
        form.findViewById(R.id.client_text).performClick();
        chooseClient(form);
        type(form, R.id.estimate_cash_edit, "36000");
        pickDate(form, R.id.estimate_time_text);
        // Index 2 of the four stages is saved as "OFFER" and shown on the detail as "Offer sent",
        // as the checks below expect.
        stage.setSelection(2);
        form.findViewById(R.id.info_center_save).performClick();
        await(form::isFinishing);
        // The new estimate is the first item of "crmEstimates", and the list later shows it as the
        // only row.
        JSONObject estimate = session.store().items("crmEstimates").get(0);
        assertEquals("cl1", estimate.getString("clientId"));
        assertEquals("OFFER", estimate.getString("stage"));

        back(talks, form);
        await(() -> rows(talks) == 1);
        visibleList(talks.getWindow().getDecorView()).performItemClick(null, 1, 0);
        EstimateDealDetailActivity detail = next(talks, EstimateDealDetailActivity.class);
        await(() -> shows(detail.getWindow().getDecorView(), "Offer sent"));
    }

    @Test
    public void dealWithAProductIsApprovedByTheOneItIsReportedTo() {
        ClientChatListActivity talks = next(tile(1), ClientChatListActivity.class);
        StandInSession.tapText(talks, "Deals");
        talks.findViewById(R.id.info_center_save).performClick();
        NewDealActivity form = next(talks, NewDealActivity.class);
        Spinner incomeType = form.findViewById(R.id.income_type);
        // Waiting for both income types keeps the later steps from running against an empty
        // spinner.
        await(() -> incomeType.getCount() == 2);
        // On this form the client field is a bar whose inner click_layout takes the tap, unlike
        // the estimate form's client_text.
        form.findViewById(R.id.client_bar).findViewById(R.id.click_layout).performClick();
        chooseClient(form);
        pickDate(form, R.id.deal_time);
        pickDate(form, R.id.discover_time);
        type(form, R.id.deal_cash, "23400");
        type(form, R.id.discount, "97.5");
        type(form, R.id.deduct_detail, "3% to the agent");
        type(form, R.id.contract_title, "Two deck winches");
        type(form, R.id.contract_no, "HT-2024-031");
        pickDate(form, R.id.begin_time);
        pickDate(form, R.id.end_time);

        form.findViewById(R.id.product_group).performClick();
        SelectedProductListActivity products = next(form, SelectedProductListActivity.class);
        // The product list opens with two rows; position 1 opens the first of them, with the same
        // row offset as chooseClient.
        await(() -> rows(products) == 2);
        visibleList(products.getWindow().getDecorView()).performItemClick(null, 1, 0);
        ModifyProductDetailActivity product = next(products, ModifyProductDetailActivity.class);
        type(product, R.id.quantity_edit, "2");
        type(product, R.id.discount_edit, "97.5");
        product.findViewById(R.id.info_center_save).performClick();
        // The edit screen is left first, then the products are confirmed on the list, and only
        // then does the form take over again.
        back(products, product);
        products.findViewById(R.id.confirm_button).performClick();
        back(form, products);

        form.findViewById(R.id.select_approver_icon).performClick();
        SelectableApproverActivity approvers = next(form, SelectableApproverActivity.class);
        // Staff s1, Ada Lang, is the signed-in user, so the same session later finds this deal in
        // its own pending list.
        EmployeeEntity ada = new EmployeeEntity();
        ada.setStaffId("s1");
        ada.setStaffName("Ada Lang");
        // updateEmployee and onConfirm are called directly instead of tapping a row of the
        // approver list.
        approvers.updateEmployee(ada, false);
        approvers.onConfirm();
        back(form, approvers);
        form.findViewById(R.id.save_item).performClick();
        await(form::isFinishing);
        // Index 1, because the seed's deal is at index 0 of "crmDeals", which is also why the
        // history below counts two.
        JSONObject deal = session.store().items("crmDeals").get(1);
        // The deal total and the single product's total are both expected to equal the 23400 typed
        // into deal_cash.
        assertEquals(23400.0, deal.getDoubleValue("dealCash"), 0);
        assertEquals(23400.0, deal.getJSONObject("contract").getJSONArray("productList").getJSONObject(0).getDoubleValue("dealCash"), 0);
        back(talks, form);
        await(() -> rows(talks) == 1);
        visibleList(talks.getWindow().getDecorView()).performItemClick(null, 1, 0);
        DealApproveDetailActivity mine = next(talks, DealApproveDetailActivity.class);
        await(() -> shows(mine.getWindow().getDecorView(), "HT-2024-031"));

        // tile(4) opens the deal approvals waiting for the signed-in user, and its one row is the
        // deal just saved.
        SaleDealApproveListActivity pending = next(tile(4), SaleDealApproveListActivity.class);
        await(() -> rows(pending) == 1);
        visibleList(pending.getWindow().getDecorView()).performItemClick(null, 1, 0);
        DealApproveDetailActivity detail = next(pending, DealApproveDetailActivity.class);
        await(() -> shows(detail.getWindow().getDecorView(), "HT-2024-031"));
        // Agreeing asks for confirmation first, and the detail finishes only after confirm.
        detail.findViewById(R.id.action_agree).performClick();
        confirm();
        await(detail::isFinishing);
        assertEquals("APPROVED", deal.getString("status"));

        // On the pending list the info_center_save button opens the history of approved deals.
        pending.findViewById(R.id.info_center_save).performClick();
        DealApproveHistoryListActivity history = next(pending, DealApproveHistoryListActivity.class);
        // The seed's deal, which she approved before, and this one.
        await(() -> rows(history) == 2);
    }

    @Test
    public void aProductSearchOfMoreThanAPageLoadsTheRestWhenPulledUp() {
        // 25 matches are five more than the first page of 20 that the search shows, so a second
        // page is needed; JSONObject(true) keeps keys in insertion order.
        for (int i = 1; i <= 25; i++) {
            session.store().add("crmProducts", new JSONObject(true).fluentPut("id", "b" + i).fluentPut("name", "Buoy " + i)
                    .fluentPut("unit", "piece").fluentPut("singlePrice", 300));
        }
        // Built on its own, since only the search of the product list is under test here.
        SelectedProductListActivity products = Robolectric.buildActivity(SelectedProductListActivity.class).setup().get();
        EditText search = products.findViewById(R.id.search_edit);
        search.setText("buoy");
        // The search starts with the IME search action sent after the text is set.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(products) == 20);
        ((PullToRefreshListView) products.findViewById(R.id.search_container).findViewById(R.id.pull_refresh_list)).setRefreshing();
        await(() -> rows(products) == 25);
    }
}
