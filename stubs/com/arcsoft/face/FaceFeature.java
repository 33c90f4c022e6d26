// Stand-in for the ArcSoft face engine (com.arcsoft.face), which can't be had here: activation and
// every engine call report "not supported"; no face is ever detected or matched.
package com.arcsoft.face;

/**
 * The feature data of one face, as the engine extracts and compares it.
 */
public class FaceFeature {
    private byte[] featureData;

    public FaceFeature() {
        this.featureData = new byte[0];
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData == null ? new byte[0] : featureData.clone();
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
