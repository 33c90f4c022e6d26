/*
 * Maps report kinds to constants holding a type string, a name id for getName, and icon,
 * background and font color ids. Constants are found either by type string through fromType or by
 * display text through fromDisplayName, both using a map filled once at class load. getReportList
 * gives all kinds in a fixed order.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum ReportType {

    /**
     * Keys here differ from enum names, for example "DAY_REPORT" for DAILY_REPORT and
     * "SEASON_REPORT" for QUARTER_REPORT.
     */
    DAILY_REPORT("DAY_REPORT", 2131625796, 2131231037, 2131230894, 2131099708),

    WEEKLY_REPORT("WEEK_REPORT", 2131626817, 2131231620, 2131230902, 2131099758),

    MONTHLY_REPORT("MONTH_REPORT", 2131626145, 2131231299, 2131230899, 2131099753),

    QUARTER_REPORT("SEASON_REPORT", 2131626383, 2131231358, 2131230896, 2131099720),

    HALF_YEAR_REPORT("HALF_A_YEAR_REPORT", 2131626592, 2131231112, 2131230900, 2131099756),

    YEARLY_REPORT("YEAR_REPORT", 2131625545, 2131231630, 2131230892, 2131099698),

    PLANS_REPORT("PLANS", 2131626300, 2131231350, 2131230897, 2131099726),

    OTHER_REPORT("OTHER", 2131625924, 2131231334, 2131230895, 2131099715),;


    private static final Map<String, ReportType> statusMap = new HashMap<>(8);

    static {
        for (ReportType type : values()) {
            statusMap.put(type.statusType, type);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int resourceId;

    private final int fontColorId;
    private final int backResourceId;

    /**
     * As in ReportPeriod, the fourth argument is stored as backResourceId and the fifth as
     * fontColorId.
     */
    private ReportType(String type, int statusNameId, int resourceId, int backResourceId, int
            fontColorId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.resourceId = resourceId;
        this.fontColorId = fontColorId;
        this.backResourceId = backResourceId;
    }

    /**
     * Compares the argument against each constant's getName, so it matches display text, not type
     * strings. Input that CheckUtils.isEmpty reports empty, or no match at all, gives
     * OTHER_REPORT. HashMap iteration order is unspecified, so if two names resolved to the same
     * text, either constant could be returned.
     */
    public static ReportType fromDisplayName(String name) {
        if (CheckUtils.isEmpty(name)) {
            return OTHER_REPORT;
        }
        for (ReportType type : statusMap.values()) {
            if (name.equals(type.getName())) {
                return type;
            }
        }
        return OTHER_REPORT;
    }

    /**
     * Returns null for null or unknown strings.
     */
    public static ReportType fromType(String type) {
        return statusMap.get(type);
    }

    /**
     * Builds a new mutable list in declaration order on each call, so one caller changing it does
     * not affect another.
     */
    public static List<ReportType> getReportList() {
        List<ReportType> list = new ArrayList<>();
        list.add(DAILY_REPORT);
        list.add(WEEKLY_REPORT);
        list.add(MONTHLY_REPORT);
        list.add(QUARTER_REPORT);
        list.add(HALF_YEAR_REPORT);
        list.add(YEARLY_REPORT);
        list.add(PLANS_REPORT);
        list.add(OTHER_REPORT);
        return list;
    }

    public int getBackResourceId() {
        return backResourceId;
    }

    public int getFontColorId() {
        return fontColorId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return AppHelper.getString2(statusNameId);
    }

    public String getType() {
        return statusType;
    }
}
