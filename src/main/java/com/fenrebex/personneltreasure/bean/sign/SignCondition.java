/*
 * Bundles what a sign-in is checked against: a sign type plus lists of allowed locations and WiFi
 * entries. The values are held without checks, and toString joins all three into one line.
 */
package com.fenrebex.personneltreasure.bean.sign;

import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;

import java.util.List;

public class SignCondition {

    private String signType;
    private List<LocationEntity> locations;
    private List<WifiEntity> wifiList;


    public List<LocationEntity> getLocations() {
        return locations;
    }

    public String getSignType() {
        return signType;
    }


    public List<WifiEntity> getWifiList() {
        return wifiList;
    }

    public void setLocations(List<LocationEntity> locations) {
        this.locations = locations;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setWifiList(List<WifiEntity> wifiList) {
        this.wifiList = wifiList;
    }

    /**
     * Each list prints through its own toString, and a null field prints as null, so an empty
     * instance gives SignCondition{signType='null', locations=null, wifiList=null}.
     */
    @Override
	public String toString() {
		return "SignCondition{" +
				"signType='" + signType + '\'' +
				", locations=" + locations +
				", wifiList=" + wifiList +
				'}';
	}
}
