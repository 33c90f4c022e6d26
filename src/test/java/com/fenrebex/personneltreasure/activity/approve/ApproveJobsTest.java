/*
 * Puts applications from staff "s2" straight into the StandInSession store with applyAsBen, then
 * works them from the approval screens as staff "s1". decide opens a waiting application from the
 * first page of its approval screen, types an opinion, approves or rejects it, and checks the
 * status and first decision that the store records. The main test then opens the same application
 * from the approval history and a second one from the copies page. application and serial read the
 * store by applicationId, so each check sees the record that the screens updated.
 */
package com.fenrebex.personneltreasure.activity.approve;

import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickInDialog;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickRowWith;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.start;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.startNext;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.texts;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The approval job of each kind, from the screen that TaskItemDispatcher opens for it: the
 * application that waits for me opened from the first page and approved or rejected, then the
 * approval history (the toolbar's button) and the page of applications copied to me, each row
 * opened into its detail. A second employee (Ben Ortiz, s2) has applied; contract renewal and
 * confirmation come from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApproveJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /**
     * One hour in milliseconds, the unit for the times set in the applications.
     */
    private static final long HOUR = 3600_000L;

    /** One kind: its approval screen, its type, its fields, and whether it is approved or rejected. */
    private static final class Kind {
        final Class<? extends Activity> screen;
        final String type;
        /**
         * true approves and false rejects; the list alternates the two from kind to kind.
         */
        final boolean agree;
        /**
         * The kind's own fields, copied into each application that applyAsBen builds.
         */
        final JSONObject fields;

        Kind(Class<? extends Activity> screen, String type, boolean agree, Object... fields) {
            this.screen = screen;
            this.type = type;
            this.agree = agree;
            // An ordered JSONObject, so the fields keep the order in which they are given.
            this.fields = new JSONObject(true);
            // The varargs are name and value pairs: a name at each even index with its value after
            // it. An odd count makes the last read run past the array.
            for (int i = 0; i < fields.length; i += 2) {
                this.fields.put((String) fields[i], fields[i + 1]);
            }
        }
    }

    private static List<Kind> kinds() {
        // Takes the current time down to a whole hour, then goes back 48 hours. If it is 10:25
        // now, start is 10:00 two days earlier, and an eight-hour leave ends at 18:00 that day.
        long start = System.currentTimeMillis() / HOUR * HOUR - 48 * HOUR;
        // One goods array, used by both the purchase kind and the supplies kind.
        JSONArray goods = JSONArray.parseArray("[{\"id\":\"g2\",\"name\":\"A4 paper\",\"unit\":\"ream\",\"singlePrice\":28.0,\"count\":4}]");
        List<Kind> kinds = new ArrayList<>();
        kinds.add(new Kind(VacationApproveObserverListActivity.class, "VACATION", true, "settingId", "v1",
                "startTime", start, "endTime", start + 8 * HOUR, "duration", "1", "vacationReason", "Moving house"));
        kinds.add(new Kind(OvertimeApproveObserverListActivity.class, "OVER_TIME", false, "overtimeType", "NORMAL",
                "startTime", start, "endTime", start + 2 * HOUR, "amount", 2, "reason", "Inventory count"));
        kinds.add(new Kind(BusinessTripApproveObserverListActivity.class, "EVECTION", true, "startTime", start,
                "endTime", start + 8 * HOUR, "duration", "1", "location", "Suzhou", "reason", "Trade fair"));
        kinds.add(new Kind(GooutApproveObserverListActivity.class, "FIELD_WORK", false, "startTime", start,
                "endTime", start + 2 * HOUR, "duration", "2", "location", "Bank", "reason", "Open an account"));
        kinds.add(new Kind(BadgeApproveObserverListActivity.class, "BADGE", true, "badgeName", "Visitor badge",
                "reason", "Badge for the trainee"));
        kinds.add(new Kind(GeneralApproveObserverListActivity.class, "ADMINISTRATIVECOMMON", false,
                "reason", "Parking space"));
        kinds.add(new Kind(PurchaseApproveObserverListActivity.class, "PURCHASE", true, "goodsList", goods,
                "description", "Paper for the printers"));
        kinds.add(new Kind(OfficeSuppliesApproveObserverListActivity.class, "OFFICE_EQUIPMENT", false,
                "goodsList", goods, "description", "Paper for the desk"));
        return kinds;
    }

    @Test
    public void eachKindIsDecidedFromTheListAndShownInHistoryAndCopies() {
        session.login();
        List<Kind> kinds = kinds();
        for (Kind kind : kinds) {
            // Ben's application that waits for me, and one copied to me that Chen approves.
            applyAsBen("w-" + kind.type, kind, "s1", null);
            applyAsBen("c-" + kind.type, kind, "s3", "s1");
        }
        // Every application is in the store before the first decision, so each approval list shows
        // all of them when it is opened.
        for (Kind kind : kinds) {
            decide(kind.screen, "w-" + kind.type, serial("w-" + kind.type), kind.agree);
            Activity screen = start(kind.screen, new Intent());
            // info_center_save opens the approval history, where the application decided just
            // before must be listed.
            screen.findViewById(R.id.info_center_save).performClick();
            Activity history = startNext(screen);
            clickRowWith(history, serial("w-" + kind.type));
            assertTrue(kind.type + ": my approval history opens it", texts(startNext(history)).contains(serial("w-" + kind.type)));
            // The copies are a page of the same screen; the idle lets its rows load before the row
            // is searched.
            StandInSession.tapText(screen, "Copied to me");
            StandInSession.idle();
            clickRowWith(screen, serial("c-" + kind.type));
            assertTrue(kind.type + ": the copy opens", texts(startNext(screen)).contains(serial("c-" + kind.type)));
        }
    }

    @Test
    public void contractRenewalAndConfirmationAreDecidedFromTheContractList() {
        session.login();
        // The contract rows show the proposer and the dates, not a serial number.
        decide(ContractApproveObserverListActivity.class, "renew-1", "Ben Ortiz", true);
        decide(ContractApproveObserverListActivity.class, "positive-1", "Chen Wei", false);
        Activity screen = start(ContractApproveObserverListActivity.class, new Intent());
        StandInSession.tapText(screen, "Copied to me");
        StandInSession.idle();
        clickRowWith(screen, "Chen Wei");
        assertTrue(texts(startNext(screen)).contains("Renewal for two more years"));
    }

    @Test
    public void anOvertimeIsApprovedWithARewardThatNeedsAReason() {
        session.login();
        // Index 1 of kinds() is the OVER_TIME kind, so this test works an overtime application.
        applyAsBen("w-r", kinds().get(1), "s1", null);
        Activity screen = start(OvertimeApproveObserverListActivity.class, new Intent());
        clickRowWith(screen, serial("w-r"));
        Activity detail = startNext(screen);
        // Opens the reward entry. With it open, approving first needs a reason, which the toast
        // below asks for.
        detail.findViewById(R.id.iv_common_edittext_add).performClick();
        detail.findViewById(R.id.action_agree).performClick();
        assertEquals("Please enter your opinion first", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_common_edittext_reason, "Stayed for the count");
        detail.findViewById(R.id.action_agree).performClick();
        clickInDialog(R.id.noButton);
        assertEquals("APPROVED", application("w-r").getString("status"));
        assertEquals("Stars given", ShadowToast.getTextOfLatestToast());
        // The honour record is keyed by the application id as its eventId, and goes to the
        // applicant "s2" with the number 1.
        JSONObject honour = session.store().find("honours", "eventId", "w-r");
        assertEquals("s2", honour.getString("targetStaffId"));
        assertEquals(1, honour.getIntValue("number"));
    }

    /**
     * Opens the application (its row shows the text row) from the first page of the approval
     * screen, types an opinion and
     * approves or rejects it; the stand-in then holds my decision and the application's status.
     */
    private void decide(Class<? extends Activity> screenClass, String id, String row, boolean agree) {
        Activity screen = start(screenClass, new Intent());
        clickRowWith(screen, row);
        Activity detail = startNext(screen);
        type(detail, R.id.et_common_edittext_opinion, agree ? "Agreed" : "Not this month");
        detail.findViewById(agree ? R.id.action_agree : R.id.action_disagree).performClick();
        clickInDialog(R.id.noButton);
        // The detail may finish only after its requests are answered, so idling goes on until it
        // finishes or the limit of 3000 is reached; the assertion then names the application that
        // failed.
        StandInSession.idleUntil(detail::isFinishing, 3000);
        assertTrue(id + ": the detail closes once decided", detail.isFinishing());
        JSONObject application = application(id);
        assertEquals(id, agree ? "APPROVED" : "DENIED", application.getString("status"));
        // Index 0 is the decision of "s1", the only assignee that applyAsBen gives.
        JSONObject decision = application.getJSONArray("decisions").getJSONObject(0);
        assertEquals(id, "s1", decision.getString("staffId"));
        assertEquals(id, agree ? "Agreed" : "Not this month", decision.getString("content"));
    }

    private void applyAsBen(String id, Kind kind, String approver, String copyTo) {
        // A clone, so the puts below leave kind.fields unchanged for the next call for the same
        // kind with another id.
        JSONObject application = kind.fields.clone();
        application.put("applicationId", id);
        application.put("applicationType", kind.type);
        application.put("staffId", "s2");
        application.put("applyTime", System.currentTimeMillis() - HOUR);
        application.put("status", "PROCESSING");
        // The serial is built from the id: "w-VACATION" gives "SN-w-VACATION".
        application.put("applicationSerialNo", "SN-" + id);
        application.put("assigneeIdList", JSONArray.parseArray("[\"" + approver + "\"]"));
        // A null copyTo gives an empty array; "s1" gives ["s1"], just as the assignee list above
        // does.
        application.put("carbonCopyIdList", JSONArray.parseArray(copyTo == null ? "[]" : "[\"" + copyTo + "\"]"));
        session.store().add("attendanceApplications", application);
    }

    private JSONObject application(String id) {
        return session.store().find("attendanceApplications", "applicationId", id);
    }

    /**
     * The serial as the store holds it, by which the screens' rows are matched.
     */
    private String serial(String id) {
        return application(id).getString("applicationSerialNo");
    }
}
