/*
 * Serializable holder for one assessment item: its ID, description, assessed flag and list of
 * score reference entries, plus four column-name strings stored alongside them. Every field is a
 * reference type and stays null until its setter runs.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class AssessContentEntity implements Serializable {
  /**
   * A fixed version ID keeps earlier serialized forms readable after compatible field changes.
   */
  private static final long serialVersionUID = 1L;

  private String evaluationIndicatorColumnName;
  private String evaluationContentColumnName;
  private String evaluationScoreColumnName;
  private String categoryColumnName;
  /**
   * A boxed Boolean, so null (never set) is distinct from false.
   */
  private Boolean isHasAssess;
  private String assessItemId;
  private String assessItemDescription;
  /**
   * Every entry is an AssessItemEntity, which is Serializable, so a non-null list of them can be
   * written out with this object.
   */
  private List<AssessItemEntity> assessScoreReferenceList;

  public String getAssessItemDescription() {
    return assessItemDescription;
  }

  public String getAssessItemId() {
    return assessItemId;
  }

  /**
   * Returns the stored list itself, not a copy, so changes made by the caller alter this entity.
   */
  public List<AssessItemEntity> getAssessScoreReferenceList() {
    return assessScoreReferenceList;
  }

  public String getCategoryColumnName() {
    return categoryColumnName;
  }

  public String getEvaluationContentColumnName() {
    return evaluationContentColumnName;
  }

  public String getEvaluationIndicatorColumnName() {
    return evaluationIndicatorColumnName;
  }

  public String getEvaluationScoreColumnName() {
    return evaluationScoreColumnName;
  }

  /**
   * Returns null when the flag was never set.
   */
  public Boolean getIsHasAssess() {
    return isHasAssess;
  }

  public void setAssessItemDescription(String assessItemDescription) {
    this.assessItemDescription = assessItemDescription;
  }

  public void setAssessItemId(String assessItemId) {
    this.assessItemId = assessItemId;
  }

  public void setAssessScoreReferenceList(List<AssessItemEntity> assessScoreReferenceList) {
    this.assessScoreReferenceList = assessScoreReferenceList;
  }

  public void setCategoryColumnName(String categoryColumnName) {
    this.categoryColumnName = categoryColumnName;
  }

  public void setEvaluationContentColumnName(String evaluationContentColumnName) {
    this.evaluationContentColumnName = evaluationContentColumnName;
  }

  public void setEvaluationIndicatorColumnName(String evaluationIndicatorColumnName) {
    this.evaluationIndicatorColumnName = evaluationIndicatorColumnName;
  }

  public void setEvaluationScoreColumnName(String evaluationScoreColumnName) {
    this.evaluationScoreColumnName = evaluationScoreColumnName;
  }

  public void setIsHasAssess(Boolean isHasAssess) {
    this.isHasAssess = isHasAssess;
  }
}
