// Stand-in for the ArcSoft face engine (com.arcsoft.face), which can't be had here: activation and
// every engine call report "not supported"; no face is ever detected or matched.
package com.arcsoft.face;

/**
 * What the engine's activation file records; the stand-in has none, so it stays empty.
 */
public class ActiveFileInfo {
    private String appId;
    private String sdkKey;
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "ActiveFileInfo{appId='" + appId + "', startTime='" + startTime + "', endTime='" + endTime + "'}";
    }
}
