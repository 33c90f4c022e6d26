package com.fenrebex.personneltreasure.activity.face.arcface;

import android.support.v4.app.FragmentActivity;

import com.arcsoft.face.ErrorInfo;

/**
 * Decisions about the face engine's result codes.
 */
public class FaceUtil {

    private FaceUtil() {
    }

    /**
     * Whether face sign-in gives way to the plain photo sign-in for this code: every engine error
     * does, except the states that a new attempt can clear (activation not finished, -102; phone
     * permission refused, -103; not tried yet, -999).
     */
    public static boolean switchPhotoSign(FragmentActivity activity, int faceCode) {
        switch (faceCode) {
            // Success and an engine that is already activated are not errors, so they keep face
            // sign-in as well. Any code not listed here, including one the engine adds later,
            // falls through to photo sign-in.
            case ErrorInfo.MOK:
            case ErrorInfo.MERR_ASF_ALREADY_ACTIVATED:
            case -102:
            case -103:
            case -999:
                return false;
            default:
                return true;
        }
    }
}
