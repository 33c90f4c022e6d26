/*
 * Holds one located place and offers isNotEmpty to tell a real fix from an unset one. Latitude and
 * longitude are primitive doubles that start at 0, so the check treats an object with both still
 * at 0 as having no coordinates, while either one being non-zero is enough.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * A place: coordinates, names, the accuracy radius, how it was located and when the user signed there.
 */
public class LocationEntity implements Serializable {

    /**
     * True when the location is there and has coordinates.
     */
    public static boolean isNotEmpty(LocationEntity location) {
        // For example latitude 0 with longitude 116.4 counts as present, but 0 and 0 does not, so
        // a genuine fix exactly at 0,0 is reported as empty.
        return location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
    }

    private String addressName;
    private double latitude;
    /**
     * locType and mockProbability are ints with no range check, stored as set.
     */
    private int locType;
    private String locationName;
    private double longitude;
    private String networkType;
    /**
     * radius is a double stored as given; signTime is a boxed Long and may be null.
     */
    private double radius;
    private Long signTime;
    /**
     * inChina reads false when never set; its getter uses the isX form, unlike the getIsX flag
     * getters of the other records.
     */
    private boolean inChina;
    private int mockProbability;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public Long getSignTime() {
        return signTime;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    public boolean isInChina() {
        return inChina;
    }

    public void setInChina(boolean inChina) {
        this.inChina = inChina;
    }

    public int getMockProbability() {
        return mockProbability;
    }

    public void setMockProbability(int mockProbability) {
        this.mockProbability = mockProbability;
    }
}
