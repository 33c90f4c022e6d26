/*
 * Callbacks a location sign screen implements beyond ProgressView: Wi-Fi and location with an
 * out-sign flag, the sign time, and a location refresh hook.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;

public interface SignLocationView extends ProgressView {
    void showWifiLocation(boolean isOutSign, WifiEntity wifi, LocationEntity location);

    void showSignTime(SignTimeViewEntity signTimeEntity);

    void refreshLocation();
}
