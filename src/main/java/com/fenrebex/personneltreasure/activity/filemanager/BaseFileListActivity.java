/*
 * Lists the user's files in an expandable list with two groups, device files first and server
 * files second. onCreate builds the groups, hands the shared lists to the adapter, then loads both
 * sources. Each loader refills its own list in place and calls refreshGroups, so the adapter keeps
 * seeing the same list objects. Subclasses choose through isPicker whether rows can be checked,
 * and may call the loaders again to reload.
 */
package com.fenrebex.personneltreasure.activity.filemanager;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.ExpandableFileAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.FileCategoryEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.json.parser.ServerFileListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's files in two groups: the files downloaded to this device (the library) and the
 * files kept on the server (the cloud disk).
 */
public abstract class BaseFileListActivity extends NativeBaseFenrebexActivity {

    protected ExpandableListView listView;
    protected ExpandableFileAdapter adapter;
    /**
     * Group titles, in the same order as fileGroups: index 0 is the library and index 1 the cloud
     * disk. refreshGroups relies on that order.
     */
    protected final List<FileCategoryEntity> categories = new ArrayList<>();
    /**
     * Holds localFiles and cloudFiles themselves, so refilling them changes what the adapter shows
     * without building a new adapter.
     */
    protected final List<List<ShowedFileEntity>> fileGroups = new ArrayList<>();
    protected final List<ShowedFileEntity> localFiles = new ArrayList<>();
    protected final List<ShowedFileEntity> cloudFiles = new ArrayList<>();

    /** Whether the rows carry a check box. */
    protected abstract boolean isPicker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        setupBackNavigation();

        categories.add(new FileCategoryEntity(FileCategoryEntity.FileCategoryType.LOCAL_FILE, 0));
        categories.add(new FileCategoryEntity(FileCategoryEntity.FileCategoryType.CLOUD_FILE, 0));
        fileGroups.add(localFiles);
        fileGroups.add(cloudFiles);

        listView = (ExpandableListView) findViewById(R.id.file_list_view);
        adapter = new ExpandableFileAdapter(context, categories, fileGroups, isPicker());
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tv_file_empty));

        // Local files are read at once on the main thread; the cloud list arrives later through
        // the request callback.
        loadLocalFiles();
        loadCloudFiles();
    }

    /**
     * The files in the folders that downloads are saved to, newest first.
     */
    protected void loadLocalFiles() {
        localFiles.clear();
        List<String> seen = new ArrayList<>();
        // Both download folders are scanned. A null path, or a folder that listFiles can't read
        // (it then returns null), is skipped.
        for (String dirPath : new String[]{DeviceUtil.getSaveFilePath(), DeviceUtil.getIhrCachePath()}) {
            if (dirPath == null) {
                continue;
            }
            File[] files = new File(dirPath).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Only visible plain files are listed. The seen list keeps a file from appearing
                // twice when both paths name the same folder.
                if (!file.isFile() || file.isHidden() || seen.contains(file.getAbsolutePath())) {
                    continue;
                }
                seen.add(file.getAbsolutePath());
                ShowedFileEntity entity = new ShowedFileEntity();
                // A local file's absolute path serves as its id.
                entity.setFileId(file.getAbsolutePath());
                entity.setFileName(file.getName());
                entity.setFileLength(file.length());
                entity.setLastModifyTime(file.lastModified());
                entity.setIsLocalFile(true);
                localFiles.add(entity);
            }
        }
        Collections.sort(localFiles, new Comparator<ShowedFileEntity>() {
            @Override
            public int compare(ShowedFileEntity a, ShowedFileEntity b) {
                // Comparing b before a gives descending times, newest first.
                return Long.compare(b.getLastModifyTime(), a.getLastModifyTime());
            }
        });
        refreshGroups();
    }

    protected void loadCloudFiles() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_GET_FILE_LIST_FROM_SERVER, context, null,
                new ServerFileListParser());
        executeRequest(request, true, new ResultCallback<List<ServerFileEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<ServerFileEntity> result, boolean isCache) {
                closeProgressDialog();
                // The list is cleared on each success, so a cached result followed by a fresh one
                // replaces the rows rather than appending to them.
                cloudFiles.clear();
                if (!isListEmpty(result)) {
                    for (ServerFileEntity serverFile : result) {
                        // Entries without a file id are dropped.
                        if (serverFile != null && serverFile.getFileId() != null) {
                            cloudFiles.add(ShowedFileEntity.serverFile2ShowedFile(serverFile));
                        }
                    }
                }
                refreshGroups();
            }
        });
    }

    /**
     * Updates the counts in the group titles and redraws the list.
     */
    protected void refreshGroups() {
        // The counts come from the list sizes, so they stay right after either loader refills its
        // list.
        categories.get(0).setFileCount(localFiles.size());
        categories.get(1).setFileCount(cloudFiles.size());
        adapter.notifyDataSetChanged();
    }
}
