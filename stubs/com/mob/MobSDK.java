package com.mob;

/**
 * Stands in for MobSDK (the sharing SDK's core), which no registry serves. The app only reports
 * the user's answer to the privacy policy; with no SDK there is nobody to tell, so it is dropped.
 */
public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
