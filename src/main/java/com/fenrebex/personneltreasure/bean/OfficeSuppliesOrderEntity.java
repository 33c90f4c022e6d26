/*
 * Holds one office-supplies application: serial number, id, apply time, description, status, the
 * goods asked for, attached files, image ids and two flags. Values are stored as given. The list
 * getters return the stored lists themselves, so a caller that changes one changes this object.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class OfficeSuppliesOrderEntity implements Serializable {

    /**
     * Null until set; no empty list is made here.
     */
    private List<ServerFileEntity> accessoryList;
    private String applicationSerialNo;
    private String applyId;
    /**
     * Long, so it stays null until set, unlike the primitive flags below, which default to false.
     */
    private Long applyTime;
    private String description;
    private List<GoodsEntity> goodsList;
    private List<String> imgIdList;
    /**
     * The accessors keep the is prefix in their names (getIsCouldHastened, setIsCouldHastened), so
     * bean-style mapping sees a property called isCouldHastened, not couldHastened.
     */
    private boolean isCouldHastened;
    /**
     * Named the same way as the flag above, with getIsFixedApprovalProcess as its getter.
     */
    private boolean isFixedApprovalProcess;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<GoodsEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsEntity> goodsList) {
        this.goodsList = goodsList;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
