package com.fenrebex.personneltreasure.activity.workreport;

/**
 * Selects which work reports the list shows.
 */
public enum WorkReportFilterType {
    //我申请
    APPLY,
    //我审批
    APPROVE,
    //全部
    ALL;
}
