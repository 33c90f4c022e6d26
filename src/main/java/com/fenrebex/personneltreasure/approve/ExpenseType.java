/*
 * Names the expense categories, each with a name id, a resource id and a background id. fromName
 * matches display text against each constant's getName result, scanning a SparseArray keyed by
 * name id, and falls back to OTHER.
 */
package com.fenrebex.personneltreasure.approve;

import android.util.SparseArray;

import com.fenrebex.personneltreasure.helper.AppHelper;

public enum ExpenseType {

    LODGING(2131626678, 2131230999, 2131230902),

    COMMUNICATION(2131625699, 2131230998, 2131230902),

    REPAST(2131625917, 2131231003, 2131230902),

    TRAFFIC(2131626731, 2131231004, 2131230902),

    PAVING(2131626679, 2131231002, 2131230902),

    OTHER(2131625924, 2131231001, 2131230902),

    OFFICE(2131625655, 2131231000, 2131230902);


    /**
     * Keyed by nameId. SparseArray keeps its keys sorted, so fromName scans in ascending id order,
     * not declaration order.
     */
    private static final SparseArray<ExpenseType> nameMap = new SparseArray<>();

    static {
        for (ExpenseType type : values()) {
            nameMap.put(type.nameId, type);
        }
    }

    private final int nameId;

    private final int resourceId;

    private final int backId;

    ExpenseType(int nameId, int resourceId, int backId) {
        this.nameId = nameId;
        this.resourceId = resourceId;
        this.backId = backId;
    }

    public static ExpenseType fromName(String name) {
        // Returned when no constant's getName equals the argument. This includes a null argument,
        // since equals(null) is false.
        ExpenseType type = OTHER;
        for (int i = 0; i < nameMap.size(); i++) {
            if (nameMap.valueAt(i).getName().equals(name)) {
                type = nameMap.valueAt(i);
                break;
            }
        }
        return type;
    }

    /**
     * @return 资源id
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * @return 名称
     */
    public String getName() {
        return AppHelper.getString2(nameId);
    }
}
