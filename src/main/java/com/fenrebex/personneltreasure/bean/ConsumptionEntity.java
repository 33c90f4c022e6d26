/*
 * Holds one spending record: id, type name, description, fee and the start and end time it covers,
 * read and written only through plain accessors.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class ConsumptionEntity implements Serializable {

    private String description;
    /**
     * Start and end times are boxed and may be null.
     */
    private Long endTime;
    /**
     * Fee is a primitive double, so an unset fee reads 0.0 and cannot be told apart from a real
     * zero.
     */
    private double fee;
    private String id;
    private Long startTime;
    private String typeName;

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

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
