/*
 * Plain mutable holder for one assessment's ids, title, cycle type, status, hasten flag and KPI
 * calculation type, with no logic beyond field access. The hasten flag has two getter names and
 * two setter names, and all of them read or write the same single field, so a value set through
 * either name is visible through both.
 */
package com.fenrebex.personneltreasure.activity.kpi.bean;

/**
 * @description: 考核详情 实体类
 */
public class AssessDetail {

    private String assessId;//考核计划内容id
    private String applicationId;//申请单id
    private String cycleType; //考核周期类型
    private String assessTitle;//考核名称
    private boolean isCouldHastened;//是否可催办
    private String status;//状态
    private String kpiCalculationType; //绩效计算方式：WEIGHTED 加权，ADDITION 加减分

    public String getApplicationId() {
        return applicationId;
    }

    public String getAssessId() {
        return assessId;
    }

    public String getAssessTitle() {
        return assessTitle;
    }

    public String getCycleType() {
        return cycleType;
    }

    public String getKpiCalculationType() {
        return kpiCalculationType;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Both this getter and isIsCouldHastened return the same field; changing one accessor without
     * the other would let the two names disagree.
     */
    public boolean isCouldHastened() {
        return isCouldHastened;
    }

    public boolean isIsCouldHastened() {
        return isCouldHastened;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAssessId(String assessId) {
        this.assessId = assessId;
    }

    public void setAssessTitle(String assessTitle) {
        this.assessTitle = assessTitle;
    }

    public void setCouldHastened(boolean couldHastened) {
        isCouldHastened = couldHastened;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public void setIsCouldHastened(boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public void setKpiCalculationType(String kpiCalculationType) {
        this.kpiCalculationType = kpiCalculationType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
