/*
 * Bundles one sign attempt's date, time, shift block id, sign type, Wi-Fi and location into the
 * value SignView2.showOffLineInfo receives.
 */
package com.fenrebex.personneltreasure.activity.sign.bean;

import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;

public class OffLineInfo {
    /**
     * signDate and signTime are separate longs; nothing here checks that the time falls on that
     * date.
     */
    private long signDate;
    private long signTime;
    private String shiftBlockId;
    private String signType;
    private WifiEntity wifi;
    private LocationEntity location;

    /**
     * Leaves both times at 0 and every reference null, to be filled in through the setters.
     */
    public OffLineInfo() {
    }

    /**
     * Assigns all six fields in order; the wifi and location objects are stored by reference as
     * passed in.
     */
    public OffLineInfo(long signDate, long signTime, String shiftBlockId, String signType, WifiEntity wifi, LocationEntity location) {
        this.signDate = signDate;
        this.signTime = signTime;
        this.shiftBlockId = shiftBlockId;
        this.signType = signType;
        this.wifi = wifi;
        this.location = location;
    }

    public LocationEntity getLocation() {
        return location;
    }

    public String getShiftBlockId() {
        return shiftBlockId;
    }

    public long getSignDate() {
        return signDate;
    }

    public long getSignTime() {
        return signTime;
    }

    public String getSignType() {
        return signType;
    }

    public WifiEntity getWifi() {
        return wifi;
    }

    public void setLocation(LocationEntity location) {
        this.location = location;
    }

    public void setShiftBlockId(String shiftBlockId) {
        this.shiftBlockId = shiftBlockId;
    }

    public void setSignDate(long signDate) {
        this.signDate = signDate;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setWifi(WifiEntity wifi) {
        this.wifi = wifi;
    }
}
