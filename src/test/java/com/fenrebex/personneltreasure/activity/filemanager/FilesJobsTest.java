/*
 * Exercises the file screens over a cloud disk that holds two files: Handbook.pdf with id f1,
 * already stored, and Rota.xlsx with id f2, added before login. cloudRow is the shared way to
 * reach a file's row: it waits for the header to count two files, opens the cloud group and lays
 * out the list so that its rows exist as views. The delete test long-presses a row and confirms,
 * and the two size tests change f2's length before the screen opens. The picker test checks what
 * the picker hands back through JsonCache.
 */
package com.fenrebex.personneltreasure.activity.filemanager;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.util.DataLengthConvert;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The files: the cloud disk of the "Folder" tile, where a long press deletes a file from the
 * server, and the file picker that forms open, which hands the chosen files back.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void twoCloudFiles() {
        // Added before login, so the list's first load already counts two cloud files; the size
        // tests replace the 4096 length.
        session.store().add("cloudFiles", new JSONObject(true).fluentPut("fileId", "f2").fluentPut("staffId", "s1")
                .fluentPut("fileName", "Rota.xlsx").fluentPut("fileLength", 4096).fluentPut("fileType", "xlsx")
                .fluentPut("createdDate", 1700000000000L));
        session.login();
    }

    /** The row of the cloud file, with the cloud group opened. */
    private static View cloudRow(Activity files, String name) {
        ExpandableListView list = files.findViewById(R.id.file_list_view);
        // Waits up to 5000 ms for the header to count two files, so every caller must open the
        // screen with both files present.
        StandInSession.idleUntil(() -> texts(list).toString().contains("Cloud disk(2)"), 5000);
        // Group 1 is the cloud disk group.
        list.expandGroup(1);
        // A ListView makes row views only when laid out, so the list is measured at 1080 wide and
        // at most 4000 tall and laid out by hand; without this getChildCount finds no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // Lists the texts that were seen, so a missing row shows what the list held instead.
        throw new AssertionError("no " + name + " in " + texts(list));
    }

    @Test
    public void longPressDeletesACloudFile() {
        Activity files = open(intent(FileListActivity.class));
        ExpandableListView list = files.findViewById(R.id.file_list_view);
        View row = cloudRow(files, "Rota.xlsx");
        // The listener is called with the row's flat position and id, as a long press would pass
        // them.
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        StandInSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        // After the confirm, the header falls to one file, and the store keeps only f1.
        StandInSession.idleUntil(() -> texts(list).toString().contains("Cloud disk(1)"), 5000);
        assertEquals(1, session.store().list("cloudFiles").size());
        assertEquals("f1", session.store().items("cloudFiles").get(0).getString("fileId"));
    }

    @Test
    public void aCloudFileOfGigabytesShowsItsSize() {
        // 3L << 30 is 3 × 1024³ = 3221225472 bytes, exactly three gigabytes, which is expected as
        // "3" with no decimals.
        session.store().find("cloudFiles", "fileId", "f2").put("fileLength", 3L << 30);
        Activity files = open(intent(FileListActivity.class));
        TextView size = cloudRow(files, "Rota.xlsx").findViewById(R.id.file_item_size);
        assertEquals("3" + DataLengthConvert.DataUnit.GIGA_BYTE.getUnitName(), size.getText().toString());
    }

    @Test
    public void aCloudFileOfAKilobyteAndAHalfShowsItsFraction() {
        // 1536 is 1.5 × 1024, so the size is expected to read "1.5" kilobytes.
        session.store().find("cloudFiles", "fileId", "f2").put("fileLength", 1536L);
        Activity files = open(intent(FileListActivity.class));
        TextView size = cloudRow(files, "Rota.xlsx").findViewById(R.id.file_item_size);
        assertEquals("1.5" + DataLengthConvert.DataUnit.KILO_BYTE.getUnitName(), size.getText().toString());
    }

    @Test
    public void pickerHandsTheChosenFilesBack() {
        // maxSelected of 1 caps the picker at one file.
        Activity picker = open(intent(PickFileListActivity.class).putExtra("maxSelected", 1));
        cloudRow(picker, "Rota.xlsx").findViewById(R.id.file_check_box).performClick();
        // One is the limit: a second file is refused.
        cloudRow(picker, "Handbook.pdf").findViewById(R.id.file_check_box).performClick();
        picker.findViewById(R.id.btn_file_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The chosen files are read back from JsonCache under the picker's key.
        List<ShowedFileEntity> chosen = JsonCache.getList(false, PickFileListActivity.SELECTED_FILE_KEY, ShowedFileEntity.class);
        assertEquals(1, chosen.size());
        assertEquals("Rota.xlsx", chosen.get(0).getFileName());
        assertTrue(picker.isFinishing());
    }
}
