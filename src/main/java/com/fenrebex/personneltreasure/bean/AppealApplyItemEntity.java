/*
 * Holds one appeal list item and defines value equality over its ID, type, two timestamps and
 * reason; status is left out. equals and hashCode cover the same fields, so items that are equal
 * also hash alike in sets and maps.
 */
package com.fenrebex.personneltreasure.bean;

public class AppealApplyItemEntity {
  private String appealId;
  private String appealType;
  private String status;
  private Long appealAt;
  private Long appealDate;
  private String reason;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // instanceof also accepts subclasses and rejects null.
    if (!(obj instanceof AppealApplyItemEntity)) {
      return false;
    }

    AppealApplyItemEntity other = ((AppealApplyItemEntity) obj);
    // appealId is compared with a plain equals call, so it must be non-null on this object. The
    // other four fields use a null-safe check in which two nulls count as equal.
    return this.getAppealId().equals(other.getAppealId())
      && (this.getAppealType() == null ? other.getAppealType() == null
        : this.getAppealType().equals(other.getAppealType()))
      && (this.getAppealAt() == null ? other.getAppealAt() == null
        : this.getAppealAt().equals(other.getAppealAt()))
      && (this.getAppealDate() == null ? other.getAppealDate() == null
        : this.getAppealDate().equals(other.getAppealDate()))
      && (this.getReason() == null ? other.getReason() == null
        : this.getReason().equals(other.getReason()));
  }

  public Long getAppealAt() {
    return appealAt;
  }

  public Long getAppealDate() {
    return appealDate;
  }

  public String getAppealId() {
    return appealId;
  }

  public String getAppealType() {
    return appealType;
  }

  public String getReason() {
    return reason;
  }

  public String getStatus() {
    return status;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, combined by multiplying by 31 at each step; a null field
    // adds 0. With only appealId set, the result is its hash times 31 to the fourth power,
    // wrapping on int overflow.
    int hash = getAppealId().hashCode();
    hash = hash * 31 + (getAppealType() != null ? getAppealType().hashCode() : 0);
    hash = hash * 31 + (getAppealAt() != null ? getAppealAt().hashCode() : 0);
    hash = hash * 31 + (getAppealDate() != null ? getAppealDate().hashCode() : 0);
    hash = hash * 31 + (getReason() != null ? getReason().hashCode() : 0);
    return hash;
  }

  public void setAppealAt(Long appealAt) {
    this.appealAt = appealAt;
  }

  public void setAppealDate(Long appealDate) {
    this.appealDate = appealDate;
  }

  public void setAppealId(String appealId) {
    this.appealId = appealId;
  }

  public void setAppealType(String appealType) {
    this.appealType = appealType;
  }

  public void setReason(String reason) {
    this.reason = reason;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
