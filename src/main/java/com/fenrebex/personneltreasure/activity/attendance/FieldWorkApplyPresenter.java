/*
 * Sends field-work applications and their supporting lookups to the server, and hands the results
 * to a FieldWorkApplyView. calculateDuration posts the chosen time range, parses the returned
 * detail and keeps its detailId. Later duration requests and submitRequest send that id back, so a
 * calculation should succeed before submission, or the id goes out as null. loadApprovalProcess
 * fetches the field-work approval bands for the view. Submission itself runs through
 * submitRequest, the AttachmentUploader hook.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.AttachmentUploader;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldWorkApplyPresenter extends AttachmentUploader {

    /**
     * The same object given to the superclass, kept here with its narrower type so the field-work
     * callbacks can be called.
     */
    private FieldWorkApplyView view;
    /**
     * Server id of the last calculated duration: null until calculateDuration succeeds, then
     * replaced by each later result.
     */
    private String detailId;

    FieldWorkApplyPresenter(FieldWorkApplyView baseView) {
        super(baseView);
        this.view = baseView;
    }

    @Override
    public void submitRequest(Map<String, Object> params) {
        // Attaches the detail id from the last duration calculation; the map holds null here if no
        // calculation has succeeded.
        params.put("detailId", detailId);
        H5ApiClient.createInstance()
                .postJsonMap("api/attendance/fieldwork/apply/v6", params, new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed on both outcomes, but this method never opens it.
                        view.closeProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        view.closeProgressDialog();
                        view.onSubmitSuccess();
                    }
                });
    }

    /***
     * 计算外勤的天数、等
     * @param startTime
     * @param endTime
     */
    public void calculateDuration(long startTime, long endTime) {
        // Opened here and closed in both callbacks below.
        view.showProgressDialog();

        Map<String, Object> params = new HashMap<>();
        // Sends the previous detail id back, which is null on the first call.
        params.put("detailId", detailId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("applicationType", "FIELD_WORK");

        H5ApiClient.createInstance()
                .postJsonMap("api/common-application/calculationVacationDuration/v1", params,
                        new ResultCallback<String>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                view.closeProgressDialog();
                            }

                            @Override
                            public void onResponse(String response) {
                                // The result sits under the "detail" key, and its detailId
                                // replaces the stored one before the view sees the detail.
                                ApplyAccountDetail accountDetail = HttpParseUtil.parseObject(response, "detail", ApplyAccountDetail.class);
                                detailId = accountDetail.getDetailId();

                                view.showAccountDetail(accountDetail);
                                view.closeProgressDialog();
                            }
                        });
    }

    public void loadApprovalProcess() {
        Map<String, Object> params = new HashMap<>();
        params.put("applicationType", "FIELD_WORK");
        H5ApiClient.createInstance()
                .postJsonMap("api/common-application/getProcessList/v1", params, new ResultCallback<String>() {
                    // Only success is overridden, so failures fall to ResultCallback's default
                    // onError and no dialog is involved.
                    @Override
                    public void onResponse(String response) {
                        List<ApprovalProcessEntity> processList = HttpParseUtil.parseArray(response,
                                "processList", ApprovalProcessEntity.class);
                        view.showApprovalProcess(processList);
                    }
                });
    }
}
