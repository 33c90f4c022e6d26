// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the map view shows
// nothing but keeps what the code sets on it; distances are really computed.
package com.baidu.mapapi.map;

/**
 * An image for a marker, by its drawable resource.
 */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Empty here; the SDK's frees the image.
     */
    public void recycle() {
    }
}
