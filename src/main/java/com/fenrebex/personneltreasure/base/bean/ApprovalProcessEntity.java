/*
 * Holds a list of approvers together with a begin day and an end day, all as plain fields with no
 * checks.
 */
package com.fenrebex.personneltreasure.base.bean;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import java.util.List;

public class ApprovalProcessEntity {
  private List<EmployeeEntity> approvalList;
  /**
   * Days are doubles, so fractional values such as 0.5 can be held.
   */
  private double beginDay;
  private double endDay;

  public List<EmployeeEntity> getApprovalList() {
    return approvalList;
  }

  public double getBeginDay() {
    return beginDay;
  }

  public double getEndDay() {
    return endDay;
  }

  public void setApprovalList(List<EmployeeEntity> approvalList) {
    this.approvalList = approvalList;
  }

  public void setBeginDay(double beginDay) {
    this.beginDay = beginDay;
  }

  public void setEndDay(double endDay) {
    this.endDay = endDay;
  }
}
