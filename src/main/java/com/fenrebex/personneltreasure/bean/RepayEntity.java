/*
 * Holds one repayment record as a serializable bean with a title, time, handling person, cash
 * amount and repayment type, each read or replaced directly by its getter and setter.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * 描述：还款单类.
 *
 */
public class RepayEntity implements Serializable {
    private String title;
    private Long time;
    private String transactor;
    /**
     * Primitive double, so an unset amount reads as 0.0 rather than null.
     */
    private double cash;
    private String repayType;

    public double getCash() {
        return cash;
    }

    public String getRepayType() {
        return repayType;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTransactor() {
        return transactor;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setRepayType(String repayType) {
        this.repayType = repayType;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransactor(String transactor) {
        this.transactor = transactor;
    }
}
