/*
 * Exercises MessageActivity and its MessageFragment lists against StandInSession's store. Before
 * each test, a read leave message m2 for staff s1, tied to process p7, is added, and the session
 * logs in. rows waits for the list's adapter to fill, lays the RecyclerView out at a fixed size so
 * it binds its rows, and reads their texts top first. fragment picks the shown or hidden
 * MessageFragment of an activity. The tests cover ordering, opening and marking read, the read
 * filter handed back through onActivityResult, search with its history, and the
 * notification-settings prompt.
 */
package com.fenrebex.personneltreasure.activity.message;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.click;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.dialog;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.follow;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.started;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message jobs: the list of the user's messages (newest at the bottom), opening one (its
 * screen opens and it is marked read), the read-status filter and the word search.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void twoMessages() {
        // JSONObject(true) keeps insertion order; createdDate is epoch milliseconds, and hasRead
        // is true so the unread filter must drop this message.
        session.store().add("messages", new JSONObject(true).fluentPut("id", "m2").fluentPut("staffId", "s1")
                .fluentPut("title", "Leave approved").fluentPut("contentText", "Your leave on Monday is approved")
                .fluentPut("messageCategory", "APPLY").fluentPut("messageType", "VACATION").fluentPut("processId", "p7")
                .fluentPut("createdDate", 1800000000000L).fluentPut("hasRead", true));
        session.login();
    }

    /** The rows that the message list of the fragment shows, top first. */
    private static List<String> rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.swipe_message_lv);
        // Waits up to 5,000 ms for rows; if none come, the reading below finds no row texts.
        StandInSession.idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);
        // An exact width of 1080 and at most 4000 high, then a layout at that size, give the
        // RecyclerView room to create and bind its row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    private static MessageFragment fragment(Activity activity, boolean shown) {
        // With shown true this returns the first MessageFragment that is not hidden; with false,
        // the first hidden one.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment && f.isHidden() != shown) {
                return (MessageFragment) f;
            }
        }
        // Thrown when no fragment matches, so a missing list fails the test at once.
        throw new AssertionError("no message list");
    }

    @Test
    public void listOpensAMessageAndMarksItRead() {
        Activity messages = open(intent(MessageActivity.class));
        List<String> rows = rows(fragment(messages, true));
        // Welcome must be present and come before "Leave approved".
        assertTrue(rows.toString(), rows.indexOf("Welcome") >= 0 && rows.indexOf("Welcome") < rows.indexOf("Leave approved"));

        RecyclerView list = fragment(messages, true).getView().findViewById(R.id.swipe_message_lv);
        // A notice without a page opens nothing but is marked read; a leave message opens its leave.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Marking read is checked in the store, waited on for up to 5,000 ms.
        StandInSession.idleUntil(() -> session.store().find("messages", "id", "m1").getBooleanValue("hasRead"), 5000);
        assertTrue(session.store().find("messages", "id", "m1").getBooleanValue("hasRead"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The leave message opens VacationApplyDetailActivity, and its processId p7 travels as
        // vacationId.
        Intent detail = started();
        assertEquals("com.fenrebex.personneltreasure.activity.detail.VacationApplyDetailActivity", detail.getComponent().getClassName());
        assertEquals("p7", detail.getStringExtra("vacationId"));
    }

    @Test
    public void filterByReadStatusKeepsTheUnreadOnly() {
        Activity messages = open(intent(MessageActivity.class));
        MessageFragment list = fragment(messages, true);
        rows(list);
        StandInSession.tapText(messages, "Filter");
        // The filter screen is started for a result; its intent is opened as its own activity.
        Intent filterIntent = shadowOf(messages).getNextStartedActivityForResult().intent;
        Activity filter = open(filterIntent);
        View unread = null;
        // Among the touchable views of read_status_layout, the last whose texts include "Unread"
        // is kept.
        for (View v : filter.findViewById(R.id.read_status_layout).getTouchables()) {
            unread = texts(v).contains("Unread") ? v : unread;
        }
        unread.performClick();
        click(filter, R.id.bottom_confirm_tv);
        // The filter's result goes straight to the fragment with request code 0, standing in for
        // the delivery from the activity.
        list.onActivityResult(0, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        StandInSession.idle();
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.contains("Welcome"));
        assertFalse(rows.toString(), rows.contains("Leave approved"));
    }

    @Test
    public void searchShowsTheMatchesAndKeepsTheWord() {
        StandInSession.tapText(open(intent(MessageActivity.class)), "Search");
        Activity search = follow();
        EditText box = search.findViewById(R.id.et_key_word);
        // Typing alone filters the list; the idle lets the search run before the rows are read.
        box.setText("leave");
        StandInSession.idle();
        List<String> rows = rows(fragment(search, true));
        assertTrue(rows.toString(), rows.contains("Leave approved"));
        assertFalse(rows.toString(), rows.contains("Welcome"));
        // The search action stores the word at the head of the search history.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("leave", AppPreferences.getInstance().getSearchHistory().get(0));
    }

    @Test
    public void notificationReminderSettingsOpensTheNotificationSettings() {
        // With notifications turned off, opening the messages screen shows a ConfirmDialog
        // prompting for the settings.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        open(intent(MessageActivity.class));
        StandInSession.tapText(dialog(ConfirmDialog.class).getWindow().getDecorView(), "Settings");
        Intent opened = started();
        // When nothing is started, this compares against null, so the assert fails with a clear
        // value instead of throwing.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened == null ? null : opened.getAction());
    }
}
