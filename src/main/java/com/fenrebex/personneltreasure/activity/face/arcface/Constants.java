/*
 * Holds the APP_ID and SDK_KEY that activeEngine passes to FaceEngine.activeOnline.
 */
package com.fenrebex.personneltreasure.activity.face.arcface;

public class Constants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SDK_KEY = "YOUR_SDK_KEY";
}
