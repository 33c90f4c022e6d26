/*
 * Carries a month's deal and payment totals as a fastjson-mapped bean, with six amounts as double
 * and six counts as int. They fall into two parallel groups: one for deals, and one prefixed pay
 * for payments. Each group holds a total plus done and undone parts, but nothing here checks that
 * the parts add up to the total, so whoever fills the bean must keep them consistent. Every field
 * is primitive, so a missing JSON key reads back as 0 or 0.0.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：成单、回款概况
 */

public class MonthDealSummaryEntity implements Serializable {
    /**
     * Amounts are binary double, so a sum such as 0.1 plus 0.2 gives 0.30000000000000004; compare
     * amounts with a tolerance rather than ==.
     */
    @JSONField(name = "dealCash")
    private double dealCash;
    @JSONField(name = "dealDoneCash")
    private double dealDoneCash;
    /**
     * The setters take each count on its own: setting dealNum to 5 leaves dealDoneNum and
     * dealUnDoneNum as they were.
     */
    @JSONField(name = "dealDoneNum")
    private int dealDoneNum;
    @JSONField(name = "dealNum")
    private int dealNum;
    @JSONField(name = "dealUnDoneCash")
    private double dealUnDoneCash;
    @JSONField(name = "dealUnDoneNum")
    private int dealUnDoneNum;
    /**
     * The pay-prefixed fields mirror the six fields above one for one and are just as independent
     * of them.
     */
    @JSONField(name = "payDealCash")
    private double payDealCash;
    @JSONField(name = "payDealDoneCash")
    private double payDealDoneCash;
    @JSONField(name = "payDealDoneNum")
    private int payDealDoneNum;
    @JSONField(name = "payDealNum")
    private int payDealNum;
    @JSONField(name = "payDealUnDoneCash")
    private double payDealUnDoneCash;
    @JSONField(name = "payDealUnDoneNum")
    private int payDealUnDoneNum;

    public double getDealCash() {
        return dealCash;
    }

    public double getDealDoneCash() {
        return dealDoneCash;
    }

    public int getDealDoneNum() {
        return dealDoneNum;
    }

    public int getDealNum() {
        return dealNum;
    }

    public double getDealUnDoneCash() {
        return dealUnDoneCash;
    }

    public int getDealUnDoneNum() {
        return dealUnDoneNum;
    }

    public double getPayDealCash() {
        return payDealCash;
    }

    public double getPayDealDoneCash() {
        return payDealDoneCash;
    }

    public int getPayDealDoneNum() {
        return payDealDoneNum;
    }

    public int getPayDealNum() {
        return payDealNum;
    }

    public double getPayDealUnDoneCash() {
        return payDealUnDoneCash;
    }

    public int getPayDealUnDoneNum() {
        return payDealUnDoneNum;
    }

    public void setDealCash(double dealCash) {
        this.dealCash = dealCash;
    }

    public void setDealDoneCash(double dealDoneCash) {
        this.dealDoneCash = dealDoneCash;
    }

    public void setDealDoneNum(int dealDoneNum) {
        this.dealDoneNum = dealDoneNum;
    }

    public void setDealNum(int dealNum) {
        this.dealNum = dealNum;
    }

    public void setDealUnDoneCash(double dealUnDoneCash) {
        this.dealUnDoneCash = dealUnDoneCash;
    }

    public void setDealUnDoneNum(int dealUnDoneNum) {
        this.dealUnDoneNum = dealUnDoneNum;
    }

    public void setPayDealCash(double payDealCash) {
        this.payDealCash = payDealCash;
    }

    public void setPayDealDoneCash(double payDealDoneCash) {
        this.payDealDoneCash = payDealDoneCash;
    }

    public void setPayDealDoneNum(int payDealDoneNum) {
        this.payDealDoneNum = payDealDoneNum;
    }

    public void setPayDealNum(int payDealNum) {
        this.payDealNum = payDealNum;
    }

    public void setPayDealUnDoneCash(double payDealUnDoneCash) {
        this.payDealUnDoneCash = payDealUnDoneCash;
    }

    public void setPayDealUnDoneNum(int payDealUnDoneNum) {
        this.payDealUnDoneNum = payDealUnDoneNum;
    }
}
