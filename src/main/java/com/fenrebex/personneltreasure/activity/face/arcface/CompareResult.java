/*
 * Holds one face-comparison outcome: the matched user name and the similarity score given to the
 * constructor. It also holds a trackId that stays 0 until setTrackId is called.
 */
package com.fenrebex.personneltreasure.activity.face.arcface;

public class CompareResult {
    private float similar;
    private int trackId;
    private String userName;

    public CompareResult(String userName, float similar) {
        this.userName = userName;
        this.similar = similar;
    }

    public float getSimilar() {
        return similar;
    }

    public int getTrackId() {
        return trackId;
    }

    public String getUserName() {
        return userName;
    }

    public void setSimilar(float similar) {
        this.similar = similar;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists all three fields, for logging.
     */
    @Override
    public String toString() {
        return "CompareResult{" +
                "userName='" + userName + '\'' +
                ", similar=" + similar +
                ", trackId=" + trackId +
                '}';
    }
}
