/*
 * Holds one application shown in the sign screen: a type string and its list of time entries, as
 * rendered by SignApplyAdapter. The adapter switches on signAppealType and walks appealDetailList
 * with no null check on the list, so a row needs a non-null list.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

import java.util.List;

public class SignApplyEntity {
    /**
     * The adapter compares only against MORNING; any other half-day value, AFTERNOON included,
     * gets the afternoon label.
     */
    public static final String MORNING = "MORNING";
    public static final String AFTERNOON = "AFTERNOON";

    private String signAppealType;
    private List<SignApplyTime> appealDetailList;

    public List<SignApplyTime> getAppealDetailList() {
        return appealDetailList;
    }

    public String getSignAppealType() {
        return signAppealType;
    }

    public void setAppealDetailList(List<SignApplyTime> appealDetailList) {
        this.appealDetailList = appealDetailList;
    }

    public void setSignAppealType(String signAppealType) {
        this.signAppealType = signAppealType;
    }

    /**
     * A non-static inner class, so creating one requires an enclosing SignApplyEntity instance.
     */
    public class SignApplyTime {
        /**
         * The adapter matches this against LACTATION_LEAVE to choose the daily-window format.
         */
        private String type;
        /**
         * Formatted by TimeUtil as dates or as date-times, depending on which display branch the
         * entry falls into.
         */
        private long startTime;
        private long endTime;
        private long blockStartTime;
        private long blockEndTime;
        /**
         * Both duration strings are shown as given; actualDuration appears only for overtime items
         * and only when non-empty.
         */
        private String duration;
        private String actualDuration;
        private String leaveName;
        /**
         * Both leave types must be non-empty for the half-day display to apply.
         */
        private String leaveStartType;
        private String leaveEndType;
        /**
         * Shown as-is after the daily prefix for lactation leave and never parsed.
         */
        private String extraStartTime;
        private String extraEndTime;
        /**
         * With standardUnit DAY, a value of 0 or above 1 selects the date-only display; unset, it
         * defaults to 0.0 and so also selects date-only.
         */
        private double smallestUnit;
        private String standardUnit;

        public String getActualDuration() {
            return actualDuration;
        }

        public long getBlockEndTime() {
            return blockEndTime;
        }

        public long getBlockStartTime() {
            return blockStartTime;
        }

        public String getDuration() {
            return duration;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getExtraEndTime() {
            return extraEndTime;
        }

        public String getExtraStartTime() {
            return extraStartTime;
        }

        public String getLeaveEndType() {
            return leaveEndType;
        }

        public String getLeaveName() {
            return leaveName;
        }

        public String getLeaveStartType() {
            return leaveStartType;
        }

        public double getSmallestUnit() {
            return smallestUnit;
        }

        public String getStandardUnit() {
            return standardUnit;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getType() {
            return type;
        }

        public void setActualDuration(String actualDuration) {
            this.actualDuration = actualDuration;
        }

        public void setBlockEndTime(long blockEndTime) {
            this.blockEndTime = blockEndTime;
        }

        public void setBlockStartTime(long blockStartTime) {
            this.blockStartTime = blockStartTime;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setExtraEndTime(String extraEndTime) {
            this.extraEndTime = extraEndTime;
        }

        public void setExtraStartTime(String extraStartTime) {
            this.extraStartTime = extraStartTime;
        }

        public void setLeaveEndType(String leaveEndType) {
            this.leaveEndType = leaveEndType;
        }

        public void setLeaveName(String leaveName) {
            this.leaveName = leaveName;
        }

        public void setLeaveStartType(String leaveStartType) {
            this.leaveStartType = leaveStartType;
        }

        public void setSmallestUnit(double smallestUnit) {
            this.smallestUnit = smallestUnit;
        }

        public void setStandardUnit(String standardUnit) {
            this.standardUnit = standardUnit;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
