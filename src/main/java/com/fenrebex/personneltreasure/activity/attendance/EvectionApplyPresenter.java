/*
 * Drives the business-trip application screen by posting requests through H5ApiClient and handing
 * the parsed results to a TravelApplyView. calculateDuration asks the server to work out the trip
 * length and keeps the detailId from the reply. submitRequest later adds that same detailId to the
 * submission, so a successful duration calculation is expected to come first; otherwise null is
 * sent. loadApprovalProcess fetches the approver chain on its own, independent of the other two
 * calls.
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

public class EvectionApplyPresenter extends AttachmentUploader {
    /**
     * Set only by a successful calculateDuration response. Both the next calculation and
     * submitRequest reuse it, tying the submission to the server's last computed breakdown.
     */
    private String detailId;
    private TravelApplyView view;

    EvectionApplyPresenter(TravelApplyView view) {
        super(view);
        this.view = view;
    }

    /**
     * Adds detailId to the caller's map in place, so the caller sees the extra key afterwards. The
     * progress dialog is closed on both success and error.
     */
    @Override
    public void submitRequest(Map<String, Object> params) {
        params.put("detailId", detailId);
        H5ApiClient.createInstance().postJsonMap("api/attendance/evection/apply/v7", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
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


    public void calculateDuration(long startTime, long endTime, String startTimeAM, String endTimeAM) {
        view.showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("detailId", detailId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // The half-day markers go under the leave* keys that the shared duration endpoint expects.
        // applicationType tells that endpoint the request is for a business trip.
        params.put("leaveStartType", startTimeAM);
        params.put("leaveEndType", endTimeAM);
        params.put("applicationType", "EVECTION");
        H5ApiClient.createInstance().postJsonMap("api/common-application/calculationVacationDuration/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                ApplyAccountDetail detail = HttpParseUtil.parseObject(response, "detail", ApplyAccountDetail.class);
                detailId = detail.getDetailId();
                view.showAccountDetail(detail);
                view.closeProgressDialog();
            }
        });
    }

    /**
     * Shows no progress dialog and overrides no onError, so a failure is left entirely to
     * ResultCallback's own handling.
     */
    public void loadApprovalProcess() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("applicationType", "EVECTION");
        H5ApiClient.createInstance().postJsonMap("api/common-application/getProcessList/v1", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<ApprovalProcessEntity> processList = HttpParseUtil.parseArray(response, "processList", ApprovalProcessEntity.class);
                view.showApprovalProcess(processList);
            }
        });
    }
}
