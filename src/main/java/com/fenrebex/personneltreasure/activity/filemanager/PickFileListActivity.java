/*
 * Runs the attach-file picker on top of the shared file list, with check boxes. The caller's
 * maxSelected caps the adapter's selection, and the confirm button shows the current count and is
 * enabled only above zero. Confirm caches the chosen rows and finishes with RESULT_OK. A
 * successful system chooser instead finishes with its Uri and clears any cached list, while a
 * cancelled chooser leaves the picker open.
 */
package com.fenrebex.personneltreasure.activity.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks files to attach, from this device's library and the cloud disk, at most "maxSelected" of
 * them. The chosen files go back under "selectedFileList" in JsonCache with RESULT_OK. "Browse"
 * (or the extra "fileSelectType" true) opens the system's file chooser instead, whose Uri is
 * handed back as the result's data.
 */
public class PickFileListActivity extends BaseFileListActivity {

    public static final String SELECTED_FILE_KEY = "selectedFileList";
    /** The request code of {@link #start}, which MediaActivity answers. */
    public static final int REQUEST_PICK_FILE = 10176;
    /**
     * Request code for the system chooser, answered in onActivityResult below.
     */
    private static final int REQUEST_SYSTEM_CHOOSER = 1;

    private Button confirmButton;

    /**
     * Starts the picker for the caller's result under {@link #REQUEST_PICK_FILE}.
     */
    public static void start(Activity activity, boolean fileSelectType, int maxCount) {
        startFilePicker(activity, REQUEST_PICK_FILE, fileSelectType, maxCount);
    }

    /**
     * Lets a caller pick its own request code; the extras are read back in onCreate.
     */
    public static void startFilePicker(Activity activity, int requestCode, boolean fileSelectType, int maxCount) {
        Intent intent = new Intent(activity, PickFileListActivity.class);
        intent.putExtra("fileSelectType", fileSelectType);
        intent.putExtra("maxSelected", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isPicker() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString2(R.string.pick_file_title));
        setToolbarRightText(AppHelper.getString2(R.string.pick_file_browse), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSystemChooser();
            }
        });
        // A negative maxSelected is clamped to 0 before it reaches the adapter.
        adapter.setLimit(Math.max(getIntent().getIntExtra("maxSelected", 0), 0));
        adapter.setSelectionListener(new BaseListAdapter.SelectAllListener() {
            @Override
            public void onSelectAll() {
                // The limit refused one more file.
                showToast(String.format(AppHelper.getString2(R.string.toast_cant_select_file_more_than_x), adapter.getLimit()));
            }

            @Override
            public void onDeselectAll() {
                updateConfirmButton();
            }
        });

        confirmButton = (Button) findViewById(R.id.btn_file_confirm);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        updateConfirmButton();

        // With fileSelectType the chooser opens straight away over the list, so backing out of it
        // lands on the list.
        if (getIntent().getBooleanExtra("fileSelectType", false)) {
            openSystemChooser();
        }
    }

    private void updateConfirmButton() {
        // The label is formatted with the selected count, and the button is disabled at 0, so an
        // empty confirm can't be pressed.
        confirmButton.setText(String.format(AppHelper.getString2(R.string.pick_file_confirm_x), adapter.countSelected()));
        confirmButton.setEnabled(adapter.countSelected() > 0);
    }

    private void openSystemChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // resolveActivity returns null when no app handles ACTION_GET_CONTENT; the toast is then
        // shown instead of the chooser.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_SYSTEM_CHOOSER);
        } else {
            showToast(AppHelper.getString2(R.string.toast_pick_file_failed));
        }
    }

    private void confirm() {
        List<ShowedFileEntity> selected = new ArrayList<>();
        List<ShowedFileEntity> files = adapter.getSelectedFiles();
        // A null list from the adapter and null rows are skipped. With nothing left, confirm
        // returns and the picker stays open.
        if (files != null) {
            for (ShowedFileEntity file : files) {
                if (file != null) {
                    selected.add(file);
                }
            }
        }
        if (selected.isEmpty()) {
            return;
        }
        // The list goes through JsonCache rather than the result Intent, which carries no data
        // here.
        JsonCache.putList(false, SELECTED_FILE_KEY, selected);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chooser results never reach the base class, and a cancelled or empty result keeps the
        // picker open.
        if (requestCode == REQUEST_SYSTEM_CHOOSER) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The caller reads the Uri when no list is cached.
                JsonCache.remove(false, SELECTED_FILE_KEY);
                setResult(RESULT_OK, new Intent().setData(data.getData()));
                finish();
            }
            return;
        }
        // Other request codes go to the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
