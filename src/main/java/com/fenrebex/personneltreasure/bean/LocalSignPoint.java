/*
 * Mutable holder that pairs a date string with a SignTimeViewEntity through plain getters and
 * setters; neither field is validated, so both stay null until set.
 */
package com.fenrebex.personneltreasure.bean;

import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;

public class LocalSignPoint {

    private String date;
    /**
     * Stored as given by the setter.
     */
    private SignTimeViewEntity mSignTimeViewEntity;

    public String getDate() {
        return this.date;
    }

    public SignTimeViewEntity getSignTimeViewEntity() {
        return this.mSignTimeViewEntity;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSignTimeViewEntity(SignTimeViewEntity signTimeViewEntity) {
        this.mSignTimeViewEntity = signTimeViewEntity;
    }
}
