package com.fenrebex.personneltreasure.d;

/**
 * description: 时间选择回调
 */
public interface DateSelectListener {
    /**
     * tag is handed back unchanged, so one listener can tell its pickers apart.
     */
    void onTimeSelected(int s_y, int s_m, int s_d, int sm_hour, int sm_min, String tag);
}
