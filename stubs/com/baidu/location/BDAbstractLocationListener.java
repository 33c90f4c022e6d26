// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here: fixes come
// from Android's LocationManager and are handed to the registered listeners.
package com.baidu.location;

/**
 * Receives every location result of a LocationClient, failed ones included.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
