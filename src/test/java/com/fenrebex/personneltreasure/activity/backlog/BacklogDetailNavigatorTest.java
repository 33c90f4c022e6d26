/*
 * Robolectric tests for BacklogDetailNavigator.openDetail, which turns a to-do item into the
 * Intent it starts. open builds an item with a given type and url and the processId "p-1", calls
 * openDetail from a bare activity, and returns the intent recorded by the activity's shadow, or
 * null when nothing was started. The tests then check the target class and where "p-1" ends up in
 * the extras.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.activity.detail.AdjustApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BadgeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GeneralApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PositiveContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.RenewContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opening a to-do item: each type's approval screen with the id under the extra that the screen
 * reads; a sign appeal opens the attendance web page, an item with a url its page, an item of a
 * type without a screen nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BacklogDetailNavigatorTest {

    /**
     * Every item gets the processId "p-1"; a null url leaves the choice to the type alone.
     */
    private static Intent open(String type, String url) {
        // A plain activity is enough to start from, and its shadow records each intent started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BackLogEntity item = new BackLogEntity();
        item.setType(type);
        item.setProcessId("p-1");
        item.setUrl(url);
        BacklogDetailNavigator.openDetail(from, item);
        // Returns null when openDetail started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void eachTypeOpensItsScreenWithTheIdItReads() {
        // Each row holds the type, the screen expected, and the extra key under which that screen
        // reads the id.
        Object[][] cases = {
                {"VACATION", VacationApproveDetailActivity.class, "vacationId"},
                {"OVER_TIME", OvertimeApproveDetailActivity.class, "overtimeId"},
                {"EVECTION", EvectionApproveDetailActivity.class, "evectionId"},
                {"FIELD_WORK", GooutApproveDetailActivity.class, "gooutId"},
                {"BADGE", BadgeApproveDetailActivity.class, "applyId"},
                {"ADMINISTRATIVECOMMON", GeneralApproveDetailActivity.class, "applyId"},
                {"PURCHASE", PurchaseApproveDetailActivity.class, "applyId"},
                {"OFFICE_EQUIPMENT", OfficeSuppliesApproveDetailActivity.class, "applyId"},
                {"POSITIVE", PositiveContractApproveDetailActivity.class, "contractRecordId"},
                {"RENEW_CONTRACT_APPROVAL", RenewContractApproveDetailActivity.class, "contractRecordId"},
                {"PAYADJUSTMENT", AdjustApproveDetailActivity.class, "adjustId"},
        };
        for (Object[] c : cases) {
            Intent intent = open((String) c[0], null);
            // The type is the assertion message, so a failure names the row that broke.
            assertEquals((String) c[0], ((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            // The same processId travels under a key that differs per screen, e.g. applyId for
            // BADGE, contractRecordId for POSITIVE.
            assertEquals((String) c[0], "p-1", intent.getStringExtra((String) c[2]));
        }
    }

    @Test
    public void appealsAndUrlsGoToTheirPagesAndUnknownTypesNowhere() {
        Intent appeal = open("APPEAL", null);
        assertEquals(WebViewActivity.class.getName(), appeal.getComponent().getClassName());
        // The page address ends with the processId followed by "/true".
        assertTrue(appeal.getStringExtra("url").endsWith("fill-card-approval/p-1/true"));

        // VACATION has its own screen, but the url is given as well.
        Intent page = open("VACATION", "ihr-h5/#/detail/p-1");
        assertEquals("a url wins over the type", WebViewActivity.class.getName(), page.getComponent().getClassName());

        // A type with no screen and no url starts nothing, so the shadow has no intent to return.
        assertNull(open("STAY_QUIT", null));
    }
}
