/*
 * Serializable outing approval order: submission data, status, duration, start and end timestamps,
 * location, attachments, image ids and flags for withdrawing, hastening and fixed approval flow.
 * Only gooutId defines identity, so equals and hashCode ignore all other fields and an order whose
 * status changes still matches its earlier copy. Boxed Boolean flags can be null, and hasDetail
 * starts false.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class GooutOrderEntity implements Serializable {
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
     * 外出单唯一标识
     */

    private String gooutId;
    /**
     * 当前外出单审批状态
     */
    private String status;

    /**
     * 外出时长
     */
    private String length;
    /**
     * 开始时间(时间戳)
     */
    private Long startTime;
    /**
     * 结束时间(时间戳)
     */
    private Long endTime;
    /**
     * 地点
     */
    private String location;

    /**
     * Attachment list stored as the reference from the setter; it may be null or empty.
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
     * Primitive with default false; isHasDetail is its bean-style reader.
     */
    private boolean hasDetail;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison, so a subclass instance is never equal to a GooutOrderEntity.
        if (o == null || getClass() != o.getClass()) return false;

        GooutOrderEntity that = (GooutOrderEntity) o;

        // Both gooutIds null counts as equal, matching hashCode's 0 for that case.
        return gooutId != null ? gooutId.equals(that.gooutId) : that.gooutId == null;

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
     * Returns null when canDelete was never set; an if test on it unboxes and throws
     * NullPointerException.
     */
    public Boolean getCanDelete() {
        return canDelete;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getGooutId() {
        return gooutId;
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

    /**
     * Duration is text, not a number; it is not checked against startTime and endTime.
     */
    public String getLength() {
        return length;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Returned as stored, possibly null; no ordering against endTime is enforced.
     */
    public Long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        return gooutId != null ? gooutId.hashCode() : 0;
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

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Changing gooutId on an instance held in a hash-based collection moves its hash, so it is not
     * found again under the new value.
     */
    public void setGooutId(String gooutId) {
        this.gooutId = gooutId;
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

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
