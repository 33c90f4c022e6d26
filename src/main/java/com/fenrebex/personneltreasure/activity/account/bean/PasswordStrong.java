/*
 * Holds a password policy, made up of a strength level and lower and upper length limits, and
 * turns it into a translated hint string.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

import com.fenrebex.personneltreasure.application.DynamicLanguageManager;

public class PasswordStrong {

    private int lengthLowerLimit;
    private int lengthUpperLimit;
    /**
     * Expected to be "WEAK", "MIDDLE" or "STRONG". Any other non-null value adds no level label. A
     * null value makes the switch in getPasswordStrong throw NullPointerException.
     */
    private String passwordStrength;

    public int getLengthLowerLimit() {
        return lengthLowerLimit;
    }

    public int getLengthUpperLimit() {
        return lengthUpperLimit;
    }

    public String getPasswordStrength() {
        return passwordStrength;
    }

    public void setLengthLowerLimit(int lengthLowerLimit) {
        this.lengthLowerLimit = lengthLowerLimit;
    }

    public void setLengthUpperLimit(int lengthUpperLimit) {
        this.lengthUpperLimit = lengthUpperLimit;
    }

    public void setPasswordStrength(String passwordStrength) {
        this.passwordStrength = passwordStrength;
    }

    public String getPasswordStrong() {
        String hint = "";
        // Each matching case appends one translated label, and no case falls through. The length
        // part below is appended in every case.
        switch (passwordStrength) {
            case "WEAK":
                hint += DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_000010");
                break;
            case "MIDDLE":
                hint += DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00009");
                break;
            case "STRONG":
                hint += DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00008");
                break;
        }
        // Example: for STRONG with limits 8 and 20, the result is the strong label followed by
        // full-width parentheses around a translated prefix, "8~20" and a translated suffix.
        hint += "（" + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00011") + lengthLowerLimit + "~" + lengthUpperLimit + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_safe6_00012") + "）";
        return hint;
    }
}
