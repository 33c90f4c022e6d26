/*
 * Runs the face screens under Robolectric with RxJava's computation timers routed to a
 * TestScheduler, so the test moves time forward by hand. device() gives the app a native library
 * folder, the camera permission and two cameras. It also builds a plain FragmentActivity that
 * launches the face screens. Registration goes from the start page to the face screen, receives
 * empty preview frames and, past the time-out, shows a message dialog. Verification is first
 * refused for want of a recorded face file, then started once the file exists, and times out the
 * same way. resetClock undoes the scheduler routing after each test.
 */
package com.fenrebex.personneltreasure.activity.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.MessageDialog3;
import com.fenrebex.personneltreasure.util.CommonUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The face job through the ArcSoft engine's stand-in, which finds no face: face registration, opened
 * from its start page as the sign screens open it, runs the camera preview until its time runs out
 * and offers to try again; verification needs a face on record, and then fails the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceJobTest {
    @Rule
    public StandInSession session = new StandInSession();

    /** The clock of RxJava's timers (the screen's throttle and its 30 s time-out). */
    private final TestScheduler clock = new TestScheduler();
    /**
     * The launching screen; its shadow records the activity each start call opened.
     */
    private FragmentActivity sign;

    @Before
    public void device() {
        // Every computation scheduler lookup returns the test clock, so timers fire only when
        // clock.advanceTimeBy runs. This must be set before any face screen is built.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        // A device has a native library folder; the engine's libraries are not in it.
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        // Grants the camera permission on the application's shadow before any screen asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 keeps the default facing and camera 1 is the front one, so a search for the
        // front camera finds index 1.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
        // setup() creates, starts and resumes it, so it can start other activities.
        sign = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void resetClock() {
        // Clears the scheduler handler so later tests get RxJava's own schedulers again.
        RxJavaPlugins.reset();
    }

    /** The face screen's message dialog shown last, or null. */
    private static MessageDialog3 shownMessage() {
        // Walks the shown dialogs in order and keeps the last MessageDialog3, skipping other
        // dialog types. The result stays null when none was shown.
        MessageDialog3 last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            last = dialog instanceof MessageDialog3 ? (MessageDialog3) dialog : last;
        }
        return last;
    }

    private static String translated(String key) {
        // Expected texts come from the language manager, so the assertions hold whichever language
        // is active.
        return DynamicLanguageManager.getInstance().translate(key);
    }

    @Test
    public void registrationFindsNoFaceInThePreviewAndOffersToTryAgain() {
        session.login();
        StartFaceActivity.startActivity(sign);
        StartFaceActivity start = Robolectric.buildActivity(StartFaceActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup().get();
        start.findViewById(R.id.start_face_button).performClick();
        StandInSession.idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        // The type extra must be REGISTER_TYPE; getIntExtra returns 0 if the extra is absent.
        assertEquals(ArcFaceIdentifyActivity.REGISTER_TYPE, next.getIntExtra("type", 0));
        assertTrue(start.isFinishing());

        ArcFaceIdentifyActivity face = Robolectric.buildActivity(ArcFaceIdentifyActivity.class, next).setup().get();
        SurfaceView preview = face.findViewById(R.id.mSurfaceView);
        // The test calls surfaceCreated on each registered callback, because the fake surface
        // holder does not call it.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        StandInSession.idle();
        // The first faceActivations record must carry staffId s1.
        assertEquals("the screen reported the engine's activation", "s1",
                session.store().items("faceActivations").get(0).getString("staffId"));

        // Feeds five empty frames one second apart. Each frame is 640*480*3/2 = 460800 bytes, the
        // 12-bits-per-pixel size of a 640x480 frame.
        for (int i = 0; i < 5; i++) {
            face.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
        }
        assertEquals(translated("ihr360_app_home_face_00010"), ((TextView) face.findViewById(R.id.mTvTip)).getText().toString());
        // Five seconds in, the tip is shown and no message dialog is yet.
        assertNull(shownMessage());

        // 5 + 30 = 35 s have now passed, beyond the 30 s time-out.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        StandInSession.idle();
        Dialog failed = shownMessage();
        assertEquals(translated("ihr360_app_home_face_00003"), ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(translated("ihr360_app_home_face_00002"), ((TextView) failed.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("the engine's failure asks only the host setting", List.of(), StandInSession.outsideCalls());
    }

    @Test
    public void verificationNeedsAFaceOnRecordAndThenFindsNoFace() throws Exception {
        session.login();
        // Without a recorded face file, the start call shows a toast and starts nothing, so the
        // launching screen's shadow has no next activity.
        ArcFaceIdentifyActivity.startActivity(sign, ArcFaceIdentifyActivity.IDENTIFY_TYPE);
        StandInSession.idle();
        assertEquals(translated("ihr360_app_home_face_00001"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sign).getNextStartedActivity());

        // Writes a few bytes at the path CommonUtil gives, creating the parent folders first, so
        // the check for a face on record passes.
        File recorded = new File(CommonUtil.getFaceFilePath());
        recorded.getParentFile().mkdirs();
        Files.write(recorded.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The same start call as before, now with the file in place.
        ArcFaceIdentifyActivity.startActivity(sign, ArcFaceIdentifyActivity.IDENTIFY_TYPE);
        StandInSession.idle();
        ArcFaceIdentifyActivity face = Robolectric.buildActivity(ArcFaceIdentifyActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup().get();
        SurfaceView preview = face.findViewById(R.id.mSurfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        face.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        // One frame, then 31 s in one step, which passes the time-out without intermediate ticks.
        clock.advanceTimeBy(31, TimeUnit.SECONDS);
        StandInSession.idle();
        assertEquals(translated("ihr360_app_home_face_00003"),
                ((TextView) shownMessage().findViewById(R.id.tv_title)).getText().toString());
        // The screen stays open because no face matched.
        assertFalse("no match was reported", face.isFinishing());
    }
}
