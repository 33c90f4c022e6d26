/*
 * Holds one appeal's id, its status string and its time as a raw long, each with a plain getter
 * and setter and no validation.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

public class AppealTime {
    private String appealId;
    private long appealTime;
    private String appealStatus;

    public String getAppealId() {
        return appealId;
    }

    public String getAppealStatus() {
        return appealStatus;
    }

    public long getAppealTime() {
        return appealTime;
    }

    public void setAppealId(String appealId) {
        this.appealId = appealId;
    }

    public void setAppealStatus(String appealStatus) {
        this.appealStatus = appealStatus;
    }

    public void setAppealTime(long appealTime) {
        this.appealTime = appealTime;
    }
}
