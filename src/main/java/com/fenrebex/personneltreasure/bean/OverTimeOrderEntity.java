/*
 * Holds one overtime application: the requested times and the actual sign times, hour and length
 * figures for both, a type, a reason and a status. It also holds attachments, image ids and
 * several flags. It only stores and returns values. No figure is derived from another here, so
 * apply hours, sign hours and the lengths are each set on their own by whoever fills the object.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class OverTimeOrderEntity implements Serializable {

    /**
     * Null until set; the getter returns this same list, so changes made by a caller show up here.
     */
    private List<ServerFileEntity> accessoryList;
    private String applicationSerialNo;
    /**
     * Primitive double, so an absent value reads 0.0 and cannot be told apart from a real zero,
     * unlike the Long times, which stay null.
     */
    private double applyHours;
    private Long applyTime;
    /**
     * Boxed Boolean with three states: null when never set, otherwise true or false. Unboxing the
     * value from getCanCancel when it is null throws NullPointerException.
     */
    private Boolean canCancel;
    private Long endTime;
    private List<String> imgIdList;
    /**
     * These three flags keep the is prefix in their accessor names, so bean-style mapping sees
     * isCouldHastened, isFixedApprovalProcess and isUseFlag as the property names.
     */
    private boolean isCouldHastened;
    private boolean isFixedApprovalProcess;
    private boolean isUseFlag;
    /**
     * Separate from applyHours; neither is worked out here from the other or from startTime and
     * endTime.
     */
    private double length;
    /**
     * A string, not a number, so the value arrives and leaves as text.
     */
    private String overtimeApplyCompensateValue;
    private String overtimeId;
    private String overtimeType;
    private String reason;
    /**
     * The sign fields mirror the apply fields: signStartTime and signEndTime beside startTime and
     * endTime, and signHours and signLength beside applyHours and length.
     */
    private Long signEndTime;
    private double signHours;
    private double signLength;
    private Long signStartTime;
    private Long startTime;
    private String status;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public double getApplyHours() {
        return applyHours;
    }

    public void setApplyHours(double applyHours) {
        this.applyHours = applyHours;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public Boolean getCanCancel() {
        return canCancel;
    }

    public void setCanCancel(Boolean canCancel) {
        this.canCancel = canCancel;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public void setIsCouldHastened(boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    public void setIsFixedApprovalProcess(boolean isFixedApprovalProcess) {
        this.isFixedApprovalProcess = isFixedApprovalProcess;
    }

    public boolean getIsUseFlag() {
        return isUseFlag;
    }

    public void setIsUseFlag(boolean isUseFlag) {
        this.isUseFlag = isUseFlag;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public String getOvertimeApplyCompensateValue() {
        return overtimeApplyCompensateValue;
    }

    public void setOvertimeApplyCompensateValue(String overtimeApplyCompensateValue) {
        this.overtimeApplyCompensateValue = overtimeApplyCompensateValue;
    }

    public String getOvertimeId() {
        return overtimeId;
    }

    public void setOvertimeId(String overtimeId) {
        this.overtimeId = overtimeId;
    }

    public String getOvertimeType() {
        return overtimeType;
    }

    public void setOvertimeType(String overtimeType) {
        this.overtimeType = overtimeType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(Long signEndTime) {
        this.signEndTime = signEndTime;
    }

    public double getSignHours() {
        return signHours;
    }

    public void setSignHours(double signHours) {
        this.signHours = signHours;
    }

    public double getSignLength() {
        return signLength;
    }

    public void setSignLength(double signLength) {
        this.signLength = signLength;
    }

    public Long getSignStartTime() {
        return signStartTime;
    }

    public void setSignStartTime(Long signStartTime) {
        this.signStartTime = signStartTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
