/*
 * Maps review status strings to constants with a name id, a label id and a resource id. fromType
 * reads a map built once at class load, and getLabelId and getResourceId expose the ids.
 */
package com.fenrebex.personneltreasure.approve;

import java.util.HashMap;
import java.util.Map;

public enum ReviewStatus {

    CANCEL("CANCEL", 2131625668, 2131231208, 2131230829),

    DENY("DENY", 2131626445, 2131231210, 2131230829),

    /**
     * Keyed by "FINISHED", so fromType("APPROVED") returns null.
     */
    APPROVED("FINISHED", 2131625915, 2131231211, 2131231207),

    WAITING_HR_APPROVAL("WAITING_HR_APPROVAL", 2131626805, 2131231213, 2131231214),

    PROCESSING("PROCESSING", 2131625997, 2131231213, 2131231214),;


    private static final Map<String, ReviewStatus> statusMap = new HashMap<>();

    static {
        for (ReviewStatus status : values()) {
            statusMap.put(status.statusType, status);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int resourceId;

    private final int labelId;

    /**
     * The third argument is the label id and the fourth is the resource id, so CANCEL gets labelId
     * 2131231208.
     */
    ReviewStatus(String type, int statusNameId, int labelId, int resourceId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.resourceId = resourceId;
        this.labelId = labelId;
    }


    public static ReviewStatus fromType(String type) {
        return statusMap.get(type);
    }

    public int getLabelId() {
        return labelId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
