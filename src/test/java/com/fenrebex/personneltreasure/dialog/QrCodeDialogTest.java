package com.fenrebex.personneltreasure.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;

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

    /** True once the image loader holds the picture of the address, as shown in the dialog. */
    private static boolean shown(String part) {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.contains("getQrCode") && key.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void entryQrCodeOfEachTemplate() {
        session.login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        StandInSession.idle();
        home.findViewById(R.id.toolbar_right).performClick();
        StandInSession.idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_qr_entry).performClick();
        StandInSession.idle();

        QrCodeDialog dialog = (QrCodeDialog) ShadowDialog.getLatestDialog();
        Spinner templates = dialog.findViewById(R.id.dialog_qr_spinner);
        assertEquals(2, templates.getAdapter().getCount());
        assertEquals("Office staff", templates.getAdapter().getItem(0));
        assertTrue(StandInSession.idleUntil(() -> shown("code=ER-01"), 10000));
        ImageView code = dialog.findViewById(R.id.dialog_qr_code_image);
        assertTrue(code.getDrawable() != null);

        templates.setSelection(1);
        assertTrue(StandInSession.idleUntil(() -> shown("code=ER-02"), 10000));
    }
}
