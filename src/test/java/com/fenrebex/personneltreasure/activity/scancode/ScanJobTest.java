/*
 * Tests each branch of scanning by writing a real QR image with ZXing and returning it as the
 * album pick, so ScanCodeActivity decodes a file instead of camera frames. scan() opens the screen
 * from a plain FragmentActivity through startScan and then hands it the image. The tests wait with
 * idleUntil for the outcome: a dialog, a started activity, a toast, or the screen finishing.
 * Outcomes are checked against the session's store and against the text DynamicLanguageManager
 * gives for a key, so the assertions follow whatever language is active. The last test checks a
 * file-saving helper with RxJava's global error handler replaced for the call.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HtscCodeScanningUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInHost;

/**
 * The scan job: ScanCodeActivity, opened as the home screen opens it, decodes a code picture chosen
 * from the album (the camera's frames are a device's) and its handlers act on it against the
 * stand-in: a computer's login code, a company's join code and its entry-registration code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobTest {
    /**
     * The rule gives each test a fresh store; the one test that never logs in still uses it for
     * its toasts and its base URL.
     */
    @Rule
    public StandInSession session = new StandInSession();

    /**
     * The host screen of the last scan; each call of scan replaces it.
     */
    private FragmentActivity home;

    /** Opens the scan screen from the home screen and gives it a picture of a QR code of text. */
    private ScanCodeActivity scan(String text) throws Exception {
        // The permission is granted and one camera registered before the screen is built, so the
        // screen's camera setup finds both.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanCodeActivity.startScan(home);
        ScanCodeActivity screen = Robolectric.buildActivity(ScanCodeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // Each module of the 360 by 360 matrix becomes a pixel, black (0) when set and white
        // (0xFFFFFF) when not. The writer scales the code to the size asked for, so x and y index
        // the same grid as the image.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        BufferedImage picture = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 360; x++) {
            for (int y = 0; y < 360; y++) {
                picture.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // The file goes to the app's cache directory, so the Uri handed back points at a file the
        // app can read.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        ImageIO.write(picture, "png", file);

        // right_btn starts the album pick; the reply puts the file's Uri in the result's data,
        // where a gallery would put it.
        screen.findViewById(R.id.right_btn).performClick();
        Intent album = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return screen;
    }

    private static String translated(String key) {
        return DynamicLanguageManager.getInstance().translate(key);
    }

    @Test
    public void computerLoginCodeIsConfirmedOnlyWithASignatureThisHostCannotMake() throws Exception {
        session.login();
        // A waiting login is seeded for uid 4711, the same uid the scanned text carries, with the
        // local host as its domain.
        JSONObject waiting = session.store().add("scanLogins",
                new JSONObject().fluentPut("uid", "4711").fluentPut("status", "WAITING"));

        ScanCodeActivity screen = scan("uid=4711&domain=127.0.0.1");
        // The code is handled asynchronously, so the test waits up to 10000 ms for the confirm
        // dialog before reading its title.
        StandInSession.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog, 10000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(translated("ihr360_app_home_00026"), ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        // A click on noButton goes on with the confirm of the computer login.
        confirm.findViewById(R.id.noButton).performClick();
        StandInSession.idleUntil(screen::isFinishing, 10000);
        StandInSession.idle();

        assertTrue(screen.isFinishing());
        // The screen has finished, yet the record's status is unchanged and it has gained no
        // attempts key.
        assertEquals("the key of the app's native library is not on this host, so no confirm was sent",
                "WAITING", waiting.getString("status"));
        assertNull(waiting.get("attempts"));
    }

    @Test
    public void joinCodeOfACompanyOfTheAccountSwitchesToItAndEnters() throws Exception {
        // The scanned codes start with this base, so they name the server the app itself uses.
        String secure = StandInHost.pointAppSecure();
        session.login();

        ScanCodeActivity screen = scan(secure + "join?companyId=c2&secretKeyForBind=k2-company&userSecretKeyForBind=k2-user&userId=u1");
        // The array carries the Intent out of the lambda, which cannot assign a local; the
        // condition both fetches the next Intent and tests it.
        final Intent[] entered = new Intent[1];
        StandInSession.idleUntil(() -> (entered[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000);

        assertEquals(HomeActivity.class.getName(), entered[0].getComponent().getClassName());
        assertEquals(translated("ihr360_app_home_00042"), ShadowToast.getTextOfLatestToast());
        JSONObject account = session.store().account(StandInSession.ACCOUNT);
        // After the join, the account's company is c2 and its login type is LOGIN_FREE.
        assertEquals("c2", account.getString("companyId"));
        assertEquals("LOGIN_FREE", account.getString("loginType"));
    }

    @Test
    public void entryCodeOfANewCompanyOpensItsEntryForm() throws Exception {
        String secure = StandInHost.pointAppSecure();
        session.login();
        // Removing c2 from the account's companies makes it a company the account does not belong
        // to, so the entry code leads to the entry form instead of a switch.
        session.store().account(StandInSession.ACCOUNT).getJSONArray("companyIds").remove("c2");

        ScanCodeActivity screen = scan(secure + "entry?companyId=c2&secretKeyForBind=k2-company&qrCodeSecretKeyForBind=k2-entry&code=JOIN-HTS&userId=u1");
        StandInSession.idleUntil(screen::isFinishing, 10000);

        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), form.getComponent().getClassName());
        // The form's URL carries the company and user from the code, the account's mobile number,
        // and the code value JOIN-HTS.
        assertEquals(secure + "gateway/api/induction/#/third-party-scan/?companyId=c2&userId=u1"
                + "&userMobileNo=" + StandInSession.ACCOUNT + "&code=JOIN-HTS", form.getStringExtra("url"));
        // Exactly one entry scan is recorded for company c2.
        assertEquals(1, session.store().findAll("entryScans", "companyId", "c2").size());
    }

    @Test
    public void codesOfAnotherServerAreRefusedAndUnreadableOnesEndTheScan() throws Exception {
        // A login code whose domain is another host is refused with a toast and the screen ends.
        ScanCodeActivity screen = scan("uid=4711&domain=hr.elsewhere.test");
        StandInSession.idleUntil(screen::isFinishing, 10000);
        assertEquals(translated("ihr360_app_home_00039"), ShadowToast.getTextOfLatestToast());

        // Same host, other port: an entry code must come from the account's own server.
        String otherPort = session.baseUrl().replaceFirst(":(\\d+)/", ":1/");
        screen = scan(otherPort + "entry?companyId=c2&secretKeyForBind=k2-company&qrCodeSecretKeyForBind=k2-entry");
        StandInSession.idleUntil(screen::isFinishing, 10000);
        assertEquals(translated("ihr360_app_home_00039"), ShadowToast.getTextOfLatestToast());
        // The refused entry code records no entry scan.
        assertFalse(session.store().list("entryScans").size() > 0);

        // Text that is no code the app knows gets its own toast, and no screen is started.
        screen = scan("no code of ours");
        StandInSession.idleUntil(screen::isFinishing, 10000);
        assertEquals(translated("ihr360_app_setting_company1_00004"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** On a device an error that reaches RxJava's plugins unhandled ends the app. */
    @Test
    public void aBitmapSavedToAFileIsWrittenWithoutAnUnhandledError() {
        // Errors RxJava cannot deliver go to this handler, so collecting them in a list lets the
        // test assert that none came up. The finally restores the default handler, so later tests
        // are not affected.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            HtscCodeScanningUtil.saveBitmapToFile(Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888), 7);
            StandInSession.idle();
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals("[]", unhandled.toString());
        // The saved picture's name ends with the number passed, 7, as -7.jpg. Only the directory's
        // first entry is looked at, so the check expects this file to be the only one there.
        assertTrue(new File(DeviceUtil.getSavePicturePath()).list()[0].endsWith("-7.jpg"));
    }
}
