package com.fenrebex.personneltreasure.activity.kpi.bean;

/**
 * @description: 自评实体类
 */
public class SelfAssess {
}
