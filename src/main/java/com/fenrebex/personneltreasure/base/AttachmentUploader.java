/*
 * Uploads local files through H5ApiClient, collects the server ids they return into the caller's
 * params map, then passes that map to the subclass's submitRequest. uploadAppealImages shows the
 * progress dialog, uploads images under imgIdList, then chains to uploadAttachments, which fills
 * accessoryIdList. Each step counts returned ids against its input size and moves on only when
 * every entry has produced one, so one params map is mutated along the whole chain. A failed
 * upload closes the dialog and the chain stops there without submitting.
 */
package com.fenrebex.personneltreasure.base;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AttachmentUploader {

    /**
     * Closed on any upload error; uploadAttachments never opens it itself.
     */
    private ProgressView progressView;

    public AttachmentUploader(ProgressView progressView) {
        this.progressView = progressView;
    }

    /**
     * Remote entries add their existing id at once, while local ones upload asynchronously;
     * whichever addition brings the list to files.size() submits. Example: one remote and two
     * local files reach 1 in the loop, then 3 after both responses. Ids are appended in arrival
     * order, not input order. A null or empty files list submits params without accessoryIdList.
     */
    public void uploadAttachments(final Map<String, Object> params, final List<ShowedFileEntity> files) {
        if (CheckUtils.isEmpty(files)) {
            submitRequest(params);
            return;
        }
        final List<String> fileIds = new ArrayList<>();
        for (final ShowedFileEntity entity : files) {
            // For local entries the file id holds an absolute path, which becomes the upload
            // source.
            if (entity.getIsLocalFile()) { // 本地文件
                File file = new File(entity.getFileId());
                H5ApiClient.createInstance().uploadFile("api/common/upload/attachment/v1", file, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        progressView.closeProgressDialog();
                        super.onError(error);
                    }

                    @Override
                    public void onResponse(String response) {
                        String fileId = HttpParseUtil.parseString(response, "fileId");
                        fileIds.add(fileId);
                        if (fileIds.size() == files.size()) {
                            params.put("accessoryIdList", fileIds);
                            submitRequest(params);
                        }
                    }
                });
            } else {
                fileIds.add(entity.getFileId());
                // If every entry is remote, this check submits on the last loop iteration.
                if (fileIds.size() == files.size()) {
                    params.put("accessoryIdList", fileIds);
                    submitRequest(params);
                }
            }

        }
    }

    public void uploadAppealImages(final Map<String, Object> params, final List<String> imagePaths, final List<ShowedFileEntity> attachments) {
        progressView.showProgressDialog(false, CommonUtil.getString(R.string.public_upload_ing));
        // With no images it goes straight to attachments, which submits at once when attachments
        // is empty too.
        if (CheckUtils.isEmpty(imagePaths)) {
            uploadAttachments(params, attachments);
            return;
        }
        final List<String> imgServerIds = new ArrayList<>();
        for (String imagePath : imagePaths) {
            File file = new File(FileUtil.getUriFilePath(imagePath));
            H5ApiClient.createInstance().uploadFile("api/attendance/appeal/application/image/upload/v1", file, new ResultCallback<String>(){
                @Override
                public void onError(Throwable error) {
                    progressView.closeProgressDialog();
                    super.onError(error);
                }

                @Override
                public void onResponse(String response) {
                    String imgServerId = HttpParseUtil.parseString(response, "imgServerId");
                    imgServerIds.add(imgServerId);
                    // Only the last image response continues, so imgIdList is already in params
                    // when uploadAttachments adds accessoryIdList.
                    if (imgServerIds.size() == imagePaths.size()) {
                        params.put("imgIdList", imgServerIds);
                        if (CheckUtils.isNotEmpty(attachments)) {
                            uploadAttachments(params, attachments);
                        } else {
                            submitRequest(params);
                        }
                    }
                }
            });
        }
    }

    public abstract void submitRequest(Map<String, Object> params);
}
