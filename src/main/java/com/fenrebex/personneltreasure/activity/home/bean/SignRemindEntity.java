/*
 * Holds a start and end time as long values and two messages, one for sign-in and one for
 * sign-out. It has only getters and setters: nothing checks that startTime comes before endTime,
 * unset times read 0 and unset messages are null.
 */
package com.fenrebex.personneltreasure.activity.home.bean;

public class SignRemindEntity {
    private long endTime;
    private long startTime;
    private String signinMessage;
    private String signoutMessage;

    public long getEndTime() {
        return endTime;
    }

    public String getSigninMessage() {
        return signinMessage;
    }

    public String getSignoutMessage() {
        return signoutMessage;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSigninMessage(String signinMessage) {
        this.signinMessage = signinMessage;
    }

    public void setSignoutMessage(String signoutMessage) {
        this.signoutMessage = signoutMessage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
