package com.fenrebex.personneltreasure.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.attendance.OvertimeApplyActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.LoadingDialog;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picture picking on a form of the apply base (the overtime form, as the apply tile opens it):
 * the sheet offers the album with the count left, the system picker is asked for that many, and
 * the pictures it hands back show on the form; the base's progress dialog stands while the form
 * loads.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void logIn() {
        session.login();
    }

    /** Opens the add sheet and chooses the album; returns the picker request that went out. */
    private static Intent pickFromAlbum(Activity form) {
        form.findViewById(R.id.iv_add_file).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lv_sheet_options);
        assertEquals(3, sheet.getAdapter().getCount());
        sheet.performItemClick(null, 1, 1);
        // The request is taken as started for a result so that receiveResult can answer under it.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    private static Uri picture(String name) throws Exception {
        // The picture files are created in the cache dir so that each URI points at an existing
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        assertTrue(file.exists() || file.createNewFile());
        return Uri.fromFile(file);
    }

    @Test
    public void albumPicturesShowOnTheFormAndLimitTheNextPick() throws Exception {
        OvertimeApplyActivity form = Robolectric.buildActivity(OvertimeApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OvertimeApplyActivity.class)).setup().get();
        // the progress dialog stood while the form's settings loaded, and went with their answer
        StandInSession.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof LoadingDialog);
        assertEquals(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00044"),
                ((TextView) progress.findViewById(R.id.tv_message)).getText().toString());
        assertFalse(progress.isShowing());

        Intent request = pickFromAlbum(form);
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.getAction());
        // Nine pictures are allowed while none is chosen.
        assertEquals(9, request.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        Uri first = picture("a.jpg");
        // The pictures come back as clip data, one item each, rather than as the intent's data.
        ClipData clip = ClipData.newRawUri("", first);
        clip.addItem(new ClipData.Item(picture("b.jpg")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, picked);

        RecyclerView pictures = form.findViewById(R.id.rv_picture);
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertEquals("file:///" + first.getPath(), form.selectedImagePaths.get(0));
        // The album label shows the count chosen against the maximum, here 2 and 9.
        String label = String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00079"), 2, 9);
        // With two chosen, the next request asks for at most 9 - 2 = 7.
        assertEquals(7, pickFromAlbum(form).getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0));
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lv_sheet_options);
        assertEquals(label, ((ActionSheetDialog.ActionItem) sheet.getAdapter().getItem(1)).getLabel());
    }
}
