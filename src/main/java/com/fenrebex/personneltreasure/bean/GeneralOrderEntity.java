/*
 * Serializable general application order with submission data, status, attachments, image ids and
 * approval-flow flags. Identity rests on applyId alone, so two copies of one application taken at
 * different stages still compare equal and share a hash. Unlike the trip and outing orders it has
 * no time span, location, canDelete or hasDetail fields.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class GeneralOrderEntity implements Serializable {
    /**
     * 审批流编号
     */
    private String applicationSerialNo;
    /**
     * 提交时间
     */
    private Long applyTime;
    /**
     * 撤销原因
     */

    private String reason;
    /**
     * 申请单唯一标识
     */

    private String applyId;
    /**
     * 当前申请单审批状态
     */
    private String status;


    /**
     * Held as the list passed to the setter, not a copy; changes made through the caller's
     * reference show up here.
     */
    private List<ServerFileEntity> accessoryList;

    /**
     * Image ids kept apart from the attachment entities; null, empty or repeated entries are not
     * filtered.
     */
    private List<String> imgIdList;

    /**
     * 加急action是否可操作
     */
    private Boolean isCouldHastened;
    /**
     * 判断是否是固定审批流程
     */
    private Boolean isFixedApprovalProcess;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps subclasses from ever comparing equal to this class.
        if (o == null || getClass() != o.getClass()) return false;

        GeneralOrderEntity entity = (GeneralOrderEntity) o;

        // Identity is applyId only. An unset applyId equals only another unset applyId.
        return applyId != null ? applyId.equals(entity.applyId) : entity.applyId == null;

    }

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    public String getApplyId() {
        return applyId;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    /**
     * Boxed flag that returns null while unset; unboxing it directly throws NullPointerException.
     */
    public Boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public Boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }


    public String getReason() {
        return reason;
    }

    /**
     * Status is an unparsed String; no allowed values are enforced here.
     */
    public String getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // An unset applyId hashes to 0.
        return applyId != null ? applyId.hashCode() : 0;
    }


    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsCouldHastened(Boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public void setIsFixedApprovalProcess(Boolean isFixedApprovalProcess) {
        this.isFixedApprovalProcess = isFixedApprovalProcess;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
