/*
 * Maps validity strings to two constants. fromType looks them up in a map built once at class load
 * and returns null for unknown strings, and getStatusId gives each constant's status id.
 */
package com.fenrebex.personneltreasure.approve;

import java.util.HashMap;
import java.util.Map;

public enum ValidityStatus {

    EXPIRED("EXPIRED", 2131625899, 2131231086),

    /**
     * Keyed by "PROCESSING", a string other status enums here also use, but it is looked up only
     * in this enum's own map.
     */
    PROCESSING("PROCESSING", 2131626000, 2131231352);


    private static final Map<String, ValidityStatus> statusMap = new HashMap<>();

    static {
        for (ValidityStatus status : values()) {
            statusMap.put(status.statusType, status);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int statusId;

    private ValidityStatus(String type, int statusNameId, int statusId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.statusId = statusId;
    }

    public static ValidityStatus fromType(String type) {
        return statusMap.get(type);
    }

    public int getStatusId() {
        return statusId;
    }
}
