/*
 * Holds one sign-in appeal: its ID, serial number, date, the list of appeal types it covers,
 * status, description, photos and attachments. Unlike most entities here it carries no JSONField
 * annotations, so any JSON binding goes by bean property names.
 */
package com.fenrebex.personneltreasure.bean.sign;

import com.fenrebex.personneltreasure.bean.ServerFileEntity;

import java.io.Serializable;
import java.util.List;

public class SignAppealEntity implements Serializable {

    // 申诉范围
    private List<String> appealTypeList;

    // 申诉日期
    private long appealDate;

    // 申诉ID
    private String appealId;

    // 申诉申请号
    private String applicationSerialNo;

    // 申诉描述
    private String description;

    // 申诉照片
    private List<String> imgIdList;

    // 是否采用固定的审批流
    private Boolean isFixedApprovalProcess;

    // 申诉状态
    private String status;

    //附件列表
    private List<ServerFileEntity> accessoryList;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public long getAppealDate() {
        return appealDate;
    }

    public String getAppealId() {
        return appealId;
    }

    public List<String> getAppealTypeList() {
        return appealTypeList;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    /**
     * Boolean.TRUE.equals is true only for a TRUE value, so both null and FALSE give false and the
     * getter never throws on unboxing. For example, an appeal parsed without this flag reads as
     * false.
     */
    public boolean getIsFixedApprovalProcess() {
        return Boolean.TRUE.equals(isFixedApprovalProcess);
    }

    public String getStatus() {
        return status;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setAppealDate(long appealDate) {
        this.appealDate = appealDate;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public void setAppealTypeList(List<String> appealTypeList) {
        this.appealTypeList = appealTypeList;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    /**
     * Accepts null, which later reads back as false through the getter.
     */
    public void setIsFixedApprovalProcess(Boolean fixedApprovalProcess) {
        isFixedApprovalProcess = fixedApprovalProcess;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
