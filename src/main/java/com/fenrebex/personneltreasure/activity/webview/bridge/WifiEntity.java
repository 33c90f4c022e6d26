package com.fenrebex.personneltreasure.activity.webview.bridge;

/**
 * Plain holder of a Wi-Fi network name and MAC; values are stored exactly as given.
 */
public class WifiEntity {
    private String wifiName;
    private String wifiMac;

    public String getWifiMac() {
        return wifiMac;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}
