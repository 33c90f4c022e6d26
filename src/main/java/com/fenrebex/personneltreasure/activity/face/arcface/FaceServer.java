/*
 * Keeps one process-wide recognition engine and the stored features of registered faces. A feature
 * is stored by registerNv21 from a camera frame. It is also stored the first time getTopOfFaceLib
 * meets an image with no stored feature, by reading the image, finding its first face and
 * extracting it. Features are raw bytes in featureDir(), named after the last part of the name
 * plus ".feature". init must succeed before registering or comparing; until then, and after
 * unInit, those methods return false or null.
 */
package com.fenrebex.personneltreasure.activity.face.arcface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The registered faces: each is an image in registerDir(); the feature extracted from it is kept
 * in featureDir() under the image's file name, and a face from the camera is compared against it
 * with the recognition engine.
 */
public class FaceServer {
    private static final String FEATURE_SUFFIX = ".feature";

    /**
     * Created lazily by getInstance; the engine inside it starts separately in init.
     */
    private static FaceServer instance;

    /**
     * Null until an init without checkOnly succeeds, and null again after unInit; registerNv21 and
     * getTopOfFaceLib check it first.
     */
    private FaceEngine faceEngine;

    private FaceServer() {
    }

    public static FaceServer getInstance() {
        // The second null check inside the lock keeps two threads from both creating an instance.
        if (instance == null) {
            synchronized (FaceServer.class) {
                if (instance == null) {
                    instance = new FaceServer();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the recognition engine; false when it cannot start. With checkOnly the engine is only
     * tried and released again.
     */
    public synchronized boolean init(Context context, boolean checkOnly) {
        // A running engine is kept and reported as started without a new try.
        if (faceEngine != null) {
            return true;
        }
        FaceEngine engine = new FaceEngine();
        // The engine runs in image mode at 0 degree orientation only, with detection and
        // recognition enabled; extractFromImage relies on detection from this same engine.
        int code = engine.init(context, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY,
                16, 1, FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACE_RECOGNITION);
        if (code != ErrorInfo.MOK) {
            LogUtil.i("FaceServer init failed: " + code);
            return false;
        }
        // A check returns true but leaves faceEngine null, so a later init starts the engine
        // again.
        if (checkOnly) {
            engine.unInit();
        } else {
            faceEngine = engine;
        }
        return true;
    }

    public synchronized void unInit() {
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
    }

    /**
     * The folder of the registered face images.
     */
    public String registerDir() {
        return dir("register");
    }

    /**
     * The folder of the features extracted from the registered images.
     */
    public String featureDir() {
        return dir("feature");
    }

    private static String dir(String name) {
        File dir = new File(DeviceUtil.getFaceCachePath(), name);
        // A missing folder is created on each call before its path is returned.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Extracts the feature of the face in an NV21 frame and keeps it under name; true when it was
     * kept.
     */
    public synchronized boolean registerNv21(Context context, byte[] nv21, int width, int height, FaceInfo faceInfo,
                                             String name) {
        if (faceEngine == null || nv21 == null || faceInfo == null || name == null) {
            return false;
        }
        FaceFeature feature = new FaceFeature();
        int code = faceEngine.extractFaceFeature(nv21, width, height, FaceEngine.CP_PAF_NV21, faceInfo, feature);
        if (code != ErrorInfo.MOK) {
            LogUtil.i("FaceServer register failed: " + code);
            return false;
        }
        // True only when the feature file was written.
        return saveFeature(name, feature);
    }

    /**
     * Compares a face with the registered face of faceName (the path of its image). Null when there
     * is no registered face, no face in its image, or the engine cannot compare.
     */
    public synchronized CompareResult getTopOfFaceLib(FaceFeature feature, String faceName) {
        if (faceEngine == null || feature == null || faceName == null) {
            return null;
        }
        // A stored feature is used when present. Otherwise the image is read and its feature
        // stored, so later comparisons skip the image; a failed save still lets this comparison go
        // on.
        FaceFeature registered = loadFeature(faceName);
        if (registered == null) {
            registered = extractFromImage(faceName);
            if (registered == null) {
                return null;
            }
            saveFeature(faceName, registered);
        }
        FaceSimilar similar = new FaceSimilar();
        int code = faceEngine.compareFaceFeature(feature, registered, similar);
        if (code != ErrorInfo.MOK) {
            LogUtil.i("FaceServer compare failed: " + code);
            return null;
        }
        // The score is returned as the engine gives it; no threshold is applied here.
        return new CompareResult(faceName, similar.getScore());
    }

    private FaceFeature extractFromImage(String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            return null;
        }
        // Width is rounded down to a multiple of 4 and height to a multiple of 2; e.g. 1023 by 767
        // becomes 1020 by 766, leaving out the cut pixels at the right and bottom.
        int width = bitmap.getWidth() & ~3;
        int height = bitmap.getHeight() & ~1;
        // An image narrower than 4 or shorter than 2 pixels is rejected.
        if (width == 0 || height == 0) {
            return null;
        }
        byte[] bgr = toBgr24(bitmap, width, height);
        List<FaceInfo> faces = new ArrayList<>();
        int code = faceEngine.detectFaces(bgr, width, height, FaceEngine.CP_PAF_BGR24, faces);
        if (code != ErrorInfo.MOK || faces.isEmpty()) {
            return null;
        }
        FaceFeature feature = new FaceFeature();
        // When the image holds several faces, only the first one found is used.
        code = faceEngine.extractFaceFeature(bgr, width, height, FaceEngine.CP_PAF_BGR24, faces.get(0), feature);
        return code == ErrorInfo.MOK ? feature : null;
    }

    private static byte[] toBgr24(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        // The stride equals the cut width, so only the top-left width by height region is copied.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[pixels.length * 3];
        for (int i = 0; i < pixels.length; i++) {
            // Each ARGB pixel becomes three bytes in the order blue, green, red, with alpha
            // dropped; e.g. 0xFF112233 gives 0x33, 0x22, 0x11.
            bgr[i * 3] = (byte) (pixels[i] & 0xFF);
            bgr[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xFF);
            bgr[i * 3 + 2] = (byte) ((pixels[i] >> 16) & 0xFF);
        }
        return bgr;
    }

    private File featureFile(String name) {
        // Only the last part of name is used, so names that differ only by folder share one
        // feature file; e.g. "/a/p1.jpg" gives p1.jpg.feature.
        return new File(featureDir(), new File(name).getName() + FEATURE_SUFFIX);
    }

    private boolean saveFeature(String name, FaceFeature feature) {
        // An existing feature file of the same name is overwritten.
        try (FileOutputStream out = new FileOutputStream(featureFile(name))) {
            out.write(feature.getFeatureData());
            return true;
        } catch (IOException e) {
            LogUtil.i("FaceServer save failed: " + e.getMessage());
            return false;
        }
    }

    private FaceFeature loadFeature(String name) {
        File file = featureFile(name);
        // A missing or empty file counts as no stored feature.
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, so it loops until the array is full; a
            // stream that ends early gives null.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
            return new FaceFeature(data);
        } catch (IOException e) {
            return null;
        }
    }
}
