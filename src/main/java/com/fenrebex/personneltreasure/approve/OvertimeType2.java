/*
 * Three overtime kinds, each with a string code, a name resource and an icon drawable. fromType
 * and getNameByType share one map built at class load, and getNameByType turns a code straight
 * into display text.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum OvertimeType2 {
    /**
     * NORAML_OVERTIME is found by the code "NORMAL", not by its constant name.
     */
    NORAML_OVERTIME("NORMAL", R.string.approve_kind_overtime_normal, R.drawable.ic_overtime_normal),
    WEEKEND_OVERTIME("WEEKEND", R.string.approve_kind_overtime_weekend, R.drawable.ic_rest_overtime),
    STATUTORY_OVERTIME("STATUTORY", R.string.approve_kind_overtime_holiday, R.drawable.ic_holiday_overtime);

    private int nameId;

    private String type;

    private int resourceId;

    OvertimeType2(String type, int nameId, int resourceId) {
        this.nameId = nameId;
        this.type = type;
        this.resourceId = resourceId;
    }

    private static final Map<String, OvertimeType2> typeLookup = new HashMap<>();

    static {
        OvertimeType2[] types = values();
        for (OvertimeType2 s : types) {
            typeLookup.put(s.type, s);
        }

    }

    /**
     * Unknown or null codes yield an empty string rather than null: getNameByType("WEEKEND") gives
     * the weekend name, getNameByType("X") gives "".
     */
    public static String getNameByType(String type) {
        OvertimeType2 status = typeLookup.get(type);
        return status == null ? "" : status.getName();
    }

    public static OvertimeType2 fromType(String type) {
        return typeLookup.get(type);
    }

    /**
     * A drawable resource id, ready to set on an ImageView.
     */
    public int getIconResId() {
        return resourceId;
    }

    /**
     * 拿到对应加班类型的名称
     *
     * @return 加班类型名称
     */

    public String getName() {
        return AppHelper.getString2(nameId);
    }

}
