package com.fenrebex.personneltreasure.activity.sign;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.activity.home.click.HomeItemDispatcher;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.ShiftSelectDialog;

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

/**
 * Signing against the stand-in: the position comes from Android's location service, the
 * company's conditions and the day's shifts from the server, and what is signed is stored there.
 */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    private Application application;

    @Before
    public void deviceWithLocation() {
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    static void waitFor(BooleanSupplier condition) {
        assertTrue("not within 10 s", StandInSession.idleUntil(condition, 10000));
    }

    /** The device reports a fix; the company's head office is at 31.2304, 121.4737. */
    private void deviceAt(double latitude, double longitude) {
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device without a geocoder: the location stand-in names a place by its coordinates. */
    private static void noGeocoder() {
        ShadowGeocoder.setIsPresent(false);
    }

    private void deviceAtTheOffice() {
        deviceAt(31.2305, 121.4738);
    }

    /**
     * Today gets one shift from midnight to a minute from now, so its sign-out window (from the
     * middle of the shift to the end of the day) is open now.
     */
    private void shiftEndingNow() {
        String end = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 60000));
        JSONObject shift = new JSONObject(true);
        shift.put("id", "today");
        shift.put("name", "Today");
        shift.put("abbr", "T");
        JSONArray workTime = new JSONArray();
        workTime.add("00:00");
        workTime.add(end);
        shift.put("workTime", workTime);
        session.store().list("signShifts").add(shift);
        JSONArray chosen = new JSONArray();
        chosen.add("today");
        session.store().object("signSchedules").put("s1|" + today(), chosen);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private List<JSONObject> signs() {
        return session.store().findAll("signRecords", "staffId", "s1");
    }

    static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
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
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Taps the home screen's sign tile as it comes in the home configuration. */
    private FragmentActivity tapSignTile() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Object tile = JSONPath.eval(session.store().object("homeConfig"),
                "$.configList[type='APPLICATION'][0].groupDetailList[0].configDetailList[itemId='Sign'][0]");
        HomeItemDispatcher.openItem(home, ((JSONObject) tile).toJavaObject(ClickItemEntity.class));
        return home;
    }

    @Test
    public void signTileOpensTheSignPageWithTheSignButtonInsideTheArea() {
        session.login();
        ActivityController<SignWebActivity> controller = next(tapSignTile(), SignWebActivity.class);
        final SignWebActivity page = controller.get();
        final TextView status = page.findViewById(R.id.tv_sign_status);
        deviceAtTheOffice();

        // inside the head office's radius the button offers the ordinary sign, with the time
        waitFor(() -> status.getText().toString().startsWith(DynamicLanguageManager.getInstance().translate("ihr360_app_home_sign_00014") + "\n"));
        assertEquals("Ada Lang", page.<TextView>findViewById(R.id.tv_sign_name).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void shiftChosenOnTheSignPageIsTheDaysSchedule() {
        session.login();
        ActivityController<SignWebActivity> controller = next(tapSignTile(), SignWebActivity.class);
        SignWebActivity page = controller.get();
        final View edit = page.findViewById(R.id.tv_sign_edit_icon);
        waitFor(() -> edit.getVisibility() == View.VISIBLE);

        edit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShiftSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog shifts = ShadowDialog.getLatestDialog();
        // the seed's second shift, the early one; a single choice is sent at once
        row(shifts.findViewById(R.id.rv_select), 1).performClick();
        waitFor(() -> session.store().object("signSchedules").containsKey("s1|" + today()));
        assertEquals(Collections.singletonList("sh2"), session.store().object("signSchedules").getJSONArray("s1|" + today()));
        controller.pause().stop().destroy();
    }

    @Test
    public void quickSignUsesTheTokenTheHomeScreenFetched() {
        JSONObject settings = session.store().object("signSettings");
        settings.put("offlineSignEnabled", true);
        settings.put("offlineSignMode", 2);
        session.login();
        // the company signs offline: the tile opens the quick sign page
        ActivityController<QuickSignActivity> controller = next(tapSignTile(), QuickSignActivity.class);
        QuickSignActivity page = controller.get();
        noGeocoder();
        deviceAt(31.25, 121.5);
        final TextView place = page.findViewById(R.id.tv_quick_sign_location);
        waitFor(() -> place.getText().toString().equals("31.25000, 121.50000"));

        page.findViewById(R.id.btn_quick_sign).performClick();
        waitFor(() -> !signs().isEmpty());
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
        session.store().find("employees", "staffId", "s1").put("hourlyWorker", true);
        shiftEndingNow();
        session.login();
        ActivityController<SignActivity> controller = next(tapSignTile(), SignActivity.class);
        SignActivity page = controller.get();
        deviceAtTheOffice();
        RecyclerView blocks = page.findViewById(R.id.recycler_sign);
        View block = row(blocks, 0);
        AppPreferences.getInstance().setLastSignTime(0);

        block.findViewById(R.id.ll_sign_out_btn).performClick();
        waitFor(() -> !signs().isEmpty());
        JSONObject sign = signs().get(0);
        assertEquals("today", sign.getString("shiftBlockId"));
        assertEquals("SIGN_OUT", sign.getString("signType"));

        // the day is fetched again and the sign-out shows its time
        final TextView signOut = row(blocks, 0).findViewById(R.id.tv_sign_out_text);
        waitFor(() -> !signOut.getText().toString().equals(page.getString(R.string.click_sign_out)));
        controller.pause().stop().destroy();
    }

    @Test
    public void outSignIsAppliedAwayFromTheOfficeAndItsDetailOpensFromTheDay() {
        shiftEndingNow();
        session.login();
        ActivityController<SignActivity> hourly = Robolectric.buildActivity(SignActivity.class).setup();
        final View outSign = hourly.get().findViewById(R.id.btn_sign_out);
        waitFor(outSign::isEnabled);
        outSign.performClick();
        ActivityController<OutSignActivity> controller = next(hourly.get(), OutSignActivity.class);
        final OutSignActivity form = controller.get();
        noGeocoder();
        deviceAt(31.25, 121.5);
        final TextView place = form.findViewById(R.id.tv_location);
        waitFor(() -> "31.25000, 121.50000".equals(place.getText().toString()));
        row(form.findViewById(R.id.rv_sign_list), 0).findViewById(R.id.linear_in_sign).performClick();
        ((EditText) form.findViewById(R.id.et_content)).setText("Visiting a client");
        waitFor(() -> form.findViewById(R.id.iv_add_approver).getVisibility() == View.GONE);

        form.findViewById(R.id.tv_submit_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        waitFor(() -> !session.store().list("signOutSigns").isEmpty());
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
        assertNotNull(StandInSession.findText(detail, applied.getString("applicationSerialNo")));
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

        Intent intent = new Intent(application, SignRecordActivity.class);
        intent.putExtra("date", System.currentTimeMillis());
        intent.putExtra("employee", AppPreferences.getInstance().buildEmployee());
        ActivityController<SignRecordActivity> controller = Robolectric.buildActivity(SignRecordActivity.class, intent).setup();
        SignRecordActivity page = controller.get();
        final TextView month = page.findViewById(R.id.tv_title);
        waitFor(() -> month.getText().length() > 0);

        RecyclerView day = page.findViewById(R.id.recycler_day_sign);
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

        page.findViewById(R.id.button_submit).performClick();
        // once the server allows the appeal, the confirmation is asked
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.noButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        waitFor(() -> !session.store().list("signAppeals").isEmpty());
        JSONObject appeal = session.store().list("signAppeals").getJSONObject(0);
        assertEquals("Forgot to sign in", appeal.getString("description"));
        JSONObject record = appeal.getJSONArray("appealInfoList").getJSONObject(0);
        assertEquals("today", record.getString("shiftBlockId"));
        assertTrue(record.getBooleanValue("isAppealedSignin"));
        assertEquals("s1", appeal.getJSONArray("assigneeIdList").getString(0));

        // the day is loaded again and the sign-in shows the appeal waiting, which opens it
        waitFor(() -> "Pending".equals(row(records, 0).<TextView>findViewById(R.id.item_in_appeal_status).getText().toString()));
        row(records, 0).findViewById(R.id.item_in_appeal_status).performClick();
        SignAppealDetailActivity detail = next(page, SignAppealDetailActivity.class).get();
        waitFor(() -> StandInSession.findText(detail, "Forgot to sign in") != null);
    }
}
