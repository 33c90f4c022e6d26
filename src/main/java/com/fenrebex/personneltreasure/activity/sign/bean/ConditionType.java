/*
 * Pairs an int type with a message; SIGN and OUT_SIGN are the two named type values, but nothing
 * limits the field to them.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

public class ConditionType {

    public static final int SIGN = 1;
    public static final int OUT_SIGN = 2;
    public String message;
    public int type;

    public ConditionType(int type, String message) {
        this.type = type;
        this.message = message;
    }

}
