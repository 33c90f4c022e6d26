/*
 * String codes for KPI calculation modes; detail screen shows weights for WEIGHTED.
 */
package com.fenrebex.personneltreasure.activity.kpi.bean;

public class KpiEnum {

    public static final String WEIGHTED = "WEIGHTED";//加权
    public static final String ADDITION = "ADDITION";//加减分
}
