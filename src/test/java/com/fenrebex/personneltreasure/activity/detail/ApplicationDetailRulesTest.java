/*
 * Drives the badge application's detail screens against the session's store. Each test logs in and
 * changes the seeded record badge-1 in place through badge(). It then opens a screen on that id
 * and checks the menu, toasts and stored status. The tests rely on a put on the object badge()
 * returns reaching the screens opened afterwards, and on the screens' writes showing on it.
 */
package com.fenrebex.personneltreasure.activity.detail;

import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickInDialog;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.start;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of an application's detail screens: when the applicant may cancel or remind the
 * approver, and an approval that comes after the application changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailRulesTest {

    @Rule
    public StandInSession session = new StandInSession();

    /** The seed's badge application of Ada's, which waits for Ada's own approval. */
    private JSONObject badge() {
        // Looks the record up on each call, so every loop pass and assertion sees the status as
        // the store holds it at that moment.
        return session.store().find("attendanceApplications", "applicationId", "badge-1");
    }

    private BadgeApplyDetailActivity openBadge() {
        // Passes the id in the applyId extra. Each call builds a new screen, so it loads the
        // record's current status.
        return start(BadgeApplyDetailActivity.class, new Intent().putExtra("applyId", "badge-1"));
    }

    @Test
    public void cancelIsOfferedWhileTheApplicationWaitsOrStands() {
        session.login();
        // Each row pairs a status with whether the cancel item should show. Only PROCESSING and
        // APPROVED expect true; DENIED and both cancel statuses expect false.
        String[][] cases = {{"PROCESSING", "true"}, {"APPROVED", "true"}, {"DENIED", "false"},
                {"CANCEL_PROCESSING", "false"}, {"CANCEL_APPROVED", "false"}};
        for (String[] c : cases) {
            badge().put("status", c[0]);
            BadgeApplyDetailActivity detail = openBadge();
            // The cancel action is an item of the toolbar's menu, so its visibility is read from
            // that item and not from a view.
            boolean offered = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_cancel).isVisible();
            // The status is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], Boolean.parseBoolean(c[1]), offered);
        }
    }

    @Test
    public void theApproverIsRemindedOnce() {
        session.login();
        BadgeApplyDetailActivity detail = openBadge();
        View remind = detail.findViewById(R.id.upload_button);
        assertTrue("an application that waits can be hastened", remind.isShown());
        remind.performClick();
        // Lets the work queued by the click finish before the toast is read.
        StandInSession.idle();
        assertEquals("Reminder sent to Ada Lang", ShadowToast.getTextOfLatestToast());
        assertFalse(remind.isShown());
        // A newly built screen on the same record must hide it too, so the reminder's state
        // outlives the first screen.
        assertFalse("not offered a second time", openBadge().findViewById(R.id.upload_button).isShown());
    }

    @Test
    public void aDecisionOnAWithdrawnApplicationIsRefusedAndTheScreenStays() {
        session.login();
        // Opens the approver's screen while the record still waits, before its status is changed
        // underneath it.
        BadgeApproveDetailActivity detail = start(BadgeApproveDetailActivity.class, new Intent().putExtra("applyId", "badge-1"));
        // Meanwhile the applicant withdrew it.
        badge().put("status", "CANCEL_APPROVED");
        type(detail, R.id.et_common_edittext_opinion, "Fine");
        detail.findViewById(R.id.action_agree).performClick();
        // The dialog's confirming button has the id noButton, the same button Steps.confirm
        // clicks.
        clickInDialog(R.id.noButton);
        assertEquals("This application does not wait for your approval", ShadowToast.getTextOfLatestToast());
        // The refused decision leaves the screen open and the withdrawn status unchanged.
        assertFalse(detail.isFinishing());
        assertEquals("CANCEL_APPROVED", badge().getString("status"));
    }
}
