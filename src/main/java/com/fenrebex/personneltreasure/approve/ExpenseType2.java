/*
 * Two expense form kinds, reimbursement and borrowing, with no extra data.
 */
package com.fenrebex.personneltreasure.approve;

/**
 * 描  述:费用枚举类型(报销单、借款单)
 */
public enum ExpenseType2 {

    REIMBURSEMENT, BORROW
}
