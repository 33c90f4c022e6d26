/*
 * Holds one daily summary entry: its id, creation time, task description and task progress, each
 * set and read through plain accessors.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class DailySummaryEntity implements Serializable {

    private Long createdDate;
    private String summaryId;
    private String taskDescription;
    /**
     * Progress is a primitive double with no range check, so an unset entry reads 0.0 and any
     * value, negative or large, is stored as given.
     */
    private double taskProgress;

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public double getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(double taskProgress) {
        this.taskProgress = taskProgress;
    }
}
