/*
 * Records one progress update for a task: a description, a numeric progress value and a creation
 * time.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class TaskProgressEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String taskProgressDescription;
    /**
     * Primitive double, so an unset progress reads 0.0; no range is enforced, so any value passes
     * through unchanged.
     */
    private double taskProgress;
    /**
     * Boxed, so it stays null when the creation time is unknown.
     */
    private Long createdDate;

    public Long getCreatedDate() {
        return createdDate;
    }

    public String getId() {
        return id;
    }

    public double getTaskProgress() {
        return taskProgress;
    }

    public String getTaskProgressDescription() {
        return taskProgressDescription;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTaskProgress(double taskProgress) {
        this.taskProgress = taskProgress;
    }

    public void setTaskProgressDescription(String taskProgressDescription) {
        this.taskProgressDescription = taskProgressDescription;
    }
}
