/*
 * Holds one project's data: id, name, progress, creation, start and end times, leader,
 * deletability and the ids of its watchers. Equality and hashing use only id, so instances with
 * the same id count as one project in sets and as map keys, whatever their other fields hold.
 * Progress has two setters, one taking int and one taking double, and both store into the same
 * double field.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：项目类.
 *
 */

public class ProjectEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 项目id.
     */
    private String id;
    /**
     * 项目名称.
     */
    private String projectName;
    /**
     * 项目进度.
     */
    private double projectProgress;
    /**
     * 项目创建时间.
     */
    private Long createdDate;
    /**
     * 项目开始时间.
     */
    private Long projectStartTime;
    /**
     * 项目结束时间.
     */
    private Long projectEndTime;
    /**
     * 项目负责人id.
     */
    private String projectLeaderId;
    /**
     * 项目负责人名称.
     */
    private String projectLeaderName;
    /**
     * 能否删除.
     */
    private Boolean canDelete;

    /**
     * 项目关注人id名单.
     */
    private List<String> watcherIdList;

    /**
     * Two projects with id "p1" are equal even if their names or progress differ, and two with a
     * null id are also equal. Because of the getClass check, a subclass instance never equals a
     * ProjectEntity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProjectEntity that = (ProjectEntity) o;

        return id != null ? id.equals(that.id) : that.id == null;

    }

    public Boolean getCanDelete() {
        return canDelete;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public String getId() {
        return id;
    }

    public Long getProjectEndTime() {
        return projectEndTime;
    }

    public String getProjectLeaderId() {
        return projectLeaderId;
    }

    public String getProjectLeaderName() {
        return projectLeaderName;
    }

    public String getProjectName() {
        return projectName;
    }

    public double getProjectProgress() {
        return projectProgress;
    }

    public Long getProjectStartTime() {
        return projectStartTime;
    }

    public List<String> getWatcherIdList() {
        return watcherIdList;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0. Changing id
        // while the object sits in a HashSet or HashMap leaves it filed under its old hash, so
        // later lookups miss it.
        return id != null ? id.hashCode() : 0;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectEndTime(Long projectEndTime) {
        this.projectEndTime = projectEndTime;
    }

    public void setProjectLeaderId(String projectLeaderId) {
        this.projectLeaderId = projectLeaderId;
    }

    public void setProjectLeaderName(String projectLeaderName) {
        this.projectLeaderName = projectLeaderName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Widens the int to double, so 50 is stored as 50.0. A call with an int argument picks this
     * overload, and a double argument picks the other one.
     */
    public void setProjectProgress(int projectProgress) {
        this.projectProgress = projectProgress;
    }

    public void setProjectStartTime(Long projectStartTime) {
        this.projectStartTime = projectStartTime;
    }

    public void setWatcherIdList(List<String> watcherIdList) {
        this.watcherIdList = watcherIdList;
    }

    public void setProjectProgress(double projectProgress) {
        this.projectProgress = projectProgress;
    }
}
