package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * An employee on probation, as the home widget lists them: name, department and the day the
 * probation ends; personal marks the user's own record.
 */
public class ProbationEntity implements Serializable {

    private String staffName;
    private String departmentName;
    /**
     * Boxed, so it stays null when absent rather than 0; check before unboxing.
     */
    private Long probationEndDate;
    /**
     * Defaults to false, so a record arriving without the flag counts as someone else's.
     */
    private boolean personal;

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Long getProbationEndDate() {
        return probationEndDate;
    }

    public void setProbationEndDate(Long probationEndDate) {
        this.probationEndDate = probationEndDate;
    }

    public boolean getPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }
}
