/*
 * Holds one leave request as a mutable serializable bean. It covers the id, type and status, the
 * start, end and apply times, the start and end hours with their types, and the length, notice,
 * serial number and reason. It also holds attachments and images, the unit settings, and flags for
 * detail, fixed approval process and hastening. Identity rests on vacationId alone. Two of the
 * flags each have two accessor pairs that read and write the same field.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 请假单.
 */

public class VacationOrderEntity implements Serializable {
    /**
     * Sole key for equals and hashCode, so keep it stable while the order sits in a hash-based
     * collection.
     */
    private String vacationId;
    private String type;
    private String status;
    private Long startTime;
    private Long endTime;
    private Long applyTime;
    private String leaveName;
    /**
     * Length is held as text, not a number, so any arithmetic on it needs parsing by the caller.
     */
    private String length;
    private Long startHours;
    private Long endHours;
    private String leaveStartType;
    private String leaveEndType;
    private String notice;
    private String applicationSerialNo;
    /**
     * hasDetail is a primitive boolean, so it reads false until set, unlike the Boolean flags,
     * which read null.
     */
    private boolean hasDetail;
    private List<ServerFileEntity> accessoryList;
    private String reason;
    private Boolean isFixedApprovalProcess;
    private String standardUnit;
    /**
     * smallestUnit is a primitive double defaulting to 0.0, so an order never gives back null
     * here. VacationInfoEntity, by contrast, keeps its smallest unit as a nullable Double.
     */
    private double smallestUnit;
    private List<String> imgList;
    private Boolean isCouldHastened;

    /**
     * Equal when the runtime classes match and the vacationIds are equal or both null. All other
     * fields are ignored, so two copies of one order with different statuses still count as the
     * same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VacationOrderEntity that = (VacationOrderEntity) o;

        return vacationId != null ? vacationId.equals(that.vacationId) : that.vacationId == null;
    }

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    /**
     * getCouldHastened and getIsCouldHastened both return isCouldHastened, so a value set through
     * either setter shows through both getters. For example, setCouldHastened(true) makes
     * getIsCouldHastened() return true.
     */
    public Boolean getCouldHastened() {
        return isCouldHastened;
    }

    public Long getEndHours() {
        return endHours;
    }

    public Long getEndTime() {
        return endTime;
    }

    /**
     * Same pairing as the hasten flag: getFixedApprovalProcess and getIsFixedApprovalProcess read
     * one field, and both setters write it.
     */
    public Boolean getFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public Boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public Boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    public String getLeaveEndType() {
        return leaveEndType;
    }

    public String getLeaveName() {
        return leaveName;
    }

    public String getLeaveStartType() {
        return leaveStartType;
    }

    public String getLength() {
        return length;
    }

    public String getNotice() {
        return notice;
    }

    public String getReason() {
        return reason;
    }

    public double getSmallestUnit() {
        return smallestUnit;
    }

    public String getStandardUnit() {
        return standardUnit;
    }

    public Long getStartHours() {
        return startHours;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getVacationId() {
        return vacationId;
    }

    /**
     * Uses only vacationId, giving 0 when it is null, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return vacationId != null ? vacationId.hashCode() : 0;
    }

    /**
     * Accessor for the primitive flag, using the is prefix that the bean convention gives to
     * boolean properties.
     */
    public boolean isHasDetail() {
        return hasDetail;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * Writes the same field as setIsCouldHastened, so whichever setter is called last decides the
     * value.
     */
    public void setCouldHastened(Boolean couldHastened) {
        isCouldHastened = couldHastened;
    }

    public void setEndHours(Long endHours) {
        this.endHours = endHours;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFixedApprovalProcess(Boolean fixedApprovalProcess) {
        isFixedApprovalProcess = fixedApprovalProcess;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setIsCouldHastened(Boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public void setIsFixedApprovalProcess(Boolean isFixedApprovalProcess) {
        this.isFixedApprovalProcess = isFixedApprovalProcess;
    }

    public void setLeaveEndType(String leaveEndType) {
        this.leaveEndType = leaveEndType;
    }

    public void setLeaveName(String leaveName) {
        this.leaveName = leaveName;
    }

    public void setLeaveStartType(String leaveStartType) {
        this.leaveStartType = leaveStartType;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSmallestUnit(double smallestUnit) {
        this.smallestUnit = smallestUnit;
    }

    public void setStandardUnit(String standardUnit) {
        this.standardUnit = standardUnit;
    }

    public void setStartHours(Long startHours) {
        this.startHours = startHours;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVacationId(String vacationId) {
        this.vacationId = vacationId;
    }
}
