/*
 * Holds one meeting's details: id, title, status, room, description, start, end and apply times,
 * attachments, and the two flags isCaterer and isParticipant. All fields are reference types, so
 * every one reads null until a caller or deserializer sets it.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class MeetingDetailEntity implements Serializable {

    private Long endTime;
    /**
     * isCaterer and isParticipant are boxed Booleans with three states, true, false or unset null,
     * and using one in an if condition without a null check throws NullPointerException.
     */
    private Boolean isCaterer;
    private Boolean isParticipant;
    private String meetingId;
    private String meetingStatus;
    private String meetingTitle;
    /**
     * Times are boxed Longs and meetingStatus is a free string; nothing checks that startTime
     * comes before endTime.
     */
    private Long startTime;
    /**
     * Attachments are ServerFileEntity records, stored and returned without copying, so edits to
     * the list show through this record.
     */
    private List<ServerFileEntity> accessoryList;
    private Long applyTime;
    private String meetingDescription;
    private String meetingRoom;

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Boolean getIsCaterer() {
        return isCaterer;
    }

    public void setIsCaterer(Boolean isCaterer) {
        this.isCaterer = isCaterer;
    }

    public Boolean getIsParticipant() {
        return isParticipant;
    }

    public void setIsParticipant(Boolean isParticipant) {
        this.isParticipant = isParticipant;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingStatus() {
        return meetingStatus;
    }

    public void setMeetingStatus(String meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public String getMeetingDescription() {
        return meetingDescription;
    }

    public void setMeetingDescription(String meetingDescription) {
        this.meetingDescription = meetingDescription;
    }

    public String getMeetingRoom() {
        return meetingRoom;
    }

    public void setMeetingRoom(String meetingRoom) {
        this.meetingRoom = meetingRoom;
    }
}
