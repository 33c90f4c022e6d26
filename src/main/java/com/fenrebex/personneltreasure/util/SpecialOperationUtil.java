package com.fenrebex.personneltreasure.util;

import com.fenrebex.personneltreasure.application.AppPreferences;

import java.util.List;

/**
 * Function points that the company has switched off.
 */
public class SpecialOperationUtil {

    /**
     * True when the function point (such as "messageFlowApp") is among the company's disabled
     * functions, so its entry is hidden.
     */
    public static boolean hideFuncPoint(String funcPoint) {
        List<String> disabled = AppPreferences.getInstance().getDisabledFunctions();
        // A null list hides nothing; names match exactly, case included.
        return disabled != null && disabled.contains(funcPoint);
    }
}
