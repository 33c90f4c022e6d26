/*
 * Describes one day of a month of sign data: its date, status, shift abbreviation, weekday text
 * and five day-kind flags.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

public class MonthSignEntity {
    private String status;
    /**
     * signDate is a raw long; status, shiftAbbr and weekday are strings stored as given.
     */
    private long signDate;
    private String shiftAbbr;
    private String weekday;
    /**
     * The five flags are independent booleans that default to false, so one day can carry several
     * at once, such as workday and overtime together.
     */
    private boolean isWorkday;
    private boolean isVacationDay;
    private boolean isEvectionDay;
    private boolean isGooutDay;
    private boolean isOvertimeDay;

    public String getShiftAbbr() {
        return shiftAbbr;
    }

    public long getSignDate() {
        return signDate;
    }

    public String getStatus() {
        return status;
    }

    public String getWeekday() {
        return weekday;
    }

    /**
     * Getters keep the doubled isIs prefix while setters use setIs, so callers must use these
     * exact names.
     */
    public boolean isIsEvectionDay() {
        return isEvectionDay;
    }

    public boolean isIsGooutDay() {
        return isGooutDay;
    }

    public boolean isIsOvertimeDay() {
        return isOvertimeDay;
    }

    public boolean isIsVacationDay() {
        return isVacationDay;
    }

    public boolean isIsWorkday() {
        return isWorkday;
    }

    public void setIsEvectionDay(boolean isEvectionDay) {
        this.isEvectionDay = isEvectionDay;
    }

    public void setIsGooutDay(boolean isGooutDay) {
        this.isGooutDay = isGooutDay;
    }

    public void setIsOvertimeDay(boolean overtimeDay) {
        isOvertimeDay = overtimeDay;
    }

    public void setIsVacationDay(boolean vacationDay) {
        isVacationDay = vacationDay;
    }

    public void setIsWorkday(boolean workday) {
        isWorkday = workday;
    }

    public void setShiftAbbr(String shiftAbbr) {
        this.shiftAbbr = shiftAbbr;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }
}
