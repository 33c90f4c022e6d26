/*
 * Takes the result of liveness engine activation back to the sign screen. On success it records
 * the current time, then stores the result on the activity and calls startFaceSign again with the
 * values the consumer kept.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.LogUtil;

class EngineInitCallback implements ArcsoftLivenessHelper.EngineResult {
    final LivenessPermissionConsumer consumer;

    EngineInitCallback(LivenessPermissionConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void result(boolean success, int code) {
        LogUtil.i("Engine Init result " + success);
        if (success) {
            // startFaceSign reads this time through isFaceSignNewsRecent, so a recent activation
            // lets later calls skip activating the engine again.
            AppPreferences.getInstance().setFaceSignNewsTime(CommonUtil.getCurrentMillisTime());
        }
        // Both fields are set before the call, so startFaceSign sees the new readiness and error
        // code when it chooses a branch.
        consumer.activity.engineReady = success;
        consumer.activity.faceErrorCode = code;
        consumer.activity.startFaceSign(consumer.hasFaceInfo, consumer.faceSignNum);
    }
}
