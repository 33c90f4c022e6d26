/*
 * Holds one field sign-in or sign-out application, read from and written to JSON through fastjson:
 * serial number, status, sign type, sign date and time, a start and end time, location, images and
 * attachments. It only stores values, and no setter checks ranges or ties fields together, so
 * startTime may be later than endTime if the data says so.
 */
package com.fenrebex.personneltreasure.bean.sign;

import com.alibaba.fastjson.annotation.JSONField;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;

import java.io.Serializable;
import java.util.List;

public class OutSignEntity implements Serializable {

    // 申请编号
    @JSONField(name = "applicationSerialNo")
    private String applicationSerialNo;

    // 申请备注
    @JSONField(name = "description")
    private String description;

    // 结束时间
    @JSONField(name = "endTime")
    private long endTime;

    // 图片列表
    @JSONField(name = "imgIdList")
    private List<String> imgIdList;

    // 是否固定的审批流
    @JSONField(name = "isFixedApprovalProcess")
    private boolean isFixedApprovalProcess;

    // 外勤签到ID
    @JSONField(name = "outSignId")
    private String outSignId;

    // 地址信息
    @JSONField(name = "location")
    private LocationEntity location;

    // 申请日期
    @JSONField(name = "signDate")
    private Long signDate;

    // 申请类型(签到/签退)
    @JSONField(name = "signInOutType")
    private String signInOutType;

    // 申请时间(签到/签退)
    @JSONField(name = "signTime")
    private Long signTime;

    // 开始时间
    @JSONField(name = "startTime")
    private long startTime;

    // 申请状态
    @JSONField(name = "status")
    private String status;

    /**
     * Has no JSONField annotation, so fastjson binds it by its bean property name, accessoryList,
     * through the getter and setter below.
     */
    private List<ServerFileEntity> accessoryList;


    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public String getOutSignId() {
        return outSignId;
    }

    public Long getSignDate() {
        return signDate;
    }

    public String getSignInOutType() {
        return signInOutType;
    }

    public Long getSignTime() {
        return signTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Writes the same field that getIsFixedApprovalProcess reads.
     */
    public void setFixedApprovalProcess(boolean fixedApprovalProcess) {
        isFixedApprovalProcess = fixedApprovalProcess;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    public void setOutSignId(String outSignId) {
        this.outSignId = outSignId;
    }

    public void setSignDate(Long signDate) {
        this.signDate = signDate;
    }

    public void setSignInOutType(String signInOutType) {
        this.signInOutType = signInOutType;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
