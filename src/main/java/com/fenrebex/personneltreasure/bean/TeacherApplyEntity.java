/*
 * Carries one trainer application. fastjson maps it to and from JSON using the key named in each
 * @JSONField, which here matches the field name. Identity is trainerApplyId alone, because equals
 * and hashCode read only that field. Changes to status, content or attachments therefore do not
 * change how an entry is found in sets or maps. Attachments are held as ServerFileEntity records.
 */
package com.fenrebex.personneltreasure.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 教师申请信息
 */
public class TeacherApplyEntity implements Serializable {

    /**
     * 可用于申请老师相关变更的相关信息
     */
    @JSONField(name = "trainerApplyId")
    private String trainerApplyId;

    /**
     * 讲师申请日期
     */
    @JSONField(name = "applyTime")
    private Long applyTime;

    /**
     * Kept as a free-form string; this class checks no allowed status values.
     */
    @JSONField(name = "status")
    private String status;

    /**
     * 姓名
     */
    @JSONField(name = "name")
    private String name;

    /**
     * 描述
     */
    @JSONField(name = "description")
    private String description;

    /**
     * 课程时长
     */
    @JSONField(name = "length")
    private String length;

    /**
     * 课程内容
     */
    @JSONField(name = "courseContent")
    private String courseContent;

    /**
     * 附件集合
     */
    @JSONField(name = "accessoryList")
    private List<ServerFileEntity> accessoryList;

    /**
     * Compares applications by trainerApplyId only, ignoring every other field.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals this class.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        TeacherApplyEntity other = (TeacherApplyEntity) obj;

        // Two applications with null ids compare equal, and a null id never matches a set one.
        return trainerApplyId != null ? trainerApplyId.equals(other.trainerApplyId) : other.trainerApplyId == null;
    }

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public Long getApplyTime() {
        return applyTime;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public String getDescription() {
        return description;
    }

    public String getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getTrainerApplyId() {
        return trainerApplyId;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id; a null id hashes to 0.
        return trainerApplyId != null ? trainerApplyId.hashCode() : 0;
    }

    /**
     * Stores the list reference as given, so later changes made by the caller show through here.
     */
    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setApplyTime(Long applyTime) {
        this.applyTime = applyTime;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrainerApplyId(String trainerApplyId) {
        this.trainerApplyId = trainerApplyId;
    }

}
