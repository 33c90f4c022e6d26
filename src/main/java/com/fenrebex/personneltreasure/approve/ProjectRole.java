/*
 * Project member roles keyed by a string code; fromType maps a code back to its constant and
 * getType gives the code, so fromType(r.getType()) returns r.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;

import java.util.HashMap;
import java.util.Map;

public enum ProjectRole {

    MANAGER("MANAGER", 2131626078),
    MANAGER_WORKER("MANAGER_WORKER", R.string.staff_td_main_charger_manage),
    WORKER("WORKER", 2131626271),
    DONOTHING("DONOTHING", 2131625845),
    WATCHER("WATCHER", 2131626810);

    private String type;

    private int nameId;

    private ProjectRole(String type, int nameId) {
        this.nameId = nameId;
        this.type = type;
    }

    private static final Map<String, ProjectRole> typeLookup = new HashMap<>();

    static {
        ProjectRole[] types = ProjectRole.values();
        for (ProjectRole s : types) {
            typeLookup.put(s.type, s);
        }
    }

    /**
     * Returns null for any code outside the five listed, including null.
     */
    public static ProjectRole fromType(String type) {
        return typeLookup.get(type);
    }

    public String getType() {
        return type;
    }
}
