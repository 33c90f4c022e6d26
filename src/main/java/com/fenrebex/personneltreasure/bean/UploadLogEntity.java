/*
 * Describes a log upload request: an id, a type, a begin and end time, a mobile number and a flag
 * telling whether a log should be uploaded. fastjson maps each field to the JSON key named in its
 * @JSONField.
 */
package com.fenrebex.personneltreasure.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * App上传到服务器的日志
 */
public class UploadLogEntity implements Serializable {

    @JSONField(name = "logId")
    private String logId;

    /**
     * Both times are boxed Longs that stay null when absent; nothing here checks that the begin
     * time comes before the end time.
     */
    @JSONField(name = "beginTime")
    private Long beginTime;

    @JSONField(name = "endTime")
    private Long endTime;

    @JSONField(name = "logType")
    private String logType;

    @JSONField(name = "mobileNo")
    private String mobileNo;

    /**
     * A boxed Boolean, so an absent flag stays null; callers must check for null before treating
     * it as true or false.
     */
    @JSONField(name = "isShouldUpLoadLog")
    private Boolean isShouldUpLoadLog;

    public Long getBeginTime() {
        return beginTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getLogId() {
        return logId;
    }

    public String getLogType() {
        return logType;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Returns the wrapper unchanged, so it can yield null.
     */
    public Boolean isIsShouldUpLoadLog() {
        return isShouldUpLoadLog;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setIsShouldUpLoadLog(Boolean isShouldUpLoadLog) {
        this.isShouldUpLoadLog = isShouldUpLoadLog;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
