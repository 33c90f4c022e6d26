/*
 * Holds the staff id, name, photo id and a tips count for one employee item, as a serializable
 * bean with no equality override.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * Description :职工界面中的员工项实体类.
 */

public class WorkerGridViewItemEntity implements Serializable{
    private String staffId;
    private String staffName;
    private String photoId;
    /**
     * tips is a primitive int, so it reads 0 until setTips is called and is never null.
     */
    private int tips;

    public String getPhotoId() {
        return photoId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public int getTips() {
        return tips;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }
}
