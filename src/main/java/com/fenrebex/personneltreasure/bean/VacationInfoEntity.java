/*
 * Carries the settings of one leave type as a plain serializable bean: its id, type, name, a
 * validation message, a maximum, the smallest unit, the standard and calculation units, hours in
 * one day and an allowed day offset. Nothing is computed or checked here, and each getter returns
 * exactly what its setter stored.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * Description :
 * 请假信息
 */

public class VacationInfoEntity implements Serializable {
    /**
     * There is no equals override, so two instances with the same id are still different objects
     * to collections.
     */
    private String id;
    private String type;
    private String name;
    private String validMessage;
    /**
     * The numeric limits are Double or Integer wrappers, so an unset value is null rather than 0
     * and must be checked before unboxing.
     */
    private Double maxNumber;
    private Double smallestUnit;
    private String standardUnit;
    private String calculationUnit;
    private Double hoursOfOneDay;
    private Integer allowedDayOffset;

    public Integer getAllowedDayOffset() {
        return allowedDayOffset;
    }

    public String getCalculationUnit() {
        return calculationUnit;
    }

    public Double getHoursOfOneDay() {
        return hoursOfOneDay;
    }

    public String getId() {
        return id;
    }

    public Double getMaxNumber() {
        return maxNumber;
    }

    public String getName() {
        return name;
    }

    public Double getSmallestUnit() {
        return smallestUnit;
    }

    public String getStandardUnit() {
        return standardUnit;
    }

    public String getType() {
        return type;
    }

    public String getValidMessage() {
        return validMessage;
    }

    public void setAllowedDayOffset(Integer allowedDayOffset) {
        this.allowedDayOffset = allowedDayOffset;
    }

    public void setCalculationUnit(String calculationUnit) {
        this.calculationUnit = calculationUnit;
    }

    public void setHoursOfOneDay(Double hoursOfOneDay) {
        this.hoursOfOneDay = hoursOfOneDay;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxNumber(Double maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmallestUnit(Double smallestUnit) {
        this.smallestUnit = smallestUnit;
    }

    public void setStandardUnit(String standardUnit) {
        this.standardUnit = standardUnit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidMessage(String validMessage) {
        this.validMessage = validMessage;
    }
}
