/*
 * Pairs a shift block ID with two flags that mark whether its sign-in and its sign-out were
 * appealed. These are the same three values that ScheduleBlock in SignSchedule carries.
 */
package com.fenrebex.personneltreasure.bean.sign;

public class SignRecord {

    private String shiftBlockId;

    private boolean isAppealedSignin;
    private boolean isAppealedSignout;


    /**
     * This is the only constructor, so every instance starts with all three values given. There is
     * no no-argument form.
     */
    public SignRecord(String shiftBlockId, boolean isAppealedSignin, boolean isAppealedSignout) {
        this.shiftBlockId = shiftBlockId;
        this.isAppealedSignin = isAppealedSignin;
        this.isAppealedSignout = isAppealedSignout;
    }

    public boolean getIsAppealedSignin() {
        return isAppealedSignin;
    }

    public boolean getIsAppealedSignout() {
        return isAppealedSignout;
    }

    public String getShiftBlockId() {
        return shiftBlockId;
    }

    public void setIsAppealedSignin(boolean appealedSignin) {
        isAppealedSignin = appealedSignin;
    }

    public void setIsAppealedSignout(boolean appealedSignout) {
        isAppealedSignout = appealedSignout;
    }

    public void setShiftBlockId(String shiftBlockId) {
        this.shiftBlockId = shiftBlockId;
    }
}
