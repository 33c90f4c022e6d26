/*
 * Plain holder for one overtime option: a name, a value and a string-to-string map of compensation
 * entries, each with a getter and setter.
 */
package com.fenrebex.personneltreasure.activity.attendance.bean;

import java.util.Map;

public class OvertimeType {
    private String name;
    private String value;
    /**
     * The getter returns the stored map itself, so changes made through it affect this object.
     */
    private Map<String, String> overtimeApplyCompensateMap;

    public String getName() {
        return name;
    }

    public Map<String, String> getOvertimeApplyCompensateMap() {
        return overtimeApplyCompensateMap;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOvertimeApplyCompensateMap(Map<String, String> overtimeApplyCompensateMap) {
        this.overtimeApplyCompensateMap = overtimeApplyCompensateMap;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
