/*
 * Holds one purchase application: its id and serial number, status, draft, hasten and
 * fixed-process flags, apply time, the goods lines, a description, attachments and image ids.
 * Equality and hashing rest on applyId alone, so two orders with the same applyId count as the
 * same order regardless of their goods or status. All other methods read or replace one field
 * directly.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：采购单类.
 *
 */

public class PurchaseOrderEntity implements Serializable {
    private String applyId;
    private String applicationSerialNo;
    private String status;
    /**
     * Boolean wrapper, so the value is null when not set, and unboxing it without a check throws
     * NullPointerException.
     */
    private Boolean isDraft;
    /**
     * 是否可以催促.
     */
    private Boolean isCouldHastened;
    /**
     * 申请时间.
     */
    private Long applyTime;
    private Boolean isFixedApprovalProcess;
    /**
     * 物品明细.
     */
    private List<GoodsEntity> goodsList;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    /**
     * 采购备注.
     */
    private String description;

    /**
     * 附件.
     */
    private List<ServerFileEntity> accessoryList;

    /**
     * 照片id集合.
     */
    private List<String> imgIdList;

    public Boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PurchaseOrderEntity that = (PurchaseOrderEntity) o;

        // Null applyIds compare equal, so two orders that both lack an id are equal. Because of
        // the getClass check, a subclass instance never equals an instance of this class.
        return applyId != null ? applyId.equals(that.applyId) : that.applyId == null;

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

    public String getDescription() {
        return description;
    }

    public List<GoodsEntity> getGoodsList() {
        return goodsList;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public Boolean getIsDraft() {
        return isDraft;
    }

    public Boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same applyId gives the same hash, and a null applyId hashes
        // to 0.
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoodsList(List<GoodsEntity> goodsList) {
        this.goodsList = goodsList;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsCouldHastened(Boolean couldHastened) {
        // The parameter name differs from the field, so the bare name assigns the field. Renaming
        // the parameter to isCouldHastened would turn this into a self-assignment that leaves the
        // field unchanged.
        isCouldHastened = couldHastened;
    }

    public void setIsDraft(Boolean draft) {
        isDraft = draft;
    }

    public void setIsFixedApprovalProcess(Boolean fixedApprovalProcess) {
        isFixedApprovalProcess = fixedApprovalProcess;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
