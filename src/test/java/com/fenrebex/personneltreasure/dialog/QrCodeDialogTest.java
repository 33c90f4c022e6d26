package com.fenrebex.personneltreasure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The entry registration QR code, as an HR user opens it from the workbench's menu: the dialog
 * lists the company's templates and shows the QR code of the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDialogTest {

    @Rule
    public StandInSession session = new StandInSession();

    /** True once the image loader holds the picture of an address with both parts, as shown in the dialog. */
    private static boolean shown(String path, String part) {
        // The image loader's memory cache keys hold the loaded address, so both parts must appear
        // in one key.
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.contains(path) && key.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Logs in, opens the workbench's menu and taps its entry; returns the dialog it opened. */
    private QrCodeDialog open(int entry) {
        // Logs in before the home screen is built; each later step posts work, so the app is run
        // idle between steps.
        session.login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        StandInSession.idle();
        home.findViewById(R.id.toolbar_right).performClick();
        StandInSession.idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        StandInSession.idle();
        return (QrCodeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void entryQrCodeOfEachTemplate() {
        QrCodeDialog dialog = open(R.id.tv_qr_entry);
        Spinner templates = dialog.findViewById(R.id.dialog_qr_spinner);
        assertEquals(2, templates.getAdapter().getCount());
        assertEquals("Office staff", templates.getAdapter().getItem(0));
        // The first template's code loads without any selection being made; loading may take
        // several idle rounds, hence the 10 s wait.
        assertTrue(StandInSession.idleUntil(() -> shown("getQrCode", "code=ER-01"), 10000));
        ImageView code = dialog.findViewById(R.id.dialog_qr_code_image);
        assertTrue(code.getDrawable() != null);

        // Choosing the second template loads its own code.
        templates.setSelection(1);
        assertTrue(StandInSession.idleUntil(() -> shown("getQrCode", "code=ER-02"), 10000));
    }

    @Test
    public void resumeQrCodeOfBothRecruitingKinds() {
        JSONObject recruit = session.store().company("c1").getJSONObject("features").getJSONObject("recruit");
        // Both recruiting kinds are switched on before the dialog is opened, so it shows two tabs.
        recruit.put("enable", true);
        recruit.put("enableV2", true);
        QrCodeDialog dialog = open(R.id.tv_qr_resume);
        // the new recruiting's tab first, with the company's resume template
        assertTrue(StandInSession.idleUntil(() -> shown("new_recruit", "resumeTemplateId=RT-01"), 10000));
        ViewGroup tabs = dialog.findViewById(R.id.dialog_qr_tab_layout);
        tabs.getChildAt(1).performClick();
        assertTrue(StandInSession.idleUntil(() -> shown("getQrCode", "qrCodeType=COMPANY"), 10000));
        // The company code needs no template, so the spinner is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_qr_spinner_layout).getVisibility());
    }
}
