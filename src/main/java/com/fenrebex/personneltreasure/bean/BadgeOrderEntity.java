/*
 * Serializable badge application entry carrying its apply time, serial number, badge name, status,
 * two flags, reason, image IDs and attachments. equals and hashCode both use only applyId. Two
 * entries with the same applyId therefore count as one in sets and maps, even if their other
 * fields differ.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工牌申请单条目实体类.
 */
public class BadgeOrderEntity implements Serializable{
  /** 申请时间 */
  private Long applyTime;
  /** 编码 */
  private String applicationSerialNo;
  /** 工牌名称 */
  private String badgeName;
  /** 状态 */
  private String status;
  /** 是否可以加急 */
  private Boolean isCouldHastened;
  /** 是否固定流程 */
  private Boolean isFixedApprovalProcess;
  /** 原因 */
  private String reason;
  /** 图片id列表 */
  private List<String> imgIdList;
  /** 附件列表 */
  private List<ServerFileEntity> accessoryList;
  /** 申请单id */
  private String applyId;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Comparing with getClass rejects subclasses, which an instanceof check would accept.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    BadgeOrderEntity that = (BadgeOrderEntity) o;

    //申请单id相等，则判断相等
    return applyId.equals(that.applyId);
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

  public String getBadgeName() {
    return badgeName;
  }

  public List<String> getImgIdList() {
    return imgIdList;
  }

  /**
   * Returns null when the flag was never set, so callers must check before unboxing.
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

  public String getStatus() {
    return status;
  }

  @Override
  public int hashCode() {
    // Hashes only applyId, matching equals. applyId must be non-null for either method to work.
    return applyId.hashCode();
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

  public void setBadgeName(String badgeName) {
    this.badgeName = badgeName;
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
