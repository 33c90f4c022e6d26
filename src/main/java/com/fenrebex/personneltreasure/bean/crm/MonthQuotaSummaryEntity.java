/*
 * Carries one month's cash figures plus the yearly target as a fastjson-mapped bean of five
 * primitive doubles. No figure is derived here: each getter returns what was set, so a missing
 * JSON key reads as 0.0. A caller that divides monthDealCash by monthTargetCash gets Infinity or
 * NaN when the target is 0.0.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：当月指标
 */

public class MonthQuotaSummaryEntity implements Serializable {

    @JSONField(name = "monthEstimateCash")
    private double monthEstimateCash; //预计可收款
    @JSONField(name = "monthDealCash")
    private double monthDealCash; //已成交
    @JSONField(name = "monthTargetCash")
    private double monthTargetCash; //月指标
    @JSONField(name = "monthPayCash")
    private double monthPayCash; //累计回款
    /**
     * Stored beside the monthly figures but not tied to them; setting it changes no other field.
     */
    @JSONField(name = "yearlyTargetCash")
    private double yearlyTargetCash; //年指标

    public double getMonthDealCash() {
        return monthDealCash;
    }

    public double getMonthEstimateCash() {
        return monthEstimateCash;
    }

    public double getMonthPayCash() {
        return monthPayCash;
    }

    public double getMonthTargetCash() {
        return monthTargetCash;
    }

    public double getYearlyTargetCash() {
        return yearlyTargetCash;
    }

    public void setMonthDealCash(double monthDealCash) {
        this.monthDealCash = monthDealCash;
    }

    public void setMonthEstimateCash(double monthEstimateCash) {
        this.monthEstimateCash = monthEstimateCash;
    }

    public void setMonthPayCash(double monthPayCash) {
        this.monthPayCash = monthPayCash;
    }

    public void setMonthTargetCash(double monthTargetCash) {
        this.monthTargetCash = monthTargetCash;
    }

    public void setYearlyTargetCash(double yearlyTargetCash) {
        this.yearlyTargetCash = yearlyTargetCash;
    }
}
