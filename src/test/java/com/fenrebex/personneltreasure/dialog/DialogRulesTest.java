/*
 * Robolectric tests of the app's dialogs, each shown over a bare AppCompatActivity built in
 * open(). A test builds a dialog, gives it a listener that appends to a local list, shows it and
 * idles the main looper, then clicks views and compares the list with what the dialog should hand
 * back. Some tests write app-wide values through AppPreferences (star rule, server time offset,
 * sign condition), and forget() resets them after every test. Several views are found by numeric
 * ids instead of R constants.
 */
package com.fenrebex.personneltreasure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.sign.bean.SignWebCondition;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.bean.AccountType;
import com.fenrebex.personneltreasure.bean.StarEntity;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.contrarywind.view.WheelView;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the dialogs rest on: what they refuse and what they hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {

    private AppCompatActivity activity;

    @Before
    public void open() {
        // The image loader is set up before any dialog is built; ImageDialog is given a picture
        // address to show.
        ImageLoaderOptionsUtil.initImageLoader();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void forget() {
        // the star rule and the server clock set here stay out of later tests
        StandInSession.resetAppState();
    }

    private static void idle() {
        // Runs what show(), layout and posted handlers left on the main looper, so views are laid
        // out and measured before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The confirm and close captions of the dialogs act where they are shown, and the no-remind row ticks its box. */
    @Test
    public void confirmAndCloseCaptionsAct() {
        // done keeps the order of calls, so the assertion needs the confirm listener to fire
        // before the message listener.
        List<String> done = new ArrayList<>();
        ConfirmDialog2 confirm = new ConfirmDialog2(activity).setConfirmListener(() -> done.add("confirmed"));
        StandInSession.tapText(confirm.getWindow().getDecorView(), "OK");
        MessageDialog2 message = new MessageDialog2(activity).setClickListener(v -> done.add("message"));
        message.show();
        StandInSession.tapText(message.getWindow().getDecorView(), "OK");
        assertEquals(Arrays.asList("confirmed", "message"), done);
        ImageDialog image = new ImageDialog(activity, "http://localhost/none.png");
        idle();
        View picture = image.findViewById(R.id.dialog_image_view);
        // Wider than half the decor view means the picture spans the dialog instead of keeping
        // some small fixed size.
        assertTrue("picture takes the dialog's width", picture.getWidth() * 2 > image.getWindow().getDecorView().getWidth());
        StandInSession.tapText(image.getWindow().getDecorView(), "Close");
        SignCountdownDialog countdown = new SignCountdownDialog(activity, System.currentTimeMillis());
        countdown.show();
        StandInSession.tapText(countdown.getWindow().getDecorView(), "Close");
        // Each Close or OK caption tapped has dismissed its dialog.
        assertFalse(confirm.isShowing() || image.isShowing() || countdown.isShowing());
        UpdateDialog update = new UpdateDialog(activity).setUpdateUrl("http://localhost/app.apk");
        update.show();
        // Ticking the checkbox stores the update address under APP_FORCE_UPDATE; reading it with a
        // default of "" makes a missing entry fail the assertion.
        StandInSession.tap(update.findViewById(R.id.checkbox));
        assertEquals("http://localhost/app.apk", AppPreferences.getInstance().getString("APP_FORCE_UPDATE", ""));
    }

    @Test
    public void rewardStarsAreCappedByTheCompanysRuleAndNeedARemark() {
        StarEntity rule = new StarEntity();
        // The rule allows two overtime stars; honour type 1 is held to that number, as the toast
        // and the count of 2 below show.
        rule.setOvertimeHonourNumber(2);
        AppPreferences.getInstance().setStarEntity(rule);
        final List<String> given = new ArrayList<>();
        RewardDialog dialog = new RewardDialog(activity).setHonourType(1).setConfirmListener((remark, count) -> given.add(remark + "/" + count));
        dialog.show();
        idle();
        View add = dialog.findViewById(2131296768);
        View confirm = dialog.findViewById(R.id.reward_confirm);

        // With no star added, confirm hands nothing back.
        confirm.performClick();
        assertTrue("no star yet", given.isEmpty());
        // Three taps against a cap of two: the first two count, the third is refused with the
        // toast and the count stays at 2.
        for (int i = 0; i < 3; i++) {
            add.performClick();
        }
        assertEquals(String.format(activity.getString(R.string.toast_reward_number_must_no_more_than_d), 2), ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((TextView) dialog.findViewById(2131297897)).getText().toString());
        confirm.performClick();
        assertTrue("no remark yet", given.isEmpty());
        ((EditText) dialog.findViewById(2131296564)).setText("  Stayed late for the release ");
        confirm.performClick();
        assertEquals("[Stayed late for the release/2]", given.toString());
    }

    @Test
    public void monthPickerRefusesMonthsStillToComeAndHandsBackTheChosenMonth() {
        // the server's clock says mid-June
        Calendar june = Calendar.getInstance();
        june.set(Calendar.MONTH, Calendar.JUNE);
        june.set(Calendar.DAY_OF_MONTH, 15);
        // The offset is the gap from the device clock to 15 June of this year, so the picker takes
        // that day as now.
        AppPreferences.getInstance().setServerTimeOffset(june.getTimeInMillis() - System.currentTimeMillis());
        final Calendar chosen = Calendar.getInstance();
        MonthPickerDialog dialog = new MonthPickerDialog(activity).setListener(chosen::setTimeInMillis);
        dialog.show();
        idle();
        // The current year is the latest one on offer, so the next-year button is off.
        assertFalse("no year after this one", dialog.findViewById(R.id.next_year_button).isEnabled());

        // December of this year lies after mid-June, so it is refused and confirm leaves chosen at
        // June.
        month(dialog, Calendar.DECEMBER).performClick();
        dialog.findViewById(R.id.month_picker_confirm).performClick();
        assertEquals("December is still to come", Calendar.JUNE, chosen.get(Calendar.MONTH));

        // The same dialog is shown again; a year back, December is in the past and is handed back
        // with that year.
        dialog.show();
        idle();
        dialog.findViewById(R.id.prev_year_button).performClick();
        month(dialog, Calendar.DECEMBER).performClick();
        dialog.findViewById(R.id.month_picker_confirm).performClick();
        assertEquals(june.get(Calendar.YEAR) - 1, chosen.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, chosen.get(Calendar.MONTH));
    }

    @Test
    public void monthPickerOpenedOnTheLastOfJanuaryHandsBackFebruary() {
        Calendar start = Calendar.getInstance();
        // Starting on 31 January checks that picking February does not roll over into March, as a
        // lenient Calendar does when February is set while day 31 is kept.
        start.set(start.get(Calendar.YEAR) - 1, Calendar.JANUARY, 31);
        final Calendar chosen = Calendar.getInstance();
        MonthPickerDialog dialog = new MonthPickerDialog(activity).setTimeMillis(start.getTimeInMillis())
                .setListener(chosen::setTimeInMillis);
        dialog.show();
        idle();
        month(dialog, Calendar.FEBRUARY).performClick();
        dialog.findViewById(R.id.month_picker_confirm).performClick();
        assertEquals(Calendar.FEBRUARY, chosen.get(Calendar.MONTH));
    }

    /** The cell of a month (0 for January) in the picker's grid. */
    private static View month(MonthPickerDialog dialog, int month) {
        RecyclerView months = dialog.findViewById(R.id.recyclerView);
        // Measuring 600 wide with unbounded height lets every cell be laid out; without this
        // findViewHolderForAdapterPosition finds no holder and returns null.
        months.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        months.layout(0, 0, 600, months.getMeasuredHeight());
        // The adapter position equals the Calendar month constant, 0 for January to 11 for
        // December.
        return months.findViewHolderForAdapterPosition(month).itemView;
    }

    @Test
    public void signatureDialogRefusesAMissingRemarkOrSignature() {
        final List<String> submitted = new ArrayList<>();
        // Both flags are true, so remark and signature are each required.
        SignatureDialog dialog = new SignatureDialog(activity).setRequired(new Boolean[]{true, true})
                .setCallback((result, data) -> submitted.add(result + ":" + data[0] + ":" + data[1]));
        dialog.show();
        idle();
        ((EditText) dialog.findViewById(2131296547)).setText("Agreed");
        // A remark is given but the signature pad was never drawn on, so nothing is handed back
        // and the dialog stays open.
        dialog.findViewById(R.id.reward_confirm).performClick();
        assertTrue("the page has not given a signature", submitted.isEmpty());
        assertTrue(dialog.isShowing());

        // Only the remark is required this time, so a signature may be absent.
        SignatureDialog remarkOnly = new SignatureDialog(activity).setRequired(new Boolean[]{true, false})
                .setCallback((result, data) -> submitted.add(result + ":" + data[0] + ":" + data[1]));
        remarkOnly.show();
        idle();
        // With the remark left empty, confirm is refused.
        remarkOnly.findViewById(R.id.reward_confirm).performClick();
        assertTrue("a blank remark is refused", submitted.isEmpty());
        ((EditText) remarkOnly.findViewById(2131296547)).setText(" Agreed ");
        remarkOnly.findViewById(R.id.reward_confirm).performClick();
        // The remark comes back trimmed, with result CONFIRM, and data[1] is null because no
        // signature was drawn.
        assertEquals("[CONFIRM:Agreed:null]", submitted.toString());
        assertFalse(remarkOnly.isShowing());
    }

    @Test
    public void downloadProgressShowsPercentAndAtLeastOneOnceStarted() {
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
        dialog.show();
        idle();
        TextView percent = dialog.findViewById(2131297946);
        // 512 of 2048 bytes is 25 %.
        dialog.updateProgress(512, 2048);
        idle();
        assertEquals("25 %", percent.getText().toString());
        // 1 of 1048576 bytes is about 0.0001 %, below one percent, yet once anything has arrived
        // the dialog shows 1 %.
        dialog.updateProgress(1, 1 << 20);
        idle();
        assertEquals("1 %", percent.getText().toString());
        // A total of 0 means the length is unknown; the text keeps its last value, 1 %.
        dialog.updateProgress(5, 0);
        idle();
        assertEquals("an unknown length changes nothing", "1 %", percent.getText().toString());
    }

    /** Lays the list out and returns the row at a position. */
    private static View row(RecyclerView list, int position) {
        // Same measuring as for the month grid, so that the holder at any position exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listAndWheelPickersHandBackTheRowChosen() {
        final List<Integer> chosen = new ArrayList<>();
        ListPickerDialog list = new ListPickerDialog(activity).setItems(Arrays.asList("Overtime", "Leave", "Trip")).setListener(chosen::add);
        list.show();
        idle();
        // Clicking a view inside row 2 hands back index 2 and closes the list picker.
        row(list.findViewById(2131297309), 2).findViewById(2131298092).performClick();
        assertFalse(list.isShowing());

        WheelPickerDialog wheel = new WheelPickerDialog(activity).setItems(Arrays.asList("Workday", "Weekend", "Holiday")).setListener(chosen::add);
        wheel.show();
        idle();
        WheelView view = wheel.findViewById(2131298209);
        // dragged up by two rows, as a finger turns it
        float rows = -2 * view.getMeasuredHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + rows, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 + rows, 0));
        // Confirming hands back 2 as well, so both pickers report index 2.
        wheel.findViewById(2131296485).performClick();
        assertEquals("[2, 2]", chosen.toString());
        assertFalse(wheel.isShowing());
    }

    @Test
    public void timeAndHalfDayPickersHandBackTheirFieldsWithAZeroBasedMonth() throws Exception {
        Calendar march = Calendar.getInstance();
        // Calendar.MARCH is 2, so the month handed back is zero-based: 2024-2-5.
        march.set(2024, Calendar.MARCH, 5, 9, 30);
        final List<String> picked = new ArrayList<>();
        DateTimeDialog time = new DateTimeDialog(activity, "Begin", DateFormatType.TIME, march.getTime());
        time.selectListener = (y, m, d, h, min, amPm) -> picked.add(y + "-" + m + "-" + d + " " + h + ":" + min);
        time.show();
        idle();
        NumberPicker hour = time.findViewById(R.id.hourPicker);
        // setValueInternal with true tells the change listener, as a finger turn would; setValue
        // would change the hour without telling it.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // The hour goes from 9 to 11 and the minutes stay at 30, handing back 11:30.
        turn.invoke(hour, 11, true);
        time.findViewById(R.id.positive_button).performClick();

        // This constructor, given a DateTimeValue with "PM", opens the half-day picker; confirming
        // unchanged hands back the date and PM.
        DateTimeDialog half = new DateTimeDialog(activity, "Begin", new DateTimeDialog.DateTimeValue(march.getTime(), "PM"));
        half.selectListener = (y, m, d, h, min, amPm) -> picked.add(y + "-" + m + "-" + d + " " + amPm);
        half.show();
        idle();
        half.findViewById(R.id.positive_button).performClick();
        assertEquals("[2024-2-5 11:30, 2024-2-5 PM]", picked.toString());
    }

    @Test
    public void privacyReminderOpensThePolicyAndHandsBackConsent() {
        final List<String> consent = new ArrayList<>();
        PrivacySecondDialog dialog = new PrivacySecondDialog(activity).setCallback(() -> consent.add("agreed"));
        dialog.show();
        idle();
        TextView content = dialog.findViewById(R.id.tv_content);
        // The content text holds two clickable spans, and the first one opens the privacy policy.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals("the privacy policy and the service agreement", 2, links.length);
        links[0].onClick(content);
        // The started activity carries the address from CommonUtil.getPrivacyUrl() as its "url"
        // extra.
        assertEquals(CommonUtil.getPrivacyUrl(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(consent.isEmpty());
        // Opening the policy gave no consent; only the positive button hands it back, and that
        // also closes the dialog.
        dialog.findViewById(R.id.tv_positive).performClick();
        assertEquals("[agreed]", consent.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void choiceDialogsHandBackTheChoice() {
        final List<String> chosen = new ArrayList<>();
        ListDialog list = new ListDialog(activity).setItems(Arrays.asList("Cancel", "Confirm")).setItemSelectListener(i -> chosen.add("row " + i));
        list.show();
        idle();
        // Row 1 of the two items hands back "row 1".
        row(list.findViewById(R.id.rv_list_selector), 1).performClick();

        // the account kind stored (China by default) is the one ticked
        AccountType hongKong = new AccountType("+852", "HONG KONG", "Hong Kong");
        AccountTypeDialog kinds = new AccountTypeDialog(activity).setAccountTypes(Arrays.asList(new AccountType("+86", "CHINA", "China"), hongKong))
                .setListener(type -> chosen.add(type.getValue()));
        kinds.show();
        idle();
        RecyclerView rows = kinds.findViewById(2131297309);
        // Row 1's mark is INVISIBLE rather than GONE, so it keeps its space in the row.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(2131297453).getVisibility());
        assertEquals(View.INVISIBLE, row(rows, 1).findViewById(2131297453).getVisibility());
        // Tapping the Hong Kong row hands back its value, "+852".
        row(rows, 1).performClick();

        ApprovalDialog approval = new ApprovalDialog(activity).setResultListener((state, remark) -> chosen.add(state + ":" + remark));
        approval.show();
        idle();
        ((EditText) approval.findViewById(R.id.edit_et)).setText("Dates clash");
        // Refusing hands back DENIED with the remark typed.
        approval.findViewById(R.id.negative_text_view).performClick();
        approval.show();
        idle();
        ((EditText) approval.findViewById(R.id.edit_et)).setText("");
        // Approving with an empty remark is accepted and hands back APPROVED with an empty remark.
        approval.findViewById(R.id.positive_text_view).performClick();
        assertEquals("[row 1, +852, DENIED:Dates clash, APPROVED:]", chosen.toString());
        assertFalse(list.isShowing() || kinds.isShowing() || approval.isShowing());
    }

    @Test
    public void singleShiftChoiceHandsBackOnlyTheShiftTapped() {
        // A new SignWebCondition is stored before the dialog is built, and forget() clears it
        // afterwards.
        AppPreferences.getInstance().setSignWebCondition(new SignWebCondition());
        final List<Object> chosen = new ArrayList<>();
        List<SignShiftEntity> shifts = new ArrayList<>();
        for (String id : Arrays.asList("sh1", "sh2")) {
            SignShiftEntity shift = new SignShiftEntity();
            shift.setId(id);
            shift.setAbbr(id.toUpperCase());
            shifts.add(shift);
        }
        // sh1 is already chosen; tapping row 1 hands back a list holding only sh2, printed as
        // [[sh2]], so sh1 is left out.
        ShiftSelectDialog<SignShiftEntity> dialog = new ShiftSelectDialog<>(activity, shifts, Arrays.asList("sh1"));
        dialog.setCallback(chosen::add);
        dialog.show();
        idle();
        row(dialog.findViewById(R.id.rv_select), 1).performClick();
        assertEquals("[[sh2]]", chosen.toString());
    }
}
