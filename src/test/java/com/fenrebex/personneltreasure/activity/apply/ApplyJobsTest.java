/*
 * Drives every application kind through its screens and checks the effect in the
 * "attendanceApplications" collection of the StandInSession store. kinds() pairs each history
 * screen with the applicationType it stores and with a Consumer that fills and sends that kind's
 * form. The main test runs the kinds in list order: first the form when there is one, then the
 * stored application, its row in the history, its detail and the cancel from the detail's menu.
 * mine() finds the stored result by type for staff "s1". The other tests reuse addGoods, the
 * ScreenSteps helpers and mine() to check drafts, refusals and the goods of a second supplies
 * application.
 */
package com.fenrebex.personneltreasure.activity.apply;

import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickInDialog;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickFirst;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.clickRowWith;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.pickRange;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.returnResult;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.send;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.start;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.startNext;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.texts;
import static com.fenrebex.personneltreasure.activity.apply.ScreenSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The application job of each kind, from its history screen (the one ApplyItemDispatcher opens):
 * the apply button's form filled and sent, the application in my history, its detail opened
 * from there, and cancelled from the detail's menu; a purchase draft saved and sent later. The
 * badge has no form in the app: its application comes from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /** One kind: its history screen, its type in the store, and how its form is filled and sent. */
    private static final class Kind {
        /**
         * The history screen that is started first; the form is reached from its apply button.
         */
        final Class<? extends Activity> history;
        /**
         * The applicationType value that mine() matches in the store.
         */
        final String type;
        /**
         * Fills and sends the form opened from the history screen; null means the kind has no
         * form, and its application must already be in the store.
         */
        final Consumer<Activity> form;

        Kind(Class<? extends Activity> history, String type, Consumer<Activity> form) {
            this.history = history;
            this.type = type;
            this.form = form;
        }
    }

    /**
     * Builds a fresh list on each call, in a fixed order. The test loop walks it in that order, so
     * each kind's run starts from whatever the store holds after the earlier ones.
     */
    private static List<Kind> kinds() {
        List<Kind> kinds = new ArrayList<>();
        kinds.add(new Kind(VacationHistoryListActivity.class, "VACATION", form -> {
            // The type field opens a wheel dialog; confirming it keeps the wheel's current choice.
            form.findViewById(R.id.tv_vacation_type).performClick();
            clickInDialog(R.id.btn_wheel_confirm);
            pickRange(form);
            type(form, R.id.et_reason, "Family visit");
            send(form, R.id.tv_submit_apply);
        }));
        kinds.add(new Kind(OvertimeHistoryListActivity.class, "OVER_TIME", form -> {
            form.findViewById(R.id.tv_overtime_type).performClick();
            clickInDialog(R.id.btn_wheel_confirm);
            pickRange(form);
            type(form, R.id.et_hours, "2");
            type(form, R.id.et_reason, "Month end close");
            send(form, R.id.tv_submit_apply);
        }));
        kinds.add(new Kind(BusinessTripHistoryListActivity.class, "EVECTION", form -> {
            pickRange(form);
            type(form, R.id.et_day, "1");
            type(form, R.id.et_location, "Ningbo plant");
            type(form, R.id.et_reason, "Supplier audit");
            send(form, R.id.tv_submit_apply);
        }));
        kinds.add(new Kind(GooutHistoryListActivity.class, "FIELD_WORK", form -> {
            pickRange(form);
            type(form, R.id.et_hours, "3");
            type(form, R.id.et_location, "City tax office");
            type(form, R.id.et_reason, "Hand in the forms");
            send(form, R.id.tv_submit_apply);
        }));
        kinds.add(new Kind(GeneralHistoryListActivity.class, "ADMINISTRATIVECOMMON", form -> {
            type(form, R.id.et_reason, "A second screen for the front desk");
            send(form, R.id.submit_btn);
        }));
        kinds.add(new Kind(PurchaseHistoryListActivity.class, "PURCHASE", form -> {
            // Purchase goods are entered on their own screen and handed back to the form before
            // the reason is typed; the send button here is modify_btn.
            addGoods(form, "450");
            type(form, R.id.edt_reason, "Shipping labels");
            send(form, R.id.modify_btn);
        }));
        kinds.add(new Kind(OfficeSuppliesHistoryListActivity.class, "OFFICE_EQUIPMENT", form -> {
            // The supplies chooser is a second screen: its first shown plus button adds one goods
            // item, and its confirmed result is handed back to the form.
            form.findViewById(R.id.iv_add).performClick();
            Activity goods = startNext(form);
            clickFirst(goods, R.id.plus_image);
            goods.findViewById(R.id.btn_goods_confirm).performClick();
            returnResult(form, goods);
            type(form, R.id.et_reason, "Stock for the new starters");
            send(form, R.id.submit_btn);
        }));
        // With no form for BADGE, the loop goes straight to the application that the seed put in
        // the store.
        kinds.add(new Kind(BadgeHistoryListActivity.class, "BADGE", null));
        return kinds;
    }

    @Test
    public void eachKindIsSentListedOpenedAndCancelled() {
        session.login();
        for (Kind kind : kinds()) {
            String name = kind.type;
            if (kind.form != null) {
                Activity list = start(kind.history, new Intent());
                // The purchase history has its apply button at tv_right; every other history has
                // it at tv_myservice.
                list.findViewById(kind.history == PurchaseHistoryListActivity.class ? R.id.tv_right : R.id.tv_myservice).performClick();
                Activity form = startNext(list);
                kind.form.accept(form);
                // Sending finishes the form, which shows that the application was accepted.
                assertTrue(name + ": the form closes once sent", form.isFinishing());
            }
            // For a kind with a form, this is the application just sent; for BADGE it is the
            // seeded one, and it must be PROCESSING as well.
            JSONObject application = mine(kind.type);
            assertNotNull(name + ": the stand-in holds the application", application);
            assertEquals(name, "PROCESSING", application.getString("status"));

            // A fresh history screen is started so that its list is loaded after the send.
            Activity list = start(kind.history, new Intent());
            String serial = application.getString("applicationSerialNo");
            // The row is found by its serial number, which the detail must show too.
            clickRowWith(list, serial);
            Activity detail = startNext(list);
            assertTrue(name + ": the detail shows the serial number", texts(detail).contains(serial));

            // The menu belongs to the detail's toolbar; cancel must be visible while the
            // application is PROCESSING.
            Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
            assertTrue(name + ": the detail offers to cancel", menu.findItem(R.id.menu_cancel).isVisible());
            detail.findViewById(R.id.menu_cancel).performClick();
            // Confirms the cancel with the same dialog button id that send uses, and the store's
            // application then reads CANCEL_APPROVED.
            clickInDialog(R.id.noButton);
            assertEquals(name, "CANCEL_APPROVED", application.getString("status"));
            // The same menu object is checked again, so the detail must hide the cancel item right
            // after the cancel, without being reopened.
            assertFalse(name + ": a cancelled application is not offered again", menu.findItem(R.id.menu_cancel).isVisible());
        }
    }

    @Test
    public void aPurchaseDraftNeedsNoReasonAndIsSentLaterFromTheForm() {
        session.login();
        Activity list = start(PurchaseHistoryListActivity.class, new Intent());
        list.findViewById(R.id.tv_right).performClick();
        Activity form = startNext(list);
        addGoods(form, "450");
        // The send button with no reason shows the required-reason toast and stores nothing.
        form.findViewById(R.id.modify_btn).performClick();
        assertEquals(form.getString(R.string.purchase_reason_required), ShadowToast.getTextOfLatestToast());
        assertNull("nothing is sent without a reason", mine("PURCHASE"));
        // save_btn also goes through the confirm dialog, and the draft is stored with status
        // DRAFT.
        send(form, R.id.save_btn);
        JSONObject draft = mine("PURCHASE");
        assertEquals("DRAFT", draft.getString("status"));

        // The draft reopens in the form, with its goods, and is sent from there.
        Activity history = start(PurchaseHistoryListActivity.class, new Intent());
        // A draft's row opens PurchaseApplyActivity rather than a detail screen.
        clickRowWith(history, draft.getString("applicationSerialNo"));
        Activity again = startNext(history);
        assertEquals(PurchaseApplyActivity.class, again.getClass());
        type(again, R.id.edt_reason, "Shipping labels");
        send(again, R.id.modify_btn);
        assertTrue(again.isFinishing());
        // draft is the object taken from the store before the send, so PROCESSING here shows that
        // the store changed that record instead of adding a new one; its goods are still those
        // entered before saving.
        assertEquals("the draft itself is sent", "PROCESSING", draft.getString("status"));
        assertEquals("Label printer", draft.getJSONArray("goodsList").getJSONObject(0).getString("name"));
    }

    @Test
    public void aSecondSuppliesApplicationHoldsOnlyItsOwnGoods() {
        session.login();
        // Two applications in a row: mine() returns the last match, which is the second one.
        applyForSupplies("Ballpoint pens");
        applyForSupplies("A4 paper");
        JSONArray goods = mine("OFFICE_EQUIPMENT").getJSONArray("goodsList");
        // The second application holds a single goods item, not the pens of the first as well.
        assertEquals(1, goods.size());
        assertEquals("A4 paper", goods.getJSONObject(0).getString("name"));
    }

    private void applyForSupplies(String goods) {
        Activity list = start(OfficeSuppliesHistoryListActivity.class, new Intent());
        StandInSession.tapText(list, "Office supplies application");
        Activity form = startNext(list);
        StandInSession.tap(form.findViewById(R.id.iv_add));
        Activity chooser = startNext(form);
        // findText gives the text view of the goods name, and two parents up is its row; that
        // row's own plus button is tapped, so the named goods are added and not those of the first
        // row.
        StandInSession.tap(((View) StandInSession.findText(chooser, goods).getParent().getParent()).findViewById(R.id.plus_image));
        StandInSession.tapText(chooser, "Confirm");
        returnResult(form, chooser);
        type(form, R.id.et_reason, "For the new starters");
        send(form, R.id.submit_btn);
    }

    @Test
    public void aLeaveWithoutAReasonIsRefusedInWordsThatFitIt() {
        session.login();
        Activity list = start(VacationHistoryListActivity.class, new Intent());
        StandInSession.tapText(list, "Apply for leave");
        Activity form = startNext(list);
        StandInSession.tap(form.findViewById(R.id.tv_vacation_type));
        // The vacation type is confirmed through the dialog's "OK" text.
        StandInSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // A submit with no reason typed gives the reason toast, and no application is stored.
        StandInSession.tap(form.findViewById(R.id.tv_submit_apply));
        assertTrue(ShadowToast.showedToast("Please enter the reason"));
        assertNull("nothing is sent without a reason", mine("VACATION"));
    }

    @Test
    public void aTripWithoutAnEndDateIsNotOfferedForSending() {
        session.login();
        Activity list = start(BusinessTripHistoryListActivity.class, new Intent());
        list.findViewById(R.id.tv_myservice).performClick();
        Activity form = startNext(list);
        // Only the start date is picked; the end stays empty.
        form.findViewById(R.id.dtv_date).findViewById(R.id.start).performClick();
        clickInDialog(R.id.okButton);
        // The date picker is the latest dialog at this point. Had the submit opened a confirm
        // dialog, the latest dialog would be a different one.
        Dialog picker = ShadowDialog.getLatestDialog();
        type(form, R.id.et_day, "1");
        type(form, R.id.et_location, "Ningbo plant");
        type(form, R.id.et_reason, "Supplier audit");
        StandInSession.tap(form.findViewById(R.id.tv_submit_apply));
        assertTrue(ShadowToast.showedToast(form.getString(R.string.toast_please_select_end_time)));
        assertSame("no confirm to send is shown", picker, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLonePointAsUnitPriceKeepsTheGoodsWithoutAPrice() {
        session.login();
        Activity list = start(PurchaseHistoryListActivity.class, new Intent());
        list.findViewById(R.id.tv_right).performClick();
        Activity form = startNext(list);
        // With a lone point as unit price, the goods still come back to the form and are listed by
        // name.
        addGoods(form, ".");
        assertTrue(texts(form).contains("Label printer"));
    }

    /**
     * Opens the goods screen from the form and fills the name, the count "2", the given unit price
     * and the unit. It then submits there and hands the finished screen's result back to the form.
     */
    private static void addGoods(Activity form, String unitPrice) {
        form.findViewById(R.id.iv_add_goods).performClick();
        Activity goods = startNext(form);
        type(goods, R.id.goods_name, "Label printer");
        type(goods, R.id.count, "2");
        type(goods, R.id.single_price, unitPrice);
        type(goods, R.id.unit, "piece");
        goods.findViewById(R.id.submit_btn).performClick();
        returnResult(form, goods);
    }

    // ---- the screens ------------------------------------------------------------------------

    private JSONObject mine(String type) {
        JSONObject found = null;
        for (JSONObject application : session.store().items("attendanceApplications")) {
            // Keeps the last application of the type for staff "s1", so when there are several the
            // one added latest wins; the result is null when there is none.
            if (type.equals(application.getString("applicationType")) && "s1".equals(application.getString("staffId"))) {
                found = application;
            }
        }
        return found;
    }
}
