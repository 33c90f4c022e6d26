/*
 * Holds one training course application: the course name, teacher, location, description, fee and
 * time span, the application time and status, and its attachments and images. All fields are
 * mutable and pass through plain getter and setter pairs, with no derived values or checks between
 * them.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class CourseApplyEntity implements Serializable {

    /**
     * Attachments come as ServerFileEntity records while images come as a separate list of id
     * strings; either stays null until set.
     */
    private List<ServerFileEntity> accessoryList;
    /**
     * The three times and trainFee are boxed, so each may be null, and unboxing an unset one
     * throws NullPointerException.
     */
    private Long applyTime;
    private Long beginTime;
    private String description;
    private Long endTime;
    private List<String> imgIdList;
    /**
     * Both flags are primitive booleans and read false when the source never set them.
     */
    private boolean isApproved;
    private boolean isCouldHastened;
    private String location;
    private String name;
    private String status;
    private String teacher;
    private Double trainFee;
    private String trainingId;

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

    public Long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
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

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    /**
     * Getters follow the getIsX form instead of isX, so accessor-based bean tools name these
     * properties isApproved and isCouldHastened.
     */
    public boolean getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public void setIsCouldHastened(boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public Double getTrainFee() {
        return trainFee;
    }

    public void setTrainFee(Double trainFee) {
        this.trainFee = trainFee;
    }

    public String getTrainingId() {
        return trainingId;
    }

    public void setTrainingId(String trainingId) {
        this.trainingId = trainingId;
    }
}
