// Stand-in for the ArcSoft face engine (com.arcsoft.face), which can't be had here: activation and
// every engine call report "not supported"; no face is ever detected or matched.
package com.arcsoft.face;

import android.graphics.Rect;

/**
 * One detected face: its box in the frame, its orientation and its tracking id.
 */
public class FaceInfo {
    private Rect rect;
    private int orient;
    private int faceId = -1;

    public FaceInfo() {
        this.rect = new Rect();
    }

    public FaceInfo(Rect rect, int orient) {
        this.rect = new Rect(rect);
        this.orient = orient;
    }

    public FaceInfo(FaceInfo other) {
        this(other.rect, other.orient);
        this.faceId = other.faceId;
    }

    public Rect getRect() {
        return rect;
    }

    public int getFaceId() {
        return faceId;
    }
}
