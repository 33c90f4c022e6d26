/*
 * Callbacks the travel presenter uses to report back to TravelApplyActivity (submission success,
 * approval bands, a calculated account detail), plus ProgressView's dialog control.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;

import java.util.List;

interface TravelApplyView extends ProgressView {

    void onSubmitSuccess();

    void showApprovalProcess(List<ApprovalProcessEntity> approvalProcessList);

    void showAccountDetail(ApplyAccountDetail accountDetail);
}
