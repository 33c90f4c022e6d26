/*
 * Two genders keyed by their string code; fromType maps a code to its constant and returns null
 * for anything other than "MALE" or "FEMALE".
 */
package com.fenrebex.personneltreasure.approve;

import com.fenrebex.personneltreasure.R;

import java.util.HashMap;
import java.util.Map;

public enum Gender {

    MALE("MALE", R.string.male),

    FEMALE("FEMALE", R.string.female);

    private int statusNameId;

    private String type;

    private Gender(String type, int statusNameId) {
        this.statusNameId = statusNameId;
        this.type = type;
    }

    /**
     * Sized for the two constants and filled once when the class initializes.
     */
    private static final Map<String, Gender> typeLookup = new HashMap<>(2);

    static {
        Gender[] statuss = Gender.values();
        for (Gender s : statuss) {
            typeLookup.put(s.type, s);
        }
    }

    public static Gender fromType(String statusType) {
        return typeLookup.get(statusType);
    }



}
