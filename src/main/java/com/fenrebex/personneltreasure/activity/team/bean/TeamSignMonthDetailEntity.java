/*
 * Holds one staff member's row in the monthly attendance detail list. TeamSignMonthDetailAdapter
 * shows staffName and departmentName as they are, colors the digits of abnormalMessage red, and
 * loads staffImage through AppHelper.getImageUrl.
 */
package com.fenrebex.personneltreasure.activity.team.bean;

/**
 * 团队月考勤-考勤详情
 */
public class TeamSignMonthDetailEntity {

    /**
     * Passed to TeamSignMonthDetailAdapter.highlightDigits, so only its ASCII digits are colored.
     */
    private String abnormalMessage;
    private String departmentId;
    private String departmentName;
    private String staffId;
    private String staffImage;
    private String staffName;

    public String getAbnormalMessage() {
        return abnormalMessage;
    }

    public void setAbnormalMessage(String abnormalMessage) {
        this.abnormalMessage = abnormalMessage;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffImage() {
        return staffImage;
    }

    public void setStaffImage(String staffImage) {
        this.staffImage = staffImage;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
}
