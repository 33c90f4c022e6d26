/*
 * Holds one KPI assessment record: its application and assessment ids, title, types and cycle, the
 * time range, status, result and score, and the list of people appraising it. Every field is
 * mutable and passes through plain getter and setter pairs; nothing here computes the score or
 * result from the appraisers, so whatever is set is returned as is.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class KpiContentInfoEntity implements Serializable {

    private String applicationId;
    private String appraiserType;
    /**
     * The type fields appraiserType, assessmentType, cycleType and kpiCalculationType are free
     * strings, so no value is checked against a fixed set.
     */
    private String assessId;
    private String assessResult;
    private String assessTitle;
    private String assessmentType;
    /**
     * beginDate and endDate are boxed Longs that may be null, and nothing enforces that beginDate
     * comes first.
     */
    private Long beginDate;
    private String cycleType;
    private Long endDate;
    private boolean isCouldHastened;
    private String kpiCalculationType;
    /**
     * Appraisers are AppraisalPersonEntity records; the list is null until set and is returned
     * without a copy, so changes to it show through this record.
     */
    private List<AppraisalPersonEntity> lineAppraisalList;
    private String status;
    /**
     * assessScore is a primitive double, so an unset score reads 0.0 and cannot be told apart from
     * a real zero; assessResult is kept separately as text.
     */
    private double assessScore;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAppraiserType() {
        return appraiserType;
    }

    public void setAppraiserType(String appraiserType) {
        this.appraiserType = appraiserType;
    }

    public String getAssessId() {
        return assessId;
    }

    public void setAssessId(String assessId) {
        this.assessId = assessId;
    }

    public String getAssessResult() {
        return assessResult;
    }

    public void setAssessResult(String assessResult) {
        this.assessResult = assessResult;
    }

    public String getAssessTitle() {
        return assessTitle;
    }

    public void setAssessTitle(String assessTitle) {
        this.assessTitle = assessTitle;
    }

    public String getAssessmentType() {
        return assessmentType;
    }

    public void setAssessmentType(String assessmentType) {
        this.assessmentType = assessmentType;
    }

    public Long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Long beginDate) {
        this.beginDate = beginDate;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    /**
     * Named getIsCouldHastened rather than isCouldHastened, matching the flag getters of the other
     * records.
     */
    public boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public void setIsCouldHastened(boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public String getKpiCalculationType() {
        return kpiCalculationType;
    }

    public void setKpiCalculationType(String kpiCalculationType) {
        this.kpiCalculationType = kpiCalculationType;
    }

    public List<AppraisalPersonEntity> getLineAppraisalList() {
        return lineAppraisalList;
    }

    public void setLineAppraisalList(List<AppraisalPersonEntity> lineAppraisalList) {
        this.lineAppraisalList = lineAppraisalList;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAssessScore() {
        return assessScore;
    }

    public void setAssessScore(double assessScore) {
        this.assessScore = assessScore;
    }
}
