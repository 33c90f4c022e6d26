/*
 * Records a sales visit from the tile 1 list with a simulated GPS fix. It then checks the stored
 * "crmSellRecords" item, finds the record again through its client, and sees it on the tile 2
 * visits list. The location permissions and the GPS provider are set up before login. The second
 * test taps the draft button twice and expects a single stored record.
 */
package com.fenrebex.personneltreasure.activity.crm;

import static com.fenrebex.personneltreasure.activity.crm.ClientJobTest.tile;
import static com.fenrebex.personneltreasure.activity.crm.DealJobsTest.chooseClient;
import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.back;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.shows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static com.fenrebex.personneltreasure.activity.finance.Steps.visibleList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A visit recorded from the sales-talk tile where the phone is: listed with its client, opened,
 * and shown among the visits of the visits tile.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleRecordJobTest {

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Kept from setup so that the test can later feed a fix through the same shadowed manager.
     */
    private LocationManager locations;

    /** The phone may locate (GPS on, permission given) from the start, as the home screen asks for it. */
    @Before
    public void login() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both the fine and the coarse location permissions before login, so the screens
        // that ask for location find them already given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        session.login();
    }

    @Test
    public void visitRecordedIsListedOpenedAndAmongTheVisits() {
        // Tile 1 opens the sales-talk list, and its save button opens an empty record form.
        ClientChatListActivity talks = next(tile(1), ClientChatListActivity.class);
        talks.findViewById(R.id.info_center_save).performClick();
        ModifySellRecordActivity form = next(talks, ModifySellRecordActivity.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.8683);
        here.setLongitude(121.544);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // The fix reaches the form on the main looper, before the client list takes the locating over.
        StandInSession.idle();
        // Opens the client chooser from the client bar; chooseClient then picks the client there.
        form.findViewById(R.id.clientBar).findViewById(R.id.click_layout).performClick();
        chooseClient(form);
        type(form, R.id.descriptionEdit, "Showed the winch catalogue at their yard");
        // The right button saves the record. It is stored as a "VISIT" with the fix's latitude in
        // its contactDetail, matched to within 1e-6.
        form.findViewById(R.id.rightButton).performClick();
        await(form::isFinishing);
        // Takes item 0, since the store holds no sell record before this test.
        JSONObject record = session.store().items("crmSellRecords").get(0);
        assertEquals("VISIT", record.getString("contactType"));
        assertEquals(29.8683, record.getJSONObject("contactDetail").getDoubleValue("latitude"), 1e-6);

        back(talks, form);
        // After coming back, the talk list shows the new record as its one row.
        await(() -> rows(talks) == 1);
        visibleList(talks.getWindow().getDecorView()).performItemClick(null, 1, 0);
        ClientSaleRecordDetailActivity records = next(talks, ClientSaleRecordDetailActivity.class);
        await(() -> shows(records.getWindow().getDecorView(), "winch catalogue"));

        // The same visit also appears on the visits tile, listed under its client.
        VisitClientSignListActivity visits = next(tile(2), VisitClientSignListActivity.class);
        await(() -> rows(visits) == 1);
        assertEquals(true, shows(visits.getWindow().getDecorView(), "Ningbo Port Supplies"));
    }

    @Test
    public void aDoubleTapOnDraftKeepsOneDraft() {
        ClientChatListActivity talks = next(tile(1), ClientChatListActivity.class);
        talks.findViewById(R.id.info_center_save).performClick();
        ModifySellRecordActivity form = next(talks, ModifySellRecordActivity.class);
        form.findViewById(R.id.clientBar).findViewById(R.id.click_layout).performClick();
        chooseClient(form);
        type(form, R.id.descriptionEdit, "Call back about the winch");
        // Two taps on the draft button before the form finishes still leave only one stored
        // record.
        form.findViewById(R.id.leftButton).performClick();
        form.findViewById(R.id.leftButton).performClick();
        await(form::isFinishing);
        // Idles so that any save still pending has run before the count is taken.
        StandInSession.idle();
        assertEquals(1, session.store().items("crmSellRecords").size());
    }
}
