/*
 * Covers the attendance-sign screens, with the device's location, permissions, Wi-Fi and shifts
 * set up by hand and the server side held in session.store(). Most tests seed the store (shifts,
 * schedules keyed by staff id and day, settings, records), log in, open a sign screen through the
 * home tile or an Intent, and then use waitFor, which fails after ten seconds, because location,
 * network and list updates arrive asynchronously. next() chains screens by taking the Intent the
 * previous screen started and building the matching activity. Signs that the page seals and keeps
 * on the device are sent on by signBehindTheCheck, so the rest of each flow can still be checked.
 */
package com.fenrebex.personneltreasure.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.activity.home.click.HomeItemDispatcher;
import com.fenrebex.personneltreasure.activity.scancode.CameraActivity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.ShiftSelectDialog;
import com.fenrebex.personneltreasure.dialog.SignCountdownDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.haibin.calendarview.Calendar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Signing against the stand-in: the position comes from Android's location service, the
 * company's conditions and the day's shifts from the server, and what is signed is stored there.
 */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    /**
     * A fresh session per test, so the shifts, schedules and records a test seeds do not reach the
     * next test.
     */
    @Rule
    public StandInSession session = new StandInSession();

    /**
     * Set before every test; the device helpers reach the location and Wi-Fi services through it.
     */
    private Application application;

    @Before
    public void deviceWithLocation() {
        application = RuntimeEnvironment.getApplication();
        // Location, storage and phone-state permissions are granted, and both the GPS and network
        // providers are turned on, before any test, so screens that ask for a position get it
        // without a prompt.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    static void waitFor(BooleanSupplier condition) {
        // Wraps idleUntil with a limit of 10000 ms and turns a timeout into a failed assertion
        // with a readable message.
        assertTrue("not within 10 s", StandInSession.idleUntil(condition, 10000));
    }

    /** The device reports a fix; the company's head office is at 31.2304, 121.4737. */
    private void deviceAt(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // A GPS location with 10 m accuracy, stamped with the current time like a live reading.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        // Idling the main looper delivers the simulated location to listeners registered on it
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device without a geocoder: the location stand-in names a place by its coordinates. */
    private static void noGeocoder() {
        // With no geocoder present, the screens show the place as coordinates with five decimals,
        // 31.25 and 121.5 becoming "31.25000, 121.50000".
        ShadowGeocoder.setIsPresent(false);
    }

    private void deviceAtTheOffice() {
        // 0.0001 degrees north and east of the head office point, about 15 m away, well inside the
        // radius in which the sign page offers the ordinary sign.
        deviceAt(31.2305, 121.4738);
    }

    /**
     * Today gets one shift from midnight to a minute from now, so its sign-out window (from the
     * middle of the shift to the end of the day) is open now.
     */
    private void shiftEndingNow() {
        // The end is now plus one minute as HH:mm, so a run at 14:06 gives 14:07, and the middle
        // of the shift, about 07:03 in that example, has already passed.
        String end = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 60000));
        JSONObject shift = new JSONObject(true);
        shift.put("id", "today");
        shift.put("name", "Today");
        shift.put("abbr", "T");
        JSONArray workTime = new JSONArray();
        workTime.add("00:00");
        workTime.add(end);
        shift.put("workTime", workTime);
        // The shift joins the store's shift list and is scheduled for s1 under a key made of the
        // staff id and today's date joined by '|'.
        session.store().list("signShifts").add(shift);
        JSONArray chosen = new JSONArray();
        chosen.add("today");
        session.store().object("signSchedules").put("s1|" + today(), chosen);
    }

    private static String today() {
        // Locale.US keeps the date in ASCII digits whatever the default locale, so the key matches
        // the form the schedules use.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private List<JSONObject> signs() {
        // Only the caller's sign records, found by staff id s1.
        return session.store().findAll("signRecords", "staffId", "s1");
    }

    static View row(RecyclerView list, int position) {
        // Rows arrive asynchronously, so the helper waits until the adapter exists and has more
        // items than the position.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // The list is measured at exactly 1080 wide and at most 4000 high, then laid out at its
        // measured height, so it binds the rows that fit. A position below that height has no
        // holder, and the assertion fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** The screen that the activity started next, set up; fails when it started none. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        // The lambda both fetches and tests the next Intent, storing it in the array because it
        // cannot assign a local.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup takes the activity from create through resume and makes it visible, as a launch
        // would.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Taps the home screen's sign tile as it comes in the home configuration. */
    private FragmentActivity tapSignTile() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Selects the first APPLICATION configuration, its first group, and in it the first item
        // whose itemId is Sign.
        Object tile = JSONPath.eval(session.store().object("homeConfig"),
                "$.configList[type='APPLICATION'][0].groupDetailList[0].configDetailList[itemId='Sign'][0]");
        // The item is turned into a ClickItemEntity and handed to HomeItemDispatcher, which picks
        // the screen; as the tests below show, that is QuickSignActivity when offline signing is
        // on, SignActivity for an hourly worker, and SignWebActivity otherwise.
        HomeItemDispatcher.openItem(home, ((JSONObject) tile).toJavaObject(ClickItemEntity.class));
        return home;
    }

    @Test
    public void signTileOpensTheSignPageWithTheSignButtonInsideTheArea() {
        session.login();
        ActivityController<SignWebActivity> controller = next(tapSignTile(), SignWebActivity.class);
        final SignWebActivity page = controller.get();
        final TextView status = page.findViewById(R.id.tv_sign_status);
        // The position is reported only after the page is up, so the page's location request
        // receives it.
        deviceAtTheOffice();

        // inside the head office's radius the button offers the ordinary sign, with the time
        waitFor(() -> status.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014") + "\n"));
        assertEquals("Ada Lang", page.<TextView>findViewById(R.id.tv_sign_name).getText().toString());
        // The controller takes the page through pause, stop and destroy, so its lifecycle ends
        // inside the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void shiftChosenOnTheSignPageIsTheDaysSchedule() {
        session.login();
        ActivityController<SignWebActivity> controller = next(tapSignTile(), SignWebActivity.class);
        SignWebActivity page = controller.get();
        final View edit = page.findViewById(R.id.tv_sign_edit_icon);
        // The edit icon appears only once the day's shift data has loaded, so the click waits for
        // it.
        waitFor(() -> edit.getVisibility() == View.VISIBLE);

        edit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShiftSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog shifts = ShadowDialog.getLatestDialog();
        // the seed's second shift, the early one; a single choice is sent at once
        row(shifts.findViewById(R.id.rv_select), 1).performClick();
        // The choice is stored under s1 and today's date as a list holding exactly sh2.
        waitFor(() -> session.store().object("signSchedules").containsKey("s1|" + today()));
        assertEquals(Collections.singletonList("sh2"), session.store().object("signSchedules").getJSONArray("s1|" + today()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aShiftSearchThatStopsMatchingKeepsItsRowsToChoose() {
        session.login();
        ActivityController<SignWebActivity> controller = next(tapSignTile(), SignWebActivity.class);
        final View edit = controller.get().findViewById(R.id.tv_sign_edit_icon);
        waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShiftSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog shifts = ShadowDialog.getLatestDialog();
        EditText search = shifts.findViewById(R.id.et_search);
        // The first text narrows the list; the second matches no shift, yet the list keeps rows to
        // choose, and its first row is still sh2.
        search.setText("E");
        search.setText("Ex");
        row(shifts.findViewById(R.id.rv_select), 0).performClick();
        waitFor(() -> session.store().object("signSchedules").containsKey("s1|" + today()));
        assertEquals(Collections.singletonList("sh2"), session.store().object("signSchedules").getJSONArray("s1|" + today()));
        controller.pause().stop().destroy();
    }

    @Test
    public void quickSignUsesTheTokenTheHomeScreenFetched() {
        JSONObject settings = session.store().object("signSettings");
        // The offline settings are written before login, because the tile's choice of screen
        // depends on them.
        settings.put("offlineSignEnabled", true);
        settings.put("offlineSignMode", 2);
        session.login();
        // the company signs offline: the tile opens the quick sign page
        ActivityController<QuickSignActivity> controller = next(tapSignTile(), QuickSignActivity.class);
        QuickSignActivity page = controller.get();
        noGeocoder();
        deviceAt(31.25, 121.5);
        final TextView place = page.findViewById(R.id.tv_quick_sign_location);
        // Without a geocoder, the place is the coordinates with five decimals.
        waitFor(() -> place.getText().toString().equals("31.25000, 121.50000"));

        page.findViewById(R.id.btn_quick_sign).performClick();
        waitFor(() -> !signs().isEmpty());
        // The sign is stored with source OFFLINE and the coordinates text as its place name.
        assertEquals("OFFLINE", signs().get(0).getString("source"));
        assertEquals("31.25000, 121.50000", signs().get(0).getString("locationName"));
        // the day's signs are read again from the offline service and listed
        final TextView records = page.findViewById(R.id.tv_quick_sign_records);
        waitFor(() -> records.getText().length() > 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void quickSignFromTheLoginScreenClosesWithoutAToken() {
        // before any login the device holds no offline sign token
        QuickSignActivity page = Robolectric.buildActivity(QuickSignActivity.class).setup().get();
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.toast_quick_sign_un_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hourlyWorkerSignsOutInTheOpenWindowAndSeesIt() {
        // Marking the employee as an hourly worker makes the tile open SignActivity.
        session.store().find("employees", "staffId", "s1").put("hourlyWorker", true);
        shiftEndingNow();
        session.login();
        ActivityController<SignActivity> controller = next(tapSignTile(), SignActivity.class);
        SignActivity page = controller.get();
        deviceAtTheOffice();
        RecyclerView blocks = page.findViewById(R.id.recycler_sign);
        View block = row(blocks, 0);
        // Setting the last sign time to zero keeps the tap from being refused as too soon after an
        // earlier sign.
        AppPreferences.getInstance().setLastSignTime(0);

        block.findViewById(R.id.ll_sign_out_btn).performClick();
        waitFor(() -> !signs().isEmpty());
        // The sign belongs to the shift seeded as today and is a sign-out, because the middle of
        // that shift has passed.
        JSONObject sign = signs().get(0);
        assertEquals("today", sign.getString("shiftBlockId"));
        assertEquals("SIGN_OUT", sign.getString("signType"));

        // the day is fetched again and the sign-out shows its time
        final TextView signOut = row(blocks, 0).findViewById(R.id.tv_sign_out_text);
        // Once the day is fetched again, the sign-out text no longer reads as the button's label.
        waitFor(() -> !signOut.getText().toString().equals(page.getString(R.string.click_sign_out)));
        controller.pause().stop().destroy();
    }

    @Test
    public void aShiftChangedForTheDayShowsOnlyItsOwnSigns() throws Exception {
        session.store().find("employees", "staffId", "s1").put("hourlyWorker", true);
        // Early runs from 00:00 to 00:02 and long from 00:00 to 23:58, and today starts with the
        // early shift.
        session.store().list("signShifts").add(JSON.parseObject("{id:'early',name:'Early',abbr:'E',workTime:['00:00','00:02']}"));
        session.store().list("signShifts").add(JSON.parseObject("{id:'long',name:'Long',abbr:'L',workTime:['00:00','23:58']}"));
        session.store().object("signSchedules").put("s1|" + today(), JSON.parseArray("['early']"));
        // Today's midnight plus 90000 ms is 00:01:30. That is past early's middle of 00:01, so it
        // counts as early's sign-out, but it is in long's first half, before 11:59, so it counts
        // as long's sign-in.
        long signedOut = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(today()).getTime() + 90000;
        session.store().add("signRecords", new JSONObject(true).fluentPut("staffId", "s1").fluentPut("signTime", signedOut));
        session.login();
        ActivityController<SignActivity> controller = next(tapSignTile(), SignActivity.class);
        RecyclerView blocks = controller.get().findViewById(R.id.recycler_sign);
        TextView signOut = row(blocks, 0).findViewById(R.id.tv_sign_out_text);
        // Under the early shift, the seeded sign shows as the sign-out.
        assertNotEquals(controller.get().getString(R.string.click_sign_out), signOut.getText().toString());

        // the day's shift is changed to the long one, where that sign is the sign-in
        session.store().object("signSchedules").put("s1|" + today(), JSON.parseArray("['long']"));
        // Pausing, stopping, restarting and resuming the screen makes it fetch the day again with
        // the new schedule.
        controller.pause().stop().restart().resume();
        waitFor(() -> !((TextView) row(blocks, 0).findViewById(R.id.tv_sign_in_text)).getText().toString()
                .equals(controller.get().getString(R.string.click_sign_in)));
        // Under the long shift, the same sign is the sign-in, and the sign-out goes back to its
        // label.
        assertEquals(controller.get().getString(R.string.click_sign_out),
                ((TextView) row(blocks, 0).findViewById(R.id.tv_sign_out_text)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void timelineIconOfTheHourlyPageOpensMyRecordsWithTheReport() {
        session.store().find("employees", "staffId", "s1").put("hourlyWorker", true);
        session.login();
        ActivityController<SignActivity> controller = next(tapSignTile(), SignActivity.class);
        // The icon at the right of the toolbar opens the caller's own records, which offer the
        // report.
        StandInSession.tap(controller.get().findViewById(R.id.toolbar_right_image));
        SignRecordActivity records = next(controller.get(), SignRecordActivity.class).get();
        assertNotNull("my own records offer the report", StandInSession.findText(records, "My report"));
        controller.pause().stop().destroy();
    }

    @Test
    public void outSignRejectedByItsApproverIsDeniedAndItsDetailStillOpens() {
        // An out-sign by s2, with s1 as its approver, still processing.
        session.store().add("signOutSigns", new JSONObject(true).fluentPut("outSignId", "o9").fluentPut("staffId", "s2")
                .fluentPut("applicationSerialNo", "WQ9").fluentPut("signType", "SIGN_IN").fluentPut("signDate", System.currentTimeMillis())
                .fluentPut("signTime", System.currentTimeMillis()).fluentPut("description", "Visiting a client")
                .fluentPut("assigneeIdList", JSON.parseArray("[\"s1\"]")).fluentPut("status", "PROCESSING").fluentPut("statusText", "Pending"));
        session.login();
        // The push_detail_id extra names the out-sign the detail loads.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OutSignDetailActivity.class).putExtra("push_detail_id", "o9");
        OutSignDetailActivity detail = Robolectric.buildActivity(OutSignDetailActivity.class, open).setup().get();
        waitFor(() -> StandInSession.findText(detail, "Visiting a client") != null);
        // Disagree, then noButton in the confirm dialog, sends the rejection.
        StandInSession.tap(detail.findViewById(R.id.action_disagree));
        StandInSession.tap(ShadowDialog.getLatestDialog().findViewById(R.id.noButton));
        JSONObject outSign = session.store().find("signOutSigns", "outSignId", "o9");
        // The stored out-sign becomes DENIED with the status text Refuse.
        waitFor(() -> "DENIED".equals(outSign.getString("status")));
        assertEquals("Refuse", outSign.getString("statusText"));

        // decided, its detail opens again with the approver's decision
        OutSignDetailActivity decided = Robolectric.buildActivity(OutSignDetailActivity.class,
                open.putExtra("has_approved", true)).setup().get();
        waitFor(() -> StandInSession.findText(decided, "Visiting a client") != null);
        assertNotNull(StandInSession.findText(decided, "Ada Lang"));
    }

    @Test
    public void outSignIsAppliedAwayFromTheOfficeAndItsDetailOpensFromTheDay() {
        shiftEndingNow();
        session.login();
        // The hourly page is built straight from an Intent, without the tile.
        ActivityController<SignActivity> hourly = Robolectric.buildActivity(SignActivity.class).setup();
        final View outSign = hourly.get().findViewById(R.id.btn_sign_out);
        // the button is enabled before the day's schedule has come (it would open the form for day 0)
        row(hourly.get().findViewById(R.id.recycler_sign), 0);
        waitFor(outSign::isEnabled);
        outSign.performClick();
        ActivityController<OutSignActivity> controller = next(hourly.get(), OutSignActivity.class);
        final OutSignActivity form = controller.get();
        noGeocoder();
        deviceAt(31.25, 121.5);
        final TextView place = form.findViewById(R.id.tv_location);
        waitFor(() -> "31.25000, 121.50000".equals(place.getText().toString()));
        // The first row's in-sign is chosen, so the application is for today's sign-in.
        row(form.findViewById(R.id.rv_sign_list), 0).findViewById(R.id.linear_in_sign).performClick();
        ((EditText) form.findViewById(R.id.et_content)).setText("Visiting a client");
        // The wait lasts until the add-approver icon is gone, the state the form reaches once its
        // approver setup has finished.
        waitFor(() -> form.findViewById(R.id.iv_add_approver).getVisibility() == View.GONE);

        form.findViewById(R.id.tv_submit_apply).performClick();
        // noButton in the confirm dialog sends the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        waitFor(() -> !session.store().list("signOutSigns").isEmpty());
        // The stored application is a sign-in for today's shift, and its place is the coordinates
        // text.
        JSONObject applied = session.store().list("signOutSigns").getJSONObject(0);
        assertEquals("SIGN_IN", applied.getString("signType"));
        assertEquals("today", applied.getString("shiftBlockId"));
        assertEquals("31.25000, 121.50000", applied.getJSONObject("location").getString("locationName"));
        waitFor(form::isFinishing);

        // the day's sign-in now shows the application's state, which opens its detail
        outSign.performClick();
        OutSignActivity again = next(hourly.get(), OutSignActivity.class).get();
        final TextView state = row(again.findViewById(R.id.rv_sign_list), 0).findViewById(R.id.item_in_appeal_status);
        waitFor(() -> "Pending".equals(state.getText().toString()));
        state.performClick();
        OutSignDetailActivity detail = next(again, OutSignDetailActivity.class).get();
        waitFor(() -> StandInSession.findText(detail, "Visiting a client") != null);
        // The detail shows the serial number the store gave the application and the place it was
        // made.
        assertNotNull(StandInSession.findText(detail, applied.getString("applicationSerialNo")));
        assertNotNull(StandInSession.findText(detail, "31.25000, 121.50000"));
    }

    @Test
    public void recordsShowTheDaysSignUnderTheCalendar() {
        session.login();
        shiftEndingNow();
        JSONObject sign = new JSONObject(true);
        sign.put("staffId", "s1");
        sign.put("signTime", System.currentTimeMillis());
        sign.put("locationName", "Harbour Tools head office");
        session.store().add("signRecords", sign);

        // The date and the employee, built from the logged-in preferences, tell the records screen
        // whose day to show.
        Intent intent = new Intent(application, SignRecordActivity.class);
        intent.putExtra("date", System.currentTimeMillis());
        intent.putExtra("employee", AppPreferences.getInstance().buildEmployee());
        ActivityController<SignRecordActivity> controller = Robolectric.buildActivity(SignRecordActivity.class, intent).setup();
        SignRecordActivity page = controller.get();
        final TextView month = page.findViewById(R.id.tv_title);
        // The month title gets text once the screen has loaded.
        waitFor(() -> month.getText().length() > 0);

        RecyclerView day = page.findViewById(R.id.recycler_day_sign);
        // The shift runs from midnight to a minute from now, and the sign is made now, past the
        // shift's middle, so its HH:mm is shown as the sign-out time.
        String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(sign.getLongValue("signTime")));
        waitFor(() -> row(day, 0).<TextView>findViewById(R.id.tv_sign_out_state_time).getText().toString().contains(hhmm));
        controller.pause().stop().destroy();
    }

    @Test
    public void appealOfTheDaysSignInIsSentAndOpensFromTheDay() {
        session.login();
        shiftEndingNow();
        Intent intent = new Intent(application, SignAppealActivity.class);
        intent.putExtra("date", System.currentTimeMillis());
        intent.putExtra("employee", AppPreferences.getInstance().buildEmployee());
        ActivityController<SignAppealActivity> controller = Robolectric.buildActivity(SignAppealActivity.class, intent).setup();
        SignAppealActivity page = controller.get();
        RecyclerView records = page.findViewById(R.id.list_sign_record);
        ((CheckBox) row(records, 0).findViewById(R.id.item_express_sign_in)).setChecked(true);
        ((EditText) page.findViewById(R.id.input_reason)).setText("Forgot to sign in");
        // the approver comes from the company's process for appeals
        waitFor(() -> page.findViewById(R.id.a_approver_grid).getVisibility() == View.VISIBLE);

        // Submitting asks the server whether the appeal is allowed before the confirmation
        // appears.
        page.findViewById(R.id.button_submit).performClick();
        // once the server allows the appeal, the confirmation is asked
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.noButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        waitFor(() -> !session.store().list("signAppeals").isEmpty());
        JSONObject appeal = session.store().list("signAppeals").getJSONObject(0);
        // The appeal holds the reason, today's shift, a flag for the checked sign-in, and s1 as
        // approver from the company's process.
        assertEquals("Forgot to sign in", appeal.getString("description"));
        JSONObject record = appeal.getJSONArray("appealInfoList").getJSONObject(0);
        assertEquals("today", record.getString("shiftBlockId"));
        assertTrue(record.getBooleanValue("isAppealedSignin"));
        assertEquals("s1", appeal.getJSONArray("assigneeIdList").getString(0));

        // the day is loaded again and the sign-in shows the appeal waiting, which opens it
        waitFor(() -> "Pending".equals(row(records, 0).<TextView>findViewById(R.id.item_in_appeal_status).getText().toString()));
        // Tapping the Pending state opens the appeal's detail, which shows its reason.
        row(records, 0).findViewById(R.id.item_in_appeal_status).performClick();
        SignAppealDetailActivity detail = next(page, SignAppealDetailActivity.class).get();
        waitFor(() -> StandInSession.findText(detail, "Forgot to sign in") != null);
    }

    /** The sign page's presenter, which the button hands the sign to. */
    private static AttendanceSignPresenter presenter(SignWebActivity page) throws ReflectiveOperationException {
        // The presenter is a private field, so it is read by reflection; a rename of that field
        // would break this helper.
        Field field = SignWebActivity.class.getDeclaredField("presenter");
        field.setAccessible(true);
        return (AttendanceSignPresenter) field.get(page);
    }

    /** The sign page from its tile with the device at the place, once the button offers the ordinary sign. */
    private SignWebActivity signPageOffersTheSign(double latitude, double longitude) {
        // Each test using this helper sets its data before the call, because the page reads it
        // once it opens.
        SignWebActivity page = next(tapSignTile(), SignWebActivity.class).get();
        deviceAt(latitude, longitude);
        final TextView status = page.findViewById(R.id.tv_sign_status);
        waitFor(() -> status.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014") + "\n"));
        return page;
    }

    /**
     * A tap on the sign button with the integrity check in force: the sign is sealed with the
     * native library's key, which this build lacks, so the stand-in cannot read it and refuses it;
     * the page keeps the sign on the device for a later upload and counts down, the server holds
     * none. Returns the sign as the button built it.
     */
    private SignParam tapIsRefusedAndKept(SignWebActivity page) {
        // Setting the last sign time to zero keeps the first tap from being refused as too soon.
        AppPreferences.getInstance().setLastSignTime(0);
        page.findViewById(R.id.stv_sign_icon).performClick();
        // The wait ends when exactly one sign is kept on the device, the one this tap made.
        waitFor(() -> AppPreferences.getInstance().getOfflineSignTimes().size() == 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignCountdownDialog);
        // The store holds no sign yet, so the kept sign is the only copy.
        assertTrue(signs().isEmpty());
        return AppPreferences.getInstance().getOfflineSignTimes().get(0);
    }

    /**
     * Behind the check: that sign read by the stand-in, its answer handled by the page's own
     * callback; the day is read again and its time line marks the sign.
     */
    private JSONObject signBehindTheCheck(SignWebActivity page, SignParam param) throws ReflectiveOperationException {
        // The kept SignParam goes through its JSON text into a JSONObject and is posted to the
        // decode path. OnlineSignCallback is given the page's presenter, so the page handles the
        // answer as it would its own sign.
        H5ApiClient.createInstance().postJson("attendance/sign/attendanceSign/doSign/decode",
                JSON.parseObject(JSON.toJSONString(param)), new OnlineSignCallback(presenter(page), param));
        waitFor(() -> !signs().isEmpty());
        JSONObject sign = signs().get(0);
        final String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(sign.getLongValue("signTime")));
        // The page's sign time line is searched for the stored sign's HH:mm, which proves the page
        // read the day again.
        waitFor(() -> StandInSession.findText(page.findViewById(R.id.stv_sign), hhmm) != null);
        return sign;
    }

    @Test
    public void signAtTheOfficeIsSealedAndTakenAsThePlacesSign() throws Exception {
        shiftEndingNow();
        session.login();
        SignWebActivity page = signPageOffersTheSign(31.2305, 121.4738);

        JSONObject sign = signBehindTheCheck(page, tapIsRefusedAndKept(page));
        // A sign near the office takes the office's place name and is not an out-sign.
        assertEquals("Harbour Tools head office", sign.getString("locationName"));
        assertEquals(Boolean.FALSE, sign.getBoolean("outSign"));

        // a second tap within the minute, once the button offers the sign again, is refused on the device
        deviceAtTheOffice();
        final TextView status = page.findViewById(R.id.tv_sign_status);
        waitFor(() -> status.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014") + "\n"));
        // (the button takes one tap in three seconds)
        final String tooSoon = DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00013");
        // A tap is accepted only once in three seconds, so waitFor keeps tapping until the
        // too-soon toast shows. The kept count stays one, so that refusal kept nothing.
        waitFor(() -> page.findViewById(R.id.stv_sign_icon).performClick() && tooSoon.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppPreferences.getInstance().getOfflineSignTimes().size());
    }

    @Test
    public void aSignKeptUnderTheMobileNumberIsKeptOnceWhenTheNextIsAdded() {
        shiftEndingNow();
        session.login();
        SignWebActivity page = signPageOffersTheSign(31.2305, 121.4738);
        // A sign is written straight into the shared preferences under HTTP_OFFLINE_SIGN_TIME
        // followed by the mobile number, the key the kept signs were held under before.
        application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("HTTP_OFFLINE_SIGN_TIME" + AppPreferences.getInstance().getMobileNo(), "[{\"signTime\":\"08:00\"}]").commit();
        AppPreferences.getInstance().setLastSignTime(0);
        page.findViewById(R.id.stv_sign_icon).performClick();
        // The wait accepts two or more, and the assertion then demands exactly two: the earlier
        // sign once, plus the new one.
        waitFor(() -> AppPreferences.getInstance().getOfflineSignTimes().size() >= 2);
        assertEquals(2, AppPreferences.getInstance().getOfflineSignTimes().size());
    }

    @Test
    public void awayFromTheOfficeWithOutSignsDisabledTheButtonRefuses() {
        // With DISABLEDSIGN, a sign away from the office is refused.
        session.store().object("signSettings").put("outSignType", "DISABLEDSIGN");
        session.login();
        noGeocoder();
        // About 3 km from the head office, outside its radius; without a geocoder, the place is
        // shown as coordinates.
        SignWebActivity page = signPageOffersTheSign(31.25, 121.5);
        page.findViewById(R.id.stv_sign_icon).performClick();
        StandInSession.idle();
        // The tap is refused with a toast, and nothing is kept on the device.
        assertEquals(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00016"), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getInstance().getOfflineSignTimes().isEmpty());
    }

    @Test
    public void officeWifiAwayFromTheOfficeOffersTheSign() throws Exception {
        // Wi-Fi is turned on and connected to a network whose SSID and BSSID are set, before the
        // page opens and reads them.
        WifiManager wifiManager = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("harbour-office");
        shadowOf(office).setBSSID("a4:5e:60:12:34:56");
        shadowOf(wifiManager).setConnectionInfo(office);
        shiftEndingNow();
        session.login();
        noGeocoder();
        SignWebActivity page = signPageOffersTheSign(31.25, 121.5);
        // The page shows the connected network's name at the end of its Wi-Fi line.
        assertTrue(page.<TextView>findViewById(R.id.tv_sign_wifi_name).getText().toString().endsWith("harbour-office"));

        JSONObject sign = signBehindTheCheck(page, tapIsRefusedAndKept(page));
        // The sign carries the BSSID with its colons removed, and the office Wi-Fi makes it an
        // ordinary sign, not an out-sign, although the position is away from the office.
        assertEquals("a45e60123456", sign.getString("wifiMac"));
        assertEquals(Boolean.FALSE, sign.getBoolean("outSign"));
    }

    @Test
    public void photoSignTakesThePictureUploadsItAndSignsWithIt() throws Exception {
        // The face settings ask for a photo with each sign, and the camera permission is granted
        // so the camera can open.
        JSONObject face = session.store().object("faceSignSettings");
        face.put("faceSign", true);
        face.put("faceSignType", "TAKE_PICTURES_SIGN");
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        shiftEndingNow();
        session.login();
        SignWebActivity page = signPageOffersTheSign(31.2305, 121.4738);
        AppPreferences.getInstance().setLastSignTime(0);
        page.findViewById(R.id.stv_sign_icon).performClick();
        // the company asks for a photo: the camera opens, and its picture comes back to the page
        waitFor(() -> {
            // peek leaves the Intent in place while the wait checks for the camera screen.
            Intent started = shadowOf(page).peekNextStartedActivity();
            return started != null && CameraActivity.class.getName().equals(started.getComponent().getClassName());
        });
        // A small PNG is written where CameraActivity keeps its sign picture, and its folders are
        // made first.
        File picture = new File(CameraActivity.signImagePath);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // After the file exists, the event is posted on the bus, and the page then uploads the
        // picture, as the signPhotos wait shows.
        EventBusUtil.sendEvent(new Event<Integer>(4));
        waitFor(() -> !session.store().list("signPhotos").isEmpty());
        waitFor(() -> AppPreferences.getInstance().getOfflineSignTimes().size() == 1);
        // The sealed sign is kept on the device, and the store holds no sign yet.
        assertTrue(signs().isEmpty());

        String fileId = session.store().list("signPhotos").getJSONObject(0).getString("fileId");
        SignParam sealed = AppPreferences.getInstance().getOfflineSignTimes().get(0);
        // The sign taken behind the check carries the file id of the uploaded photo.
        assertEquals(fileId, signBehindTheCheck(page, sealed).getString("fileId"));
    }

    /** A late sign on the first of last month, made a working day (09:00 to 18:00). */
    private long lateSignOnTheFirstOfLastMonth() {
        // 09:30:00.000 on day 1 of last month, thirty minutes after the 09:00 start of shift sh1.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.MONTH, -1);
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        first.set(java.util.Calendar.HOUR_OF_DAY, 9);
        first.set(java.util.Calendar.MINUTE, 30);
        first.set(java.util.Calendar.SECOND, 0);
        first.set(java.util.Calendar.MILLISECOND, 0);
        JSONArray dayShift = new JSONArray();
        dayShift.add("sh1");
        // Shift sh1 is scheduled for that day under s1 and the day's date, which makes it a
        // working day.
        session.store().object("signSchedules").put("s1|" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(first.getTime()), dayShift);
        JSONObject sign = new JSONObject(true);
        sign.put("staffId", "s1");
        sign.put("signTime", first.getTimeInMillis());
        sign.put("locationName", "Harbour Tools head office");
        session.store().add("signRecords", sign);
        return first.getTimeInMillis();
    }

    @Test
    public void calendarsPreviousMonthMarksTheLateDayAndListsItsSign() {
        long late = lateSignOnTheFirstOfLastMonth();
        session.login();
        Intent intent = new Intent(application, SignRecordActivity.class);
        intent.putExtra("date", System.currentTimeMillis());
        intent.putExtra("employee", AppPreferences.getInstance().buildEmployee());
        SignRecordActivity page = Robolectric.buildActivity(SignRecordActivity.class, intent).setup().get();
        StandInSession.idle();

        // Going back a month selects that month's first day on the calendar.
        page.findViewById(R.id.iv_prev_month).performClick();
        final com.haibin.calendarview.CalendarView calendar = page.findViewById(R.id.calendar_view);
        // the first of the month is chosen; its marks say a working day with an exception
        waitFor(() -> calendar.getSelectedCalendar().getSchemes() != null
                && calendar.getSelectedCalendar().getSchemes().stream().anyMatch(m -> "STATUS".equals(m.getScheme())));
        // The selected day's scheme reads D, and the wait before it requires a STATUS mark among
        // its schemes.
        assertEquals("D", calendar.getSelectedCalendar().getScheme());
        String hhmm = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(late));
        RecyclerView day = page.findViewById(R.id.recycler_day_sign);
        // The day's list shows the late sign's HH:mm as its sign-in time.
        waitFor(() -> row(day, 0).<TextView>findViewById(R.id.tv_sign_in_state_time).getText().toString().contains(hhmm));
    }

    @Test
    public void statisticsOfThePreviousMonthCountTheLateDay() {
        lateSignOnTheFirstOfLastMonth();
        session.login();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment gets the date and the staff id under the key stuffId, then is added and
        // committed at once so its view exists.
        RecordFragment statistics = new RecordFragment();
        android.os.Bundle arguments = new android.os.Bundle();
        arguments.putLong("date", System.currentTimeMillis());
        arguments.putString("stuffId", "s1");
        statistics.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, statistics).commitNow();
        StandInSession.idle();

        // The previous-month button moves the statistics to the month with the late day.
        statistics.getView().findViewById(R.id.tv_previous).performClick();
        final ListView rows = statistics.getView().findViewById(R.id.lv_record);
        // rows: attendance days, then late times
        waitFor(() -> "1".equals(subtitle(rows, 1)));
        assertEquals("1", subtitle(rows, 0));
    }

    private static String subtitle(ListView rows, int position) {
        // The row is built straight from the adapter, so no layout of the ListView is needed to
        // read its subtitle.
        View row = rows.getAdapter().getView(position, null, rows);
        return row.<TextView>findViewById(R.id.item_legend_subtitle).getText().toString();
    }
}
