/*
 * Holds sign settings: face-sign switches and tokens, whether face info exists, an out-sign type,
 * approval and photo switches, a list of time ranges, and two OutSignRule objects. Fields are only
 * stored and returned. No flag is checked against another here, so combining, for example,
 * faceSign with hasFaceInfo is left to callers.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoFaceEntity implements Serializable {

    /**
     * Either rule may be null when not set, so read a rule's flags only after a null check.
     */
    private OutSignRule businessFieldRule;
    private OutSignRule businessTravelRule;
    /**
     * The primitive booleans in this class default to false, so a flag that is never set reads as
     * off.
     */
    private boolean faceSign;
    /**
     * Held as a string, not a number.
     */
    private String faceSignNum;
    private String faceSignType;
    /**
     * Two separate tokens, faceToken and token, each kept as given; neither is derived from the
     * other.
     */
    private String faceToken;
    private boolean hasFaceInfo;
    private boolean outSignApprove;
    /**
     * Null until set; the getter returns the stored list, and nothing here sorts it or checks the
     * ranges for overlap.
     */
    private List<OutSignTimeRange> outSignTimeRanges;
    private String outSignType;
    private boolean positioningCheat;
    private String state;
    private boolean takePicturesOutSign;
    private String token;
    private boolean faceSignOutSign;
    private boolean watermarkEnabled;

    public OutSignRule getBusinessFieldRule() {
        return businessFieldRule;
    }

    public void setBusinessFieldRule(OutSignRule businessFieldRule) {
        this.businessFieldRule = businessFieldRule;
    }

    public OutSignRule getBusinessTravelRule() {
        return businessTravelRule;
    }

    public void setBusinessTravelRule(OutSignRule businessTravelRule) {
        this.businessTravelRule = businessTravelRule;
    }

    public boolean getFaceSign() {
        return faceSign;
    }

    public void setFaceSign(boolean faceSign) {
        this.faceSign = faceSign;
    }

    public String getFaceSignNum() {
        return faceSignNum;
    }

    public void setFaceSignNum(String faceSignNum) {
        this.faceSignNum = faceSignNum;
    }

    public String getFaceSignType() {
        return faceSignType;
    }

    public void setFaceSignType(String faceSignType) {
        this.faceSignType = faceSignType;
    }

    public String getFaceToken() {
        return faceToken;
    }

    public void setFaceToken(String faceToken) {
        this.faceToken = faceToken;
    }

    public boolean getHasFaceInfo() {
        return hasFaceInfo;
    }

    public void setHasFaceInfo(boolean hasFaceInfo) {
        this.hasFaceInfo = hasFaceInfo;
    }

    public boolean getOutSignApprove() {
        return outSignApprove;
    }

    public void setOutSignApprove(boolean outSignApprove) {
        this.outSignApprove = outSignApprove;
    }

    public List<OutSignTimeRange> getOutSignTimeRanges() {
        return outSignTimeRanges;
    }

    public void setOutSignTimeRanges(List<OutSignTimeRange> outSignTimeRanges) {
        this.outSignTimeRanges = outSignTimeRanges;
    }

    public String getOutSignType() {
        return outSignType;
    }

    public void setOutSignType(String outSignType) {
        this.outSignType = outSignType;
    }

    public boolean getPositioningCheat() {
        return positioningCheat;
    }

    public void setPositioningCheat(boolean positioningCheat) {
        this.positioningCheat = positioningCheat;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean getTakePicturesOutSign() {
        return takePicturesOutSign;
    }

    public void setTakePicturesOutSign(boolean takePicturesOutSign) {
        this.takePicturesOutSign = takePicturesOutSign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The getters mix prefixes: getFaceSign, getTakePicturesOutSign and others use get, while
     * isFaceSignOutSign and isWatermarkEnabled use is. Both forms are bean getters for a boolean.
     */
    public boolean isFaceSignOutSign() {
        return faceSignOutSign;
    }

    public void setFaceSignOutSign(boolean faceSignOutSign) {
        this.faceSignOutSign = faceSignOutSign;
    }

    public boolean isWatermarkEnabled() {
        return watermarkEnabled;
    }

    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }
}
