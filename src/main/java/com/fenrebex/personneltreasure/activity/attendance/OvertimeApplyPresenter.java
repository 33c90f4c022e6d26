/*
 * Carries the overtime application screen's server traffic and feeds the results to an
 * OvertimeApplyView. loadOvertimeSettings fetches the selectable overtime types under a progress
 * dialog. loadHistory fetches one month's overtime record with a GET query, and
 * loadApprovalProcess fetches the overtime approval bands. The requests are independent and keep
 * no state between calls, and submitRequest, the AttachmentUploader hook, posts the finished
 * parameter map without adding to it. Only submission and settings loading touch the progress
 * dialog.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeHistory;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeType;
import com.fenrebex.personneltreasure.base.AttachmentUploader;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 申请加班
 */
public class OvertimeApplyPresenter extends AttachmentUploader {

    /**
     * Public field holding the same object given to the superclass, typed so the overtime
     * callbacks are reachable.
     */
    public OvertimeApplyView view;

    public OvertimeApplyPresenter(OvertimeApplyView baseView) {
        super(baseView);
        this.view = baseView;
    }

    @Override
    public void submitRequest(Map<String, Object> params) {
        H5ApiClient
                .createInstance()
                .postJsonMap("api/attendance/overtime/apply/v6", params,
                        new ResultCallback<String>() {
                            @Override
                            public void onError(Throwable e) {
                                // The dialog is closed on both outcomes, but it is not opened
                                // here.
                                view.closeProgressDialog();
                                super.onError(e);
                            }

                            @Override
                            public void onResponse(String json) {
                                view.closeProgressDialog();
                                view.onSubmitSuccess();
                            }
                        });
    }

    /****
     * 查询加班历史记录
     */
    public void loadHistory(long month) {
        HashMap<String, Object> params = new HashMap<>();
        // The month arrives as a millisecond time, and TimeUtil converts it to a year-month value
        // before it is sent as a query parameter.
        params.put("month", TimeUtil.longToYearMonth(month));
        H5ApiClient.createInstance()
                .getWithQuery("attendance/api/overtimeMonthlyAccount/queryOvertimeHistory", params,
                        new ResultCallback<String>() {
                            @Override
                            public void onResponse(String responseJson) {
                                // The history object is read from the "data" key; only success is
                                // handled, so failures go to ResultCallback's default onError.
                                OvertimeHistory overtimeHistory = HttpParseUtil.parseObject(responseJson, "data",
                                        OvertimeHistory.class);
                                view.showOvertimeHistory(overtimeHistory);
                            }
                        });
    }

    public void loadApprovalProcess() {
        Map<String, Object> params = new HashMap<>();
        // This uses an overtime-specific endpoint but still names the application type in the
        // body.
        params.put("applicationType", "OVER_TIME");
        H5ApiClient.createInstance()
                .postJsonMap("api/common-application/getProcessListForOverTime", params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String responseJson) {
                        List<ApprovalProcessEntity> processList = HttpParseUtil.parseArray(responseJson, "processList",
                                ApprovalProcessEntity.class);
                        view.showApprovalProcess(processList);
                    }
                });
    }

    public void loadOvertimeSettings() {
        // Opened here and closed in both callbacks. On success it is closed before parsing, so a
        // parse failure cannot leave it open.
        view.showProgressDialog();

        H5ApiClient.createInstance()
                .post("attendance/api/overtimeSetting/getAppOvertimeSetting", new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable e) {
                        view.closeProgressDialog();
                        super.onError(e);
                    }

                    @Override
                    public void onResponse(String responseJson) {
                        view.closeProgressDialog();
                        // Overtime types come from the "data" array of the response.
                        List<OvertimeType> typeList = HttpParseUtil.parseArray(responseJson, "data", OvertimeType.class);
                        view.showOvertimeTypes(typeList);
                    }
                });
    }
}
