package com.fenrebex.personneltreasure.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.widget.DynamicCodeView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/**
 * What a user does on the screens of account-home's tests, on top of StandInSession: open a
 * screen, follow the screen it opens, type, click, and wait for the answer to show.
 */
public final class ScreenSteps {

    private ScreenSteps() {
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    public static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** Starts the screen of the intent (the screens started before it are forgotten) and waits for its requests. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        // Draining the application's queue means started() later sees only what this screen
        // starts.
        while (app().getNextStartedActivity() != null) {
            continue;
        }
        try {
            // The intent must name its component explicitly.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            StandInSession.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen that was started, once one is (at most 5 s); null when none. */
    public static Intent started() {
        // The wait only peeks; the get below takes the intent off the queue.
        StandInSession.idleUntil(() -> app().peekNextStartedActivity() != null, 5000);
        return app().getNextStartedActivity();
    }

    /** Opens the screen that the last step started. */
    public static <T extends Activity> T follow() {
        Intent next = started();
        if (next == null) {
            throw new AssertionError("no screen was opened; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return open(next);
    }

    /** Taps the shown text, as a finger does, and opens the screen that the tap starts. */
    public static <T extends Activity> T tapTo(Activity a, String text) {
        StandInSession.tapText(a, text);
        return follow();
    }

    /** From the home screen's "Me" tab, taps the row of the text and opens the screen it starts. */
    public static <T extends Activity> T fromMe(String row) {
        Activity home = open(intent(HomeActivity.class));
        tapTab(home, "Me");
        return tapTo(home, row);
    }

    /** Taps the home screen's tab of the name and waits until the pager shows its page. */
    public static void tapTab(Activity home, String name) {
        // Only the tab layout is searched, so the same text elsewhere on the screen is not tapped.
        StandInSession.tapText(home.findViewById(R.id.tabLayout), name);
        // Robolectric draws no frames, so the pager's scroll to that page is stepped here.
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Twenty steps of 50 ms give 1 s of looper time. Each step moves the pager's scroller on
        // by one computeScroll.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        StandInSession.idle();
    }

    /** Waits (at most 5 s) for the toast and checks it. */
    public static void assertToast(String expected) {
        StandInSession.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // This asserts even after a timeout, so a missing toast shows the usual
        // expected-versus-actual message.
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** The last code sent to the address (to the store's outbox), as the user reads it. */
    public static String lastCode(Store store, String to) {
        StandInSession.idle();
        List<JSONObject> sent = store.outbox();
        // The list is walked from newest to oldest, so a code sent again wins over the earlier
        // one.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getString("to").equals(to)) {
                return sent.get(i).getString("code");
            }
        }
        throw new AssertionError("no code was sent to " + to);
    }

    /** The text of the picture code that the screen shows, as the user reads it. */
    public static String pictureText(Store store) {
        // The store answers only for the key that the app holds in its preferences, so this waits
        // until that key is set.
        StandInSession.idleUntil(() -> !AppPreferences.getInstance().getCaptchaKey().isEmpty(), 5000);
        return store.pictureText(AppPreferences.getInstance().getCaptchaKey());
    }

    /** Types a four-digit code into the code boxes of a DynamicCodeView. */
    public static void enterCode(Activity a, int id, String code) {
        DynamicCodeView view = a.findViewById(id);
        int[] boxes = {R.id.codeBox1, R.id.codeBox2, R.id.codeBox3, R.id.codeBox4};
        // The code needs at least four characters, one per box. Any beyond the fourth are ignored.
        for (int i = 0; i < boxes.length; i++) {
            ((TextView) view.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        StandInSession.idle();
    }

    /** The last shown dialog of the type, once one is (at most 5 s). */
    public static <D extends Dialog> D dialog(Class<D> type) {
        StandInSession.idleUntil(() -> lastDialog(type) != null, 5000);
        D dialog = lastDialog(type);
        if (dialog == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return dialog;
    }

    private static <D extends Dialog> D lastDialog(Class<D> type) {
        D found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // When several dialogs of the type were shown, the last one wins.
            found = type.isInstance(shown) ? type.cast(shown) : found;
        }
        return found;
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Only the view's own visibility is checked, not isShown. An invisible or gone view and
        // everything under it are skipped.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                found.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Clicks the shown text (or the first clickable view around it) and waits for the answer. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        // The walk climbs to the first clickable ancestor, stopping below an AdapterView so that a
        // row is not replaced by its list.
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            // A row of a list or grid: its AdapterView reports the click.
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        StandInSession.idle();
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match, without trimming.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
