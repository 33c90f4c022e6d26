/*
 * Names the two contract change kinds, each storing a type string, a name id, a resource id and a
 * background id. Only the resource id is read back, through getResourceId.
 */
package com.fenrebex.personneltreasure.approve;

public enum ContractChangeType {

    POSITIVE("POSITIVE", 2131625883, 2131231602, 2131230874),

    RENEW("RENEW", 2131626459, 2131231603, 2131230872);

    private final int nameId;

    private final String type;

    private final int resourceId;
    private final int backgroundId;

    ContractChangeType(String type, int nameId, int resourceId, int backgroundId) {
        this.nameId = nameId;
        this.type = type;
        this.resourceId = resourceId;
        this.backgroundId = backgroundId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
