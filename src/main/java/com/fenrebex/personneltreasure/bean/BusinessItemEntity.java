/*
 * Holds one business item for a list: a title, a status string and a start and end time, all
 * reference types that read as null until set.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class BusinessItemEntity implements Serializable {

    /**
     * Both times are Long, so callers must check for null before unboxing.
     */
    private Long endTime;
    private Long startTime;
    private String status;
    private String title;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
