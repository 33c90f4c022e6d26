/*
 * Holds one approver of an assessment plan together with a scoring weight. It can turn itself into
 * an EmployeeEntity that carries the same six values.
 */
package com.fenrebex.personneltreasure.activity.kpi.bean;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;

/**
 * @description: 考核方案的审批人（带权重）实体类
 */
public class AssessEmployee {

    private String staffId;
    private String staffName;
    private String departmentName;
    private String positionName;
    private String staffImgUrl;
    /**
     * Kept as text exactly as set; nothing here parses it or checks it against other approvers'
     * weights.
     */
    private String weight;//评分权重

    public String getDepartmentName() {
        return departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffImgUrl() {
        return staffImgUrl;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getWeight() {
        return weight;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffImgUrl(String staffImgUrl) {
        this.staffImgUrl = staffImgUrl;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * The approver as a plain employee, weight included, for the approver adapter.
     */
    public EmployeeEntity getEmployeeEntity() {
        // Builds a new EmployeeEntity on each call and copies all six fields across, so later
        // setter calls on either object do not reach the other.
        EmployeeEntity employee = new EmployeeEntity();
        employee.setStaffId(staffId);
        employee.setStaffName(staffName);
        employee.setDepartmentName(departmentName);
        employee.setPositionName(positionName);
        employee.setStaffImgUrl(staffImgUrl);
        employee.setWeight(weight);
        return employee;
    }
}
