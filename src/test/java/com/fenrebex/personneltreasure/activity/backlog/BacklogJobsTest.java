package com.fenrebex.personneltreasure.activity.backlog;

import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickInDialog;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickRowWith;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.first;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.start;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.startNext;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.texts;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.backlog.adapter.BacklogAdapter;
import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.activity.approve.GeneralApproveObserverListActivity;
import com.fenrebex.personneltreasure.activity.detail.AdjustApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.MapEntity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInHost;

/**
 * The to-do list (BacklogFragment, on its search screen; the home's to-do tile shows the web
 * page instead): the items that wait for me, found by a search word, narrowed by the filter
 * screen's type, opened into their approval screen, rejected from the row and approved in a
 * batch; and the tile's web page, shown with a height, which lists what waits for me until it is approved.
 */
@RunWith(RobolectricTestRunner.class)
public class BacklogJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void searchFilterAndOpenAnItem() {
        session.login();
        appealOfBen();
        BacklogSearchActivity screen = start(BacklogSearchActivity.class, new Intent());
        type(screen, R.id.et_key_word, "Ben");
        BacklogFragment fragment = backlog(screen);
        assertEquals("[Sign appeal, Salary adjustment, Contract renewal]", titles(fragment, 3));

        // The filter screen, as the list's filter button opens it, keeps one type.
        BacklogFilterActivity.startFilterActivity(fragment, 0, 0, null, null);
        Activity filter = startNext(screen);
        clickTab(filter, "Salary adjustment");
        filter.findViewById(R.id.tv_confirm).performClick();
        fragment.onActivityResult(BacklogFilterActivity.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals("[Salary adjustment]", titles(fragment, 1));
        // The row of the chosen filter's tabs shows above the list.
        assertTrue(fragment.getView().findViewById(R.id.ll_tags).isShown());

        clickItem(screen, "Salary adjustment");
        Activity detail = startNext(screen);
        assertEquals(AdjustApproveDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("Annual review"));
        detail.findViewById(R.id.action_agree).performClick();
        clickInDialog(R.id.noButton);
        assertEquals("APPROVED", session.store().find("attendanceApplications", "applicationId", "adjust-1").getString("status"));

        // Among the handled items it shows as approved.
        BacklogFilterActivity.startFilterActivity(fragment, 0, 0, null, null);
        filter = startNext(screen);
        clickTab(filter, "Handled");
        filter.findViewById(R.id.tv_confirm).performClick();
        fragment.onActivityResult(BacklogFilterActivity.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals("[Salary adjustment]", titles(fragment, 1));
        assertTrue(texts(screen).contains("Approved"));
    }

    @Test
    public void signAppealsAreRejectedFromTheRowAndApprovedInABatch() {
        session.login();
        appealOfBen();
        appeal("appeal-2", "Signed at the wrong gate");
        ArrayList<MapEntity> appeals = new ArrayList<>();
        appeals.add(new MapEntity("Sign appeal", "APPEAL", null, null));
        BacklogSearchActivity screen = start(BacklogSearchActivity.class, new Intent().putParcelableArrayListExtra("select", appeals));
        type(screen, R.id.et_key_word, "Ben");
        // The row's left button rejects that one appeal at once.
        assertEquals("[Sign appeal, Sign appeal]", titles(backlog(screen), 2));
        StandInSession.idleUntil(() -> textView(screen.getWindow().getDecorView(), "Reason  Forgot to sign out") != null, 5000);
        View row = textView(screen.getWindow().getDecorView(), "Reason  Forgot to sign out");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_accept_approve).performClick();
        StandInSession.idle();
        assertEquals("DENIED", session.store().find("signAppeals", "appealId", "appeal-1").getString("status"));
        // The list keeps it until it loads again.
        type(screen, R.id.et_key_word, "Ben");
        assertEquals("[Sign appeal]", titles(backlog(screen), 1));
        // With a type chosen, the tip row offers the batch; the item is ticked and approved.
        clickText(screen, R.id.action);
        first(screen.getWindow().getDecorView(), R.id.itemContainer).performClick();
        // The right button approves (the left one rejects).
        screen.findViewById(R.id.bottom_action_right_tv).performClick();
        StandInSession.idle();
        JSONObject appeal = session.store().find("signAppeals", "appealId", "appeal-2");
        assertEquals("APPROVED", appeal.getString("status"));
        assertEquals("s1", appeal.getJSONArray("decisions").getJSONObject(0).getString("staffId"));
    }

    @Test
    public void aNextPageThatFailedLoadsWhenItsFooterIsTapped() {
        session.login();
        for (int i = 1; i <= 9; i++) {
            appeal("appeal-" + i, "Forgot to sign out");
        }
        BacklogSearchActivity screen = start(BacklogSearchActivity.class, new Intent());
        type(screen, R.id.et_key_word, "Ben");
        BacklogFragment fragment = backlog(screen);
        titles(fragment, 10);
        // The connection drops while the next page loads; its footer offers a retry.
        AppPreferences.getInstance().setBaseUrl(session.baseUrl().replaceFirst(":(\\d+)/", ":1/") + "gateway/");
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.mRecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        StandInSession.idleUntil(() -> textView(list, "Loading failed, tap to retry.") != null, 5000);
        StandInHost.pointApp();
        StandInSession.tapText(list, "Loading failed, tap to retry.");
        assertEquals(11, titles(fragment, 11).split(", ").length);
    }

    @Test
    public void toDoTileListsWhatWaitsForMeUntilItIsApproved() throws Exception {
        session.login();
        long now = System.currentTimeMillis();
        String row = "General application &middot; Ben Ortiz &middot; " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now));
        for (String id : new String[] {"g-1", "g-2"}) {
            session.store().add("attendanceApplications", JSONObject.parseObject("{\"applicationId\":\"" + id
                    + "\",\"applicationType\":\"ADMINISTRATIVECOMMON\",\"staffId\":\"s2\",\"status\":\"PROCESSING\","
                    + "\"applicationSerialNo\":\"SN-" + id + "\",\"assigneeIdList\":[\"s1\"],\"reason\":\"Parking\"}")
                    .fluentPut("applyTime", now));
        }
        HomeActivity home = start(HomeActivity.class, new Intent());
        // The workbench's "To do" tile (the tab bar below has a "To do" tab too).
        StandInSession.tapText(home.findViewById(R.id.viewPager), "To do");
        Activity screen = startNext(home);
        assertEquals(BacklogActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.wv_h5fun).getHeight() > 0);
        assertEquals(2, toDoPage(screen).split(row).length - 1);

        Activity list = start(GeneralApproveObserverListActivity.class, new Intent());
        clickRowWith(list, "SN-g-1");
        Activity detail = startNext(list);
        StandInSession.tap(detail.findViewById(R.id.action_agree));
        clickInDialog(R.id.noButton);
        assertEquals(1, toDoPage(screen).split(row).length - 1);
    }

    /** What the screen's web page shows: the page at the URL its WebView loaded, fetched with the headers (cookie) it was given. */
    private static String toDoPage(Activity screen) throws Exception {
        WebView page = webView(screen.getWindow().getDecorView());
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        shadowOf(page).getLastAdditionalHttpHeaders().forEach(connection::setRequestProperty);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof WebView) && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** A sign appeal of Ben's that waits for me, as the attendance part's appeal form stores it. */
    private void appealOfBen() {
        appeal("appeal-1", "Forgot to sign out");
    }

    private void appeal(String id, String description) {
        JSONObject appeal = new JSONObject(true);
        appeal.put("appealId", id);
        appeal.put("applicationSerialNo", "SS-" + id);
        appeal.put("staffId", "s2");
        appeal.put("appealDate", System.currentTimeMillis() - 86400000L);
        appeal.put("description", description);
        appeal.put("assigneeIdList", JSONArray.parseArray("[\"s1\"]"));
        appeal.put("status", "PROCESSING");
        // each later appeal a minute older: the list (newest first) shows them in the order made,
        // the first one's row on screen
        appeal.put("applyTime", System.currentTimeMillis() - session.store().list("signAppeals").size() * 60000L);
        session.store().add("signAppeals", appeal);
    }

    /** The titles of the list's items, once it holds the given number. */
    private static String titles(BacklogFragment fragment, int count) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.mRecyclerView);
        BacklogAdapter adapter = (BacklogAdapter) list.getAdapter();
        StandInSession.idleUntil(() -> adapter.getData().size() == count, 5000);
        List<String> titles = new ArrayList<>();
        for (BackLogEntity item : adapter.getData()) {
            titles.add(item.getTitle());
        }
        return titles.toString();
    }

    private static BacklogFragment backlog(Activity screen) {
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BacklogFragment) {
                return (BacklogFragment) fragment;
            }
        }
        throw new AssertionError("no to-do list");
    }

    /** Clicks the filter screen's tab that shows the text. */
    private static void clickTab(Activity filter, String text) {
        StandInSession.idleUntil(() -> textView(filter.getWindow().getDecorView(), text) != null, 5000);
        TextView tab = textView(filter.getWindow().getDecorView(), text);
        if (tab == null) {
            throw new AssertionError("no tab " + text + ": " + texts(filter));
        }
        ((View) tab.getParent()).performClick();
        StandInSession.idle();
    }

    /** Clicks the to-do item whose row shows the text (its body, beside the tick area). */
    private static void clickItem(Activity screen, String text) {
        RecyclerView list = (RecyclerView) first(screen.getWindow().getDecorView(), R.id.mRecyclerView);
        StandInSession.idleUntil(() -> textView(list, text) != null, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textView(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                StandInSession.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text + ": " + texts(list));
    }

    private static void clickText(Activity screen, int id) {
        first(screen.getWindow().getDecorView(), id).performClick();
        StandInSession.idle();
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
