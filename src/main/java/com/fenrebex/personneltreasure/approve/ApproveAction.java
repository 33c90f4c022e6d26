/*
 * Lists the two decisions an approver can submit, each tied to the status string that getType
 * returns. These strings equal the keys ApprovalStatus uses for PASSED and REJECTED.
 */
package com.fenrebex.personneltreasure.approve;

import java.util.HashMap;
import java.util.Map;

public enum ApproveAction {

    AGREE("APPROVED", 2131625533),

    REJECT("DENIED", 2131626445);

    private static final Map<String, ApproveAction> typeMap = new HashMap<>();

    static {
        for (ApproveAction action : ApproveAction.values()) {
            typeMap.put(action.type, action);
        }
    }

    private final int nameId;

    private final String type;

    ApproveAction(String type, int nameId) {
        this.type = type;
        this.nameId = nameId;
    }

    public String getType() {
        return type;
    }


}
