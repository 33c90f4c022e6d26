/*
 * Holds one reward application: event id, status, quantity, reason, reward time, sender and target
 * staff ids, and honour image ids. Each method reads or replaces one field directly, with no
 * checks. The class does not override equals, so instances compare by identity.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：奖励申请单信息.
 *
 */

public class RewardEntity implements Serializable {
    /**
     * 事件id.
     */
    private String eventId;
    /**
     * 状态.
     */
    private String status;
    /**
     * 数量.
     */
    private Integer number;
    /**
     * 原因.
     */
    private String reason;
    /**
     * 奖励时间.
     */
    private Long rewardTime;
    /**
     * 发起人ID.
     */
    private String senderId;
    /**
     * 目标人员ID.
     */
    private String targetStaffId;
    /**
     * 荣誉相片ID.
     */
    private List<String> honourImageIdList;

    public String getEventId() {
        return eventId;
    }

    public List<String> getHonourImageIdList() {
        return honourImageIdList;
    }

    /**
     * Integer wrapper, so number may be null when unset, and unboxing it to int without a check
     * throws NullPointerException.
     */
    public Integer getNumber() {
        return number;
    }

    public String getReason() {
        return reason;
    }

    public Long getRewardTime() {
        return rewardTime;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getStatus() {
        return status;
    }

    public String getTargetStaffId() {
        return targetStaffId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Stores the given list reference itself, and the getter returns that same list, so edits made
     * through either side are shared.
     */
    public void setHonourImageIdList(List<String> honourImageIdList) {
        this.honourImageIdList = honourImageIdList;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRewardTime(Long rewardTime) {
        this.rewardTime = rewardTime;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetStaffId(String targetStaffId) {
        this.targetStaffId = targetStaffId;
    }
}
