package com.fenrebex.personneltreasure.activity.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

/**
 * Support for the cloud H5 face verification page: when that page asks its file chooser for a
 * video, the camera records one and the video goes back to the page. Every other page and file
 * chooser is left to the caller.
 */
public class WBH5FaceVerifySDK {
    /**
     * The only request code receiveH5FaceVerifyResult answers to; any other result is left to the
     * caller.
     */
    private static final int VIDEO_REQUEST = 0x11;

    /**
     * One shared instance holds the waiting callback, so only one recording is pending. A new
     * request drops the old callback without answering it.
     */
    private static WBH5FaceVerifySDK instance;

    private ValueCallback<Uri> legacyCallback;
    private ValueCallback<Uri[]> callback;

    private WBH5FaceVerifySDK() {
    }

    public static synchronized WBH5FaceVerifySDK getInstance() {
        if (instance == null) {
            instance = new WBH5FaceVerifySDK();
        }
        return instance;
    }

    /**
     * Whether a URL or origin is the face verification page's: a "kyc" host of the cloud's domains.
     */
    public boolean isTencentH5FaceVerify(String url) {
        if (url == null) {
            return false;
        }
        // Only the host is tested, so "kyc" in a path or query does not count. A URL with no host
        // never matches.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Hosts are case-insensitive; Locale.ROOT keeps the lowering the same in every locale.
        host = host.toLowerCase(Locale.ROOT);
        return host.contains("kyc") && (host.endsWith("qcloud.com") || host.endsWith("tencentcloudapi.com"));
    }

    /**
     * For the old file chooser: records a video when the page accepts one.
     */
    public boolean recordVideoForApiBelow21(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        // This path does not look at the page URL, only at the accepted type.
        if (acceptType == null || !acceptType.contains("video") || activity == null) {
            return false;
        }
        legacyCallback = uploadMsg;
        // Only one of the two callbacks is set at a time, so the result is answered in one form.
        callback = null;
        return startRecording(activity);
    }

    /**
     * Records a video when the verification page's file chooser accepts one.
     */
    public boolean recordVideoForApi21(WebView webView, ValueCallback<Uri[]> filePathCallback, Activity activity,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
        if (webView == null || activity == null || fileChooserParams == null
                || !isTencentH5FaceVerify(webView.getUrl()) || !acceptsVideo(fileChooserParams.getAcceptTypes())) {
            return false;
        }
        callback = filePathCallback;
        legacyCallback = null;
        return startRecording(activity);
    }

    /**
     * Hands the recorded video (none when recording was cancelled) to the page; true when the result
     * was the recording's.
     */
    public boolean receiveH5FaceVerifyResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VIDEO_REQUEST) {
            return false;
        }
        // Cancel, failure or no returned data all answer the page with null.
        Uri video = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (callback != null) {
            callback.onReceiveValue(video == null ? null : new Uri[]{video});
            callback = null;
        }
        if (legacyCallback != null) {
            legacyCallback.onReceiveValue(video);
            legacyCallback = null;
        }
        // True for this request code even when no callback was waiting.
        return true;
    }

    private static boolean acceptsVideo(String[] acceptTypes) {
        if (acceptTypes == null) {
            return false;
        }
        for (String type : acceptTypes) {
            if (type != null && type.contains("video")) {
                return true;
            }
        }
        return false;
    }

    private boolean startRecording(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Asks for the front camera (1, as in Camera.CameraInfo.CAMERA_FACING_FRONT).
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // No app can record video, so the callbacks are cleared and false tells the caller to
        // handle the chooser itself.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            callback = null;
            legacyCallback = null;
            return false;
        }
        activity.startActivityForResult(intent, VIDEO_REQUEST);
        return true;
    }
}
