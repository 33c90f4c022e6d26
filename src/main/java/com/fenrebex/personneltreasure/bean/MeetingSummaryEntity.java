/*
 * Holds the summary written for a meeting: the text, the employee who proposed it, when it was
 * submitted, and its attachments and image ids.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingSummaryEntity implements Serializable {

    private String meetingSummary;
    /**
     * proposer holds a whole EmployeeEntity record rather than an id, and reads null until set.
     */
    private EmployeeEntity proposer;
    /**
     * submitTime is a boxed Long and may be null.
     */
    private Long submitTime;
    /**
     * Attachments and image ids are two separate lists, either null until set and returned without
     * copying.
     */
    private List<ServerFileEntity> summaryAccessoryList;
    private List<String> summaryImgIdList;

    public String getMeetingSummary() {
        return meetingSummary;
    }

    public void setMeetingSummary(String meetingSummary) {
        this.meetingSummary = meetingSummary;
    }

    public EmployeeEntity getProposer() {
        return proposer;
    }

    public void setProposer(EmployeeEntity proposer) {
        this.proposer = proposer;
    }

    public Long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Long submitTime) {
        this.submitTime = submitTime;
    }

    public List<ServerFileEntity> getSummaryAccessoryList() {
        return summaryAccessoryList;
    }

    public void setSummaryAccessoryList(List<ServerFileEntity> summaryAccessoryList) {
        this.summaryAccessoryList = summaryAccessoryList;
    }

    public List<String> getSummaryImgIdList() {
        return summaryImgIdList;
    }

    public void setSummaryImgIdList(List<String> summaryImgIdList) {
        this.summaryImgIdList = summaryImgIdList;
    }
}
