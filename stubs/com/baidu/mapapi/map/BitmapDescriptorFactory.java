// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the map view shows
// nothing but keeps what the code sets on it; distances are really computed.
package com.baidu.mapapi.map;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
