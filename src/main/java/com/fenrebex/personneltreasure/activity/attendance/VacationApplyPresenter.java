/*
 * Backs the leave application screen, talking to the server through H5ApiClient and handing
 * results to a VacationApplyView. loadVacationTypes fills the type list, and loadApprovalProcess
 * fetches the approver chain for a chosen setting. calculateDuration gets a day-by-day breakdown
 * and keeps its detailId in a field. submitRequest then sends that detailId with the form, so it
 * carries null until a calculation has succeeded. Every call except submitRequest opens the
 * progress dialog itself, and every callback closes it on both success and error.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.AttachmentUploader;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.bean.VacationInfoEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VacationApplyPresenter extends AttachmentUploader {
    /**
     * Overwritten by each successful calculateDuration and sent by both the next calculation and
     * submitRequest.
     */
    private String detailId;
    private VacationApplyView view;

    VacationApplyPresenter(VacationApplyView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void submitRequest(Map<String, Object> params) {
        // The map is changed in place: detailId is added, and the uploaded image ids are copied
        // from imgIdList to vacationImgList. imgIdList itself stays in the map, and if it is
        // absent, vacationImgList is put as null.
        params.put("detailId", detailId);
        params.put("vacationImgList", params.get("imgIdList"));
        H5ApiClient.createInstance().postJsonMap("api/vacation/apply/v10", params, new ResultCallback<String>() {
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

    public void loadVacationTypes() {
        view.showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("applicationType", "VACATION");
        H5ApiClient.createInstance().postJsonMap("api/vacation/getAllVacationInfo/v2", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                view.closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                List<VacationInfoEntity> vacationTypeList = HttpParseUtil.parseArray(response, "vacationTypeList", VacationInfoEntity.class);
                view.showVacationTypes(vacationTypeList);
            }
        });
    }


    /**
     * Here the caller supplies the time fields. This method only adds detailId and applicationType
     * to that same map, so reusing one map across calls carries the earlier keys along.
     */
    public void calculateDuration(HashMap<String, Object> params) {
        view.showProgressDialog();
        params.put("detailId", detailId);
        params.put("applicationType", "VACATION");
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
                view.showDuration(detail);
                view.closeProgressDialog();
            }
        });
    }

    /**
     * settingId selects which approval flow the server returns.
     */
    public void loadApprovalProcess(String settingId) {
        view.showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("settingId", settingId);
        H5ApiClient.createInstance().postJsonMap("api/vacation/getLeaveProcess/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                view.closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();
                List<ApprovalProcessEntity> processList = HttpParseUtil.parseArray(response, "processList", ApprovalProcessEntity.class);
                view.showApprovalProcess(processList);
            }
        });
    }

}
