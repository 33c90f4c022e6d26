/*
 * Holds one shift with an ID, an abbreviation and an array of work times kept as strings.
 */
package com.fenrebex.personneltreasure.bean.sign;

public class SignShiftEntity {

    // id
    private String id;

    // 简称
    private String abbr;

    // 上下班时间
    private String[] workTime;


    public String getAbbr() {
        return abbr;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so writes through the returned array change this entity.
     */
    public String[] getWorkTime() {
        return workTime;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWorkTime(String[] workTime) {
        this.workTime = workTime;
    }
}
