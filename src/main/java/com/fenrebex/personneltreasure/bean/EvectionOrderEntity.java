/*
 * Serializable business-trip approval order: submission data, status, time span, location,
 * attachments and image ids, plus flags for withdrawing, hastening and fixed approval flow.
 * Identity is evectionId alone, so equals and hashCode ignore every other field and two snapshots
 * of one order with different status compare equal. The Boolean flags are boxed and may be null,
 * while hasDetail is a primitive that starts false.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class EvectionOrderEntity implements Serializable {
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
     * 出差单唯一标识
     */

    private String evectionId;
    /**
     * 当前出差单审批状态
     */
    private String status;

    /**
     * Free text rather than a number; nothing here relates it to startTime and endTime.
     */
    private String length;

    /**
     * Kept as a String next to the startTime timestamp; nothing here parses it or keeps the two in
     * step.
     */
    private String startPeriod;
    /**
     * 开始时间(时间戳)
     */
    private Long startTime;

    /**
     * Likewise a String kept next to endTime, not derived from it.
     */
    private String endPeriod;
    /**
     * 结束时间(时间戳)
     */
    private Long endTime;
    /**
     * 地点
     */
    private String location;

    /**
     * Attachment and image-id lists are stored as the references passed in; null and empty are
     * both possible and this class does not tell them apart.
     */
    private List<ServerFileEntity> accessoryList;

    private List<String> imgIdList;
    /**
     * 本人可撤销
     */
    private Boolean canDelete;
    /**
     * 加急action是否可操作
     */
    private Boolean isCouldHastened;
    /**
     * 判断是否是固定审批流程
     */
    private Boolean isFixedApprovalProcess;

    /**
     * Primitive, so it defaults to false, while the boxed flags above default to null.
     */
    private boolean hasDetail;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain
        // EvectionOrderEntity.
        if (o == null || getClass() != o.getClass()) return false;

        EvectionOrderEntity that = (EvectionOrderEntity) o;

        // Two orders with no evectionId count as equal; hashCode returns 0 for them to match.
        return evectionId != null ? evectionId.equals(that.evectionId) : that.evectionId == null;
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
     * Boxed getters return null when unset; unboxing the result into a boolean then throws
     * NullPointerException.
     */
    public Boolean getCanDelete() {
        return canDelete;
    }

    public String getEndPeriod() {
        return endPeriod;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getEvectionId() {
        return evectionId;
    }


    public List<String> getImgIdList() {
        return imgIdList;
    }

    public Boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public Boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    public String getLength() {
        return length;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    public String getStartPeriod() {
        return startPeriod;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        return evectionId != null ? evectionId.hashCode() : 0;
    }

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

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setEndPeriod(String endPeriod) {
        this.endPeriod = endPeriod;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEvectionId(String evectionId) {
        this.evectionId = evectionId;
    }

    public void setHasDetail(boolean hasDetail) {
        this.hasDetail = hasDetail;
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

    public void setLength(String length) {
        this.length = length;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStartPeriod(String startPeriod) {
        this.startPeriod = startPeriod;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
