/*
 * Carries the sign settings for one user as plain fields: a list of sign conditions, a list of
 * locations, several page and approval flags, an out-sign type, a group id and a nested record of
 * staff details. Setters store the references they are given and getters return them unchanged,
 * with no checks or copying, so lists handed out are shared with callers. Every string and list is
 * null and every flag false until set, except two staff name fields that start as empty strings.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;

import java.util.List;

public class SignWebCondition {
    private List<SignCondition> conditions;
    private List<LocationEntity> locations;
    private boolean hasHoursAllocation;
    private boolean allowMultiShift;
    private boolean signPageHideRequirement;
    private boolean signPageHideLocation;
    private boolean isAnyWhere;
    /**
     * A long that defaults to 0; nothing in this class limits its range or reads it.
     */
    private long enableUpdateDay;
    private String outSignType;
    private String groupId;
    private boolean outSignApprove;
    private boolean needRemind;

    /**
     * Staff details reached through staffInfo. Its serialNumber is an int that defaults to 0, and
     * its id, name and mobile strings are null until set.
     */
    public static class StaffInfoBean {
        private String companyId;
        private String departmentId;
        private String mobileNo;
        private String positionId;
        private int serialNumber;
        private String staffId;
        private String staffName;
        /**
         * Typed as Object, so it accepts any value and getWorkEmail returns Object; callers must
         * check the runtime type before using it as a specific type.
         */
        private Object workEmail;
        /**
         * This field and positionName start as "", so their getters return an empty string rather
         * than null until set. Their setters can still store null.
         */
        private String departmentName = "";
        private String positionName = "";

        public String getCompanyId() {
            return companyId;
        }

        public String getDepartmentId() {
            return departmentId;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getPositionId() {
            return positionId;
        }

        public String getPositionName() {
            return positionName;
        }

        public int getSerialNumber() {
            return serialNumber;
        }

        public String getStaffId() {
            return staffId;
        }

        public String getStaffName() {
            return staffName;
        }

        public Object getWorkEmail() {
            return workEmail;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setPositionId(String positionId) {
            this.positionId = positionId;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public void setSerialNumber(int serialNumber) {
            this.serialNumber = serialNumber;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public void setWorkEmail(Object workEmail) {
            this.workEmail = workEmail;
        }
    }

    /**
     * Declared after the nested class but still an ordinary instance field. It is null until
     * setStaffInfo runs, so code that calls getStaffInfo has to handle null.
     */
    private StaffInfoBean staffInfo;

    public List<SignCondition> getConditions() {
        return conditions;
    }

    public long getEnableUpdateDay() {
        return enableUpdateDay;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<LocationEntity> getLocations() {
        return locations;
    }

    public String getOutSignType() {
        return outSignType;
    }

    public StaffInfoBean getStaffInfo() {
        return staffInfo;
    }

    public boolean isAllowMultiShift() {
        return allowMultiShift;
    }

    public boolean isHasHoursAllocation() {
        return hasHoursAllocation;
    }

    public boolean isIsAnyWhere() {
        return isAnyWhere;
    }

    public boolean isNeedRemind() {
        return needRemind;
    }

    public boolean isOutSignApprove() {
        return outSignApprove;
    }

    /**
     * Reads personalActual, which is declared at the end of the class; Java lets members refer to
     * a field declared later, so the order has no effect on behaviour.
     */
    public boolean isPersonalActual() {
        return personalActual;
    }

    public boolean isSignPageHideLocation() {
        return signPageHideLocation;
    }

    public boolean isSignPageHideRequirement() {
        return signPageHideRequirement;
    }

    public void setAllowMultiShift(boolean allowMultiShift) {
        this.allowMultiShift = allowMultiShift;
    }

    public void setConditions(List<SignCondition> conditions) {
        this.conditions = conditions;
    }

    public void setEnableUpdateDay(long enableUpdateDay) {
        this.enableUpdateDay = enableUpdateDay;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHasHoursAllocation(boolean hasHoursAllocation) {
        this.hasHoursAllocation = hasHoursAllocation;
    }

    public void setIsAnyWhere(boolean isAnyWhere) {
        this.isAnyWhere = isAnyWhere;
    }

    public void setLocations(List<LocationEntity> locations) {
        this.locations = locations;
    }

    public void setNeedRemind(boolean needRemind) {
        this.needRemind = needRemind;
    }

    public void setOutSignApprove(boolean outSignApprove) {
        this.outSignApprove = outSignApprove;
    }

    public void setOutSignType(String outSignType) {
        this.outSignType = outSignType;
    }

    public void setPersonalActual(boolean personalActual) {
        this.personalActual = personalActual;
    }

    public void setSignPageHideLocation(boolean signPageHideLocation) {
        this.signPageHideLocation = signPageHideLocation;
    }

    public void setSignPageHideRequirement(boolean signPageHideRequirement) {
        this.signPageHideRequirement = signPageHideRequirement;
    }

    public void setStaffInfo(StaffInfoBean staffInfo) {
        this.staffInfo = staffInfo;
    }

    /**
     * Defaults to false; setPersonalActual and isPersonalActual are its only uses within this
     * class.
     */
    private boolean personalActual;
}
