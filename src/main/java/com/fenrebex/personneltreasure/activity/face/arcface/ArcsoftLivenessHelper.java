/*
 * Loads and manages the ArcSoft face SDK through one process-wide instance. The constructor first
 * checks that the required native libraries are present. activeEngine then activates the SDK
 * online off the main thread and reports back through EngineResult. initEngine creates three
 * engines for liveness, recognition and face tracking; the getters return null until it has run,
 * and destroy uninitialises whichever engines exist. adjustRect maps a face rectangle from
 * camera-frame coordinates to view coordinates for drawing.
 */
package com.fenrebex.personneltreasure.activity.face.arcface;

import android.content.Context;
import android.graphics.Rect;

import com.arcsoft.face.ActiveFileInfo;
import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 引擎初始化
 */
public class ArcsoftLivenessHelper {
    /**
     * The single shared instance keeps the Context of the first getInstance call for its whole
     * life.
     */
    private static ArcsoftLivenessHelper helper;
    /**
     * These names are matched by exact file name in nativeLibraryDir, and all three must be
     * present.
     */
    private static final String[] LIBRARIES = new String[]{
            // 人脸相关
            "libarcsoft_face_engine.so",
            "libarcsoft_face.so",
            // 图像库相关
            "libarcsoft_image_util.so",
    };
    private FaceEngine ftEngine;
    private FaceEngine flEngine;
    private FaceEngine frEngine;
    private Context mContext;
    /**
     * Starts true and is overwritten by checkSoFile in the constructor. When a callback is given,
     * activeEngine reads this flag first and reports -101 if it is false.
     */
    public boolean libraryExists = true;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static ArcsoftLivenessHelper getInstance(Context context) {
        if (helper == null) {
            synchronized (ArcsoftLivenessHelper.class) {
                if (helper == null) {
                    helper = new ArcsoftLivenessHelper(context);
                }
            }
        }
        return helper;
    }

    private ArcsoftLivenessHelper(Context context) {
        this.mContext = context;
        // The library check runs only once here; call checkSoFile again to refresh libraryExists.
        checkSoFile();
    }

    /**
     * Sends the activation result to engineResult on the main thread. A fresh or an earlier
     * activation reports true. Any other SDK code reports false with that code, -101 means the
     * libraries are missing, and -102 means the activation call threw. engineResult may be null,
     * in which case only logging happens.
     */
    public void activeEngine(final EngineResult engineResult) {
        if (!libraryExists && engineResult != null) {
            engineResult.result(false, -101);
            LogUtil.i("未找到库文件");
            return;
        }
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                // activeOnline runs on an io thread because it contacts the activation service.
                // The stream emits its single code and then completes.
                emitter.onNext(FaceEngine.activeOnline(mContext, Constants.APP_ID, Constants.SDK_KEY));
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer activeCode) {
                        // Both MOK and MERR_ASF_ALREADY_ACTIVATED are reported as success. Any other
                        // code is saved to the sign log and reported as failure with that code.
                        if (activeCode == ErrorInfo.MOK) {
                            LogUtil.i("激活引擎成功");
                            if (engineResult != null) {
                                engineResult.result(true, activeCode);
                            }
                        } else if (activeCode == ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
                            LogUtil.i("引擎已激活，无需再次激活");
                            if (engineResult != null) {
                                engineResult.result(true, activeCode);
                            }
                        } else {
                            OperationLog operationLog = new OperationLog();
                            operationLog.saveSignWebLog("引擎激活失败，错误码为 " + activeCode);
                            LogUtil.i("引擎激活失败，错误码为 " + activeCode);
                            if (engineResult != null) {
                                engineResult.result(false, activeCode);
                            }
                        }

                        // Every returned code, success or not, is sent to analytics.
                        AnalyticsLogger.logArcfaceEvent("activeCode=" + activeCode);

                        // Reads the local activation file only for logging. Its result does not
                        // affect the callback, which has already run.
                        ActiveFileInfo activeFileInfo = new ActiveFileInfo();
                        int res = FaceEngine.getActiveFileInfo(mContext, activeFileInfo);
                        if (res == ErrorInfo.MOK) {
                            LogUtil.i(activeFileInfo.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // -102 marks an exception thrown during activation, kept apart from SDK
                        // error codes and from the -101 missing-library case.
                        AnalyticsLogger.logArcfaceEvent("activeCode=error");

                        LogUtil.i("onError: " + e.getMessage());
                        if (engineResult != null) {
                            engineResult.result(false, -102);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.i("Engine Init Complete");
                    }
                });
    }

    /**
     * libraryExists becomes false if nativeLibraryDir is unset, empty or cannot be listed, since
     * listFiles returns null then. It also becomes false if any one of LIBRARIES is missing by
     * exact file name.
     */
    public void checkSoFile() {
        String libraryDir = mContext.getApplicationInfo().nativeLibraryDir;
        File[] files = libraryDir == null ? null : new File(libraryDir).listFiles();
        if (files == null || files.length == 0) {
            libraryExists = false;
        } else {
            List<String> libraryNameList = new ArrayList<>();
            for (File file : files) {
                libraryNameList.add(file.getName());
            }

            boolean exists = true;
            for (String library : LIBRARIES) {
                exists &= libraryNameList.contains(library);
            }
            libraryExists = exists;
        }
    }

    /**
     * Uninitialises each created engine while holding that engine's own lock, so any code that
     * uses an engine under the same lock finishes first. The fields still hold their references
     * afterwards.
     */
    public void destroy() {
        if (ftEngine != null) {
            synchronized (ftEngine) {
                int ftUnInitCode = ftEngine.unInit();
                LogUtil.i("unInitEngine: " + ftUnInitCode);
            }
        }
        if (flEngine != null) {
            synchronized (flEngine) {
                int flUnInitCode = flEngine.unInit();
                LogUtil.i("unInitEngine: " + flUnInitCode);
            }
        }
        if (frEngine != null) {
            synchronized (frEngine) {
                int frUnInitCode = frEngine.unInit();
                LogUtil.i("unInitEngine: " + frUnInitCode);
            }
        }
    }

    /**
     * Scales srcRect from a srcWidth x srcHeight frame into a targetWidth x targetHeight view,
     * then rotates it by displayOrientation and mirrors it when previewMirror is 1. At 90 and 270
     * the frame's width maps onto the view's height. Returns null for a null rect, and an all-zero
     * Rect for any orientation other than 0, 90, 180 or 270.
     */
    public Rect adjustRect(Rect srcRect, int srcWidth, int srcHeight, int targetWidth, int targetHeight, int displayOrientation, int previewMirror) {
        if (srcRect == null) {
            return null;
        }
        Rect rect = new Rect(srcRect);
        float horizontalRatio;
        float verticalRatio;
        // Example at 90: a 640x480 frame and a 480x640 view give both ratios as 1, so
        // (100,50,200,150) is unchanged before rotation.
        if (displayOrientation % 180 == 0) {
            horizontalRatio = (float) (targetWidth) / srcWidth;
            verticalRatio = (float) (targetHeight) / srcHeight;
        } else {
            horizontalRatio = (float) (targetHeight) / srcWidth;
            verticalRatio = (float) (targetWidth) / srcHeight;

        }

        // The int cast truncates toward zero, so a scaled edge can lose up to one pixel.
        rect.left = (int) (rect.left * horizontalRatio);
        rect.right = (int) (rect.right * horizontalRatio);
        rect.top = (int) (rect.top * verticalRatio);
        rect.bottom = (int) (rect.bottom * verticalRatio);

        Rect targetRect = new Rect();
        switch (displayOrientation) {
            // Example at 0: a 640x480 frame and a 1280x960 view scale (100,50,200,150) to
            // (200,100,400,300). With mirror on, left becomes 1280-400=880 and right becomes
            // 1280-200=1080.
            case 0:
                if (previewMirror == 1) {
                    targetRect.left = targetWidth - rect.right;
                    targetRect.right = targetWidth - rect.left;
                } else {
                    targetRect.left = rect.left;
                    targetRect.right = rect.right;
                }

                targetRect.top = rect.top;
                targetRect.bottom = rect.bottom;
                break;
            // Continuing the 90 example without mirror: right = 480-50 = 430, left = 480-150 =
            // 330, top = 100 and bottom = 200.
            case 90:
                targetRect.right = targetWidth - rect.top;
                targetRect.left = targetWidth - rect.bottom;
                if (previewMirror == 1) {
                    targetRect.top = targetHeight - rect.right;
                    targetRect.bottom = targetHeight - rect.left;
                } else {
                    targetRect.top = rect.left;
                    targetRect.bottom = rect.right;
                }
                break;
            // At 180 the mirror branch keeps left and right unchanged, because the rotation
            // already flips the rect horizontally.
            case 180:
                targetRect.top = targetHeight - rect.bottom;
                targetRect.bottom = targetHeight - rect.top;
                if (previewMirror == 1) {
                    targetRect.left = rect.left;
                    targetRect.right = rect.right;
                } else {
                    targetRect.left = targetWidth - rect.right;
                    targetRect.right = targetWidth - rect.left;
                }
                break;
            case 270:
                targetRect.left = rect.top;
                targetRect.right = rect.bottom;
                if (previewMirror == 1) {
                    targetRect.top = rect.left;
                    targetRect.bottom = rect.right;
                } else {
                    targetRect.top = targetHeight - rect.right;
                    targetRect.bottom = targetHeight - rect.left;
                }
                break;
            default:
                break;
        }
        return targetRect;
    }

    public FaceEngine getFtEngine() {
        return ftEngine;
    }

    public FaceEngine getFlEngine() {
        return flEngine;
    }

    public FaceEngine getFrEngine() {
        return frEngine;
    }

    /**
     * Creates all three engines before checking any result, so every field is non-null afterwards
     * even if its init failed. Liveness and recognition use image mode with 0-degree orientation
     * only, while tracking uses video mode with all orientations.
     */
    public void initEngine() {
        flEngine = new FaceEngine();
        int flCode = flEngine.init(mContext, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY,
                16, 2, FaceEngine.ASF_LIVENESS);

        frEngine = new FaceEngine();
        int frCode = frEngine.init(mContext, DetectMode.ASF_DETECT_MODE_IMAGE, DetectFaceOrientPriority.ASF_OP_0_ONLY,
                16, 2, FaceEngine.ASF_FACE_RECOGNITION);

        ftEngine = new FaceEngine();
        int ftInitCode = ftEngine.init(mContext, DetectMode.ASF_DETECT_MODE_VIDEO, DetectFaceOrientPriority.ASF_OP_ALL_OUT,
                16, 2, FaceEngine.ASF_FACE_DETECT);
        // Only the first failure, in the order liveness, recognition, tracking, is logged and
        // passed to CommonUtil.faceInitStatus. Any later failure codes are ignored.
        if (flCode != ErrorInfo.MOK) {
            LogUtil.i("活体检测引擎初始化失败: " + flCode);
            CommonUtil.faceInitStatus(flCode);
            return;
        }
        if (frCode != ErrorInfo.MOK) {
            LogUtil.i("特征提取引擎初始化失败: " + frCode);
            CommonUtil.faceInitStatus(frCode);
        } else if (ftInitCode != ErrorInfo.MOK) {
            LogUtil.i("人脸追踪引擎初始化失败: " + ftInitCode);
            CommonUtil.faceInitStatus(ftInitCode);
        } else {
            LogUtil.i("活体检测,特征提取引擎初始化成功");
        }
    }

    /**
     * Callback for activeEngine. errorCode carries the SDK code even on success, or -101 or -102
     * for the local failure cases.
     */
    public interface EngineResult {
        void result(boolean success, int errorCode);
    }
}
