package com.fenrebex.personneltreasure.activity.apply;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does on the application and approval screens, for the job tests: open a screen
 * with the intent that its opener built, type, click a row or a dialog's button, hand a result
 * back; each step idles until the requests it made are answered.
 */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup creates, starts, resumes and shows the screen. idle then lets the requests it made
        // on opening be answered before the caller looks at it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StandInSession.idle();
        return activity;
    }

    /** The screen that the given one started last, started with the intent it built. */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) {
        // The intent is taken out of the recorded starts, so the same started screen is not
        // returned twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        try {
            // Only explicit intents work here: the class comes from the intent's component.
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result of a screen that finished back to the screen that started it for one. */
    public static void returnResult(Activity to, Activity finished) {
        // The screen must have called finish before its result is handed back.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent is passed as the request. The result code and data are
        // what that screen set.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        StandInSession.idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        StandInSession.idle();
    }

    /** Sends the form: a tap on its submit button, then "yes" in the confirm dialog. */
    public static void send(Activity form, int submit) {
        StandInSession.tap(form.findViewById(submit));
        // The confirm's noButton is the one that sends, as every caller here uses it.
        clickInDialog(R.id.noButton);
    }

    /** The date range of the form: the pickers' current date for the start and for the end. */
    public static void pickRange(Activity form) {
        View range = form.findViewById(R.id.dtv_date);
        range.findViewById(R.id.start).performClick();
        clickInDialog(R.id.okButton);
        range.findViewById(R.id.end).performClick();
        clickInDialog(R.id.okButton);
    }

    public static void clickInDialog(int id) {
        // Idle first, so a dialog that an answered request opens is already showing.
        StandInSession.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        StandInSession.idle();
    }

    public static void clickFirst(Activity activity, int id) {
        View view = first(activity.getWindow().getDecorView(), id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        StandInSession.idle();
    }

    /** The first view shown under the view with the id, or null. */
    public static View first(View view, int id) {
        // Only shown views match, so hidden views with the same id are passed over. The search is
        // depth first, children in order.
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

    /** Clicks the row of the screen's list that shows the text (rows out of sight included). */
    public static void clickRowWith(Activity activity, String text) {
        List<ListView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ListView.class, lists);
        for (ListView list : lists) {
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
                // Each row is built fresh from the adapter, so rows out of sight are searched too.
                // A built row is not attached, so rowTexts is used.
                View row = list.getAdapter().getView(position, null, list);
                if (row != null && rowTexts(row).contains(text)) {
                    // The click carries the adapter's id for that position, as a tap would.
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    StandInSession.idle();
                    return;
                }
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " shows no row with " + text + ": " + texts(activity));
    }

    /** The texts of a row that is not attached to the window. */
    private static String rowTexts(View view) {
        StringBuilder text = new StringBuilder();
        // isShown is false for a view that is not attached, so visibility is checked instead. A
        // group that is not visible hides all its children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(rowTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        // Views are collected parents before children, and views nested inside a match are
        // collected too.
        if (type.isInstance(view) && view.isShown()) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String texts(View view) {
        List<TextView> views = new ArrayList<>();
        collect(view, TextView.class, views);
        StringBuilder text = new StringBuilder();
        for (TextView t : views) {
            text.append(t.getText()).append('\n');
        }
        return text.toString();
    }
}
