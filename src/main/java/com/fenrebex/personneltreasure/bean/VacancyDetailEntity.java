/*
 * Holds one vacancy posting's details as a mutable, serializable bean. It covers the position, the
 * staff type, the department and headcounts, the planned duty time and location, attachments and
 * image ids, the recruiter, the apply time, the status and the hasten flag. Every field is a
 * wrapper or reference type, so each reads back null until its setter runs. Identity is the id
 * alone: equals and hashCode both ignore every other field.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 岗位公告实体类.
 */

public class VacancyDetailEntity implements Serializable {
    /**
     * Sole key for equals and hashCode. Changing it after the object is placed in a HashSet, or
     * used as a HashMap key, leaves the object in the wrong bucket, so later lookups miss it.
     */
    private String id;
    private String managerName;
    private String vacancyPosition;
    private String vacancyStaffTypeStr;
    private String applicantDepartmentName;
    /**
     * vacancyNumber and presentNumber are Integer, not int, so a missing value stays null, and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer vacancyNumber;
    private Long planDutyTime;
    private String workLocation;
    private Integer presentNumber;
    /**
     * Stored by reference, since setAccessoryList assigns without copying. Later changes to the
     * caller's list therefore show through the getter.
     */
    private List<ServerFileEntity> accessoryList;
    private List<String> imgIdList;
    /** 招聘专员. */
    private String responsiveStaffName;
    /** 提出时间. */
    private Long applyTime;
    private String status;
    // Boolean（true代表可催办、false代表不可催办）
    private Boolean isCouldHastened;

    /**
     * Equality needs the same runtime class and equal ids, and two null ids count as equal. For
     * example, entities with id "v1" but statuses "open" and "closed" are equal. A subclass
     * instance with id "v1" is not equal, because getClass differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VacancyDetailEntity that = (VacancyDetailEntity) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getApplicantDepartmentName() {
        return applicantDepartmentName;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public Boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public String getManagerName() {
        return managerName;
    }

    public Long getPlanDutyTime() {
        return planDutyTime;
    }

    public Integer getPresentNumber() {
        return presentNumber;
    }

    public String getResponsiveStaffName() {
        return responsiveStaffName;
    }

    public String getStatus() {
        return status;
    }

    public Integer getVacancyNumber() {
        return vacancyNumber;
    }

    public String getVacancyPosition() {
        return vacancyPosition;
    }

    public String getVacancyStaffTypeStr() {
        return vacancyStaffTypeStr;
    }

    public String getWorkLocation() {
        return workLocation;
    }

    /**
     * Hashes only the id, with 0 for a null id, matching equals so that equal objects always share
     * a hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setApplicantDepartmentName(String applicantDepartmentName) {
        this.applicantDepartmentName = applicantDepartmentName;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsCouldHastened(Boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setPlanDutyTime(Long planDutyTime) {
        this.planDutyTime = planDutyTime;
    }

    public void setPresentNumber(Integer presentNumber) {
        this.presentNumber = presentNumber;
    }

    public void setResponsiveStaffName(String responsiveStaffName) {
        this.responsiveStaffName = responsiveStaffName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVacancyNumber(Integer vacancyNumber) {
        this.vacancyNumber = vacancyNumber;
    }

    public void setVacancyPosition(String vacancyPosition) {
        this.vacancyPosition = vacancyPosition;
    }

    public void setVacancyStaffTypeStr(String vacancyStaffTypeStr) {
        this.vacancyStaffTypeStr = vacancyStaffTypeStr;
    }

    public void setWorkLocation(String workLocation) {
        this.workLocation = workLocation;
    }
}
