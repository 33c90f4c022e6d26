package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * Fixed serialVersionUID. equals is overridden without hashCode.
 */
public class UrgentContactEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emergencyContactName;
    private String emergencyContactMobile;

    @Override
    public boolean equals(Object obj) {
        boolean res = false;

        if ((obj != null) && (obj instanceof UrgentContactEntity)) {
            UrgentContactEntity other = (UrgentContactEntity) obj;

            // Throws if the other instance's mobile or name is null; two null values on this side
            // simply fail to match.
            res = other.getEmergencyContactMobile().equals(emergencyContactMobile) && other.getEmergencyContactName().equals(emergencyContactName);

        }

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
