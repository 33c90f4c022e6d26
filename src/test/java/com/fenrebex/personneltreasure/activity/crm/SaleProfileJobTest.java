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
        store.add("crmDeals", deal("d-ada", "s1", 30000, "[{\"payTime\":" + now + ",\"payCash\":10000}]"));
        store.add("crmDeals", deal("d-ben", "s2", 5000, "[]"));
        store.add("crmDeals", deal("d-chen", "s3", 45000, "[]"));
        store.add("crmEstimates", new JSONObject(true).fluentPut("id", "e1").fluentPut("clientId", "cl1").fluentPut("staffId", "s1")
                .fluentPut("estimateDealCash", 50000).fluentPut("estimateDealTime", now).fluentPut("createTime", now));

        SaleSummaryProfileActivity profile = next(tile(5), SaleSummaryProfileActivity.class);
        await(() -> profile.findViewById(R.id.year_target_layout).isShown());
        profile.findViewById(R.id.year_target_layout).performClick();
        YearlyQuotaListActivity quotas = next(profile, YearlyQuotaListActivity.class);
        AbsListView months = quotas.findViewById(R.id.list_quota);
        await(() -> months.getAdapter().getCount() == 12);
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        ((EditText) months.getAdapter().getView(thisMonth, null, months).findViewById(R.id.et_input)).setText("60000");
        quotas.findViewById(R.id.info_center_save).performClick();
        await(quotas::isFinishing);
        back(profile, quotas);

        await(() -> text(profile.findViewById(R.id.deal_percent)).equals("50%"));
        assertEquals("83%", text(profile.findViewById(R.id.estimate_percent)));
        assertEquals("16%", text(profile.findViewById(R.id.pay_deal_percent)));

        profile.findViewById(R.id.label_two).performClick();
        await(() -> rows(profile) == 2);
        assertEquals(true, shows(visibleList(profile.getWindow().getDecorView()).getAdapter().getView(1, null, null), "Chen Wei"));
        visibleList(profile.getWindow().getDecorView()).performItemClick(null, 1, 0);
        OtherSaleProfileActivity chen = next(profile, OtherSaleProfileActivity.class);
        await(() -> shows(chen.getWindow().getDecorView(), "Chen Wei"));
    }
}
