package com.fenrebex.personneltreasure.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInHost;
import server.StandInServer;

/**
 * Signing against the stand-in: the position comes from Android's location service, the
 * company's conditions and the day's shifts from the server, and what is signed is stored there.
 */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    private Application application;

    @Before
    public void loginAtStandIn() throws Exception {
        // as after the privacy notice is accepted: the image loader that the people grids use
        com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil.initImageLoader();
        StandInHost.pointApp();
        final boolean[] done = new boolean[1];
        AccountLoginManager.login("13800000001", "secret-1", "", "PASSWORD", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                done[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not within 10 s", condition.call());
    }

    /** The device reports a fix at the company's head office (see the stand-in's sign setup). */
    private void deviceAtTheOffice() {
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2305);
        fix.setLongitude(121.4738);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Today gets one shift from midnight to a minute from now, so its sign-out window (from the
     * middle of the shift to the end of the day) is open now.
     */
    private static void shiftEndingNow() {
        String end = new SimpleDateFormat("HH:mm", Locale.US).format(new Date(System.currentTimeMillis() + 60000));
        JSONObject shift = new JSONObject(true);
        shift.put("id", "today");
        shift.put("name", "Today");
        shift.put("abbr", "T");
        JSONArray workTime = new JSONArray();
        workTime.add("00:00");
        workTime.add(end);
        shift.put("workTime", workTime);
        StandInServer.runningStore().list("signShifts").add(shift);
        JSONArray chosen = new JSONArray();
        chosen.add("today");
        StandInServer.runningStore().object("signSchedules").put("s1|" + new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date()), chosen);
    }

    private static List<JSONObject> signs() {
        return StandInServer.runningStore().findAll("signRecords", "staffId", "s1");
    }

    private static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    @Test
    public void signPageShowsTheSignButtonInsideTheArea() throws Exception {
        ActivityController<SignWebActivity> controller = Robolectric.buildActivity(SignWebActivity.class).setup();
        final SignWebActivity page = controller.get();
        final TextView status = page.findViewById(R.id.tv_sign_status);
        TextView name = page.findViewById(R.id.tv_sign_name);
        deviceAtTheOffice();

        // inside the head office's radius the button offers the ordinary sign, with the time
        waitFor(() -> status.getText().toString().startsWith(page.getString(R.string.ihr360_app_home_sign_00014) + "\n"));
        assertEquals("Ada Lang", name.getText().toString());
        controller.pause().stop();
    }

    @Test
    public void hourlyPageSignsOutInTheOpenWindowAndShowsIt() throws Exception {
        shiftEndingNow();
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class).setup();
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
    public void recordsShowTheDaysSignUnderTheCalendar() throws Exception {
        shiftEndingNow();
        JSONObject sign = new JSONObject(true);
        sign.put("staffId", "s1");
        sign.put("signTime", System.currentTimeMillis());
        sign.put("locationName", "Harbour Tools head office");
        StandInServer.runningStore().add("signRecords", sign);

        android.content.Intent intent = new android.content.Intent(application, SignRecordActivity.class);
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
    public void appealOfTheDaysSignInIsSentAndShowsItsState() throws Exception {
        shiftEndingNow();
        android.content.Intent intent = new android.content.Intent(application, SignAppealActivity.class);
        intent.putExtra("date", System.currentTimeMillis());
        intent.putExtra("employee", AppPreferences.getInstance().buildEmployee());
        ActivityController<SignAppealActivity> controller = Robolectric.buildActivity(SignAppealActivity.class, intent).setup();
        SignAppealActivity page = controller.get();
        RecyclerView records = page.findViewById(R.id.list_sign_record);
        ((android.widget.CheckBox) row(records, 0).findViewById(R.id.item_express_sign_in)).setChecked(true);
        ((android.widget.EditText) page.findViewById(R.id.input_reason)).setText("Forgot to sign in");
        // the approver comes from the company's process for appeals
        waitFor(() -> page.findViewById(R.id.a_approver_grid).getVisibility() == View.VISIBLE);

        page.findViewById(R.id.button_submit).performClick();
        // once the server allows the appeal, the confirmation is asked
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.noButton) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
        waitFor(() -> !StandInServer.runningStore().list("signAppeals").isEmpty());
        JSONObject appeal = StandInServer.runningStore().list("signAppeals").getJSONObject(0);
        assertEquals("Forgot to sign in", appeal.getString("description"));
        JSONObject record = appeal.getJSONArray("appealInfoList").getJSONObject(0);
        assertEquals("today", record.getString("shiftBlockId"));
        assertTrue(record.getBooleanValue("isAppealedSignin"));
        assertEquals("s1", appeal.getJSONArray("assigneeIdList").getString(0));

        // the day is loaded again and the sign-in shows the appeal waiting
        waitFor(() -> "Pending".equals(row(records, 0).<TextView>findViewById(R.id.item_in_appeal_status).getText().toString()));
        controller.pause().stop().destroy();
    }
}
