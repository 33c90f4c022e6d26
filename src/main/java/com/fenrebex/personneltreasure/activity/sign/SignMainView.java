/*
 * Callbacks the main sign screen implements beyond ProgressView: Wi-Fi and location with an
 * out-sign flag, sign time, sign image, face result, H5 model and shift lists, staff info, plain
 * messages and sign success.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.sign.bean.H5ModelEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignWebCondition;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;

import java.util.List;

public interface SignMainView extends ProgressView {
    /**
     * These first two methods have the same signatures as in SignLocationView, so one class
     * implementing both interfaces defines each only once.
     */
    void showWifiLocation(boolean isOutSign, WifiEntity wifi, LocationEntity location);

    void showSignTime(SignTimeViewEntity signTimeEntity);

    void showSignImage(SignImageEntity imageEntity);

    void showFaceResult(PhotoFaceEntity photoFaceEntity, boolean isSignOut);

    void onSignSuccess();

    void showH5Models(List<H5ModelEntity> modelList);

    void showShiftList(List<SignShiftEntity> shiftList);

    void showStaffInfo(SignWebCondition.StaffInfoBean staffInfo);

    void showMessage(String message);
}
