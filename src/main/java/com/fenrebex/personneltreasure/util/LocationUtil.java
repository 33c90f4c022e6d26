/*
 * Geographic helpers. They compute the great-circle distance between two latitude/longitude
 * points, turn a location into Baidu map coordinates, and check that both coordinates lie away
 * from zero.
 */
package com.fenrebex.personneltreasure.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.fenrebex.personneltreasure.bean.LocationEntity;

public class LocationUtil {

    /**
     * This is the WGS-84 equatorial radius in meters, so getDistance returns meters.
     */
    public static final double EARTH_RADIUS = 6378137.0;

    /**
     * 通过此方法获取距离
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double difference = radLat1 - radLat2;
        double mdifference = rad(lng1) - rad(lng2);
        // Haversine formula: it gets the central angle in radians from the latitude and longitude
        // differences, and the radius scales that angle next.
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(difference / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(mdifference / 2), 2)));
        distance = distance * EARTH_RADIUS;
        distance = Math.round(distance * 10000d) / 10000l;
        return distance;
    }

    /**
     * 将经纬度转换为百度经纬度
     */
    public static LatLng locationConverter(LocationEntity location) {
        // Locations flagged as in China are used as given; all others are converted from GPS
        // coordinates with the Baidu converter.
        if (location.isInChina()) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            final LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
            converter.coord(sourceLatLng);
            return converter.convert();
        }
    }
    public static boolean checkLocation(double longitude,double latitude){
        // Both values must lie outside [-1, 1]; for example, latitude 0.5 with longitude 120
        // returns false, and (0, 0) is rejected.
        if((latitude > 1 || latitude < -1) && (longitude > 1 || longitude < -1)){
            return true;
        }
        return false;
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
}
