// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: fixes come
// from Android's LocationManager and are handed to the registered listeners.
package com.baidu.location;

/**
 * One location result. A failed result has latitude and longitude 0 and a failure loc type.
 */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int LOCATION_WHERE_OUT_CN = 0;
    public static final int LOCATION_WHERE_IN_CN = 1;
    public static final int LOCATION_WHERE_UNKNOW = 2;

    private double latitude;
    private double longitude;
    private float radius;
    private boolean hasRadius;
    private double altitude;
    private float speed;
    private float direction;
    private int locType = TypeNone;
    private String time;
    private String coorType;
    private String addrStr;
    private String locationDescribe;
    private String networkLocationType;
    private int mockGpsProbability = -1;
    private int locationWhere = LOCATION_WHERE_UNKNOW;
    private Address address = new Address.Builder().build();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.hasRadius = true;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    /**
     * A short English description of the loc type.
     */
    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location";
            case TypeNetWorkLocation:
                return "network location";
            case TypeCacheLocation:
            case TypeOffLineLocation:
                return "cached location";
            case TypeCriteriaException:
                return "no location source available";
            case TypeNetWorkException:
                return "network error";
            case TypeServerError:
                return "location service error";
            default:
                return "no location";
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public int getMockGpsProbability() {
        return mockGpsProbability;
    }

    public void setMockGpsProbability(int mockGpsProbability) {
        this.mockGpsProbability = mockGpsProbability;
    }

    public int getLocationWhere() {
        return locationWhere;
    }

    public void setLocationWhere(int locationWhere) {
        this.locationWhere = locationWhere;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address == null ? new Address.Builder().build() : address;
        if (address != null && address.address != null) {
            this.addrStr = address.address;
        }
    }

    public String getCountry() {
        return address.country;
    }

    public String getProvince() {
        return address.province;
    }

    public String getCity() {
        return address.city;
    }
}
