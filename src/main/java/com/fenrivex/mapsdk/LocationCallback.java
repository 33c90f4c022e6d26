/*
 * Receives each Baidu location fix that LocationHelper forwards from its client.
 */
package com.fenrivex.mapsdk;

import com.baidu.location.BDLocation;

public interface LocationCallback {

    void onLocation(BDLocation location);
}
