/*
 * Opens the bulletin and standard categories with a logged-in session, on a 1600dp-tall screen
 * configuration. It follows a category's arrow to that category's list, then a row to its page,
 * and checks the page address that the row passes on. The address is then fetched with OkHttp and
 * AppCookieJar, which shows that the page is served to the logged-in user and that reading it
 * records the reader in the store. Finally the Rules tab is checked the same way for a standard.
 */
package com.fenrebex.personneltreasure.activity.notifystandard;

import static com.fenrebex.personneltreasure.StandInSession.clickRow;
import static com.fenrebex.personneltreasure.StandInSession.findText;
import static com.fenrebex.personneltreasure.StandInSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.network.cookie.AppCookieJar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Bulletins and standards against the stand-in: the categories, a category's list, an item's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BulletinJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void categoriesOpenACategorysBulletinsAndAPageAndAStandardsPage() throws Exception {
        session.login();
        NotifyStandardCategoryListActivity categories =
                Robolectric.buildActivity(NotifyStandardCategoryListActivity.class).setup().get();
        idle();
        // The latest three of "Company news" show, the fourth behind the category's arrow.
        assertNotNull(findText(categories, "Fire drill"));
        assertNotNull(findText(categories, "Office move"));
        assertNull(findText(categories, "New canteen hours"));
        // Safety's arrow is hidden, unlike that of "Company news", which has more than the shown
        // three.
        assertEquals(View.GONE, ((View) findText(categories, "Safety").getParent()).findViewById(R.id.ic_mv_img).getVisibility());
        // The category name is shown cut to "Compan...", so it is found by that text.
        View news = findText(categories, "Compan...");
        ((View) news.getParent()).findViewById(R.id.ic_mv_img).performClick();

        NotifyListActivity list = Robolectric.buildActivity(NotifyListActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(list, "New canteen hours"));
        // The list holds only the chosen category's bulletins.
        assertNull("only the category's bulletins", findText(list, "Fire drill"));
        clickRow(findText(list, "Parking"));
        Intent web = shadowOf(list).getNextStartedActivity();
        String url = web.getStringExtra("url");
        // The row's "url" extra is the session's base URL plus the bulletin page path with the id
        // b3 of "Parking".
        assertEquals(session.baseUrl() + "gateway/api/company/bulletin/page?id=b3", url);

        // The web view opens the page with the app's login cookie.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new AppCookieJar()).build();
        try (Response page = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("The north car park is closed for works."));
        }
        // Fetching the page marks the bulletin read: s1 is then the first of its readStaffIds.
        assertEquals("s1", session.store().find("bulletins", "bulletinId", "b3").getJSONArray("readStaffIds").get(0));

        // The standards' page: a standard opens its page the same way.
        StandInSession.tapText(categories, "Rules");
        idle();
        // A standard's row gives the policy page address with its id p2, taken from the same
        // category screen.
        clickRow(findText(categories, "Travel costs"));
        assertEquals(session.baseUrl() + "gateway/api/company/policy/page?id=p2",
                shadowOf(categories).getNextStartedActivity().getStringExtra("url"));
    }
}
