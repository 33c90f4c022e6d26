/*
 * Holds one application for conversion to regular staff as a plain serializable bean. It carries
 * identifiers, status, the apply, entry and conversion times, the reason, self-assessment and
 * approval-visibility flags, and lists of attachments and image ids. Every method reads or
 * replaces one field directly, with no checks or conversion. Callers therefore see exactly the
 * values last set, including null.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：转正申请单类.
 *
 */

public class PositiveContractOrderEntity implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with an InvalidClassException.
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
     * 转正原因.
     */
    private String reason;
    /**
     * 入职时间.
     */
    private Long entryTime;
    /**
     * 转正时间.
     */
    private Long convertTime;
    /**
     * 是否是自评.
     */
    private Boolean isSelfAssessment;
    /**
     * 附件集合.
     */
    private List<ServerFileEntity> accessoryList;
    /**
     * 图片id地址.
     */
    private List<String> imgIdList;
    /**
     * 是否隐藏申请人的审核情况.
     */
    private Boolean hideApprovalForApplicant;

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * it is null when never set.
     */
    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public String getContractRecordId() {
        return contractRecordId;
    }

    public Long getConvertTime() {
        return convertTime;
    }

    public Long getEntryTime() {
        return entryTime;
    }

    /**
     * Boolean wrapper rather than boolean, so the value is null when the flag was never set, and
     * callers unboxing it must handle that.
     */
    public Boolean getHideApprovalForApplicant() {
        return hideApprovalForApplicant;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    /**
     * Named getIsSelfAssessment rather than isSelfAssessment, so bean-style introspection sees the
     * property as isSelfAssessment, matching the field name.
     */
    public Boolean getIsSelfAssessment() {
        return isSelfAssessment;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list are
     * visible here too.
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

    public void setContractRecordId(String contractRecordId) {
        this.contractRecordId = contractRecordId;
    }

    public void setConvertTime(Long convertTime) {
        this.convertTime = convertTime;
    }

    public void setEntryTime(Long entryTime) {
        this.entryTime = entryTime;
    }

    public void setHideApprovalForApplicant(Boolean hideApprovalForApplicant) {
        this.hideApprovalForApplicant = hideApprovalForApplicant;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsSelfAssessment(Boolean isSelfAssessment) {
        this.isSelfAssessment = isSelfAssessment;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
