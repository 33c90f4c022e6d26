/*
 * Handles the phone-state permission answer when the liveness engine is not ready. On grant it
 * activates the engine and passes itself to EngineInitCallback, so hasFaceInfo and faceSignNum
 * survive the asynchronous callback. On denial it marks the face error and shows a permission
 * notice.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;

import io.reactivex.functions.Consumer;

class LivenessPermissionConsumer implements Consumer<Boolean> {
    final SignWebActivity activity;
    final boolean hasFaceInfo;
    final int faceSignNum;

    LivenessPermissionConsumer(SignWebActivity activity, boolean hasFaceInfo, int faceSignNum) {
        this.activity = activity;
        this.hasFaceInfo = hasFaceInfo;
        this.faceSignNum = faceSignNum;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            PermissionUtil.closeExplainDialog();
            ArcsoftLivenessHelper.getInstance(activity).activeEngine(new EngineInitCallback(this));
        } else {
            // The -103 code makes startFaceSign ask for the permission again on the next attempt,
            // rather than showing an engine error.
            activity.faceErrorCode = -103;
            CommonUtil.requestPermissionNotify(activity, null, 2131626308);
        }
    }
}
