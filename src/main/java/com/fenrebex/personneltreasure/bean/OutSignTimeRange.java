/*
 * Holds one time range as a start and an end Long, together with an application type and a data id
 * string.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class OutSignTimeRange implements Serializable {

    private String applicationType;
    private String dataId;
    /**
     * Boxed Long, null until set; nothing here checks that the start comes before the end.
     */
    private Long endTime;
    private Long startTime;

    public String getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
}
