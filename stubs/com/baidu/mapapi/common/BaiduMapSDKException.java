// Stand-in for the Baidu map SDK (com.baidu.mapapi), which can't be had here: the map view shows
// nothing but keeps what the code sets on it; distances are really computed.
package com.baidu.mapapi.common;

/**
 * Thrown when the map SDK cannot be set up.
 */
public class BaiduMapSDKException extends RuntimeException {
    public BaiduMapSDKException(String message) {
        super(message);
    }
}
