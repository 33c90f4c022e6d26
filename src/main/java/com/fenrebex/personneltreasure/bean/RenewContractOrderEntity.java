/*
 * Holds one contract renewal application: record id, serial number, status, apply time, a
 * deadline, the reason, the renewed period's begin and end times, attachments and image ids. Each
 * method reads or replaces one field directly. Nothing here checks that beginTime comes before
 * endTime or how the deadline relates to them, so callers must keep those relations themselves.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：续签申请单类.
 *
 */

public class RenewContractOrderEntity implements Serializable {
    /**
     * Fixed serialization version; altering it stops previously serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 申请单id.
     */
    private String contractRecordId;
    /**
     * 页面上用的的申请单编号.
     */
    private String applicationSerialNo;
    /**
     * 状态.
     */
    private String status;
    /**
     * 申请时间.
     */
    private Long applyTime;
    /**
     * 控制时间.
     */
    private Long deadline;
    /**
     * 事由.
     */
    private String reason;
    /**
     * 续签的开始时间.
     */
    private Long beginTime;
    /**
     * 续签的结束时间.
     */
    private Long endTime;
    /**
     * 附件.
     */
    private List<ServerFileEntity> accessoryList;
    /**
     * 照片id.
     */
    private List<String> imgIdList;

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
     * Begin and end times are Long wrappers, so they are null until set and need a null check
     * before unboxing.
     */
    public Long getBeginTime() {
        return beginTime;
    }

    public String getContractRecordId() {
        return contractRecordId;
    }

    public Long getDeadline() {
        return deadline;
    }

    public Long getEndTime() {
        return endTime;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getAccessoryList.
     */
    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setContractRecordId(String contractRecordId) {
        this.contractRecordId = contractRecordId;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
