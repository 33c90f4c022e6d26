/*
 * Callbacks that FieldWorkApplyPresenter uses to return server results (submission done, approval
 * bands loaded, a calculated duration detail), on top of ProgressView's dialog control.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;

import java.util.List;

interface FieldWorkApplyView extends ProgressView {

    void onSubmitSuccess();

    void showApprovalProcess(List<ApprovalProcessEntity> processList);

    void showAccountDetail(ApplyAccountDetail accountDetail);
}
