/*
 * Holds one emergency contact as a name and a mobile number. Two contacts are equal only when both
 * strings match.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class UrgentContactEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emergencyContactName;
    private String emergencyContactMobile;

    @Override
    public boolean equals(Object obj) {
        boolean res = false;

        // The instanceof test lets a subclass instance equal this class when its fields match.
        if ((obj != null) && (obj instanceof UrgentContactEntity)) {
            UrgentContactEntity other = (UrgentContactEntity) obj;

            // A null mobile or name matches only a null value on the other instance.
            res = (other.getEmergencyContactMobile() == null ? emergencyContactMobile == null : other.getEmergencyContactMobile().equals(emergencyContactMobile)) && (other.getEmergencyContactName() == null ? emergencyContactName == null : other.getEmergencyContactName().equals(emergencyContactName));

        }

        // For example, the same name with mobiles that differ in one digit gives false; name and
        // mobile both null on each side gives true.
        return res;
    }

    public String getEmergencyContactMobile() {
        return emergencyContactMobile;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public void setEmergencyContactMobile(String emergencyContactMobile) {
        this.emergencyContactMobile = emergencyContactMobile;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }
}
