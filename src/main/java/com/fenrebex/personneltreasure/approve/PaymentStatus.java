/*
 * Maps payment request status strings to constants, each carrying a name id that getName resolves
 * through AppHelper.getString2, plus status, background and label resource ids. A lookup map built
 * once at class load backs fromType, which isCancelled reuses. getType returns the string a
 * constant was built from, and the keys are distinct, so fromType(s.getType()) gives back s for
 * every constant.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum PaymentStatus {

    WAITING_HR_APPROVAL("WAITING_HR_APPROVAL", 2131626807, 2131231352, 2131230902, 2131231382),

    PASSED("APPROVED", 2131625533, 2131230813, 2131230894, 2131231380),

    /**
     * Keyed by "PAID", not "PAYED".
     */
    PAYED("PAID", 2131626283, 2131231381, 2131230894, 2131231380),

    REJECTED("DENIED", 2131626445, 2131231384, 2131230899, 2131231383),

    REASSIGN("REASSIGN", 2131625997, 2131231352, 2131230902, 2131231382),

    /**
     * Shares REASSIGN's name id, so getName passes the same id for both.
     */
    PROCESSING("PROCESSING", 2131625997, 2131231352, 2131230902, 2131231382),

    IN_PAYMENT("IN_PAYMENT", 2131626001, 2131231016, 2131230902, 2131231382),

    COMPLETED("COMPLETED", 2131625915, 2131231017, 2131230902, 2131231380),

    CANCEL_PROCESSING("CANCEL_PROCESSING", 2131625998, 2131230965, 2131230895, 2131231379),

    /**
     * Keyed by "CANCEL_APPROVED", so fromType("CANCEL") returns null.
     */
    CANCEL("CANCEL_APPROVED", 2131625668, 2131230829, 2131230895, 2131231379);


    private static final Map<String, PaymentStatus> statusMap = new HashMap<>();

    static {
        for (PaymentStatus status : values()) {
            statusMap.put(status.statusType, status);
        }
    }

    private final int statusNameId;

    private final String statusType;

    private final int statusId;

    private final int backId;

    private final int labelId;

    private PaymentStatus(String type, int statusNameId, int statusId, int backId, int labelId) {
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

    public static PaymentStatus fromType(String type) {
        return statusMap.get(type);
    }

    /**
     * Returns false for null or unknown strings. This includes "CANCEL", which no constant uses as
     * its key.
     */
    public static boolean isCancelled(String type) {
        PaymentStatus status = fromType(type);
        return status == CANCEL || status == CANCEL_PROCESSING;
    }

    public String getName() {
        return AppHelper.getString2(statusNameId);
    }

    public String getType() {
        return statusType;
    }

}
