/*
 * Shows the user's files in the base class's expandable list and adds two actions. Tapping a child
 * row hands its file to openShowedFile, and long-pressing a row asks for confirmation before
 * deleting. A local file is deleted by path and the list is reloaded from disk. A cloud file is
 * deleted by a server request, and on success it is dropped from cloudFiles and the groups are
 * rebuilt without fetching again.
 */
package com.fenrebex.personneltreasure.activity.filemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.EmptyParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.io.File;

/**
 * The "Folder" tile: the user's files. A tap opens a file (a cloud file is downloaded first); a
 * long press offers to delete it, from this device or from the cloud disk.
 */
public class FileListActivity extends BaseFileListActivity {

    @Override
    protected boolean isPicker() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString2(R.string.file_list_title));

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Children come from the base class's adapter; a null child is ignored, but the
                // click is still consumed by returning true.
                ShowedFileEntity file = (ShowedFileEntity) adapter.getChild(groupPosition, childPosition);
                if (file != null) {
                    openShowedFile(file);
                }
                return true;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The file is looked up from the row's view rather than the flat position; a row
                // with no file returns false, leaving the long press unconsumed.
                ShowedFileEntity file = adapter.getFileByView(view);
                if (file == null) {
                    return false;
                }
                confirmDelete(file);
                return true;
            }
        });
    }

    private void confirmDelete(final ShowedFileEntity file) {
        new ConfirmDialog(context)
                .setTitle(String.format(AppHelper.getString2(R.string.file_delete_confirm), file.getFileName()))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete runs only from the dialog's negative listener, so nothing is
                        // removed before the user answers.
                        deleteFile(file);
                    }
                })
                .show();
    }

    private void deleteFile(final ShowedFileEntity file) {
        // For a local file the file id holds its filesystem path, which the File is built from.
        if (isTrue(file.getIsLocalFile())) {
            // File.delete returns false when the path is missing or cannot be removed; then no
            // toast shows, but the list is still reloaded from disk.
            if (new File(file.getFileId()).delete()) {
                showToast(AppHelper.getString2(R.string.toast_file_delete_successfully));
            }
            loadLocalFiles();
            return;
        }
        // Cloud files are deleted on the server by id; the EmptyParser means this screen reads
        // nothing from the response body.
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_DELETE_FILE_FROM_SERVER, context,
                createParamMap("fileId", file.getFileId()), new EmptyParser());
        executeRequest(request, true, new ResultCallback<String>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                // executeRequest was started with true, and this success path closes the progress
                // dialog itself before updating the list.
                closeProgressDialog();
                showToast(AppHelper.getString2(R.string.toast_file_delete_successfully));
                // Removing the entry locally and rebuilding the groups updates the screen without
                // another server round trip.
                cloudFiles.remove(file);
                refreshGroups();
            }
        });
    }
}
