/*
 * Holds a sign token string with two flags, read by getHourlyWorker and isTokenUseful; both flags
 * default to false and the token to null.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class OfflineTokenEntity implements Serializable {

    private boolean hourlyWorker;
    private String signToken;
    private boolean tokenUseful;

    public boolean getHourlyWorker() {
        return hourlyWorker;
    }

    public void setHourlyWorker(boolean hourlyWorker) {
        this.hourlyWorker = hourlyWorker;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    /**
     * Uses the is prefix while the other flag uses get; both are valid bean getters for a boolean.
     */
    public boolean isTokenUseful() {
        return tokenUseful;
    }

    public void setTokenUseful(boolean tokenUseful) {
        this.tokenUseful = tokenUseful;
    }
}
