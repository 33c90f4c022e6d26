/*
 * Pairs a month value with its target amount as a fastjson-mapped bean; both are wrappers, so
 * either reads back null when its JSON key is absent.
 */
package com.fenrebex.personneltreasure.bean.crm;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 描述：月度指标
 */

public class MonthQuotaEntity implements Serializable {

    @JSONField(name = "month")
    private Long month;
    @JSONField(name = "targetCash")
    private Double targetCash;

    public Long getMonth() {
        return month;
    }

    public Double getTargetCash() {
        return targetCash;
    }

    public void setMonth(Long month) {
        this.month = month;
    }

    public void setTargetCash(Double targetCash) {
        this.targetCash = targetCash;
    }

}
