/*
 * Clicks every home item code through HomeItemDispatcher.openItem on a logged-in HomeActivity, and
 * builds every push kind's intent stack through PushBroadcastReceiver.buildNotificationIntents.
 * Each resulting screen is then launched with open(). open() sets the screen up, lets it load and
 * checks that android.R.id.content has a child view. It then runs the screen through pause, stop
 * and destroy. Failures are gathered in a list instead of being asserted one by one, so a single
 * run reports every broken code or kind, joined by newlines in the final assertion. Each test
 * builds its own home through loggedInHome.
 */
package com.fenrebex.personneltreasure.activity.home.click;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.receiver.PushBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Every entry of the home screen and every kind of push opens its screen: each code of the four
 * dispatchers, clicked on the home screen, starts the screen its rule names, and that screen and
 * the top screen of a push's stack open with their layout and load without a crash.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    /** Item code, then the screen (simple class name) it opens; "a|b" where the answer decides. */
    private static final String[][] ENTRIES = {
            {"My_Message", "MessageActivity"}, {"Team_Sign", "TeamSignActivity"},
            {"Reward_Rank", "RewardRankBoardActivity"}, {"Sign", "SignWebActivity"},
            {"Backlog", "BacklogActivity"}, {"Contact", "ContactActivity"},
            {"Ivva_Recruit", "WebViewActivity|AuthResultActivity"},
            {"Report", "WorkReportListActivity"}, {"Meeting", "MeetingListActivity"},
            {"Folder", "FileListActivity"}, {"Survey", "QuestionnaireActivity"},
            {"Training", "WelcomeCourseActivity"}, {"Customer", "CrmWelcomeActivity"},
            {"Project", "ProjectManagerListActivity"}, {"Payroll", "SalaryActivity"},
            {"Appraisal", "KpiAssessListActivity"}, {"Bulletin", "NotifyStandardCategoryListActivity"},
            {"Roster", "ContactActivity|WebViewActivity"},
            {"Apply_Leave", "VacationHistoryListActivity"}, {"Apply_Purchase", "PurchaseHistoryListActivity"},
            {"Apply_Receive", "OfficeSuppliesHistoryListActivity"}, {"Apply_Report", "WorkReportListActivity"},
            {"Apply_Meeting", "MeetingListActivity"}, {"Apply_Overtime", "OvertimeHistoryListActivity"},
            {"Apply_Recruitment", "RecruitmentApplyHistoryListActivity"}, {"Apply_Badge", "BadgeHistoryListActivity"},
            {"Apply_Reimbursement", "ReimbursementApplyListActivity"}, {"Apply_Advancement", "BorrowListActivity"},
            {"Apply_Training", "CourseApplyApproveListActivity"}, {"Apply_Outing", "GooutHistoryListActivity"},
            {"Apply_Trip", "BusinessTripHistoryListActivity"}, {"Apply_Trainer", "TeacherApplyListActivity"},
            {"Apply_General", "GeneralHistoryListActivity"}, {"Apply_Appraisal", "KpiAssessListActivity"},
            {"Task_Leave", "VacationApproveObserverListActivity"}, {"Task_Purchase", "PurchaseApproveObserverListActivity"},
            {"Task_Receive", "OfficeSuppliesApproveObserverListActivity"}, {"Task_Report", "WorkReportListActivity"},
            {"Task_Meeting", "MeetingListActivity"}, {"Task_Overtime", "OvertimeApproveObserverListActivity"},
            {"Task_Recruitment", "RecruitmentHireApproveObserverListActivity"}, {"Task_Badge", "BadgeApproveObserverListActivity"},
            {"Task_Reimbursement", "ReimbursementApproveObserverListActivity"}, {"Task_Advancement", "BorrowApproveObserverListActivity"},
            {"Task_Outing", "GooutApproveObserverListActivity"}, {"Task_Trip", "BusinessTripApproveObserverListActivity"},
            {"Task_Appeal", "WebViewActivity"}, {"Task_Appraisal", "KpiAssessListActivity"},
            {"Task_Contract", "ContractApproveObserverListActivity"}, {"Task_General", "GeneralApproveObserverListActivity"},
            {"Task_Training", "CourseApplyApproveListActivity"},
    };

    /** Every kind that PushBroadcastReceiver.buildNotificationIntents maps (H5 stands for the web kinds). */
    private static final String[] PUSHES = {
            "INFORMATION_MODIFICATION", "BULLETIN", "REGIME", "TRAIN_EXAM", "AWARD", "PUNISHMENT", "TRAIN",
            "OVERTIME", "OUT_SIGN", "GOOUT", "BORROW", "PURCHASE", "REIMBURSEMENT", "EVECTION", "VACATION",
            "BADGE", "OFFICE_EQUIPMENT", "RECRUITMENT", "SURVEY", "CUSTOMIZATION_APPLY", "REWARD", "SALARY",
            "CONTRACT", "CRM_DEAL", "ADMINISTRATIVECOMMON", "PMS", "KPI", "KPI_TEMPLATE", "MEETING",
            "WORK_REPORT", "DIGITAL_CONTRACT_SIGNED", "APPEAL", "H5",
    };

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void everyHomeCodeOpensItsScreen() {
        Activity home = loggedInHome();
        // Collects one line per broken code, so the loop keeps going after a failure.
        List<String> failures = new ArrayList<>();
        for (String[] entry : ENTRIES) {
            ClickItemEntity item = new ClickItemEntity();
            item.setItemId(entry[0]);
            item.setItemName(entry[0]);
            // Every item gets the same uri, so the codes whose screen is a web page have an
            // address to open.
            item.setUri("api/ihr-h5/#/roster");
            HomeItemDispatcher.openItem(home, item);
            // Some codes start their screen only after a request returns, so the test polls up to
            // five seconds for a started intent. One more idle lets a second start land, so an
            // extra screen gets counted.
            StandInSession.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000);
            StandInSession.idle();
            List<Intent> started = new ArrayList<>();
            // Drains every started intent, which also empties the queue before the next code.
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            String opened = started.isEmpty() ? "nothing" : simpleName(started.get(0));
            // More than one started screen counts as a failure, even when the first one is right.
            if (started.size() > 1) {
                failures.add(entry[0] + " opened " + started.size() + " screens");
            } else if (!("|" + entry[1] + "|").contains("|" + opened + "|")) {
                failures.add(entry[0] + " opened " + opened + ", not " + entry[1]);
            } else {
                // Only a single, expected screen is launched and checked for a layout and a crash.
                open(entry[0], started.get(0), failures);
            }
        }
        // A code not in ENTRIES with appPageType H5 still opens WebViewActivity. It is checked
        // directly, outside the failure list.
        ClickItemEntity web = new ClickItemEntity();
        web.setItemId("Web_Page");
        web.setAppPageType("H5");
        web.setUri("api/ihr-h5/#/page");
        HomeItemDispatcher.openItem(home, web);
        assertEquals("WebViewActivity", simpleName(shadowOf(home).getNextStartedActivity()));
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    @Test
    public void everyPushKindOpensItsScreens() {
        Activity home = loggedInHome();
        List<String> failures = new ArrayList<>();
        for (String kind : PUSHES) {
            // The push extra is JSON whose "data" field is itself a JSON string, hence the double
            // escaping. applicationId and kpiId are filled in for the kinds that read them.
            String extra = "{\"type\":\"" + kind + "\",\"url\":\"ihr-h5/#/notice\","
                    + "\"data\":\"{\\\"applicationId\\\":\\\"none\\\",\\\"kpiId\\\":\\\"none\\\"}\"}";
            Intent[] stack = PushBroadcastReceiver.buildNotificationIntents(home, extra, kind);
            // A usable stack has HomeActivity at the bottom and at least one screen above it. A
            // null stack, a shorter one or a different bottom is recorded, and that kind is
            // skipped.
            if (stack == null || stack.length < 2 || !HomeActivity.class.getName().equals(stack[0].getComponent().getClassName())) {
                failures.add(kind + " gave no screen over home");
                continue;
            }
            // The screens under the top one are list screens that the home codes open already.
            open(kind, stack[stack.length - 1], failures);
        }
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    private Activity loggedInHome() {
        session.login();
        Intent intent = new Intent(com.fenrebex.personneltreasure.application.PersonnelTreasureApplication.getInstance(), HomeActivity.class);
        // setup() takes HomeActivity through create, start and resume with the app instance as the
        // intent's context. StandInSession.idle() then runs before any item is clicked.
        Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        StandInSession.idle();
        return home;
    }

    /** Opens the screen of the intent, lets it load, and notes a crash or a missing layout. */
    private static void open(String code, Intent intent, List<String> failures) {
        ActivityController<? extends Activity> controller = null;
        try {
            // The class is loaded by name from the intent's component. asSubclass throws if it is
            // not an Activity, and the catch records that like any crash.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            StandInSession.idle();
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // A null or childless content view is recorded as a missing layout.
            if (content == null || content.getChildCount() == 0) {
                failures.add(code + ": " + type.getSimpleName() + " has no layout");
            }
            // Taking the screen through pause, stop and destroy also catches crashes during
            // teardown.
            controller.pause().stop().destroy();
            StandInSession.idle();
            // The loop has no body: each call removes one queued intent, until none are left.
            while (shadowOf(controller.get()).getNextStartedActivity() != null) {
                // what the screen itself opened (a password page, the login screen) is not followed
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions become a failure line instead
            // of ending the test. The first stack frame from a com.fenrebex class is added to show
            // where the crash happened.
            StringBuilder where = new StringBuilder();
            for (StackTraceElement element : e.getStackTrace()) {
                if (element.getClassName().startsWith("com.fenrebex")) {
                    where.append(" at ").append(element);
                    break;
                }
            }
            failures.add(code + ": " + simpleName(intent) + " " + e + where);
        }
    }

    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        // For "a.b.HomeActivity" the result is "HomeActivity". A name with no dot comes back
        // whole, because lastIndexOf gives -1 and -1 + 1 is 0.
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
