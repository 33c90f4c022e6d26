/*
 * Carries the values of one sign action: device identity, Wi-Fi, coordinates, time data, image
 * references and related form ids. signSource and deviceType start with fixed defaults and keep
 * them unless a setter overwrites them, while the numeric fields start at zero and the booleans at
 * false.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

public class SignParam {

    private String deviceToken;
    /**
     * Sent as this default unless setSignSource replaces it; passing null replaces it too.
     */
    private String signSource = "APP";
    private String phoneName;
    private String wifiName;
    private String wifiMac;
    /**
     * Primitive doubles, so an unset position reads as 0.0, 0.0 rather than as absent.
     */
    private double latitude;
    private double longitude;
    private String locationName;
    /**
     * Kept as a String apart from the numeric currentTimeMillis; the two are set independently and
     * nothing here keeps them in step.
     */
    private String signTime;
    private String deviceType = "NORMAL";
    /**
     * Paired with isIsSigninOut below; the two flags are separate fields with separate setters,
     * and nothing ties their values together.
     */
    private boolean isIsSignOut;
    private String timeZone;
    /**
     * imageUrl and fileId are set independently; either stays null if never set.
     */
    private String imageUrl;
    private String fileId;
    private long currentTimeMillis;
    private String businessFieldFormId;
    private boolean isIsSigninOut;
    private String businessTravelFormId;

    public String getBusinessFieldFormId() {
        return businessFieldFormId;
    }

    public String getBusinessTravelFormId() {
        return businessTravelFormId;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getFileId() {
        return fileId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getSignSource() {
        return signSource;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getWifiName() {
        return wifiName;
    }

    public boolean isIsSignOut() {
        return isIsSignOut;
    }

    public boolean isIsSigninOut() {
        return isIsSigninOut;
    }

    public void setBusinessFieldFormId(String businessFieldFormId) {
        this.businessFieldFormId = businessFieldFormId;
    }

    public void setBusinessTravelFormId(String businessTravelFormId) {
        this.businessTravelFormId = businessTravelFormId;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSignOut(boolean signOut) {
        isIsSignOut = signOut;
    }

    public void setIsSigninOut(boolean signinOut) {
        isIsSigninOut = signinOut;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setSignSource(String signSource) {
        this.signSource = signSource;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public String toString() {
        // Covers deviceToken through deviceType only; the sign-out flags, timeZone, image fields,
        // currentTimeMillis and both form ids are left out of the output.
        return "SignParam{" +
                "deviceToken='" + deviceToken + '\'' +
                ", signSource='" + signSource + '\'' +
                ", phoneName='" + phoneName + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationName='" + locationName + '\'' +
                ", signTime='" + signTime + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
