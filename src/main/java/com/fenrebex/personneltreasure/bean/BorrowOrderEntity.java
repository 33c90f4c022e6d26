/*
 * Holds one borrowing application as a mutable Serializable record: its serial number, id,
 * project, reason, cash amount, time span, status and attachments. Every field is reached through
 * a plain getter and setter pair with no validation or derived values, so whatever a caller or
 * deserializer sets is exactly what it reads back.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class BorrowOrderEntity implements Serializable {

    /**
     * Attachments are ServerFileEntity records, while images are kept separately as id strings in
     * imgIdList; either list stays null until set and is returned without copying.
     */
    private List<ServerFileEntity> accessoryList;
    private String applicationSerialNo;
    private String applyId;
    /**
     * Times and cash are boxed, so an absent value reads as null, and unboxing an unset one into a
     * primitive throws NullPointerException.
     */
    private Long applyTime;
    private Double cash;
    private Long endTime;
    private List<String> imgIdList;
    /**
     * The two flags are primitive booleans and read false when the source never set them.
     */
    private boolean isCouldHastened;
    private boolean isFixedApprovalProcess;
    private String projectName;
    private String reason;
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

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public Double getCash() {
        return cash;
    }

    public void setCash(Double cash) {
        this.cash = cash;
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

    /**
     * Named getIsCouldHastened rather than isCouldHastened, so accessor-based bean tools see the
     * property as isCouldHastened.
     */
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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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
