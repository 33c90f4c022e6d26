/*
 * Drives the sign-appeal and sign-detail screens through H5ApiClient, reporting back only through
 * the SignScheduleView given at construction. Each public call opens the view's progress dialog,
 * and the request callbacks close it. submitAppeal either posts the appeal at once or first sends
 * every attached image through uploadImages, which calls postAppeal when its collected server ids
 * reach the file count. checkAppealEligibility and loadSignDetail are independent single requests
 * whose parsed responses go straight to the view or to a toast.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.bean.BusinessItemEntity;
import com.fenrebex.personneltreasure.bean.sign.SignRecord;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignAppealPresenter {
    /**
     * Set once in the constructor and never replaced; every callback below dereferences it after
     * its request completes.
     */
    private SignScheduleView view;

    public SignAppealPresenter(SignScheduleView view) {
        this.view = view;
    }

    /**
     * Sends the six values as one JSON map, with appealList and imgIdList put in as lists for the
     * client to serialize. Success closes the dialog and calls onScheduleLoaded; nothing is read
     * from the response body.
     */
    private void postAppeal(long date, List<SignRecord> appealList, List<String> imgIdList, String description, boolean isFixedApprovalProcess, List<String> assigneeIdList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", date);
        params.put("description", description);
        params.put("imgIdList", imgIdList);
        params.put("appealInfoList", appealList);
        params.put("isFixedApprovalProcess", isFixedApprovalProcess);
        params.put("assigneeIdList", assigneeIdList);
        H5ApiClient.createInstance().postJsonMap("api/attendance/signin/appeal/v6", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                view.closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                view.onScheduleLoaded();
            }
        });
    }

    // Uploads every image first; the appeal is posted once all server ids are collected.
    private void uploadImages(final long date, final List<SignRecord> appealList, List<String> fileIdList, final String description, final boolean isFixedApprovalProcess, final List<String> assigneeIdList) {
        // Shared by all upload callbacks started in the loop; its size is the only completion
        // count.
        final ArrayList<String> imgIdList = new ArrayList<>();
        for (String uri : fileIdList) {
            // Entries are URI strings, resolved to file paths before upload.
            File file = new File(FileUtil.getUriFilePath(uri));
            H5ApiClient.createInstance().uploadFile("api/attendance/appeal/application/image/upload/v1", file, new ResultCallback<String>() {
                @Override
                public void onError(Throwable e) {
                    view.closeProgressDialog();
                    super.onError(e);
                }

                @Override
                public void onResponse(String response) {
                    String serverId = HttpParseUtil.parseString(response, "imgServerId");
                    imgIdList.add(serverId);
                    // The appeal goes out on the reply that brings the count level with
                    // fileIdList: with three files, the third successful response calls postAppeal
                    // and the first two only add their ids.
                    if (imgIdList.size() == fileIdList.size()) {
                        postAppeal(date, appealList, imgIdList, description, isFixedApprovalProcess, assigneeIdList);
                    }
                }
            });
        }
    }

    public void submitAppeal(long date, List<SignRecord> appealList, List<String> fileIdList, String description, boolean isFixedApprovalProcess, List<String> assigneeIdList) {
        // Opened here and closed by whichever callback ends the chain, either postAppeal on
        // success or any failing request.
        view.showProgressDialog();
        if (!CheckUtils.isEmpty(fileIdList)) {
            uploadImages(date, appealList, fileIdList, description, isFixedApprovalProcess, assigneeIdList);
        } else {
            // With no attachments the list is forwarded unchanged as imgIdList and no upload call
            // is made.
            postAppeal(date, appealList, fileIdList, description, isFixedApprovalProcess, assigneeIdList);
        }
    }

    /**
     * A true canAppeal flag in the reply continues through view.showLoading; otherwise the
     * server's message field is shown as a toast.
     */
    public void checkAppealEligibility () {
        this.view.showProgressDialog();
        H5ApiClient.createInstance().post("api/attendance/appeal/attendanceAppeal/checkAppeal/v1", new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                boolean canAppeal = HttpParseUtil.parseBooleanValue(response, "canAppeal");
                if (canAppeal){
                    view.showLoading();
                } else {
                    String message = HttpParseUtil.parseString(response, "message");
                    ToastUtil.showToast(message);
                }
            }
        });
    }

    public void loadSignDetail(long date, String staffId) {
        view.showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", date);
        params.put("staffId", staffId);
        H5ApiClient.createInstance().postJsonMap("api/attendance/signin/detail/v9", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                view.closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                // The one parsed schedule object feeds both the date display and the detail
                // display.
                SignSchedule entry = HttpParseUtil.parseObject(response, "schedule", SignSchedule.class);
                view.showScheduleDate(entry);
                view.showSignScheduleDetail(entry);
                // businessList is parsed separately from the same response into BusinessItemEntity
                // items.
                List<BusinessItemEntity> appealItemList = HttpParseUtil.parseArray(response, "businessList", BusinessItemEntity.class);
                view.showBusinessItems(appealItemList);
            }
        });
    }
}
