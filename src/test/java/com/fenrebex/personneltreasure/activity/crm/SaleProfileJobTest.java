package com.fenrebex.personneltreasure.activity.crm;

import static com.fenrebex.personneltreasure.activity.crm.ClientJobTest.tile;
import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.back;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.shows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.text;
import static com.fenrebex.personneltreasure.activity.finance.Steps.visibleList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/**
 * The sale profile of the sales-summary tile: this month's target set on the yearly quota
 * screen, the month's figures against it, and the others ranked by what they dealt this month.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleProfileJobTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    /**
     * Builds an APPROVED deal on client cl1 with an empty flow. payList is parsed from the JSON
     * text passed in, and dealTime and createTime are now.
     */
    static JSONObject deal(String id, String staffId, double cash, String payList) {
        long now = System.currentTimeMillis();
        return new JSONObject(true).fluentPut("id", id).fluentPut("clientId", "cl1").fluentPut("staffId", staffId)
                .fluentPut("dealCash", cash).fluentPut("dealTime", now).fluentPut("status", "APPROVED")
                .fluentPut("flow", JSON.parseArray("[]")).fluentPut("payList", JSON.parseArray(payList)).fluentPut("createTime", now);
    }

    @Test
    public void monthFiguresFollowTheTargetSetAndOthersAreRanked() {
        Store store = session.store();
        long now = System.currentTimeMillis();
        // Only s1, the logged-in user, has a payment: 10000 of the 30000 deal.
        store.add("crmDeals", deal("d-ada", "s1", 30000, "[{\"payTime\":" + now + ",\"payCash\":10000}]"));
        // s2 and s3 are the "others": Chen's 45000 ranks above Ben's 5000.
        store.add("crmDeals", deal("d-ben", "s2", 5000, "[]"));
        store.add("crmDeals", deal("d-chen", "s3", 45000, "[]"));
        store.add("crmEstimates", new JSONObject(true).fluentPut("id", "e1").fluentPut("clientId", "cl1").fluentPut("staffId", "s1")
                .fluentPut("estimateDealCash", 50000).fluentPut("estimateDealTime", now).fluentPut("createTime", now));

        SaleSummaryProfileActivity profile = next(tile(5), SaleSummaryProfileActivity.class);
        await(() -> profile.findViewById(R.id.year_target_layout).isShown());
        profile.findViewById(R.id.year_target_layout).performClick();
        YearlyQuotaListActivity quotas = next(profile, YearlyQuotaListActivity.class);
        AbsListView months = quotas.findViewById(R.id.list_quota);
        // Waits until the quota list holds twelve rows, one for each month.
        await(() -> months.getAdapter().getCount() == 12);
        // Calendar.MONTH counts from zero, so it is directly the row index of this month.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        ((EditText) months.getAdapter().getView(thisMonth, null, months).findViewById(R.id.et_input)).setText("60000");
        quotas.findViewById(R.id.info_center_save).performClick();
        await(quotas::isFinishing);
        // back returns to the profile once the quota screen has finished.
        back(profile, quotas);

        // Waits for the first figure, since the profile reloads with the new target after it comes
        // back.
        await(() -> text(profile.findViewById(R.id.deal_percent)).equals("50%"));
        assertEquals("83%", text(profile.findViewById(R.id.estimate_percent)));
        assertEquals("16%", text(profile.findViewById(R.id.pay_deal_percent)));

        StandInSession.tapText(profile, "Others");
        // Two rows for the two other staff, with Chen Wei in position 1 because he dealt the most.
        await(() -> rows(profile) == 2);
        assertEquals(true, shows(visibleList(profile.getWindow().getDecorView()).getAdapter().getView(1, null, null), "Chen Wei"));
        visibleList(profile.getWindow().getDecorView()).performItemClick(null, 1, 0);
        OtherSaleProfileActivity chen = next(profile, OtherSaleProfileActivity.class);
        await(() -> shows(chen.getWindow().getDecorView(), "Chen Wei"));
    }

    /** The month lists behind the profile's figures each hold this month's item of the user. */
    @Test
    public void monthListsBehindTheFiguresHoldTheMonthsItems() {
        Store store = session.store();
        long now = System.currentTimeMillis();
        // Client cl9, owned by s1 and created now, appears in each of the four month lists below.
        store.add("crmClients", new JSONObject(true).fluentPut("id", "cl9").fluentPut("ownerId", "s1")
                .fluentPut("name", "Harbour Crane Works").fluentPut("level", "A").fluentPut("createTime", now));
        store.add("crmEstimates", new JSONObject(true).fluentPut("id", "e9").fluentPut("clientId", "cl9").fluentPut("staffId", "s1")
                .fluentPut("estimateDealCash", 8000).fluentPut("estimateDealTime", now).fluentPut("createTime", now));
        store.add("crmStageChanges", new JSONObject(true).fluentPut("clientId", "cl9").fluentPut("staffId", "s1").fluentPut("time", now));
        store.add("crmSellRecords", new JSONObject(true).fluentPut("id", "r9").fluentPut("clientId", "cl9").fluentPut("staffId", "s1")
                .fluentPut("contactType", "TEL").fluentPut("description", "Called").fluentPut("createTime", now));
        store.add("crmDeals", deal("d-ada", "s1", 30000, "[{\"payTime\":" + now + ",\"payCash\":10000}]"));

        SaleSummaryProfileActivity profile = next(tile(5), SaleSummaryProfileActivity.class);
        AbsListView grid = profile.findViewById(R.id.grid_view);
        await(grid::isShown);
        // Grid positions 0 to 3 open these screens in this order.
        Class<?>[] lists = {MonthNewClientListActivity.class, MonthNewOpportunityListActivity.class,
                MonthStageChangedClientListActivity.class, MonthRecordListActivity.class};
        for (int i = 0; i < lists.length; i++) {
            grid.performItemClick(null, i, 0);
            Activity list = next(profile, lists[i].asSubclass(Activity.class));
            await(() -> shows(list.getWindow().getDecorView(), "Harbour Crane Works"));
        }
        // This layout opens the month's deal list, which shows the deal's client cl1.
        profile.findViewById(R.id.crm_sell_record_layout).performClick();
        MonthDealListActivity deals = next(profile, MonthDealListActivity.class);
        await(() -> rows(deals) == 1 && shows(deals.getWindow().getDecorView(), "Ningbo Port Supplies"));
        // the date header: the month before holds no deal, the next month is this one again
        StandInSession.tapText(deals, "Previous");
        // Previous moves to last month, which holds no deal, and Next comes back to this month.
        await(() -> rows(deals) == 0);
        StandInSession.tapText(deals, "Next");
        await(() -> rows(deals) == 1);
        StandInSession.tapText(deals, "Payments this month");
        // The payments view shows the single 10000 payment, formatted with two decimals.
        await(() -> rows(deals) == 1 && shows(deals.getWindow().getDecorView(), "￥10000.00"));
    }
}
