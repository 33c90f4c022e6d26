// Stand-in for the ArcSoft face engine (com.arcsoft.face), which can't be had here: activation and
// every engine call report "not supported"; no face is ever detected or matched.
package com.arcsoft.face;

/**
 * Whether a face is a live person: UNKNOWN, NOT_ALIVE or ALIVE.
 */
public class LivenessInfo {
    public static final int UNKNOWN = -1;
    public static final int NOT_ALIVE = 0;
    public static final int ALIVE = 1;

    private int liveness = UNKNOWN;

    public LivenessInfo() {
    }

    public LivenessInfo(int liveness) {
        this.liveness = liveness;
    }

    public int getLiveness() {
        return liveness;
    }
}
