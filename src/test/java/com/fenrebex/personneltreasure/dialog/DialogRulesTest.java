package com.fenrebex.personneltreasure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.StarEntity;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.ArrayList;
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
        ImageLoaderOptionsUtil.initImageLoader();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void forget() {
        // the star rule and the server clock set here stay out of later tests
        StandInSession.resetAppState();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardStarsAreCappedByTheCompanysRuleAndNeedARemark() {
        StarEntity rule = new StarEntity();
        rule.setOvertimeHonourNumber(2);
        AppPreferences.getInstance().setStarEntity(rule);
        final List<String> given = new ArrayList<>();
        RewardDialog dialog = new RewardDialog(activity).setMaxCount(1).setConfirmListener((remark, count) -> given.add(remark + "/" + count));
        dialog.show();
        idle();
        View add = dialog.findViewById(2131296768);
        View confirm = dialog.findViewById(R.id.reward_confirm);

        confirm.performClick();
        assertTrue("no star yet", given.isEmpty());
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
        AppPreferences.getInstance().setServerTimeOffset(june.getTimeInMillis() - System.currentTimeMillis());
        final Calendar chosen = Calendar.getInstance();
        MonthPickerDialog dialog = new MonthPickerDialog(activity).setListener(chosen::setTimeInMillis);
        dialog.show();
        idle();
        assertFalse("no year after this one", dialog.findViewById(R.id.next_year_button).isEnabled());

        month(dialog, Calendar.DECEMBER).performClick();
        dialog.findViewById(R.id.month_picker_confirm).performClick();
        assertEquals("December is still to come", Calendar.JUNE, chosen.get(Calendar.MONTH));

        dialog.show();
        idle();
        dialog.findViewById(R.id.prev_year_button).performClick();
        month(dialog, Calendar.DECEMBER).performClick();
        dialog.findViewById(R.id.month_picker_confirm).performClick();
        assertEquals(june.get(Calendar.YEAR) - 1, chosen.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, chosen.get(Calendar.MONTH));
    }

    /** The cell of a month (0 for January) in the picker's grid. */
    private static View month(MonthPickerDialog dialog, int month) {
        RecyclerView months = dialog.findViewById(R.id.recyclerView);
        months.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        months.layout(0, 0, 600, months.getMeasuredHeight());
        return months.findViewHolderForAdapterPosition(month).itemView;
    }

    @Test
    public void signatureDialogRefusesAMissingRemarkOrSignature() {
        final List<String> submitted = new ArrayList<>();
        SignatureDialog dialog = new SignatureDialog(activity).setRequired(new Boolean[]{true, true})
                .setCallback((result, data) -> submitted.add(result + ":" + data[0] + ":" + data[1]));
        dialog.show();
        idle();
        ((EditText) dialog.findViewById(2131296547)).setText("Agreed");
        dialog.findViewById(R.id.reward_confirm).performClick();
        assertTrue("the page has not given a signature", submitted.isEmpty());
        assertTrue(dialog.isShowing());

        SignatureDialog remarkOnly = new SignatureDialog(activity).setRequired(new Boolean[]{true, false})
                .setCallback((result, data) -> submitted.add(result + ":" + data[0] + ":" + data[1]));
        remarkOnly.show();
        idle();
        remarkOnly.findViewById(R.id.reward_confirm).performClick();
        assertTrue("a blank remark is refused", submitted.isEmpty());
        ((EditText) remarkOnly.findViewById(2131296547)).setText(" Agreed ");
        remarkOnly.findViewById(R.id.reward_confirm).performClick();
        assertEquals("[CONFIRM:Agreed:null]", submitted.toString());
        assertFalse(remarkOnly.isShowing());
    }

    @Test
    public void downloadProgressShowsPercentAndAtLeastOneOnceStarted() {
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
        dialog.show();
        idle();
        TextView percent = dialog.findViewById(2131297946);
        dialog.updateProgress(512, 2048);
        idle();
        assertEquals("25 %", percent.getText().toString());
        dialog.updateProgress(1, 1 << 20);
        idle();
        assertEquals("1 %", percent.getText().toString());
        dialog.updateProgress(5, 0);
        idle();
        assertEquals("an unknown length changes nothing", "1 %", percent.getText().toString());
    }
}
