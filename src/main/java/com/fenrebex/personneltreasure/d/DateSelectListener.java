/*
 * Callback that receives a picked date and time as separate integers, plus the caller's tag.
 */
package com.fenrebex.personneltreasure.d;

/**
 * description: 时间选择回调
 */
public interface DateSelectListener {
    void onTimeSelected(int year, int month, int day, int hour, int minute, String tag);
}
