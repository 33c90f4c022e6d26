/*
 * Names the outing kinds, each with a type string, name id, resource id and background id. Only
 * getResourceId reads any of them back.
 */
package com.fenrebex.personneltreasure.approve;

import java.util.HashMap;
import java.util.Map;

public enum OutingType {

    GOOUT("GOOUT", 2131625934, 2131231600, 2131230874),

    OUT_SIGN("OUT_SIGN", 2131624092, 2131231601, 2131230874),

    EVECTION("EVECTION", 2131625888, 2131231599, 2131230872);


    /**
     * Built in the static block with one entry per constant, keyed by type string, and sized for
     * the three constants.
     */
    private static final Map<String, OutingType> typeMap = new HashMap<>(3);

    static {
        for (OutingType type : values()) {
            typeMap.put(type.type, type);
        }
    }

    private final int nameId;

    private final String type;

    private final int resourceId;
    private final int backgroundId;

    private OutingType(String type, int nameId, int resourceId, int backgroundId) {
        this.nameId = nameId;
        this.type = type;
        this.resourceId = resourceId;
        this.backgroundId = backgroundId;
    }


    public int getResourceId() {
        return resourceId;
    }
}
