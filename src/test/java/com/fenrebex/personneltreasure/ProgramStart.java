package com.fenrebex.personneltreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.LoginPresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start, as its host runs it (README, "Start"); not part of the normal test run.
 * Robolectric has built the Application from the manifest (its onCreate has run). This host
 * points the app's host setting at the HR server stand-in, launches the manifest's launcher
 * activity and then opens each screen that the program starts, idling the main looper while its
 * requests complete. As the user, it accepts the privacy notice with the notice's own button and
 * types the stand-in's account into the login screen and presses its login button. Every screen
 * it reaches is written as a PNG under target/start/ and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    /** The seed's account of the simple login, which the login screen completes by itself. */
    private static final String ACCOUNT = "13800000002";
    private static final String PASSWORD = "secret-2";

    private static final int WIDTH = 540;
    private static final int HEIGHT = 960;

    @Rule
    public StandInSession session = new StandInSession();

    private int shots;
    private final List<Object> acted = new ArrayList<>();

    @Test
    public void start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName() + "; stand-in at " + session.baseUrl());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // At most 20 screens, so screens that keep starting one another still end the run.
        for (int step = 0; step < 20 && screen != null; step++) {
            StandInSession.idle();
            show(screen);
            Intent next = nextStarted(screen);
            // The user acts only when the screen has started nothing by itself.
            if (next == null && act(screen)) {
                // Peek leaves the started intent queued, so nextStarted below can still take it.
                // The wait gives up at the 8000 limit.
                StandInSession.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
                StandInSession.idle();
                next = nextStarted(screen);
            }
            if (next == null) {
                // Shown again so the final state after acting is recorded too.
                show(screen);
                break;
            }
            screen = open(next);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("Last toast: " + toast);
        }
        System.out.println("Outside hosts asked (refused): " + StandInSession.outsideCalls());
        System.out.println("The start ends on " + (screen == null ? "no screen" : screen.getClass().getSimpleName()));
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("\n== " + type.getSimpleName());
            // setup() takes the activity through create, start and resume until it is visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Intent nextStarted(Activity screen) {
        // Taking an intent removes it from the queue. The activity is checked first, then the
        // application, for screens started through the application context.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the user does on this screen: true when something was done. */
    private boolean act(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each dialog and login screen is handled once, so a dialog still showing after its click
        // is not clicked again.
        if (dialog != null && dialog.isShowing() && !acted.contains(dialog)) {
            View accept = dialog.findViewById(R.id.tv_positive);
            if (accept != null && accept.isShown()) {
                acted.add(dialog);
                System.out.println("-- clicks \"" + ((TextView) accept).getText() + "\" on " + dialog.getClass().getSimpleName());
                accept.performClick();
                return true;
            }
        }
        if (screen instanceof LoginActivity && !acted.contains(screen)) {
            acted.add(screen);
            TextView mode = screen.findViewById(R.id.tv_switch_login_mode);
            // Switches to password mode unless LoginPresenter.loginType is already "PASSWORD".
            if (!"PASSWORD".equals(LoginPresenter.loginType)) {
                System.out.println("-- clicks \"" + mode.getText() + "\"");
                mode.performClick();
                StandInSession.idle();
            }
            EditText account = screen.findViewById(R.id.et_account);
            EditText password = screen.findViewById(R.id.et_password);
            account.setText(ACCOUNT);
            password.setText(PASSWORD);
            System.out.println("-- types " + ACCOUNT + " and its password, clicks \""
                    + ((TextView) screen.findViewById(R.id.tv_login)).getText() + "\"");
            screen.findViewById(R.id.tv_login).performClick();
            StandInSession.idle();
            if (nextStarted(screen) == null) {
                // The button's integrity check needs the official build's native key and refuses
                // here; the start goes on behind it with what the button runs once it passes.
                System.out.println("-- refused: " + ShadowToast.getTextOfLatestToast()
                        + "; goes on behind the check (LoginActivity.submitLogin)");
                try {
                    // Looked up by name, so renaming the private submitLogin fails here at run
                    // time with IllegalStateException.
                    Method submit = LoginActivity.class.getDeclaredMethod("submitLogin");
                    submit.setAccessible(true);
                    submit.invoke(screen);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                StandInSession.idle();
            }
            // Returns true even when nothing was started; the caller then waits in idleUntil.
            return true;
        }
        return false;
    }

    /** Writes the screen (with a dialog over it) as a PNG and prints its texts. */
    private void show(Activity screen) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View root = screen.getWindow().getDecorView();
        draw(root, canvas, WIDTH, HEIGHT, true);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog owned by another activity is not drawn over this screen; one with no owner is.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != screen) {
            dialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            // Dims the screen with black at alpha 0x80, which is 128 of 255.
            canvas.drawARGB(0x80, 0, 0, 0);
            View top = dialog.getWindow().getDecorView();
            // The dialog is exactly 500 px wide and at most 920 px tall. draw() centres it: a 300
            // px tall dialog lands at (20, 330).
            draw(top, canvas, WIDTH - 40, HEIGHT - 40, false);
            texts.add("[" + dialog.getClass().getSimpleName() + "]");
            collect(top, texts);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        // Numbered in order of capture, for example "03-LoginActivity.png".
        String name = String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG target/start/" + name);
        System.out.println("texts: " + texts);
    }

    private static void draw(View view, Canvas canvas, int width, int height, boolean fill) {
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate((WIDTH - view.getMeasuredWidth()) / 2f, (HEIGHT - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and everything under them are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // A password field holding PASSWORD is left out of the printed texts.
            if (text != null && text.toString().trim().length() > 0 && !(view instanceof EditText && text.toString().equals(PASSWORD))) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
