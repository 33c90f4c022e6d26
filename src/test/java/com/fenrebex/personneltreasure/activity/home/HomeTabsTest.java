/*
 * Opens HomeActivity after login and checks its tabs through the fragments that its support
 * fragment manager holds. tab and view find a page by fragment class. tilesOpenTheirScreens walks
 * a page's tiles, scrolling as needed, and records the screen that each tap starts. webUrl finds
 * what a page's WebView loaded. The content test adds a message and the AI function code before
 * login so that the home loads them, and the last test keeps an offline sign before the home
 * opens, then checks that the sign was sent.
 */
package com.fenrebex.personneltreasure.activity.home;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.tapTab;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.sign.bean.OffLineInfo;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.LocationEntity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen's tabs, each showing what the stand-in holds for the user: the workbench with
 * its shortcuts and the user's messages, the to-do page, the applications, the AI dashboard when
 * the company has it, the apps centre and the user's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Gives every text shown on the page of the given fragment class.
     */
    private static List<String> tab(HomeActivity home, Class<? extends Fragment> type) {
        return texts(view(home, type));
    }

    private static View view(HomeActivity home, Class<? extends Fragment> type) {
        // Takes the first fragment of the class, and fails at once if there is none rather than
        // return a null view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the home tab, then taps each tile of its page ("name=Screen") and notes what each tap opens. */
    private void tilesOpenTheirScreens(String tab, Class<? extends Fragment> page, String... tiles) {
        // Each call logs in by itself, since this class has no @Before.
        session.login();
        HomeActivity home = open(intent(HomeActivity.class));
        tapTab(home, tab);
        StringBuilder opened = new StringBuilder();
        StringBuilder wanted = new StringBuilder();
        // Each tile reads "Label=Screen", for example "Sign in=SignWebActivity": the label before
        // '=' is tapped, and the class name after the last '.' of the started intent's component
        // is recorded next to it.
        for (String tile : tiles) {
            // Scrolls at most 20 times, and stops early once the label is shown or nothing on the
            // page can scroll further down.
            for (int swipes = 0; swipes < 20 && !tab(home, page).contains(tile.split("=")[0])
                    && scrolling(view(home, page)) != null; swipes++) {
                swipeUp(scrolling(view(home, page)));
            }
            StandInSession.tapText(view(home, page), tile.split("=")[0]);
            // started gives the intent the tap started, or null, which is recorded as "nothing".
            android.content.Intent next = started();
            String name = next == null ? "nothing" : next.getComponent().getClassName();
            opened.append(tile.split("=")[0]).append('=').append(name.substring(name.lastIndexOf('.') + 1)).append(' ');
            wanted.append(tile).append(' ');
        }
        // Comparing the whole strings reports every wrong tile at once, not just the first.
        assertEquals(wanted.toString(), opened.toString());
    }

    /** The shown list of the page that can still scroll down, or null. */
    private static View scrolling(View view) {
        // canScrollVertically(1) means content remains below; a view is checked before its
        // children, depth first.
        if (view.isShown() && view.canScrollVertically(1)) {
            return view;
        }
        // The instanceof check is part of the loop condition, so a view that is not a group has no
        // children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = scrolling(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Scrolls the list by half its height, as a swipe up over it does. */
    private static void swipeUp(View list) {
        // Moves by half the list's height; a list of height 0 does not move, and the limit of 20
        // swipes bounds that case.
        list.scrollBy(0, list.getHeight() / 2);
        // Idling the main looper runs the work the scroll posted before the page's texts are read
        // again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void everyAppsCentreTileOpensItsScreen() {
        tilesOpenTheirScreens("Apps", AppsCenterFragment.class, "Sign in=SignWebActivity",
                "Team attendance=TeamSignActivity", "To do=BacklogActivity", "Contacts=ContactActivity",
                "Messages=MessageActivity", "Notices=NotifyStandardCategoryListActivity", "Roster=WebViewActivity",
                "Star ranking=RewardRankBoardActivity", "Meetings=MeetingListActivity",
                "Projects=ProjectManagerListActivity", "Customers=CrmWelcomeActivity",
                "Appraisals=KpiAssessListActivity", "Training=WelcomeCourseActivity",
                "Surveys=QuestionnaireActivity", "Payslips=SalaryActivity", "Files=FileListActivity",
                "Reports=WorkReportListActivity");
    }

    @Test
    public void everyApprovalTileOpensItsList() {
        tilesOpenTheirScreens("Apply", ApplyFragment.class, "Leave approvals=VacationApproveObserverListActivity",
                "Overtime approvals=OvertimeApproveObserverListActivity",
                "Trip approvals=BusinessTripApproveObserverListActivity",
                "Going-out approvals=GooutApproveObserverListActivity",
                "Missed sign-in approvals=BadgeApproveObserverListActivity",
                "Purchase approvals=PurchaseApproveObserverListActivity",
                "Supplies approvals=OfficeSuppliesApproveObserverListActivity",
                "General approvals=GeneralApproveObserverListActivity",
                "Contract approvals=ContractApproveObserverListActivity",
                "Recruitment approvals=RecruitmentHireApproveObserverListActivity",
                "Expense approvals=ReimbursementApproveObserverListActivity",
                "Advance approvals=BorrowApproveObserverListActivity",
                "Training approvals=CourseApplyApproveListActivity", "Report approvals=WorkReportListActivity",
                "Meeting approvals=MeetingListActivity", "Appraisal approvals=KpiAssessListActivity",
                "Sign appeals=WebViewActivity");
    }

    private static String webUrl(View view) {
        // Returns the last URL loaded by the first WebView found depth first, or null if there is
        // none.
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = webUrl(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheStandInsContent() {
        // Added before login: the message is an unread bulletin for s1 that the workbench should
        // show.
        session.store().add("messages", new JSONObject(true).fluentPut("id", "m9").fluentPut("staffId", "s1")
                .fluentPut("title", "Fire drill on Friday").fluentPut("contentText", "Meet at the gate")
                .fluentPut("messageCategory", "OTHER").fluentPut("messageType", "BULLETIN")
                .fluentPut("createdDate", 1800000000000L).fluentPut("hasRead", false));
        // Adding "app.application.aiMeeting" to the company's staff function codes brings in the
        // AI dashboard, the sixth tab.
        session.store().company("c1").getJSONObject("functionCodes").getJSONArray("staff").add("app.application.aiMeeting");
        session.login();
        HomeActivity home = open(intent(HomeActivity.class));
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(6, tabs.getTabCount());
        // Taps each tab's name and checks that the tapped index becomes selected, so every page
        // has been shown once before its texts are read.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            StandInSession.tap(tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_item_name));
            assertEquals(i, tabs.getSelectedTabPosition());
        }

        List<String> workbench = tab(home, WorkbenchFragment.class);
        assertTrue(workbench.toString(), workbench.containsAll(java.util.Arrays.asList("Sign in", "Contacts", "Fire drill on Friday")));
        assertTrue(tab(home, ApplyFragment.class).contains("Leave"));
        assertTrue(tab(home, AppsCenterFragment.class).contains("Team attendance"));
        List<String> me = tab(home, MeFragment.class);
        // The user's page is expected to show the user, Ada Lang, and Harbour Tools Ltd.
        assertTrue(me.toString(), me.containsAll(java.util.Arrays.asList("Ada Lang", "Harbour Tools Ltd")));

        tapTab(home, "To do");
        View todo = view(home, ApprovalFragment.class).findViewById(R.id.fragment_container);
        assertTrue("to-do page shown", todo.isShown() && todo.getHeight() > 0);
        String approvals = webUrl(todo);
        String dashboard = null;
        // Keeps the URL of the last dashboard fragment whose WebView loaded a page under "ai/";
        // any other dashboard fragment is passed over.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment && f.getView() != null && webUrl(f.getView()) != null
                    && webUrl(f.getView()).contains("ai/")) {
                dashboard = webUrl(f.getView());
            }
        }
        // The to-do page must load the approval page under the session's base URL.
        assertTrue(String.valueOf(approvals), approvals != null && approvals.startsWith(session.baseUrl())
                && approvals.endsWith("ihr-h5/#/ihr-approve"));
        assertTrue(String.valueOf(dashboard), dashboard != null && dashboard.startsWith(session.baseUrl()));
    }

    @Test
    public void aSignKeptWithoutNetworkIsSentWhenTheHomeOpens() {
        session.login();
        // Signed an hour earlier: 3600000 ms.
        long signed = System.currentTimeMillis() - 3600000L;
        // What the sign screen keeps when a sign finds no network.
        AppPreferences.getInstance().addOfflineSign(new OffLineInfo(signed, signed, "b1", "SIGN_IN", null, new LocationEntity()));
        open(intent(HomeActivity.class));
        List<JSONObject> signs = session.store().findAll("signRecords", "staffId", "s1");
        // Exactly one record for s1 shows the kept sign was sent once, and its signTime must be
        // the kept time, not the time it was sent.
        assertEquals(1, signs.size());
        assertEquals(signed, signs.get(0).getLongValue("signTime"));
    }
}
