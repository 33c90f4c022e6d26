/*
 * Extends the employee entity with two Boolean flags. Each is null until set, so callers that
 * unbox one must check for null first.
 */
package com.fenrebex.personneltreasure.bean;

/**
 * 待评价员工实体类.
 */
public class AppraisalPersonEntity extends EmployeeEntity {
  private static final long serialVersionUID = 1L;

  /** 是否完成评价 */
  private Boolean isHasAssessed;
  /** 评价信息是否匿名 */
  private Boolean isAnonymity;

  public Boolean getIsAnonymity() {
    return isAnonymity;
  }

  public Boolean getIsHasAssessed() {
    return isHasAssessed;
  }

  public void setIsAnonymity(Boolean isAnonymity) {
    this.isAnonymity = isAnonymity;
  }

  public void setIsHasAssessed(Boolean isHasAssessed) {
    this.isHasAssessed = isHasAssessed;
  }
}
