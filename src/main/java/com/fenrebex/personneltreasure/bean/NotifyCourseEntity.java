/*
 * Holds one notified course: begin and end times as Long, and text fields for name, teacher,
 * location and description. It also holds a cover image id, a notification id with its status
 * string, and a separate boolean status. Each value is only stored and returned; nothing here
 * checks or converts it.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class NotifyCourseEntity implements Serializable {

    /**
     * Boxed Long, so a missing time stays null rather than 0; unboxing a null from getBeginTime or
     * getEndTime throws NullPointerException.
     */
    private Long beginTime;
    private String coverImgId;
    private String description;
    private Long endTime;
    private String location;
    private String name;
    private String notificationId;
    private String notificationStatus;
    /**
     * Primitive, so it reads false until set; it is kept apart from the string notificationStatus,
     * and nothing here keeps the two in step.
     */
    private boolean status;
    private String teacher;

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
    }

    public String getCoverImgId() {
        return coverImgId;
    }

    public void setCoverImgId(String coverImgId) {
        this.coverImgId = coverImgId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
