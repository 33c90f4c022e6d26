package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class OfflineTokenEntity implements Serializable {

    private String hourlyWorker;
    private String signToken;
    private boolean tokenUseful;

    public String getHourlyWorker() {
        return hourlyWorker;
    }

    public void setHourlyWorker(String hourlyWorker) {
        this.hourlyWorker = hourlyWorker;
    }

    public String getSignToken() {
        return signToken;
    }

    public void setSignToken(String signToken) {
        this.signToken = signToken;
    }

    public boolean isTokenUseful() {
        return tokenUseful;
    }

    public void setTokenUseful(boolean tokenUseful) {
        this.tokenUseful = tokenUseful;
    }
}
