/*
 * Holds one person's star data: an image id, a name, a monthly cap and honour star counts in three
 * categories, all as boxed values with no logic.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class StarEntity implements Serializable {

    private String imageId;                  //头像ID
    /**
     * Integer rather than int, so an unset limit reads as null, and auto-unboxing it throws
     * NullPointerException.
     */
    private Integer monthlyEachUpperLimit;    //每月加星上限
    private String name;                     //姓名
    /**
     * Each count is null when absent; nothing here checks the counts against the monthly upper
     * limit.
     */
    private Integer overtimeHonourNumber;     //考勤荣誉加星数
    private Integer kpiHonourNumber;          //kpi荣誉加星数
    private Integer pmReportHonourNumber;     //周报荣誉加星数

    public String getImageId() {
        return imageId;
    }

    public Integer getKpiHonourNumber() {
        return kpiHonourNumber;
    }

    public Integer getMonthlyEachUpperLimit() {
        return monthlyEachUpperLimit;
    }

    public String getName() {
        return name;
    }

    public Integer getOvertimeHonourNumber() {
        return overtimeHonourNumber;
    }

    public Integer getPmReportHonourNumber() {
        return pmReportHonourNumber;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setKpiHonourNumber(Integer kpiHonourNumber) {
        this.kpiHonourNumber = kpiHonourNumber;
    }

    public void setMonthlyEachUpperLimit(Integer monthlyEachUpperLimit) {
        this.monthlyEachUpperLimit = monthlyEachUpperLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOvertimeHonourNumber(Integer overtimeHonourNumber) {
        this.overtimeHonourNumber = overtimeHonourNumber;
    }

    public void setPmReportHonourNumber(Integer pmReportHonourNumber) {
        this.pmReportHonourNumber = pmReportHonourNumber;
    }
}
