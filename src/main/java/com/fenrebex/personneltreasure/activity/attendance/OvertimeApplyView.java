/*
 * Callbacks through which OvertimeApplyPresenter returns results: the overtime type list,
 * submission success, approval bands and one month's history, plus ProgressView's dialog control
 * used around settings loading and submission.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeHistory;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeType;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;

import java.util.List;

interface OvertimeApplyView extends ProgressView {

    void showOvertimeTypes(List<OvertimeType> typeList);

    void onSubmitSuccess();

    void showApprovalProcess(List<ApprovalProcessEntity> approvalProcessList);

    void showOvertimeHistory(OvertimeHistory history);
}
