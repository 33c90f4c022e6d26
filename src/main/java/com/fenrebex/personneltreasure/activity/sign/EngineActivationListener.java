/*
 * Receives the result of face-engine activation started by PhonePermissionCallback. It stores the
 * current time in AppPreferences, copies the success flag and code into the owning SignActivity,
 * and then reruns checkFaceAndSign.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.util.CommonUtil;

class EngineActivationListener implements ArcsoftLivenessHelper.EngineResult {
    final PhonePermissionCallback callback;

    EngineActivationListener(PhonePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void result(boolean success, int code) {
        AppPreferences.getInstance().setFaceSignNewsTime(CommonUtil.getCurrentMillisTime());
        callback.activity.faceVerified = success;
        callback.activity.faceInitStatus = code;
        // The same identify flag and count are passed back in, so with faceVerified set the retry
        // goes on to face server initialisation.
        callback.activity.checkFaceAndSign(callback.identify, callback.faceSignNum);
    }
}
