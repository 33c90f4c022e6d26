package com.fenrebex.personneltreasure.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The application job of each kind, from its history screen (the one ApplyItemDispatcher opens):
 * the apply button's form filled and sent, the application in my history, its detail opened
 * from there, and cancelled from the detail's menu. The badge has no form in the app: its
 * application comes from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    /** One kind: its history screen, its type in the store, and how its form is filled and sent. */
    private static final class Kind {
        final Class<? extends Activity> history;
        final String type;
        final Consumer<Activity> form;

        Kind(Class<? extends Activity> history, String type, Consumer<Activity> form) {
            this.history = history;
            this.type = type;
            this.form = form;
        }
    }

    private static List<Kind> kinds() {
        List<Kind> kinds = new ArrayList<>();
        kinds.add(new Kind(VacationHistoryListActivity.class, "VACATION", form -> {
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
            form.findViewById(R.id.iv_add_goods).performClick();
            Activity goods = startNext(form);
            type(goods, R.id.goods_name, "Label printer");
            type(goods, R.id.count, "2");
            type(goods, R.id.single_price, "450");
            type(goods, R.id.unit, "piece");
            goods.findViewById(R.id.submit_btn).performClick();
            returnResult(form, goods);
            type(form, R.id.edt_reason, "Shipping labels");
            send(form, R.id.modify_btn);
        }));
        kinds.add(new Kind(OfficeSuppliesHistoryListActivity.class, "OFFICE_EQUIPMENT", form -> {
            form.findViewById(R.id.iv_add).performClick();
            Activity goods = startNext(form);
            clickFirst(goods, R.id.plus_image);
            goods.findViewById(R.id.btn_goods_confirm).performClick();
            returnResult(form, goods);
            type(form, R.id.et_reason, "Stock for the new starters");
            send(form, R.id.submit_btn);
        }));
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
                list.findViewById(kind.history == PurchaseHistoryListActivity.class ? R.id.tv_right : R.id.tv_myservice).performClick();
                Activity form = startNext(list);
                kind.form.accept(form);
                assertTrue(name + ": the form closes once sent", form.isFinishing());
            }
            JSONObject application = mine(kind.type);
            assertNotNull(name + ": the stand-in holds the application", application);
            assertEquals(name, "PROCESSING", application.getString("status"));

            Activity list = start(kind.history, new Intent());
            String serial = application.getString("applicationSerialNo");
            clickRowWith(list, serial);
            Activity detail = startNext(list);
            assertTrue(name + ": the detail shows the serial number", texts(detail).contains(serial));

            Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
            assertTrue(name + ": the detail offers to cancel", menu.findItem(R.id.menu_cancel).isVisible());
            detail.findViewById(R.id.menu_cancel).performClick();
            clickInDialog(R.id.noButton);
            assertEquals(name, "CANCEL_APPROVED", application.getString("status"));
            assertFalse(name + ": a cancelled application is not offered again", menu.findItem(R.id.menu_cancel).isVisible());
        }
    }

    // ---- the screens ------------------------------------------------------------------------

    private JSONObject mine(String type) {
        JSONObject found = null;
        for (JSONObject application : session.store().items("attendanceApplications")) {
            if (type.equals(application.getString("applicationType")) && "s1".equals(application.getString("staffId"))) {
                found = application;
            }
        }
        return found;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandInSession.idle();
        return activity;
    }

    /** The screen that the given one started last, started with the intent it built. */
    @SuppressWarnings("unchecked")
    private static Activity startNext(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a screen that finished back to the screen that started it for one. */
    private static void returnResult(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        StandInSession.idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        StandInSession.idle();
    }

    /** Sends the form: its submit button, then "yes" in the confirm dialog. */
    private static void send(Activity form, int submit) {
        form.findViewById(submit).performClick();
        clickInDialog(R.id.noButton);
    }

    /** The date range of the form: the pickers' current date for the start and for the end. */
    private static void pickRange(Activity form) {
        View range = form.findViewById(R.id.dtv_date);
        range.findViewById(R.id.start).performClick();
        clickInDialog(R.id.okButton);
        range.findViewById(R.id.end).performClick();
        clickInDialog(R.id.okButton);
    }

    private static void clickInDialog(int id) {
        StandInSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        StandInSession.idle();
    }

    private static void clickFirst(Activity activity, int id) {
        View view = first(activity.getWindow().getDecorView(), id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        StandInSession.idle();
    }

    private static View first(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of the screen's list that shows the text. */
    private static void clickRowWith(Activity activity, String text) {
        List<ListView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ListView.class, lists);
        for (ListView list : lists) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (texts(row).contains(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    StandInSession.idle();
                    return;
                }
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " shows no row with " + text + ": " + texts(activity));
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view) && view.isShown()) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    private static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under the view, one per line. */
    private static String texts(View view) {
        List<TextView> views = new ArrayList<>();
        collect(view, TextView.class, views);
        StringBuilder text = new StringBuilder();
        for (TextView t : views) {
            text.append(t.getText()).append('\n');
        }
        return text.toString();
    }
}
