/*
 * Robolectric test that drives ImageSelectAdapter inside a GridView on a live activity: three taps
 * against a limit of two, then the notice dialog and its right button, then a tap on a chosen
 * picture.
 */
package com.fenrebex.personneltreasure.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog3;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-app picture grid: pictures are chosen up to the limit, one more is refused with a notice
 * that its button closes, and a chosen picture tapped again is let go.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectAdapterTest {

    @Test
    public void choosingPastTheLimitIsRefusedWithANotice() {
        // Prepared before the first getView call below.
        ImageLoaderOptionsUtil.initImageLoader();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageSelectAdapter adapter = new ImageSelectAdapter(activity, Arrays.asList("file:///a.jpg", "file:///b.jpg", "file:///c.jpg"), 2);
        GridView grid = new GridView(activity);
        grid.setAdapter(adapter);
        // Each tap gets a freshly built cell for its position; the third tap, at index 2, would
        // make three against the limit of 2.
        for (int i = 0; i < 3; i++) {
            adapter.toggleSelection(i, adapter.getView(i, null, grid), grid);
        }
        // Runs queued main-looper work so the notice dialog is showing before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[file:///a.jpg, file:///b.jpg]", adapter.getSelectedImages().toString());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof ConfirmDialog3 && notice.isShowing());
        // The notice text carries the limit, 2.
        assertTrue(((TextView) notice.findViewById(R.id.tv_dialog_content)).getText().toString().contains("2"));
        notice.findViewById(R.id.btn_dialog_right).performClick();
        assertFalse(notice.isShowing());

        // Tapping a chosen picture again removes it, leaving only b and clearing position 0's
        // selected state.
        adapter.toggleSelection(0, adapter.getView(0, null, grid), grid);
        assertEquals("[file:///b.jpg]", adapter.getSelectedImages().toString());
        assertFalse(adapter.isSelected(0));
    }
}
