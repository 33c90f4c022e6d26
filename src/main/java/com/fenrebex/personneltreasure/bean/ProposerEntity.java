/*
 * Holds a person's id, name, image url, department, position, sex and a reward flag. The
 * no-argument constructor leaves all of them null. The EmployeeEntity constructor fills the first
 * five and leaves sex and hasReward to later setters.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * The person who made an application, as the detail and list screens show them: name, photo,
 * department, position and whether they hold a reward.
 */
public class ProposerEntity implements Serializable {

    private String staffId;
    private String name;
    private String imgUrl;
    private String dept;
    private String position;
    private String sex;
    /**
     * Boxed Boolean, so null means not known yet, apart from true and false; unboxing a null
     * throws NullPointerException.
     */
    private Boolean hasReward;

    public ProposerEntity() {
    }

    /**
     * The proposer as an employee record describes them.
     */
    public ProposerEntity(EmployeeEntity employee) {
        // A null employee throws NullPointerException here; each value is read once, so later
        // changes to the employee don't reach this object.
        this.staffId = employee.getStaffId();
        this.name = employee.getStaffName();
        this.imgUrl = employee.getStaffImgUrl();
        // The employee's departmentName and positionName go into the shorter dept and position
        // fields.
        this.dept = employee.getDepartmentName();
        this.position = employee.getPositionName();
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Boolean getHasReward() {
        return hasReward;
    }

    public void setHasReward(Boolean hasReward) {
        this.hasReward = hasReward;
    }
}
