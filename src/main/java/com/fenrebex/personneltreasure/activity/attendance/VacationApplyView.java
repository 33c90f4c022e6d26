/*
 * Callback contract the leave presenter uses to update the screen, on top of ProgressView's dialog
 * methods.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.bean.VacationInfoEntity;

import java.util.List;

interface VacationApplyView extends ProgressView {
    void showVacationTypes(List<VacationInfoEntity> list);

    /**
     * Receives the server's day-by-day breakdown after each successful duration calculation.
     */
    void showDuration(ApplyAccountDetail detail);

    void showApprovalProcess(List<ApprovalProcessEntity> processList);

    void onSubmitSuccess();
}
