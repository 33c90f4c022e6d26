/*
 * Maps workflow status strings to constants with a name id plus status, background and label ids
 * exposed by getters, using the same constructor layout as PaymentStatus. fromType reads a map
 * built once at class load.
 */
package com.fenrebex.personneltreasure.approve;

import java.util.HashMap;
import java.util.Map;

public enum WorkflowStatus {

    /**
     * Keyed by "APPROVING", not "PROCESSING", and REJECTED likewise uses "DENIED".
     */
    PROCESSING("APPROVING", 2131625999, 2131231352, 2131230902, 2131231116),

    WAIT_HR_APPROVED("WAIT_HR_APPROVED", 2131626766, 2131231352, 2131230902, 2131231118),

    APPROVED("APPROVED", 2131626276, 2131230813, 2131230894, 2131231116),

    /**
     * Shares APPROVED's status id and PROCESSING's background id.
     */
    SEND_OFFER("SEND_OFFER", 2131626595, 2131230813, 2131230902, 2131231116),

    REJECTED("DENIED", 2131625985, 2131231384, 2131230899, 2131231117),;


    private static final Map<String, WorkflowStatus> statusMap = new HashMap<>();

    static {
        for (WorkflowStatus status : values()) {
            statusMap.put(status.statusType, status);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int statusId;

    private final int backId;

    private final int labelId;

    WorkflowStatus(String type, int statusNameId, int statusId, int backId, int labelId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.statusId = statusId;
        this.backId = backId;
        this.labelId = labelId;
    }

    public int getBackId() {
        return backId;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getStatusId() {
        return statusId;
    }

    /**
     * Returns null for null or unknown strings.
     */
    public static WorkflowStatus fromType(String type) {
        return statusMap.get(type);
    }

}
