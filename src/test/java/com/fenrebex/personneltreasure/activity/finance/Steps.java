package com.fenrebex.personneltreasure.activity.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a user does between the CRM and finance screens: open the screen that the last one
 * started, hand a finished screen's result back, type, confirm, read the lists.
 */
public final class Steps {

    private Steps() {
    }

    /**
     * Idles for up to 10 s. On failure the last toast often tells why a screen refused.
     */
    public static void await(BooleanSupplier condition) {
        assertTrue("not within 10 s; last toast: " + ShadowToast.getTextOfLatestToast(),
                StandInSession.idleUntil(condition, 10000));
    }

    /** The screen that the given one started last, created and resumed, its first requests answered. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A wrong screen fails here rather than at a later findViewById.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so the screen gets its extras.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        StandInSession.idle();
        return screen;
    }

    /** Hands the finished child's result back to the screen that started it. */
    public static void back(Activity from, Activity child) {
        // The child's own intent is the request the parent made. Its code and data are handed back
        // as the result.
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Confirms the question that the screen asks (ConfirmDialog's confirm button). */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails, naming the last toast, when no ConfirmDialog shows, as when a form refused its
        // input.
        assertTrue("no question; toast: " + ShadowToast.getTextOfLatestToast(), dialog instanceof ConfirmDialog && dialog.isShowing());
        dialog.findViewById(R.id.noButton).performClick();
    }

    /** Opens the date field's picker and takes the day it offers (today, or the field's date). */
    public static void pickDate(Activity a, int field) {
        a.findViewById(field).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
    }

    /** Whether the screen shows the words: in a text of its own or in a row of one of its lists. */
    public static boolean shows(View v, String words) {
        // A hidden view counts for nothing, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text(v).contains(words)) {
            return true;
        }
        // Rows come from the adapter, not from child views, so rows that are not laid out still
        // count.
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            AbsListView list = (AbsListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), words)) {
                    return true;
                }
            }
        }
        // The loop condition also checks for a ViewGroup, so a plain view ends the search here.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), words)) {
                return true;
            }
        }
        return false;
    }

    /** The list that shows on the screen (the current page's), or null. */
    public static AbsListView visibleList(View v) {
        // Hidden pages are skipped, so the first list found is the current page's.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A list without an adapter is passed over and the search goes on in its children.
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            return (AbsListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AbsListView found = visibleList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows of the list that shows (header rows not counted). */
    public static int rows(Activity a) {
        AbsListView list = visibleList(a.getWindow().getDecorView());
        if (list == null) {
            return 0;
        }
        // Only a ListView has header views. Other lists count all their items, e.g. 2 items and 1
        // header give 1 row.
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        return list.getAdapter().getCount() - headers;
    }
}
