/*
 * Serializable holder for one appraisal's score, time and description. Each is a boxed or
 * reference type, so each stays null until set.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * 员工评价信息.
 */
public class AppraisalResultEntity implements Serializable {

  private static final long serialVersionUID = 1L;

  /** 评分 */
  private Double assessScore;
  /** 评价时间 */
  private Long assessTime;
  /** 评价描述 */
  private String assessDescription;

  public String getAssessDescription() {
    return assessDescription;
  }

  /**
   * Returns null rather than 0 when no score was set.
   */
  public Double getAssessScore() {
    return assessScore;
  }

  public Long getAssessTime() {
    return assessTime;
  }

  public void setAssessDescription(String assessDescription) {
    this.assessDescription = assessDescription;
  }

  public void setAssessScore(Double assessScore) {
    this.assessScore = assessScore;
  }

  public void setAssessTime(Long assessTime) {
    this.assessTime = assessTime;
  }
}
