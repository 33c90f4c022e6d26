/*
 * Holds one job candidate: department, position, status, name, and duty and apply times, keyed by
 * id. Identity rests on id alone through the overridden equals and hashCode, so two instances with
 * the same id match in lists, sets and maps even when every other field differs.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class CandidateEntity implements Serializable {

    private String dept;
    private Long dutyTime;
    private String id;
    private String name;
    private String position;
    private String status;
    private Long applyTime;

    /**
     * A candidate is the same candidate whatever else changed: equality and hash read only id,
     * as VacancyDetailEntity's do, so that the approval lists replace a reloaded row.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CandidateEntity that = (CandidateEntity) o;
        // Two candidates with null ids compare equal, and a null id never equals a non-null one;
        // for example two records with id "7" match even if one has a different status.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes id only, keeping equal candidates in the same bucket; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public Long getDutyTime() {
        return dutyTime;
    }

    public void setDutyTime(Long dutyTime) {
        this.dutyTime = dutyTime;
    }

    public String getId() {
        return id;
    }

    /**
     * Changing id on an instance already in a hash-based collection changes its hash, so that
     * collection can no longer find it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }
}
