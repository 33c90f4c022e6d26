/*
 * Customer follow-up kinds, each pairing a string code with a name resource. fromType and getType
 * convert between code and constant through one map built at class load, and getName resolves the
 * display text on each call.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public enum FollowUpType implements Serializable {

    VISIT("VISIT", R.string.customer_followup_visit),

    TEL("TEL", R.string.customer_followup_phone),

    AFTER_SALE("AFTER_SALE", R.string.customer_followup_service),

    OTHER("OTHER", R.string.customer_followup_other),

    SIGNIN("SIGNIN", R.string.customer_followup_signin),

    EMAIL("EMAIL", R.string.customer_followup_email);

    private String type;

    private int nameId;

    private FollowUpType(String type, int nameId) {
        this.type = type;
        this.nameId = nameId;
    }

    /**
     * Capacity 6 matches the six constants; filled in the static block because the constructors
     * run before static fields exist.
     */
    private static final Map<String, FollowUpType> typeLookup = new HashMap<String, FollowUpType>(6);

    static {
        FollowUpType[] tags = FollowUpType.values();
        for (FollowUpType tag : tags) {
            typeLookup.put(tag.type, tag);
        }
    }

    /**
     * Unknown or null codes give null, so callers must check the result.
     */
    public static FollowUpType fromType(String type) {
        return typeLookup.get(type);
    }

    /**
     * The code round-trips: fromType(t.getType()) returns t.
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return AppHelper.getString2(nameId);
    }

}
