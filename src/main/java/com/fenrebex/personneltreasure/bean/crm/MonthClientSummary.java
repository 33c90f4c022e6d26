/*
 * Carries four monthly client counts as a fastjson-mapped bean, each bound to a JSON key of the
 * same name.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：当月客户概况
 */

public class MonthClientSummary implements Serializable {

    /**
     * All four counts are primitive int, so a key missing from the JSON leaves 0 and the fields
     * cannot hold values beyond int range. The setters accept any int, negatives included.
     */
    @JSONField(name = "newClientNum")
    private int newClientNum; //新增客户数
    @JSONField(name = "newOpportunityNum")
    private int newOpportunityNum; //新增机会数
    @JSONField(name = "newSellRecordNum")
    private int newSellRecordNum; //新增销售记录数
    @JSONField(name = "clientStageChangeNum")
    private int clientStageChangeNum; //销售阶段变化客户数

    /**
     * Getters return the stored counts unchanged; nothing here totals or derives them.
     */
    public int getClientStageChangeNum() {
        return clientStageChangeNum;
    }

    public int getNewClientNum() {
        return newClientNum;
    }

    public int getNewOpportunityNum() {
        return newOpportunityNum;
    }

    public int getNewSellRecordNum() {
        return newSellRecordNum;
    }

    public void setClientStageChangeNum(int clientStageChangeNum) {
        this.clientStageChangeNum = clientStageChangeNum;
    }

    public void setNewClientNum(int newClientNum) {
        this.newClientNum = newClientNum;
    }

    public void setNewOpportunityNum(int newOpportunityNum) {
        this.newOpportunityNum = newOpportunityNum;
    }

    public void setNewSellRecordNum(int newSellRecordNum) {
        this.newSellRecordNum = newSellRecordNum;
    }
}
