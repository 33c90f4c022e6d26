/*
 * Serializable entry holding a reference, a weight and a score, all kept as strings.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class AssessItemEntity implements Serializable{
  private String assessItemRef;
  private String assessItemWeight;
  /**
   * A new instance starts with the score "100" until setAssessItemScore replaces it; the reference
   * and weight start as null.
   */
  private String assessItemScore = "100";

  public String getAssessItemRef() {
    return assessItemRef;
  }

  public String getAssessItemScore() {
    return assessItemScore;
  }

  public String getAssessItemWeight() {
    return assessItemWeight;
  }

  public void setAssessItemRef(String assessItemRef) {
    this.assessItemRef = assessItemRef;
  }

  public void setAssessItemScore(String assessItemScore) {
    this.assessItemScore = assessItemScore;
  }

  public void setAssessItemWeight(String assessItemWeight) {
    this.assessItemWeight = assessItemWeight;
  }
}
