package com.fenrebex.personneltreasure.activity.crm;

import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.shows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.text;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static com.fenrebex.personneltreasure.activity.finance.Steps.visibleList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Clients from the CRM screen's contacts tile: a new one with its attributes, found by search,
 * opened from its summary and changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientJobTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    /** Taps the CRM screen's tile at the position. */
    static Activity tile(int position) {
        // Builds a fresh CRM screen on every call, so repeated calls start from a newly loaded
        // list.
        CrmWelcomeActivity crm = Robolectric.buildActivity(CrmWelcomeActivity.class).setup().get();
        BaseQuickAdapter tiles = (BaseQuickAdapter) ((RecyclerView) crm.findViewById(R.id.recyclerview)).getAdapter();
        // Calls the adapter's listener directly with a null view. The caller finds the started
        // screen by passing the returned activity to next.
        tiles.getOnItemClickListener().onItemClick(tiles, null, position);
        return crm;
    }

    @Test
    public void clientCreatedIsListedFoundAndChanged() {
        // The list already holds one client from the session's data before the new one is added.
        Activity crm = tile(3);
        ClientListActivity list = next(crm, ClientListActivity.class);
        await(() -> rows(list) == 1);
        // On the list, the save button opens an empty client form.
        list.findViewById(R.id.info_center_save).performClick();
        ClientDetailActivity form = next(list, ClientDetailActivity.class);
        Spinner level = form.findViewById(R.id.level_spinner);
        // The levels load after the form opens. Selecting before both are present would have
        // nothing at index 1; index 1 is stored as "B".
        await(() -> level.getCount() == 2);
        type(form, R.id.client_name_edit, "Harbour Crane Works");
        type(form, R.id.contact_name_edit, "Mia Chen");
        type(form, R.id.contact_tel_edit, "13900000033");
        level.setSelection(1);
        form.findViewById(R.id.info_center_save).performClick();
        await(form::isFinishing);
        // The owner is s1, the logged-in user, although the form never sets an owner.
        JSONObject client = session.store().find("crmClients", "name", "Harbour Crane Works");
        assertEquals("s1", client.getString("ownerId"));
        assertEquals("B", client.getString("level"));

        // A second, fresh list now counts the new client: 1 + 1 = 2 rows.
        ClientListActivity again = next(tile(3), ClientListActivity.class);
        await(() -> rows(again) == 2);
        EditText search = again.findViewById(R.id.search_edit);
        search.setText("crane");
        // The search runs on the keyboard's search action, so setting the text alone is not
        // enough.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(again) == 1);
        // The single match is clicked at list position 1.
        visibleList(again.getWindow().getDecorView()).performItemClick(null, 1, 0);
        ClientSummaryActivity summary = next(again, ClientSummaryActivity.class);
        await(() -> summary.findViewById(R.id.contact).isShown());
        summary.findViewById(R.id.contact).performClick();
        ClientDetailActivity edit = next(summary, ClientDetailActivity.class);
        // Waits until the form shows the stored client, so the edit starts from loaded values.
        await(() -> text(edit.findViewById(R.id.client_name_edit)).equals("Harbour Crane Works"));
        type(edit, R.id.client_tel_edit, "0574-5550199");
        edit.findViewById(R.id.info_center_save).performClick();
        await(edit::isFinishing);
        // These assertions read the record found before the edit, so they rely on the store
        // changing that record in place. The level stays "B" after only the telephone is edited.
        assertEquals("0574-5550199", client.getString("tel"));
        assertEquals("B", client.getString("level"));
    }

    /** The user's client with a chance this month is on the first page; its summary leads to its stages and estimates. */
    @Test
    public void ownClientLeadsToItsStagesAndEstimates() {
        // The estimate belongs to client cl1 and user s1, with a deal time now, so it falls in
        // this month.
        long now = System.currentTimeMillis();
        session.store().add("crmEstimates", new JSONObject(true).fluentPut("id", "e1").fluentPut("clientId", "cl1").fluentPut("staffId", "s1")
                .fluentPut("estimateDealCash", 8000).fluentPut("estimateDealTime", now).fluentPut("stage", "NEEDS").fluentPut("createTime", now));
        SelfClientListActivity own = next(tile(0), SelfClientListActivity.class);
        await(() -> rows(own) == 1 && shows(own.getWindow().getDecorView(), "Ningbo Port Supplies"));
        AbsListView list = visibleList(own.getWindow().getDecorView());
        // Clicks client_item_ll inside the row view at position 1 rather than calling
        // performItemClick on the list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.client_item_ll).performClick();
        ClientSummaryActivity summary = next(own, ClientSummaryActivity.class);
        await(() -> summary.findViewById(R.id.process).isShown());
        summary.findViewById(R.id.process).performClick();
        SaleProcessListActivity stages = next(summary, SaleProcessListActivity.class);
        // The stages list shows four rows for this client.
        await(() -> rows(stages) == 4);
        // The summary is still used after the stages screen opened, so next is given the summary
        // again.
        summary.findViewById(R.id.estimate).performClick();
        EstimateDealListActivity estimates = next(summary, EstimateDealListActivity.class);
        await(() -> rows(estimates) == 1);
    }
}
