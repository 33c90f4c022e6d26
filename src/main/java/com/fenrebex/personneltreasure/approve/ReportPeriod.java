/*
 * Maps report period strings to constants carrying a name id for getName, a resource id, a
 * background resource id and a font color id. fromType reads a map filled once at class load from
 * each constant's string.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum ReportPeriod {

    WEEK("WEEK", 2131626814, 2131231620, 2131230902, 2131099758),

    MONTH("MONTH", 2131626132, 2131231299, 2131230899, 2131099753),

    QUARTER("QUARTER", 2131626554, 2131231358, 2131230896, 2131099720),

    HALF_A_YEAR("HALF_A_YEAR", 2131625956, 2131231112, 2131230900, 2131099756),

    YEAR("YEAR", 2131626838, 2131231630, 2131230892, 2131099698),;


    private static final Map<String, ReportPeriod> statusMap = new HashMap<>();

    static {
        for (ReportPeriod type : values()) {
            statusMap.put(type.statusType, type);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int resourceId;

    private final int fontColorId;
    private final int backResourceId;

    /**
     * The fourth argument is the background id and the fifth is the font color, the reverse of the
     * field order above. For example, WEEK's 2131230902 ends up in backResourceId.
     */
    private ReportPeriod(String type, int statusNameId, int resourceId, int backResourceId, int
            fontColorId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.resourceId = resourceId;
        this.fontColorId = fontColorId;
        this.backResourceId = backResourceId;
    }

    /**
     * Returns null for null or unknown strings.
     */
    public static ReportPeriod fromType(String type) {
        return statusMap.get(type);
    }

    public int getBackResourceId() {
        return backResourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return AppHelper.getString2(statusNameId);
    }
}
