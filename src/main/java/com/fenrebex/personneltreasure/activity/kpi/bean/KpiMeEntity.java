/*
 * Mutable row model for a personal KPI list: each instance carries an application id, task name,
 * period text, status and result, all as plain strings with no validation or parsing. Any
 * formatting of the period or mapping of status codes happens wherever the object is filled or
 * shown.
 */
package com.fenrebex.personneltreasure.activity.kpi.bean;

/**
 * @description: 我的绩效列表实体类
 */
public class KpiMeEntity {

    private String id;                  //申请单id
    private String assessmentName;      //考评任务名称
    /**
     * Start and end are held together as one preformatted string, so nothing here can compare or
     * sort by date.
     */
    private String kpiStartAndEndTime;  //绩效周期的开始和结束时间


    private String assessmentStatus;   //考核状态
    private String assessResult;      //考核结果

    public String getAssessResult() {
        return assessResult;
    }

    public String getAssessmentName() {
        return assessmentName;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public String getId() {
        return id;
    }

    public String getKpiStartAndEndTime() {
        return kpiStartAndEndTime;
    }

    public void setAssessResult(String assessResult) {
        this.assessResult = assessResult;
    }

    public void setAssessmentName(String assessmentName) {
        this.assessmentName = assessmentName;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKpiStartAndEndTime(String kpiStartAndEndTime) {
        this.kpiStartAndEndTime = kpiStartAndEndTime;
    }


}
