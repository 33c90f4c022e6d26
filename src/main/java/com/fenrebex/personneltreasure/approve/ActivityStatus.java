/*
 * Maps activity status codes to four constants, each holding a string resource id that getName
 * turns into display text. fromType does the reverse lookup through a map filled once when the
 * enum class initializes.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum ActivityStatus {
    /**
     * 待开始状态
     */
    NOT_STARTED("NOT_STARTED", R.string.not_started),

    /**
     * 进行中状态
     */
    IN_PROGRESS("IN_PROGRESS", R.string.in_progress),

    /**
     * 结束状态
     */
    END("ENDED", R.string.has_been_closed),

    /**
     * 预览状态
     */
    PREVIEW("PREVIEW", R.string.already_finished);

    private String statusType;

    private int statusNameId;

    private ActivityStatus(String statusType, int statusNameId) {
        this.statusNameId = statusNameId;
        this.statusType = statusType;
    }

    private static final Map<String, ActivityStatus> typeLookup = new HashMap<>();

    static {
        // Filled here, not in the constructor, because enum constants are built before static
        // fields such as typeLookup exist.
        ActivityStatus[] statuss = ActivityStatus.values();
        for (ActivityStatus s : statuss) {
            typeLookup.put(s.statusType, s);
        }

    }

    /**
     * Returns null for any code not listed, including null.
     */
    public static ActivityStatus fromType(String statusType) {
        return typeLookup.get(statusType);
    }

    public String getName() {
        return AppHelper.getString2(statusNameId);
    }
}
