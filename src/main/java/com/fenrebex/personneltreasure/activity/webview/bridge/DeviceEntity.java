/*
 * Mutable holder for a device token, phone name, staff id, user mobile and user name, read and
 * written only through plain getters and setters.
 */
package com.fenrebex.personneltreasure.activity.webview.bridge;

public class DeviceEntity {
    private String deviceToken;
    private String phoneName;
    private String staffId;
    private String userMobile;
    private String userName;

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters store the value as given, null included, without any checks.
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
