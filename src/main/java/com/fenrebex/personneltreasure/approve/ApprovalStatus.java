/*
 * Maps the status strings carried by approval records to constants, each holding a name id that
 * getName resolves through AppHelper.getString2 and a resource id returned by getResourceId.
 * fromType reads a lookup map built once when the class loads, and isUnapproved groups the states
 * still waiting for a decision.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum ApprovalStatus {

    PASSED("APPROVED", 2131625533, 2131230813),

    REJECTED("DENIED", 2131626445, 2131231384),

    NO_APPROVED("NO_APPROVED", 2131626197, 2131231352),

    REASSIGN("REASSIGN", 2131625997, 2131231352),

    ARCHIVE("ARCHIVE", 2131625592, 2131230813),

    WAITING_HR_APPROVAL("WAITING_HR_APPROVAL", 2131626766, 2131231352),

    CANCEL("CANCEL", 2131625668, 2131230829),

    CANCEL_APPROVED("CANCEL_APPROVED", 2131626274, 2131230829),

    CANCEL_PROCESSING("CANCEL_PROCESSING", 2131625998, 2131230965),
    CANCEL_DENIED("CANCEL_DENIED", 2131626446, 2131230813);


    /**
     * Keyed by each constant's status string rather than its enum name. It is filled only after
     * all constants exist.
     */
    private static final Map<String, ApprovalStatus> statusMap = new HashMap<>();

    static {
        for (ApprovalStatus status : values()) {
            statusMap.put(status.statusType, status);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int resourceId;

    private ApprovalStatus(String type, int statusNameId, int resourceId) {
        this.statusNameId = statusNameId;
        this.statusType = type;
        this.resourceId = resourceId;
    }

    /**
     * Returns null for a null or unknown string. For example, fromType("PASSED") is null because
     * PASSED is keyed by "APPROVED".
     */
    public static ApprovalStatus fromType(String type) {
        return statusMap.get(type);
    }

    /**
     * 判断当前流程是否处于未审批的状态
     */
    public static boolean isUnapproved(ApprovalStatus status) {
        // A null status counts as unapproved, so a string that fromType could not match also
        // yields true here.
        return status == null || status == NO_APPROVED || status == REASSIGN;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return AppHelper.getString2(statusNameId);
    }

}
