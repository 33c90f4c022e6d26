package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class PhotoFaceEntity implements Serializable {

    private String businessFieldRule;
    private String businessTravelRule;
    private String faceSign;
    private int faceSignNum;
    private String faceSignType;
    private String faceToken;
    private boolean hasFaceInfo;
    private String outSignApprove;
    private List<OutSignTimeRange> outSignTimeRanges;
    private String outSignType;
    private String positioningCheat;
    private String state;
    private String takePicturesOutSign;
    private String token;
    private boolean faceSignOutSign;
    private boolean watermarkEnabled;

    public String getBusinessFieldRule() {
        return businessFieldRule;
    }

    public void setBusinessFieldRule(String businessFieldRule) {
        this.businessFieldRule = businessFieldRule;
    }

    public String getBusinessTravelRule() {
        return businessTravelRule;
    }

    public void setBusinessTravelRule(String businessTravelRule) {
        this.businessTravelRule = businessTravelRule;
    }

    public String getFaceSign() {
        return faceSign;
    }

    public void setFaceSign(String faceSign) {
        this.faceSign = faceSign;
    }

    public int getFaceSignNum() {
        return faceSignNum;
    }

    public void setFaceSignNum(int faceSignNum) {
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

    public String getOutSignApprove() {
        return outSignApprove;
    }

    public void setOutSignApprove(String outSignApprove) {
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

    public String getPositioningCheat() {
        return positioningCheat;
    }

    public void setPositioningCheat(String positioningCheat) {
        this.positioningCheat = positioningCheat;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTakePicturesOutSign() {
        return takePicturesOutSign;
    }

    public void setTakePicturesOutSign(String takePicturesOutSign) {
        this.takePicturesOutSign = takePicturesOutSign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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
