package com.fenrebex.personneltreasure.activity.webview.bridge;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Locale;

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

    /**
     * The network name, as the sign-in conditions call it.
     */
    @JSONField(serialize = false)
    public String getName() {
        return wifiName;
    }

    public void setName(String name) {
        this.wifiName = name;
    }

    /**
     * The access point's MAC (BSSID), as the sign-in conditions call it.
     */
    @JSONField(serialize = false)
    public String getMac() {
        return wifiMac;
    }

    public void setMac(String mac) {
        this.wifiMac = mac;
    }

    /**
     * Two entries are the same network when their MACs match, in either letter case; an entry
     * without a MAC matches no other entry.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiEntity)) {
            return false;
        }
        String otherMac = ((WifiEntity) o).wifiMac;
        return wifiMac != null && !wifiMac.isEmpty() && wifiMac.equalsIgnoreCase(otherMac);
    }

    @Override
    public int hashCode() {
        return wifiMac == null ? 0 : wifiMac.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "WifiEntity{wifiName='" + wifiName + "', wifiMac='" + wifiMac + "'}";
    }
}
