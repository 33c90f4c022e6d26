/*
 * Contract for a screen that receives a loaded assessment (its detail, items, approvers and
 * attachment files) or is told that nothing came back, with progress display inherited from
 * ProgressView.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import com.fenrebex.personneltreasure.activity.kpi.bean.AssessDetail;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;

import java.util.List;

interface AssessDataView extends ProgressView {

    void showAssessData(AssessDetail assessDetail, List<AssessItem> assessItems,
                        List<EmployeeEntity> approverList, List<ShowedFileEntity> fileList);

    void onDataEmpty();


}
