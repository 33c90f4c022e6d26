/*
 * Holds one work report as a mutable serializable bean: subject, content, type, draft and unread
 * flags, image ids, report date and attachments. Equality and hashing use only the id, so two
 * reports with the same id match in sets and maps even if their content differs.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 工作报告的实体类，
 */


public class WorkReportEntity implements Serializable {
    private String id;
    private String reportSubject;
    private String reportContent;
    private String reportType;
    /**
     * isDraft and hasUnreadMessage are Boolean wrappers and read null until set, so unboxing them
     * without a check can throw NullPointerException.
     */
    private Boolean isDraft;
    private  Boolean hasUnreadMessage;
    private List<String> imgIdList;
    private Long reportDate;
    private List<ServerFileEntity> accessoryList;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    /**
     * Needs the same runtime class and equal ids, treating two null ids as equal. For example, a
     * draft and a submitted copy that both have id "r7" compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WorkReportEntity that = (WorkReportEntity) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    public Boolean getHasUnreadMessage() {
        return hasUnreadMessage;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public Boolean getIsDraft() {
        return isDraft;
    }

    public String getReportContent() {
        return reportContent;
    }

    public Long getReportDate() {
        return reportDate;
    }

    public String getReportSubject() {
        return reportSubject;
    }

    public String getReportType() {
        return reportType;
    }

    /**
     * Hash of the id, or 0 when the id is null, in step with equals.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setHasUnreadMessage(Boolean hasUnreadMessage) {
        this.hasUnreadMessage = hasUnreadMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsDraft(Boolean isDraft) {
        this.isDraft = isDraft;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public void setReportDate(Long reportDate) {
        this.reportDate = reportDate;
    }

    public void setReportSubject(String reportSubject) {
        this.reportSubject = reportSubject;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

}
