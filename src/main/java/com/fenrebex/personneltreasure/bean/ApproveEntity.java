/*
 * A serializable bean for one approval entry. It holds the person's name, department, position,
 * staff id and image URL, together with the entry's content, status and time, each with a plain
 * getter and setter.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class ApproveEntity implements Serializable {

    private String content;
    private String dept;
    private String imgUrl;
    private String name;
    private String position;
    private String staffId;
    private String status;
    /**
     * time is a boxed Long and stays null when never set, so callers must check it before
     * unboxing.
     */
    private Long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
