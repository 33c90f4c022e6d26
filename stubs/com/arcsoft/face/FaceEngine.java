// Stand-in for the ArcSoft face engine (com.arcsoft.face), which can't be had here: activation and
// every engine call report "not supported"; no face is ever detected or matched.
package com.arcsoft.face;

import android.content.Context;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;

import java.util.List;

/**
 * The face engine. Nothing of it is present here: activation and initialisation report
 * MERR_UNSUPPORTED, detection finds no face, and no liveness, feature or similarity is given.
 */
public class FaceEngine {
    public static final int ASF_NONE = 0x0;
    public static final int ASF_FACE_DETECT = 0x1;
    public static final int ASF_FACE_RECOGNITION = 0x4;
    public static final int ASF_AGE = 0x8;
    public static final int ASF_GENDER = 0x10;
    public static final int ASF_FACE3DANGLE = 0x20;
    public static final int ASF_LIVENESS = 0x80;
    public static final int ASF_IR_LIVENESS = 0x400;

    public static final int CP_PAF_NV21 = 2050;
    public static final int CP_PAF_BGR24 = 513;

    public static int activeOnline(Context context, String appId, String sdkKey) {
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    /**
     * Leaves activeFileInfo untouched, so its start and end times stay null. The real engine fills
     * them in once it is activated.
     */
    public static int getActiveFileInfo(Context context, ActiveFileInfo activeFileInfo) {
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    public int init(Context context, DetectMode detectMode, DetectFaceOrientPriority orientPriority,
                    int scale, int maxFaceNum, int combinedMask) {
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    public int unInit() {
        return ErrorInfo.MOK;
    }

    /**
     * Finds no face: the list is left empty.
     */
    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        if (faceInfoList != null) {
            faceInfoList.clear();
        }
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    public int process(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList,
                       int combinedMask) {
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    public int getLiveness(List<LivenessInfo> livenessInfoList) {
        if (livenessInfoList != null) {
            livenessInfoList.clear();
        }
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                  FaceFeature feature) {
        return ErrorInfo.MERR_UNSUPPORTED;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        return ErrorInfo.MERR_UNSUPPORTED;
    }
}
