package com.fenrebex.personneltreasure.approve;

/**
 * Bare business categories with no codes; constant names are the identifiers, so renaming changes
 * any name-based lookup.
 */
public enum BusinessType {

    /**
     * 请假
     */
    VACATION,

    /**
     * 外勤
     */
    FIELD_WORK,

    /**
     * 出差
     */
    EVECTION,

    /**
     * 离职
     */
    QUIT,

    /**
     * 加班
     */
    OVER_TIME,

    BADGE,

    /**
     * 请款
     */
    ADVANCE_PAYMENT,

    /**
     * 行政通用
     */
    ADMINISTRATIVECOMMON,

    /**
     * 办公用品
     */
    OFFICE_EQUIPMENT,

    /**
     * 采购
     */
    PURCHASE,

    /**
     * 报销
     */
    REIMBURSE,

    /**
     * 申诉
     */
    APPEAL,

    /**
     * 在外签到
     */
    OUT_SIGN,

    /**
     * 作废
     */
    INVALIDATE;
}
