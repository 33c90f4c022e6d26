// Stand-in for the ArcSoft face engine (com.arcsoft.face), which can't be had here: activation and
// every engine call report "not supported"; no face is ever detected or matched.
package com.arcsoft.face;

/**
 * The similarity of two faces, from 0 to 1.
 */
public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }
}
