/*
 * Maps progress status strings to constants, each holding a name id that getName resolves through
 * AppHelper.getString2, a resource id, a font color id and a status resource id. fromType looks a
 * string up in a map built once when the class loads.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum ProgressStatus {

    /**
     * Keyed by "NOT_START", and CLOSED likewise uses "FINISH" rather than its enum name.
     */
    UN_START("NOT_START", 2131626197, 2131231259, 2131099708, 2131231258),

    PROCESSING("PROCESSING", 2131626000, 2131231254, 2131099758, 2131231257),

    CLOSED("FINISH", 2131625914, 2131231251, 2131099746, 2131231256),

    CANCEL("CANCEL", 2131625668, 2131231249, 2131099717, 2131230829);

    /**
     * Filled in the static block, which runs after every constant is built, so fromType sees all
     * four.
     */
    private static final Map<String, ProgressStatus> statusMap = new HashMap<>();

    static {
        for (ProgressStatus status : values()) {
            statusMap.put(status.statusType, status);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int resourceId;

    private final int fontColorId;

    private final int statusResourceId;

    private ProgressStatus(String type, int statusNameId, int resourceId, int fontColorId, int
            statusResourceId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.resourceId = resourceId;
        this.fontColorId = fontColorId;
        this.statusResourceId = statusResourceId;
    }

    /**
     * Returns null for null or unknown strings.
     */
    public static ProgressStatus fromType(String type) {
        return statusMap.get(type);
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

    public int getStatusResourceId() {
        return statusResourceId;
    }
}
