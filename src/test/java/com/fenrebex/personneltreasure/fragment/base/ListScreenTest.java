/*
 * Drives UntrainedCourseListActivity under Robolectric against the data in StandInSession's store,
 * and checks paging, a row click, the empty page and the offline retry page. Each test logs in
 * first, then seeds or switches what it needs before the activity is built, because the first page
 * is requested while the screen is set up. Every wait goes through waitFor, which runs queued work
 * until a condition holds or fails after 10 s. Both tests reach each page through the activity's
 * DetailLoadingController list, which pairs a loading fragment with the list fragment that
 * replaces it once data arrives.
 */
package com.fenrebex.personneltreasure.fragment.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.train.UntrainedCourseListActivity;
import com.fenrebex.personneltreasure.approve.CourseType;
import com.fenrebex.personneltreasure.bean.CourseEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * A list screen of another part on the list bases, as the training screen opens it: the courses
 * still to pass and those passed (UntrainedCourseListActivity, one DetailLoadingController per
 * page over a BottomPullRefreshListFragment), against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    /**
     * The rule gives each test its own session, whose store addCourses fills and whose login runs
     * before each test.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void logIn() {
        // The screen's first request goes out during setup, so the login has to come before open
        // is called.
        session.login();
    }

    /** Runs the app until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) {
        // idleUntil returns false once 10000 ms pass without the condition holding, and that
        // becomes this assertion's failure message.
        assertTrue("not within 10 s", StandInSession.idleUntil(condition, 10000));
    }

    private void addCourses(int count) {
        // Rows go straight into the store's "trainingCourses" collection, so the screen sees them
        // on its first request.
        Store store = session.store();
        for (int i = 0; i < count; i++) {
            // Ids run t0, t1, … and names Course 0, Course 1, …; every row is typed
            // ELECTIVE_COURSES, the type the paging test opens.
            store.add("trainingCourses", new JSONObject().fluentPut("courseId", "t" + i).fluentPut("name", "Course " + i)
                    .fluentPut("type", "ELECTIVE_COURSES").fluentPut("teacher", "Ben Ortiz").fluentPut("credit", 1));
        }
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected Wi-Fi NetworkInfo; offline is no active network at all, which is
        // how ConnectivityManager reports that nothing is connected.
        NetworkInfo info = online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** The course list of a type, as the training screen opens it. */
    private static UntrainedCourseListActivity open(CourseType type) {
        // The course type travels as an extra keyed by CourseType's class name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UntrainedCourseListActivity.class)
                .putExtra(CourseType.class.getName(), type);
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // this returns.
        return Robolectric.buildActivity(UntrainedCourseListActivity.class, intent).setup().get();
    }

    @Test
    public void firstPageThenTheNextOnPullUpAndTheEmptyPage() {
        // Eleven rows are more than one page of ten, so a second page has something to bring.
        addCourses(11);
        UntrainedCourseListActivity screen = open(CourseType.ELECTIVE_COURSES);
        final DetailLoadingController toTake = screen.getFragmentSelectors().get(0);
        final BottomPullRefreshListFragment list = (BottomPullRefreshListFragment) toTake.getDetailFragment();
        // The first page is ten rows; the detail list is shown and the loading page hidden only
        // after it arrives.
        waitFor(() -> list.adapter.getCount() == 10);
        assertTrue(list.isVisible());
        assertFalse(toTake.getLoadingFragment().isVisible());
        // the list's first row is the pull header: the first course is row 1
        list.getListView().performItemClick(null, 1, 0);
        // The row click's started intent is read from the shadow; nothing is launched.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertTrue(detail.getStringExtra("url").endsWith("trainingCourseId=tc3"));

        // setRefreshing on the pull list asks for the next page; the adapter then grows from 10 to
        // 12 items.
        list.getPullListView().setRefreshing();
        waitFor(() -> list.adapter.getCount() == 12);
        assertEquals("Course 10", ((CourseEntity) list.adapter.getItem(11)).getName());

        // the pull line closes a second after the page came
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further pull, with no more rows to bring, ends in the tip_load_all toast rather than a
        // new request.
        list.getPullListView().setRefreshing();
        assertTrue(ShadowToast.showedToast(list.getString(R.string.tip_load_all)));

        // nothing of this type passed yet: the second page shows its loading page's empty view
        StandInSession.tapText(screen, "Taken");
        // The tab tap's fragment switch is posted, so the main looper is run before the second
        // controller is read.
        shadowOf(Looper.getMainLooper()).idle();
        DetailLoadingController passed = screen.getFragmentSelectors().get(1);
        assertTrue(passed.getLoadingFragment().isVisible());
        assertFalse(passed.getDetailFragment().isVisible());
        // The empty view sits inside the loading fragment, which stays shown while the detail list
        // stays hidden.
        assertEquals(View.VISIBLE, passed.getLoadingFragment().getView().findViewById(R.id.ll_empty_data).getVisibility());
    }

    @Test
    public void offlineShowsTheRetryPageAndRetryLoads() {
        // Going offline before open makes the very first load fail.
        setOnline(false);
        UntrainedCourseListActivity screen = open(CourseType.OBLIGATORY_COURSE);
        final DetailLoadingController toTake = screen.getFragmentSelectors().get(0);
        // The retry view is looked up once and polled, since it belongs to the loading fragment
        // that stays in place.
        final View retry = toTake.getLoadingFragment().getView().findViewById(R.id.ll_retry_loading_data);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(toTake.getLoadingFragment().isVisible());

        // a retry that fails again comes back to the retry page, not to a spinner for ever
        final View spinner = toTake.getLoadingFragment().getView().findViewById(R.id.ll_loading_data);
        retry.performClick();
        // The retry click shows the loading spinner at once, before any answer comes.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());

        // Back online, the same retry view now leads to the list.
        setOnline(true);
        retry.performClick();
        final BottomPullRefreshListFragment list = (BottomPullRefreshListFragment) toTake.getDetailFragment();
        waitFor(() -> list.isVisible());
        // OBLIGATORY_COURSE yields one row here, none of the elective rows the other test adds.
        assertEquals(1, list.adapter.getCount());
        assertEquals("Data protection", ((CourseEntity) list.adapter.getItem(0)).getName());
        assertFalse(toTake.getLoadingFragment().isVisible());
    }
}
