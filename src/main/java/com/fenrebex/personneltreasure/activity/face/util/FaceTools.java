package com.fenrebex.personneltreasure.activity.face.util;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.face.ArcFaceIdentifyActivity;
import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Face collection and checks asked for by H5 pages: keeps the page's registered face image and
 * opens the face screen, whose result comes back by event (1 for a match, 15 with a new image).
 */
public class FaceTools {
    private static FaceTools instance;

    private FaceTools() {
    }

    /**
     * Synchronized so that two threads asking at the same time get the same instance.
     */
    public static synchronized FaceTools getInstance() {
        if (instance == null) {
            instance = new FaceTools();
        }
        return instance;
    }

    /**
     * Keeps the registered face image of faceToken: image is base64 (a data URI, possibly
     * URI-encoded) or an http(s) URL to fetch it from. The feature kept from an older image of that
     * token is dropped.
     */
    public void saveFaceImage(final String image, String faceToken) {
        // With no image, the file and feature stored for this token are left as they are.
        if (image == null || image.isEmpty()) {
            return;
        }
        final File target = new File(CommonUtil.getFaceFilePath(faceToken));
        // The old feature is dropped before the new image arrives, even if that image later fails
        // to download or decode, so a stale feature never stays paired with a replaced image. When
        // no feature file exists, delete simply returns false.
        new File(FaceServer.getInstance().featureDir(), target.getName() + ".feature").delete();
        // Network I/O is not allowed on Android's main thread. The method therefore returns before
        // the file is written.
        if (image.startsWith("http://") || image.startsWith("https://")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(image, target);
                }
            }, "face-image").start();
        } else {
            byte[] data = decodeImage(image);
            if (data != null) {
                write(data, target);
            }
        }
    }

    /**
     * The bytes of a base64 image, with or without a "data:...;base64," head and URI encoding;
     * null when it is not base64.
     */
    static byte[] decodeImage(String image) {
        String text = image;
        // Plain base64 never contains '%', so only URI-encoded text is decoded here.
        if (text.contains("%")) {
            try {
                // URLDecoder turns '+' into a space, which would corrupt base64. Escaping it first
                // keeps it: "ab+c%3D" becomes "ab+c=".
                text = URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return null;
            }
        }
        int comma = text.indexOf(',');
        // Everything up to the first comma is dropped, but only for a data URI. A bare base64
        // string is passed on whole.
        if (text.startsWith("data:") && comma > 0) {
            text = text.substring(comma + 1);
        }
        try {
            // A character outside the base64 alphabet throws IllegalArgumentException, which gives
            // null and writes nothing.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void download(String url, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OkHttpClient client = new OkHttpClient();
        // try-with-resources closes the response on every path, which releases the connection even
        // after an early return.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                LogUtil.i("face image not fetched: " + response.code());
                return;
            }
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            LogUtil.i("face image not fetched: " + e.getMessage());
        }
    }

    /**
     * Replaces any earlier file at target. A failed write is only logged.
     */
    private static void write(byte[] data, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
        } catch (IOException e) {
            LogUtil.i("face image not saved: " + e.getMessage());
        }
    }

    /**
     * Opens the face screen once the face engine is active: with compare, to check the face against
     * the registered image of faceToken; else to collect a new face. Without the engine's native
     * libraries, or when activation fails, a toast says so and nothing opens.
     */
    public void checkFace(final FragmentActivity activity, final boolean compare, final String faceToken) {
        ArcsoftLivenessHelper helper = ArcsoftLivenessHelper.getInstance(activity);
        if (!helper.libraryExists) {
            ToastUtil.showToast(CommonUtil.getString(R.string.face_engine_not_supported));
            return;
        }
        helper.activeEngine(new ArcsoftLivenessHelper.EngineResult() {
            @Override
            public void result(final boolean success, final int errorCode) {
                // The result is handled on the main thread whatever thread the callback arrives
                // on, because toasts and starting an activity belong there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            ToastUtil.showToast(CommonUtil.getString(R.string.face_engine_not_active) + " (" + errorCode + ")");
                        } else if (compare) {
                            ArcFaceIdentifyActivity.startActivity(activity, ArcFaceIdentifyActivity.IDENTIFY_TYPE,
                                    faceToken, ArcFaceIdentifyActivity.NORMAL_FACE_MODE);
                        } else {
                            ArcFaceIdentifyActivity.startActivity(activity, ArcFaceIdentifyActivity.REGISTER_TYPE,
                                    faceToken, ArcFaceIdentifyActivity.NORMAL_FACE_MODE);
                        }
                    }
                });
            }
        });
    }
}
