/*
 * Maps leave type strings to constants, each holding a name id that getName resolves through
 * AppHelper.getString2 and a resource id. fromType reads a map built once at class load from every
 * constant's string.
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.HashMap;
import java.util.Map;

public enum VacationType {

    /**
     * Keys use the LEAVE suffix, for example "ANNUAL_LEAVE", and VACATION_REST is keyed by
     * "ADJUST_REST", so enum names cannot be passed to fromType.
     */
    ANNUAL_VACATION("ANNUAL_LEAVE", 2131625546, 2131230945),

    AFFAIR_VACATION("AFFAIR_LEAVE", 2131625526, 2131230936),

    MARITAL_VACATION("MARITAL_LEAVE", 2131626085, 2131230942),

    SICK_VACATION("SICK_LEAVE", 2131626617, 2131230941),

    /**
     * PATERNITY_VACATION and FUNERAL_VACATION share a resource id, so getResourceId alone cannot
     * distinguish them.
     */
    PATERNITY_VACATION("PATERNITY_LEAVE", 2131626282, 2131230935),

    FUNERAL_VACATION("FUNERAL_LEAVE", 2131625923, 2131230935),

    LACTATION_VACATION("LACTATION_LEAVE", 2131626038, 2131230943),

    HOME_VACATION("HOME_LEAVE", 2131625974, 2131230939),

    MATERNITY_VACATION("MATERNITY_LEAVE", 2131626089, 2131230944),

    PRENATAL_CHECK_UP("PRENATAL_CHECK_UP", 2131626339, 2131230940),

    OTHER_VACATION("OTHER_VACATION", 2131626247, 2131230938),

    VACATION_REST("ADJUST_REST", 2131625524, 2131230937);


    /**
     * Sized for the twelve constants.
     */
    private static final Map<String, VacationType> typeMap = new HashMap<>(12);

    static {
        for (VacationType type : values()) {
            typeMap.put(type.type, type);
        }
    }

    private final int nameId;

    private final String type;

    private final int resourceId;

    private VacationType(String type, int nameId, int resourceId) {
        this.type = type;
        this.nameId = nameId;
        this.resourceId = resourceId;
    }


    /**
     * Returns null for null or unknown strings.
     */
    public static VacationType fromType(String type) {
        return typeMap.get(type);
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return AppHelper.getString2(nameId);
    }
}
