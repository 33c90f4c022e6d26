/*
 * Plain holder for one month of overtime figures: workday, day-off and holiday hours, a separately
 * stored total that nothing here derives from the parts, and a display flag.
 */
package com.fenrebex.personneltreasure.activity.attendance.bean;

public class OvertimeHistory {

    private double dayoffHours;
    private double holidayHours;
    private long month;
    private double totalHours;
    private double workdayHours;

    /**
     * Starts true, so history hours count as shown unless setShowHistoryHours(false) is called;
     * every other field starts at zero.
     */
    private boolean showHistoryHours = true;

    public double getDayoffHours() {
        return dayoffHours;
    }

    public double getHolidayHours() {
        return holidayHours;
    }

    public long getMonth() {
        return month;
    }

    public double getTotalHours() {
        return totalHours;
    }

    public double getWorkdayHours() {
        return workdayHours;
    }

    public boolean isShowHistoryHours() {
        return showHistoryHours;
    }

    public void setDayoffHours(double dayoffHours) {
        this.dayoffHours = dayoffHours;
    }

    public void setHolidayHours(double holidayHours) {
        this.holidayHours = holidayHours;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public void setShowHistoryHours(boolean showHistoryHours) {
        this.showHistoryHours = showHistoryHours;
    }

    public void setTotalHours(double totalHours) {
        this.totalHours = totalHours;
    }

    public void setWorkdayHours(double workdayHours) {
        this.workdayHours = workdayHours;
    }

}
