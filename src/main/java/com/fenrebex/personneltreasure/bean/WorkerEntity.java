/*
 * Extends EmployeeEntity with a sex field and a hasReward flag, adding no behaviour beyond plain
 * accessors.
 */
package com.fenrebex.personneltreasure.bean;

/**
 * @Description: 职工实体类.
 */

public class WorkerEntity extends EmployeeEntity {

    /**
     * Fixes the serialization id at 1 instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;


    private String sex;

    private Boolean hasReward;


    public Boolean getHasReward() {
        return hasReward;
    }


    public String getSex() {
        return sex;
    }


    public void setHasReward(Boolean hasReward) {
        this.hasReward = hasReward;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

}
