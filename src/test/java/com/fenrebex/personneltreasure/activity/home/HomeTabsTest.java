package com.fenrebex.personneltreasure.activity.home;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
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

    private static List<String> tab(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return texts(f.getView());
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String webUrl(View view) {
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
        session.store().add("messages", new JSONObject(true).fluentPut("id", "m9").fluentPut("staffId", "s1")
                .fluentPut("title", "Fire drill on Friday").fluentPut("contentText", "Meet at the gate")
                .fluentPut("messageCategory", "OTHER").fluentPut("messageType", "BULLETIN")
                .fluentPut("createdDate", 1800000000000L).fluentPut("hasRead", false));
        session.store().company("c1").getJSONObject("functionCodes").getJSONArray("staff").add("app.application.aiMeeting");
        session.login();
        HomeActivity home = open(intent(HomeActivity.class));
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(6, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            StandInSession.tap(tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_item_name));
            assertEquals(i, tabs.getSelectedTabPosition());
        }

        List<String> workbench = tab(home, WorkbenchFragment.class);
        assertTrue(workbench.toString(), workbench.containsAll(java.util.Arrays.asList("Sign in", "Contacts", "Fire drill on Friday")));
        assertTrue(tab(home, ApplyFragment.class).contains("Leave"));
        assertTrue(tab(home, AppsCenterFragment.class).contains("Team attendance"));
        List<String> me = tab(home, MeFragment.class);
        assertTrue(me.toString(), me.containsAll(java.util.Arrays.asList("Ada Lang", "Harbour Tools Ltd")));

        String approvals = null;
        String dashboard = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApprovalFragment) {
                approvals = webUrl(f.getView().getRootView());
            }
        }
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DashboardFragment && f.getView() != null && webUrl(f.getView()) != null
                    && webUrl(f.getView()).contains("ai/")) {
                dashboard = webUrl(f.getView());
            }
        }
        assertTrue(String.valueOf(approvals), approvals != null && approvals.startsWith(session.baseUrl()));
        assertTrue(String.valueOf(dashboard), dashboard != null && dashboard.startsWith(session.baseUrl()));
    }
}
