package com.fenrebex.personneltreasure.activity.face.arcface;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.LivenessInfo;

/**
 * Results of the feature and liveness requests of a FaceHelper, per track id. A null result
 * means the request failed; errorCode is the engine's code.
 */
public interface FaceListener {
    void onFail(Exception e);

    /**
     * requestId is the trackId passed with the request.
     */
    void onFaceFeatureInfoGet(FaceFeature faceFeature, Integer requestId, Integer errorCode);

    void onFaceLivenessInfoGet(LivenessInfo livenessInfo, Integer requestId, Integer errorCode);
}
