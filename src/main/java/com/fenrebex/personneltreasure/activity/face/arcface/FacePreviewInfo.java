package com.fenrebex.personneltreasure.activity.face.arcface;

import com.arcsoft.face.FaceInfo;

/**
 * One face found in a preview frame, with the id that tracks it from frame to frame.
 */
public class FacePreviewInfo {
    private FaceInfo faceInfo;
    /**
     * The face id from detection, as set by FaceHelper.onPreviewFrame. Unlike faceInfo, it can be
     * changed after creation.
     */
    private int trackId;

    public FacePreviewInfo(FaceInfo faceInfo, int trackId) {
        this.faceInfo = faceInfo;
        this.trackId = trackId;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
