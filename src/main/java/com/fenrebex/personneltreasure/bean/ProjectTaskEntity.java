/*
 * Holds one task within a project: the owning project's id, the task's own id, title, content,
 * creation, start and end times, progress, attachments, image ids and assigned employees. Each
 * method reads or replaces one field directly, with no validation. Unlike the project bean it does
 * not override equals or hashCode, so two instances are equal only when they are the same object.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：项目任务类.
 *
 */

public class ProjectTaskEntity implements Serializable {
    /**
     * Fixed serialization version; keep it unchanged for as long as already serialized instances
     * must stay readable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 项目id.
     */
    private String projectId;
    /**
     * id.
     */
    private String id;
    /**
     * 任务标题.
     */
    private String taskTitle;
    /**
     * 任务内容.
     */
    private String taskContent;
    /**
     * 创建时间.
     */
    private Long createdDate;
    /**
     * 任务开始时间.
     */
    private Long taskStartTime;
    /**
     * 任务结束时间.
     */
    private Long taskEndTime;
    /**
     * 任务进度.
     */
    private double taskProgress;

    /**
     * 任务附件列表.
     */
    private List<ServerFileEntity> accessoryList;
    /**
     * 图片地址列表.
     */
    private List<String> imgIdList;
    /**
     * 任务分配人员列表.
     */
    private List<EmployeeEntity> assigneeList;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    /**
     * Returns the stored list of EmployeeEntity itself; it is null until setAssigneeList is
     * called, since the field has no initial value.
     */
    public List<EmployeeEntity> getAssigneeList() {
        return assigneeList;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public Long getTaskEndTime() {
        return taskEndTime;
    }

    /**
     * Primitive double, so progress reads as 0.0 when never set and cannot be null, unlike the
     * Long time fields.
     */
    public double getTaskProgress() {
        return taskProgress;
    }

    public Long getTaskStartTime() {
        return taskStartTime;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setAssigneeList(List<EmployeeEntity> assigneeList) {
        this.assigneeList = assigneeList;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public void setTaskEndTime(Long taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setTaskProgress(double taskProgress) {
        this.taskProgress = taskProgress;
    }

    public void setTaskStartTime(Long taskStartTime) {
        this.taskStartTime = taskStartTime;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }
}
