// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the map view shows
// nothing but keeps what the code sets on it; distances are really computed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Makes camera changes.
 */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom);
    }
}
