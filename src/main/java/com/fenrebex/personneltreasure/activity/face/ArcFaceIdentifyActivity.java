/*
 * Runs a camera screen that either captures a new face photo (REGISTER_TYPE) or checks the person
 * in front of the camera against a stored face file (IDENTIFY_TYPE). Each preview frame goes to
 * onPreviewFrame, which draws the tracked face box through setFaceDetectRect and pushes the frame
 * into a throttled stream that feeds compareResult. compareResult asks FaceHelper for liveness and
 * a face feature, and the listener callbacks fill maps keyed by track id and call searchFace. When
 * a track's status rises above 1 or its liveness retries run out, takePhoto stops the preview and
 * ends the attempt. restartArcFace clears that shared state and starts a 30-second timeout before
 * every attempt.
 */
package com.fenrebex.personneltreasure.activity.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.LivenessInfo;
import com.githang.statusbar.StatusBarCompat;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.face.arcface.ArcsoftLivenessHelper;
import com.fenrebex.personneltreasure.activity.face.arcface.CompareResult;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceHelper;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceListener;
import com.fenrebex.personneltreasure.activity.face.arcface.FacePreviewInfo;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.activity.face.util.BrightnessUtils;
import com.fenrebex.personneltreasure.activity.face.widget.FaceDetectRoundView;
import com.fenrebex.personneltreasure.activity.home.bean.OperationLog;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.dialog.LoadingDialog;
import com.fenrebex.personneltreasure.dialog.MessageDialog3;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.Base64Util;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CameraUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.CAMERA;

/**
 * The calls must come in a set order. initArcFace starts the engines, onResume opens mCamera, and
 * surfaceCreated builds faceHelper from both. Frames reach the face code only after all three have
 * run. The SurfaceHolder and PreviewCallback roles tie the camera lifecycle to this activity.
 */
public class ArcFaceIdentifyActivity extends ToolbarActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String TAG = "ArcFace";
    /**
     * Throttle window in milliseconds for frames handed to compareResult. It is read when the
     * throttled stream below is built.
     */
    private int faceCaculateTime = 300;
    /**
     * Overlay for the tracked face rectangle. It is given null whenever no box should be shown,
     * such as on restart, on a lost face, or after takePhoto.
     */
    @BindView(R.id.mFaceDetectRoundView)
    FaceDetectRoundView mFaceDetectRoundView;
    @BindView(R.id.mSurfaceView)
    SurfaceView mSurfaceView;
    /**
     * mRlFace and mIvFace show the still captured in register mode. takePhoto makes them visible
     * together with mLlBottom, and restartArcFace hides all three again.
     */
    @BindView(R.id.mRlFace)
    RelativeLayout mRlFace;
    @BindView(R.id.mIvFace)
    ImageView mIvFace;
    @BindView(R.id.mLlBottom)
    LinearLayout mLlBottom;
    /**
     * Tip text. It shows when no face is seen, when the face box leaves the allowed area, or, in
     * register mode, when more than one face is tracked.
     */
    @BindView(R.id.mTvTip)
    TextView mTvTip;
    @BindView(R.id.btnTry)
    TextView btnTry;
    @BindView(R.id.btnSave)
    TextView btnSave;
    /**
     * Rotated still built by takePhoto in register mode. uploadImage saves it, and restartArcFace
     * and onDestroy recycle it and set it back to null.
     */
    private Bitmap mSaveBitmap;
    /**
     * NORMAL_FACE_MODE saves the photo locally and returns its path through event 15.
     * SIGN_FACE_MODE uploads the photo and sends operation-log events with code 9. The mode also
     * changes the dialog titles.
     */
    public static final int NORMAL_FACE_MODE = 1;
    public static final int SIGN_FACE_MODE = 0;
    private int faceMode = SIGN_FACE_MODE;
    /**
     * Last NV21 frame whose face box passed the area checks in compareResult. btnSave uploads this
     * frame.
     */
    private byte[] mFaceBytes;
    /**
     * Display size in pixels, taken in initView. It is the bound for the face rectangle checks and
     * the target for camera size selection.
     */
    private int screenWidth, screenHeight;
    private FaceHelper faceHelper;
    /**
     * The comparison is strictly greater than. A similarity of 0.80 matches, but exactly 0.75 does
     * not and triggers a retry.
     */
    private static final float SIMILAR_THRESHOLD = 0.75f;
    /**
     * 重试轮询的时间
     */
    private static final long FAIL_RETRY_INTERVAL = 300;
    /**
     * 失败后最大重试次数
     */
    private static final int MAX_RETRY_TIME = 3;
    /**
     * restartArcFace reads this value with TimeUnit.SECONDS, so each attempt times out after 30
     * seconds without a result.
     */
    private static final long FACE_TIMEOUT_INTERVAL = 30;
    /**
     * Milliseconds between re-checks of liveness while a feature waits in onFaceFeatureInfoGet.
     */
    private static final int WAIT_LIVENESS_INTERVAL = 200;
    /**
     * States for registerFace. READY allows one registration, PROCESSING blocks re-entry while it
     * runs, and restartArcFace sets it back to READY.
     */
    private static final int REGISTER_STATUS_READY = 0;
    private static final int REGISTER_STATUS_PROCESSING = 1;
    private static final int REGISTER_STATUS_DONE = 2;
    private CameraUtil cameraInstance;
    /**
     * mPreviewSize gives the frame width and height passed to every FaceHelper call, so it must
     * match the size set on the camera. mPictrueSize is the still-picture size, and it also serves
     * as the preview fallback in setupCamera.
     */
    private Camera.Size mPreviewSize, mPictrueSize;
    /**
     * Face list from the last frame that passed compareResult's checks. registerFace registers its
     * first entry.
     */
    private List<FacePreviewInfo> mFacePreviewInfoList;
    /**
     * Track id handled last in compareResult's loop. The early-return gates and the outcome in
     * takePhoto all read the maps under this id.
     */
    private int currentFaceId;
    /**
     * 延迟或轮询
     */
    private CompositeDisposable delayFaceTaskCompositeDisposable = new CompositeDisposable();
    /**
     * Holds the WAIT_LIVENESS_INTERVAL re-poll timers started by onFaceFeatureInfoGet. takePhoto
     * and onDestroy clear it, which cancels the pending re-polls.
     */
    private CompositeDisposable getFeatureDelayedDisposables = new CompositeDisposable();
    /**
     * Feature state per track id. 0 means a request is pending and 1 means the feature may be
     * requested again. 2 means a match was found. 3 and 4 end the search. Any value above 1 for
     * currentFaceId makes compareResult call takePhoto.
     */
    private ConcurrentHashMap<Integer, Integer> requestFeatureStatusMap = new ConcurrentHashMap<>();
    /**
     * Counts failed or non-matching searches per track id for retryRecognizeDelayed.
     */
    private ConcurrentHashMap<Integer, Integer> extractErrorRetryMap = new ConcurrentHashMap<>();
    /**
     * Liveness result per track id. compareResult stores 10 while a liveness request is pending,
     * and the retry paths store UNKNOWN so a new request is made.
     */
    private ConcurrentHashMap<Integer, Integer> livenessMap = new ConcurrentHashMap<>();
    /**
     * Counts non-alive liveness results per track id. When a count reaches MAX_RETRY_TIME, frame
     * handling stops and the attempt fails.
     */
    private ConcurrentHashMap<Integer, Integer> livenessErrorRetryMap = new ConcurrentHashMap<>();
    private int registerStatus = REGISTER_STATUS_READY;
    /**
     * 新增考勤采集人脸 1 否则是考勤人员人脸识别2
     */
    public static final int REGISTER_TYPE = 1;
    /**
     * Read from the "type" launch extra. IDENTIFY_TYPE is the default when the extra is absent.
     */
    public static final int IDENTIFY_TYPE = 2;
    private int faceType;
    /**
     * 头像位置
     */
    private int faceTopPosition = -1;
    /**
     * Matches found by searchFace, each tagged with its track id. The list holds at most two
     * entries, and it is created in initView and cleared on restart.
     */
    private List<CompareResult> compareResultList;
    private FaceListener faceListener;
    /**
     * Set once when the throttled stream subscribes. onPreviewFrame pushes every frame through it.
     */
    private ObservableEmitter mEmitter;
    /**
     * Time of the last restart. In register mode, onPreviewFrame ignores frames for the first 1000
     * ms after it.
     */
    private long restartLongTime = CommonUtil.getCurrentMillisTime();
    /**
     * Path of the face file used both as the search key in searchFace and as the register target
     * in registerFace.
     */
    private String faceName;

    /**
     * btnTry reapplies the camera setup, restarts the preview and resets all recognition state.
     * btnSave hands the last accepted frame to uploadImage, which prefers mSaveBitmap when one was
     * built.
     */
    @OnClick({R.id.btnTry, R.id.btnSave})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.btnTry:
                if (mCamera != null && mHolder != null) {
                    startPreview(mCamera, mHolder);
                }
                restartArcFace();
                break;
            case R.id.btnSave:
                uploadImage(mFaceBytes);
                break;
        }
    }

    /**
     * Camera index tried first. getCamera falls back to 0 and stores 0 here when the device has
     * fewer cameras. The focus, orientation and rect mapping all read this value.
     */
    private int mCameraId = 1;
    private Camera mCamera;
    private SurfaceHolder mHolder;

    /**
     * 对预览帧节流后进行人脸比对
     */
    private Disposable subscribe = Observable.create(new ObservableOnSubscribe<Rect>() {
        // This runs once, during construction, when the field initializer subscribes. So mEmitter
        // is set before any preview frame can arrive.
        @Override
        public void subscribe(ObservableEmitter<Rect> emitter) throws Exception {
            mEmitter = emitter;
        }
    }).throttleFirst(faceCaculateTime, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {
            // throttleFirst passes on only the first frame of each window and drops the rest. At
            // about 33 ms per frame and a 300 ms window, roughly one frame in nine reaches
            // compareResult.
            compareResult((byte[]) o);
        }
    });

    /**
     * 超时定时器
     */
    private Disposable timeoutDisposable;

    /**
     * Reads the launch extras, raises screen brightness, binds views and starts the face engines
     * and listener. The camera itself is opened later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mAddWatermark = false;
        setContentView(R.layout.activity_arc_face_identify);
        StatusBarCompat.setStatusBarColor(this,CommonUtil.getColor(R.color.home_bar), false);
        // The type, faceName and mode extras are set only by the second startActivity overload.
        // The first overload passes type alone, so mode defaults to SIGN_FACE_MODE.
        faceType = getIntent().getIntExtra("type", IDENTIFY_TYPE);
        faceName = getIntent().getStringExtra("faceName");
        faceMode = getIntent().getIntExtra("mode", SIGN_FACE_MODE);
        // In SIGN mode, or when the extra is empty, faceName becomes the default face file path.
        // Only NORMAL mode with a non-empty extra keeps the caller's path.
        if (faceMode == SIGN_FACE_MODE || CheckUtils.isEmpty(faceName)) {
            faceName = CommonUtil.getFaceFilePath();
        }
        setScreenBright();
        initView();
        initArcFace();
        if (faceType == IDENTIFY_TYPE) {
            faceCaculateTime = 100;
            // Entering identification is logged as an operation event with code 9, but only in
            // SIGN mode.
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setOperatorModule("考勤");
            operateEntity.setOperatorItem("考勤打卡");
            operateEntity.setOperationContent("进入【人脸识别】页面");
            if (faceMode == SIGN_FACE_MODE) {
                EventBusUtil.sendEvent(new Event<OperateEntity>(9, operateEntity));
            }
        }
    }

    /**
     * Initializes the face library and the engines that surfaceCreated later hands to FaceHelper.
     * It also builds the listener whose two callbacks fill livenessMap and requestFeatureStatusMap
     * and start searchFace.
     */
    private void initArcFace() {
        FaceServer.getInstance().init(this, false);
        ArcsoftLivenessHelper.getInstance(this)
                .initEngine();
        faceListener = new FaceListener() {
            @Override
            public void onFaceFeatureInfoGet(final FaceFeature faceFeature, final Integer requestId, Integer errorCode) {
                LogUtil.i("onFaceFeatureInfoGet: faceFeature = " + faceFeature);
                // A null feature sets status 1, so the next frame that passes compareResult asks
                // for the feature again.
                if (faceFeature == null) {
                    requestFeatureStatusMap.put(requestId, 1);
                    return;
                }
                Integer liveness = livenessMap.get(requestId);
                LogUtil.i("onFaceFeatureInfoGet: liveness = " + liveness);
                // Search starts only after liveness reports ALIVE. Until then the callback calls
                // itself again every WAIT_LIVENESS_INTERVAL ms.
                if (liveness != null && liveness == LivenessInfo.ALIVE) {
                    // Only a stored ALIVE value leads to the library search. The search result
                    // then decides the track's final status.
                    searchFace(faceFeature, requestId);
                } else {
                    // Polling goes on only while the track id is still a key in the status map.
                    // restartArcFace clears that map, which stops the loop at its next tick, and
                    // takePhoto or onDestroy cancel any pending timer.
                    if (requestFeatureStatusMap.containsKey(requestId)) {
                        Observable.timer(WAIT_LIVENESS_INTERVAL, TimeUnit.MILLISECONDS)
                                .subscribe(new Observer<Long>() {
                                    Disposable disposable;

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposable = d;
                                        getFeatureDelayedDisposables.add(disposable);
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        // Observable.timer ticks on RxJava's computation
                                        // scheduler, so this re-entry runs off the main thread. It
                                        // re-reads livenessMap with the same feature each time.
                                        onFaceFeatureInfoGet(faceFeature, requestId, errorCode);
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The timer removes itself from the container once it
                                        // completes, so only pending re-polls stay in the
                                        // container.
                                        getFeatureDelayedDisposables.remove(disposable);
                                    }
                                });

                    }
                }

            }

            @Override
            public void onFaceLivenessInfoGet(LivenessInfo livenessInfo, final Integer requestId, Integer errorCode) {
                // The liveness value is stored before the retry check. compareResult will not
                // request again while NOT_ALIVE stays stored, until the delayed reset replaces it
                // with UNKNOWN.
                if (livenessInfo != null) {
                    int liveness = livenessInfo.getLiveness();
                    livenessMap.put(requestId, liveness);
                    LogUtil.i("onFaceLivenessInfoGet: liveness = " + liveness);

                    // 非活体，重试
                    if (liveness != LivenessInfo.ALIVE) {
                        // 延迟 FAIL_RETRY_INTERVAL 后，将该人脸状态置为UNKNOWN，帧回调处理时会重新进行活体检测
                        if (increaseAndGetValue(livenessErrorRetryMap, requestId) < MAX_RETRY_TIME) {
                            LogUtil.i("Liveness retry count = " +
                                    getValueInteger(livenessErrorRetryMap, requestId));
                            // The count is raised first and then compared. The first and second
                            // non-alive results give counts 1 and 2, which are below 3, so a reset
                            // is scheduled. The third gives 3, so no reset follows, and the next
                            // throttled frame calls takePhoto, which reports failure.
                            retryLivenessDetectDelayed(requestId, FAIL_RETRY_INTERVAL);
                        }
                    }

                } else {
                    // A null result sets UNKNOWN, so compareResult asks for liveness again.
                    livenessMap.put(requestId, LivenessInfo.UNKNOWN);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Engine failures are only logged. The state maps stay as they are, so the
                // 30-second timeout is what ends an attempt that stalls here.
                LogUtil.i("onFail: " + e.getMessage());
            }
        };
        // Reports engine activation to the server each time the screen is created. The response
        // and any error are ignored.
        uploadRegisterInfo();
    }

    /**
     * 将准备注册的状态置为UNKNOWN(可以重新开始活体检测)
     *
     * @param trackId 人脸ID
     */
    private void retryLivenessDetectDelayed(final Integer trackId, final long interval) {
        // The reset happens in onComplete, which fires just after the timer's single tick. The
        // timer sits in delayFaceTaskCompositeDisposable, so takePhoto or onDestroy can cancel it
        // before the reset runs.
        Observable.timer(interval, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    Disposable disposable;

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        delayFaceTaskCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onComplete() {
                        livenessMap.put(trackId, LivenessInfo.UNKNOWN);
                        delayFaceTaskCompositeDisposable.remove(disposable);
                    }
                });
    }

    /**
     * 将准备注册的状态置为UNKNOWN(可以重新检测)
     *
     * @param trackId 人脸ID
     */
    private void retryRecognizeDelayed(final Integer trackId) {
        // The count grows on every failed search. The first three calls leave the status alone,
        // and the fourth gives 4, which is above MAX_RETRY_TIME, so it writes 3.
        if (increaseAndGetValue(extractErrorRetryMap, trackId) > MAX_RETRY_TIME) {
            requestFeatureStatusMap.put(trackId, 3);
        }

        // After FAIL_RETRY_INTERVAL the status becomes 1, so compareResult requests a new feature
        // for this track. takePhoto clears this timer when the attempt ends first.
        Observable.timer(FAIL_RETRY_INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Long>() {
                    Disposable disposable;

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                        delayFaceTaskCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onComplete() {
                        requestFeatureStatusMap.put(trackId, 1);
                        delayFaceTaskCompositeDisposable.remove(disposable);
                    }
                });
    }

    /**
     * 在特征库中搜索
     */
    private void searchFace(final FaceFeature frFace, final Integer requestId) {
        // Runs the library lookup on an IO thread and handles the result on the main thread.
        // compareResultList and the dialogs that follow are then touched from one thread.
        Observable.create(new ObservableOnSubscribe<CompareResult>() {
            @Override
            public void subscribe(ObservableEmitter<CompareResult> emitter) {
                // Compares the feature against the entry stored under faceName and returns the
                // best candidate, or null.
                CompareResult compareResult = FaceServer.getInstance().getTopOfFaceLib(frFace, faceName);
                emitter.onNext(compareResult);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CompareResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.i("onFaceFeatureInfoGet: searchFace");
                    }

                    @Override
                    public void onNext(CompareResult compareResult) {
                        // A missing result or user name is treated as no match. Status 4 makes the
                        // next throttled frame end the attempt through takePhoto.
                        if (compareResult == null || compareResult.getUserName() == null) {
                            LogUtil.i("onFaceFeatureInfoGet: compareResult = null");
                            requestFeatureStatusMap.put(requestId, 4);
                            return;
                        }
                        LogUtil.i("onFaceFeatureInfoGet: compareResult = " + compareResult.toString());
                        if (compareResult.getSimilar() > SIMILAR_THRESHOLD) {
                            // Status 3 ends the search when there is no list to record the match
                            // in.
                            if (compareResultList == null) {
                                requestFeatureStatusMap.put(requestId, 3);
                                return;
                            }
                            boolean isAdded = false;
                            // A track id already in the list is not added twice. Its status is
                            // still set to 2.
                            for (CompareResult result : compareResultList) {
                                if (result.getTrackId() == requestId) {
                                    isAdded = true;
                                    break;
                                }
                            }
                            if (!isAdded) {
                                // This keeps at most two matches. With two stored, the oldest
                                // (index 0) is dropped before the new one is added.
                                if (compareResultList.size() >= 2) {
                                    compareResultList.remove(0);
                                }
                                compareResult.setTrackId(requestId);
                                compareResultList.add(compareResult);
                            }
                            requestFeatureStatusMap.put(requestId, 2);
                        } else {
                            // A candidate that is not similar enough gets status 4 now and a retry
                            // reset 300 ms later.
                            requestFeatureStatusMap.put(requestId, 4);
                            retryRecognizeDelayed(requestId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i("onFaceFeatureInfoGet: searchFace error " + e.getMessage());
                        // A failed lookup is handled the same as a non-match.
                        requestFeatureStatusMap.put(requestId, 4);
                        retryRecognizeDelayed(requestId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns 0 for a null map or a missing key. A track never seen counts as 0 retries and passes
     * the status gates, which only react above 1.
     */
    private int getValueInteger(Map<Integer, Integer> map, int key) {
        if (map == null) {
            return 0;
        }
        Integer value = map.get(key);
        return value == null ? 0 : value;
    }

    /**
     * 累加并且获取累加值
     *
     * @param map map
     * @param key key
     * @return 累加后的值
     */
    public int increaseAndGetValue(Map<Integer, Integer> map, int key) {
        // Pre-increments and stores the value, so the first call for a key returns 1 and the third
        // returns 3. A null map returns 0 and stores nothing.
        if (map == null) {
            return 0;
        }
        Integer value = map.get(key);
        if (value == null) {
            value = 0;
        }
        map.put(key, ++value);
        return value;
    }

    /**
     * 注册人脸
     *
     * @param nv21 NV21数据
     */
    private void registerFace(final byte[] nv21) {
        // Needs READY state, a frame and at least one tracked face. Setting PROCESSING before the
        // async work blocks a second registration until restartArcFace sets READY again.
        if (registerStatus == REGISTER_STATUS_READY && nv21 != null
                && mFacePreviewInfoList != null && mFacePreviewInfoList.size() > 0) {
            registerStatus = REGISTER_STATUS_PROCESSING;
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) {
                    LogUtil.i("registerFace");
                    // The frame is cloned, so the registration works on its own copy of the bytes.
                    boolean success = FaceServer.getInstance().registerNv21(ArcFaceIdentifyActivity.this, nv21.clone(),
                            mPreviewSize.width, mPreviewSize.height,
                            mFacePreviewInfoList.get(0).getFaceInfo(), faceName);
                    emitter.onNext(success);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean success) {
                            // DONE is set on every result, so registration is not tried again
                            // without a restart. In IDENTIFY mode a success sends event 1 and
                            // closes the screen.
                            registerStatus = REGISTER_STATUS_DONE;
                            if (success && faceType == IDENTIFY_TYPE) {
                                EventBusUtil.sendEvent(new Event<>(1));
                                new OperationLog().saveSignWebLog("人脸识别成功");
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            registerStatus = REGISTER_STATUS_DONE;
                            LogUtil.i("registerFace" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    private void setScreenBright() {
        /***设置屏幕亮度最大***/
        BrightnessUtils.setMaxBrightness(this);
    }

    /**
     * Wires the back arrow, sets the translated texts and registers this activity for surface
     * callbacks. It also captures the screen size used by the rect checks and camera sizing.
     */
    private void initView() {
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        DynamicLanguageManager.getInstance().setTranslatedText(btnTry,"ihr360_app_public_00020");
        DynamicLanguageManager.getInstance().setTranslatedText(btnSave,"ihr360_app_public_00021");
        DynamicLanguageManager.getInstance().setTranslatedText(mTvTip,"ihr360_app_home_face_00010");
        // mHolder is set here, before onResume, so the first startPreview call already has a
        // holder.
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        cameraInstance = CameraUtil.getInstance();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Must exist before searchFace runs, or every match would end with status 3.
        compareResultList = new ArrayList<>();
    }

    /**
     * Leaving the screen finishes it, so each attempt starts fresh from onCreate. The camera and
     * engines are released in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Resets the UI, the timeout and every track map so a new attempt starts with no statuses or
     * retry counts. It runs on each resume and on each retry.
     */
    public void restartArcFace() {
        restartLongTime = CommonUtil.getCurrentMillisTime();
        mRlFace.setVisibility(View.GONE);
        // The previous still is recycled before a new one can be built, so it must not be in use
        // anywhere else.
        if (mSaveBitmap != null) {
            mSaveBitmap.recycle();
            mSaveBitmap = null;
        }
        mLlBottom.setVisibility(View.GONE);
        mFaceDetectRoundView.setFaceInfoRect(null);
        mTvTip.setVisibility(View.GONE);
        // Any running timeout is disposed first, so only one 30-second timer is ever active.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
        timeoutDisposable = Observable.timer(FACE_TIMEOUT_INTERVAL, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // On timeout the preview stops, no more frames arrive, and the dialog's
                        // retry button restarts everything.
                        if (mCamera != null) {
                            mCamera.stopPreview();
                        }
                        identifyDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00003"),
                                DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00002"));
                    }
                });
        // Clearing the status map also ends any liveness-wait polling from the last attempt,
        // because that loop checks containsKey.
        requestFeatureStatusMap.clear();
        extractErrorRetryMap.clear();
        livenessMap.clear();
        livenessErrorRetryMap.clear();
        if (CheckUtils.isNotEmpty(compareResultList)) {
            compareResultList.clear();
        }
        registerStatus = REGISTER_STATUS_READY;
    }

    /**
     * Opens the camera only when none is held, starts the preview, then resets state. getCamera
     * returns null on a device with no camera, and the null checks then skip the preview.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null) {
            mCamera = getCamera();
        }

        if (mCamera != null && mHolder != null) {
            startPreview(mCamera, mHolder);
        }
        restartArcFace();
    }


    /**
     * Only the preview is stopped here. The camera is released in surfaceDestroyed or onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * The frame callback is cleared before stopping and releasing, so no frame reaches this
     * activity for a released camera. mCamera is then set to null so onResume opens a new one.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Releases the camera, engines, face helper, bitmap and timers, and disposes the throttled
     * frame stream so compareResult cannot run after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        ArcsoftLivenessHelper.getInstance(this).destroy();
        if (faceHelper != null) {
            faceHelper.release();
            faceHelper = null;
        }
        if (mSaveBitmap != null) {
            mSaveBitmap.recycle();
            mSaveBitmap = null;
        }
        if (getFeatureDelayedDisposables != null) {
            getFeatureDelayedDisposables.clear();
        }
        if (delayFaceTaskCompositeDisposable != null) {
            delayFaceTaskCompositeDisposable.clear();
        }

        FaceServer.getInstance().unInit();
        if (subscribe != null) {
            subscribe.dispose();
            mEmitter.isDisposed();
        }
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
    }

    /**
     * Returns null when the device has no camera. With one camera, index 1 is not below 1, so
     * camera 0 is opened and mCameraId becomes 0.
     */
    private Camera getCamera() {
        int numberofcameras = Camera.getNumberOfCameras();
        if (numberofcameras == 0) {
            return null;
        } else {
            Camera camera;
            if (mCameraId < numberofcameras) {
                camera = Camera.open(mCameraId);
            } else {
                camera = Camera.open(0);
                mCameraId = 0;
            }

            return camera;
        }
    }

    /**
     * Chooses and applies preview and picture sizes. mPreviewSize must match the size set here,
     * because the face engine reads raw frames with those dimensions.
     */
    private void setupCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set only for camera 0, and only when that mode is supported.
        if (mCameraId == 0 && parameters.getSupportedFocusModes().
                contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // The preview size is chosen against the screen height first and the width second. The
        // picture size is chosen against the screen width and half of it.
        mPreviewSize = cameraInstance.getPicPreviewSize(parameters.getSupportedPreviewSizes(),
                screenHeight, screenWidth);
        mPictrueSize = cameraInstance.getPropPictureSize(parameters.getSupportedPictureSizes(), screenWidth, screenWidth / 2);

        // The picture size replaces the preview size only when both sides are not divisible by 4.
        // For example, 1280x720 is kept, while 1278x718 would be replaced.
        if (mPreviewSize.height % 4 != 0 && mPreviewSize.width % 4 != 0) {
            mPreviewSize = mPictrueSize;
        }
        parameters.setPreviewSize(mPreviewSize.width,
                mPreviewSize.height);
        parameters.setPictureSize(mPictrueSize.width,
                mPictrueSize.height);
        camera.setParameters(parameters);
    }

    /**
     * Rebuilds faceHelper each time the surface is created, releasing the old one first. It relies
     * on mCamera having been opened in onResume and the engines started in initArcFace.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i("surfaceCreated :  FaceHelper rebuild");
        if (faceHelper != null) {
            faceHelper.release();
        }
        // The preview size read from the camera here must be the one setupCamera applied.
        // flQueueSize is 2.
        faceHelper = new FaceHelper.Builder()
                .flEngine(ArcsoftLivenessHelper.getInstance(this).getFlEngine())
                .ftEngine(ArcsoftLivenessHelper.getInstance(this).getFtEngine())
                .frEngine(ArcsoftLivenessHelper.getInstance(this).getFrEngine())
                .previewSize(mCamera.getParameters().getPreviewSize())
                .faceListener(faceListener)
                .flQueueSize(2)
                .build();
    }

    /**
     * Restarts the preview so the parameters and display orientation are applied to the changed
     * surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null && holder != null) {
            mCamera.stopPreview();
            startPreview(mCamera, holder);
        }
    }

    /**
     * setupCamera runs on every start, so the sizes are picked again each time. If attaching the
     * display throws IOException, the error is printed and the preview does not start.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        try {
            setupCamera(camera);
            camera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            // Display orientation is set after the surface is attached and before preview starts.
            // The rect mapping later reads this orientation through
            // CameraUtil.getDisplayOrientation.
            cameraInstance.setCameraDisplayOrientation(this, mCameraId, camera);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing here means the next onResume opens a new camera through getCamera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * 绘制人脸框并提示人脸是否在预览框内
     *
     * @param nv21 相机预览每一帧的数据
     */
    public void setFaceDetectRect(byte[] nv21) {
        // Called for every frame, unthrottled, to keep the face box current. It stops drawing once
        // the attempt is decided by a liveness retry count at 3 or a status above 1.
        try {
            if (getValueInteger(livenessErrorRetryMap, currentFaceId) >= MAX_RETRY_TIME) {
                return;
            }
            if (getValueInteger(requestFeatureStatusMap, currentFaceId) > 1) {
                return;
            }
            LogUtil.i("-------setFaceDetectRect");
            // Tracks faces in the raw frame at the preview size. An empty or null list means no
            // face, and the box is cleared below.
            List<FacePreviewInfo> facePreviewInfoList = faceHelper.onPreviewFrame(nv21, mPreviewSize.width, mPreviewSize.height);
            mFaceDetectRoundView.setFaceInfoRect(null);
            if (facePreviewInfoList != null && facePreviewInfoList.size() > 0) {
                // In register mode, more than one face shows a tip and skips drawing the box.
                if (facePreviewInfoList.size() >1 && faceType == REGISTER_TYPE){
                    mTvTip.setVisibility(View.VISIBLE);
                    mTvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00009"));
                    return;
                }
                mTvTip.setVisibility(View.GONE);
                mTvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00010"));
                // Maps the first face's rect from preview coordinates to the surface size, using
                // the display orientation and camera index.
                Rect rect = ArcsoftLivenessHelper.getInstance(this).adjustRect(facePreviewInfoList.get(0).getFaceInfo().getRect(), mPreviewSize.width, mPreviewSize.height,
                        mSurfaceView.getWidth(), mSurfaceView.getHeight(), CameraUtil.getDisplayOrientation(this, mCameraId), mCameraId);
                mFaceDetectRoundView.setFaceInfoRect(rect);
                // The box must stay 20 px from each side and 30 px from the top, and end within
                // the screen height. On a 1080-wide screen, a right edge of 1065 fails because
                // 1065 > 1060.
                if (rect.left < 20 || rect.right > (screenWidth - 20) || rect.top < 30 || rect.bottom > screenHeight) {//人脸不在摄像头识别框内
                    LogUtil.i("人脸不在预览框内");
                    mTvTip.setVisibility(View.VISIBLE);
                    return;
                }
                mTvTip.setVisibility(View.GONE);
            } else {
                LogUtil.i("人脸不在预览框内");
                mTvTip.setVisibility(View.VISIBLE);
                mFaceDetectRoundView.setFaceInfoRect(null);
            }
        } catch (Exception e) {
            // Any exception during tracking or drawing is printed, and that frame is skipped.
            e.printStackTrace();
        }
    }

    /**
     * Runs on throttled frames. It ends the attempt through takePhoto once the current track is
     * decided, and otherwise requests liveness and features for each tracked face whose box is
     * inside the allowed area.
     */
    private void compareResult(byte[] nv21) {
        // After three non-alive liveness results for the current track, the next throttled frame
        // ends the attempt.
        if (getValueInteger(livenessErrorRetryMap, currentFaceId) >= MAX_RETRY_TIME) {
            takePhoto();
            return;
        }
        // Status 2, 3 or 4 means the search finished, so the attempt ends here.
        if (getValueInteger(requestFeatureStatusMap, currentFaceId) > 1) {
            takePhoto();
            return;
        }
        LogUtil.i("----------compareResult");
        List<FacePreviewInfo> facePreviewInfoList = faceHelper.onPreviewFrame(nv21, mPreviewSize.width, mPreviewSize.height);

        if (facePreviewInfoList == null || facePreviewInfoList.size() <= 0) {
			return;
        }
		// In register mode, several faces block capture until only one face remains.
		if (facePreviewInfoList.size() >1 && faceType == REGISTER_TYPE){
            mTvTip.setVisibility(View.VISIBLE);
            mTvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00009"));
            return;
        }
		mTvTip.setVisibility(View.GONE);
        mTvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00010"));
        Rect rect = ArcsoftLivenessHelper.getInstance(this).adjustRect(facePreviewInfoList.get(0).getFaceInfo().getRect(), mPreviewSize.width, mPreviewSize.height,
                mSurfaceView.getWidth(), mSurfaceView.getHeight(), CameraUtil.getDisplayOrientation(this, mCameraId), mCameraId);
        // Uses the same bounds as setFaceDetectRect, so the drawn box and the capture decision
        // agree.
        if (rect.left >= 20 && rect.right <= (screenWidth - 20) && rect.top >= 30 && rect.bottom <= screenHeight) {
            if (faceType == REGISTER_TYPE) {
                LogUtil.i("top = " + rect.top);
                // In register mode the face must hold still for two throttled frames. If the first
                // top is 400, it is stored and the method returns. A next top of 410 differs by 10
                // and proceeds, while 430 differs by 30, so 430 is stored and the wait starts
                // again.
                if (faceTopPosition < 0) {
                    faceTopPosition = rect.top;
                    return;
                }
                if (Math.abs(rect.top - faceTopPosition) > 15) {
                    faceTopPosition = rect.top;
                    return;
                }
            }
            mTvTip.setVisibility(View.GONE);
            // The frame and face list are kept so takePhoto and btnSave can build the still from
            // this exact frame.
            mFacePreviewInfoList = facePreviewInfoList;
            mFaceBytes = nv21;
            //活体检测和特征提取
            for (int i = 0; i < facePreviewInfoList.size(); i++) {
                // With several faces, currentFaceId ends as the last face's track id, and that
                // face alone decides the outcome.
                currentFaceId = facePreviewInfoList.get(i).getTrackId();
                Integer liveness = livenessMap.get(facePreviewInfoList.get(i).getTrackId());
                // 10 is stored before the request and counts as pending. While the map holds 10,
                // ALIVE or NOT_ALIVE, no new request is sent. Null or any other value, such as
                // UNKNOWN set by the retry timer or by a null result, sends one.
                if (liveness == null || (liveness != LivenessInfo.ALIVE && liveness != LivenessInfo.NOT_ALIVE && liveness != 10)) {
                    livenessMap.put(facePreviewInfoList.get(i).getTrackId(), 10);
                    faceHelper.requestFaceLiveness(nv21, facePreviewInfoList.get(i).getFaceInfo(), mPreviewSize.width, mPreviewSize.height, 2050, facePreviewInfoList.get(i).getTrackId());
                }
                //人脸和特征提取
                Integer featureStatus = requestFeatureStatusMap.get(facePreviewInfoList.get(i).getTrackId());
                // Status 0 marks the request in flight, so later frames do not ask again until a
                // callback or the retry timer sets it back to 1.
                if (featureStatus == null || featureStatus == 1) {
                    requestFeatureStatusMap.put(facePreviewInfoList.get(i).getTrackId(), 0);
                    faceHelper.requestFaceFeature(nv21, facePreviewInfoList.get(i).getFaceInfo(), mPreviewSize.width, mPreviewSize.height, 2050, facePreviewInfoList.get(i).getTrackId());
                }
            }
        } else {//人脸不在摄像头识别框内
            LogUtil.i("人脸不在预览框内");
            // When the face is out of bounds, only the tip is shown. No requests are sent for that
            // frame.
            mTvTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 上报人脸引擎激活记录
     */
    public static void uploadRegisterInfo() {
        // Posts the staff id, mobile number and device UUID from preferences. Both callbacks are
        // empty, so the result never changes this screen.
        UserInfoEntity user = AppPreferences.getInstance().getUserInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffId", user.getStaffId());
        params.put("mobileNo", user.getMobileNo());
        params.put("deviceToken", AppPreferences.getInstance().getDeviceUuid());
        ApiClient.getInstance().postJson(AppPreferences.getInstance().getBaseUrl() + "iclock/api/hongRuan/updateActivationRecord",
                params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
    }


    /**
     * Stops the preview and cancels the timeout and every retry or poll timer. This way no
     * callback can reset a status after the attempt is decided.
     */
    private void takePhoto() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        if (getFeatureDelayedDisposables != null) {
            getFeatureDelayedDisposables.clear();
        }
        if (delayFaceTaskCompositeDisposable != null) {
            delayFaceTaskCompositeDisposable.clear();
        }
        mFaceDetectRoundView.setFaceInfoRect(null);
        // Any stored liveness other than ALIVE fails the attempt. The dialog text differs by type,
        // and an operation event with code 9 is sent only in SIGN mode.
        if (getValueInteger(livenessMap, currentFaceId) != LivenessInfo.ALIVE) {
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setOperatorModule("考勤");
            operateEntity.setOperatorItem("考勤打卡");
            operateEntity.setFailureReason("活体检测失败");
            if (faceType == REGISTER_TYPE) {
                operateEntity.setOperationContent("人脸信息采集失败");
                operateEntity.setOperationResult("失败");
                identifyDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00004"),
                        DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00005"));
            } else {
                operateEntity.setOperationContent("人脸识别失败");
                operateEntity.setOperationResult("失败");
                identifyDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00004"),
                        DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00006"));
            }
            if (faceMode == SIGN_FACE_MODE) {
                EventBusUtil.sendEvent(new Event<OperateEntity>(9, operateEntity));
            }
            return;
        }
        // Register mode turns the kept NV21 frame into a bitmap, rotates it for the camera in use
        // and shows it with the bottom bar. The user then retries or saves.
        if (faceType == REGISTER_TYPE) {
            if (mFaceBytes != null) {
                mRlFace.setVisibility(View.VISIBLE);
                Bitmap preViewBitmap = BitmapUtil.getPreviewBitmap(mFaceBytes, mPreviewSize);
                mSaveBitmap = cameraInstance.setTakePicktrueOrientation(mCameraId, preViewBitmap);
                mIvFace.setImageBitmap(mSaveBitmap);
            }
            mLlBottom.setVisibility(View.VISIBLE);
            mFaceDetectRoundView.setFaceInfoRect(null);
        }
        //人脸识别环节
        else {
            LogUtil.i("result = " + requestFeatureStatusMap.get(currentFaceId));
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setOperatorModule("考勤");
            operateEntity.setOperatorItem("考勤打卡");
            // Identification succeeds only with status 2 for the current track and a non-empty
            // compareResultList. Otherwise a comparison failure is logged and the dialog is shown.
            if (requestFeatureStatusMap.get(currentFaceId) != 2 || !CheckUtils.isNotEmpty(compareResultList)) {
                operateEntity.setOperationContent("人脸识别失败");
                operateEntity.setOperationResult("失败");
                operateEntity.setFailureReason("人脸对比不一致");
                if (faceMode == SIGN_FACE_MODE) {
                    EventBusUtil.sendEvent(new Event<OperateEntity>(9, operateEntity));
                }
                if (faceType == REGISTER_TYPE){
                    identifyDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00008"),
                            DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00005"));
                }else {
                    identifyDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00003"),
                            DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00006"));
                }
            } else {
                // On success, event 1 is sent and a web log is saved before the screen closes.
                EventBusUtil.sendEvent(new Event<>(1));
                new OperationLog().saveSignWebLog("人脸识别成功");
                finish();
            }
        }
    }


    /**
     * Shows a failure dialog with retry and close actions, and saves a failure log each time it
     * appears.
     */
    private void identifyDialog(String title, String desc) {
        // In NORMAL mode, the given title becomes the description and a generic translated title
        // is used.
        if (faceMode == NORMAL_FACE_MODE) {
            desc = title;
            title = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00037");
        }
        MessageDialog3 messageDialog = new MessageDialog3(this);
        messageDialog.showError(title, desc, DynamicLanguageManager.getInstance().translate("ihr360_app_public_00020"),
                DynamicLanguageManager.getInstance().translate("ihr360_app_public_00003"));
        // Retry stops and restarts the preview, which reapplies setupCamera, then resets all
        // recognition state.
        messageDialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
                if (mCamera != null && mHolder != null) {
                    startPreview(mCamera, mHolder);
                }
                restartArcFace();
            }
        });
        messageDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageDialog.show();
        new OperationLog().saveSignWebLog("人脸识别失败");
    }

    /**
     * 人脸图片更新
     */
    private void uploadImage(byte[] nv21) {
        // Saves the still as a JPEG named after the account in the face server's register
        // directory. The local path in NORMAL mode and the server upload in SIGN mode then both
        // read that file.
        File appFileDirFile = new File(FaceServer.getInstance().registerDir(), CommonUtil.getAccountName() + ".jpg");
        // Uses the still from takePhoto when it exists. Otherwise it decodes and rotates the given
        // frame the same way.
        Bitmap bitmap = mSaveBitmap;
        if (bitmap == null) {
            bitmap = BitmapUtil.getPreviewBitmap(nv21, mPreviewSize);
            bitmap = cameraInstance.setTakePicktrueOrientation(mCameraId, bitmap);
        }
        FileUtil.saveCompressBitmap(appFileDirFile, bitmap);
        // NORMAL mode returns the saved path through event 15 and closes, without any upload.
        if (faceMode == NORMAL_FACE_MODE) {
            EventBusUtil.sendEvent(new Event<String>(15, appFileDirFile.getAbsolutePath()));
            finish();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The saved JPEG is read back and sent as Base64 in the faceImage field.
        String faceImage = Base64Util.imageUriToBase64(Uri.parse(appFileDirFile.getAbsolutePath()));
        params.put("faceImage", faceImage);
        LoadingDialog loadingProgressDialog = new LoadingDialog(this, false,
                DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00011"));
        loadingProgressDialog.show();
        H5ApiClient.createInstance().postJsonMap("attendance/api/attendance/sign/faceRegister",
                params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingProgressDialog.dismiss();
                        String data = HttpParseUtil.parseString(response, "data");
                        boolean result = HttpParseUtil.parseBooleanValue(data, "result");
                        String faceToken = HttpParseUtil.parseString(data, "faceToken");
                        // The server's data.result decides the path. On success the returned
                        // faceToken is stored in the photo-sign settings.
                        if (result) {
                            PhotoFaceEntity photoFaceEntity = AppPreferences.getInstance().getPhotoSignCondition();
                            photoFaceEntity.setFaceToken(faceToken);
                            AppPreferences.getInstance().setPhotoSignCondition(photoFaceEntity);
                            // The JPEG is copied to the default face file path, the file that
                            // startActivity checks before identification. The temporary file and
                            // the feature directory are then deleted.
                            FileUtil.copy(appFileDirFile.getAbsolutePath(), CommonUtil.getFaceFilePath());
                            FileUtil.deleteFile(appFileDirFile.getAbsolutePath());
                            FileUtil.deleteDirectory(FaceServer.getInstance().featureDir());
                            if (faceMode == SIGN_FACE_MODE) {
                                OperateEntity operateEntity = new OperateEntity();
                                operateEntity.setOperatorModule("考勤");
                                operateEntity.setOperatorItem("考勤打卡");
                                operateEntity.setOperationContent("人脸信息采集成功");
                                operateEntity.setOperationResult("成功");
                                EventBusUtil.sendEvent(new Event<OperateEntity>(9, operateEntity));
                            }
                            MessageDialog3 messageDialog = new MessageDialog3(ArcFaceIdentifyActivity.this);
                            messageDialog.showSuccess(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00007"),
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00012"),
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00005"));
                            messageDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PhotoFaceEntity photoFaceEntity = AppPreferences.getInstance().getPhotoSignCondition();
                                    // The face-info flag is set only when the user confirms the
                                    // success dialog, and the screen then closes.
                                    if (CheckUtils.isNotEmpty(photoFaceEntity)) {
                                        photoFaceEntity.setHasFaceInfo(true);
                                        AppPreferences.getInstance().setPhotoSignCondition(photoFaceEntity);
                                    }
                                    finish();
                                }
                            });
                            messageDialog.show();
                            new OperationLog().saveSignWebLog("人脸采集成功");
                        } else {
                            // On rejection the temporary JPEG is deleted. The server's
                            // errorMessage is shown when present, and a translated fallback
                            // otherwise.
                            appFileDirFile.delete();
                            String message = HttpParseUtil.parseString(data, "errorMessage");
                            if (faceMode == SIGN_FACE_MODE) {
                                OperateEntity operateEntity = new OperateEntity();
                                operateEntity.setOperatorModule("考勤");
                                operateEntity.setOperatorItem("考勤打卡");
                                operateEntity.setOperationContent("人脸信息采集失败");
                                operateEntity.setOperationResult("失败");
                                operateEntity.setFailureReason(message);
                                EventBusUtil.sendEvent(new Event<OperateEntity>(9, operateEntity));
                            }
                            MessageDialog3 messageDialog = new MessageDialog3(ArcFaceIdentifyActivity.this);
                            messageDialog.showError(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00008"),
                                    CheckUtils.isNotEmpty(message) ? message : DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00005"),
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00020"),
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00007"));
                            messageDialog.setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCamera != null) {
                                        mCamera.stopPreview();
                                    }
                                    if (mCamera != null && mHolder != null) {
                                        startPreview(mCamera, mHolder);
                                    }
                                    restartArcFace();
                                }
                            });
                            messageDialog.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            messageDialog.show();
                            new OperationLog().saveSignWebLog("人脸采集失败");
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A network error also deletes the temporary file and offers retry or
                        // close, like a rejection.
                        loadingProgressDialog.dismiss();
                        appFileDirFile.delete();
                        MessageDialog3 messageDialog = new MessageDialog3(ArcFaceIdentifyActivity.this);
                        messageDialog.showError(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00008"),
                                DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00005"),
                                DynamicLanguageManager.getInstance().translate("ihr360_app_public_00020"),
                                DynamicLanguageManager.getInstance().translate("ihr360_app_public_00007"));
                        messageDialog.setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCamera != null) {
                                    mCamera.stopPreview();
                                }
                                if (mCamera != null && mHolder != null) {
                                    startPreview(mCamera, mHolder);
                                }
                                restartArcFace();
                            }
                        });
                        messageDialog.setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        messageDialog.show();
                        new OperationLog().saveSignWebLog("人脸采集失败");
                    }
                });
    }
		/**
		 * Asks the server to delete the current staff member's face. The result is only logged.
		 */
		public void deleteFaceImage() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("currentId", AppPreferences.getInstance().getUserInfo().getStaffId());
        H5ApiClient.createInstance().getWithQuery("attendance/api/attendanceSerialNo/deleteFace",
                params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.i(TAG, "deleteFaceImage success");
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.i(TAG, "deleteFaceImage" + error.getMessage());
                    }
                });

    }


    /**
     * Shows an explanation, then requests the camera permission. When it is granted,
     * identification still requires the default face file to exist, and a toast replaces the
     * launch otherwise. Only the type extra is passed.
     */
    public static void startActivity(final FragmentActivity context, final int type) {
        PermissionUtil.showExplainDialog(context,CAMERA);
        new RxPermissions(context)
                .request(CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PermissionUtil.closeExplainDialog();
                            File file = new File(CommonUtil.getFaceFilePath());
                            if (!file.exists() && type == ArcFaceIdentifyActivity.IDENTIFY_TYPE) {
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00001"));
                                return;
                            }
                            Intent intent = new Intent(context, ArcFaceIdentifyActivity.class);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                        } else {
                            // On denial, the user is notified that the permission is missing.
                            CommonUtil.requestPermissionNotify(context, null,
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PermissionUtil.closeExplainDialog();
                        ToastUtil.showToast(throwable);
                    }
                });
    }

    /**
     * Same permission flow, but it checks the face file derived from faceToken and passes its
     * path, the type and the mode. onCreate keeps that path only in NORMAL mode.
     */
    public static void startActivity(final FragmentActivity context, final int registerType, final String faceToken, final int mode) {
        PermissionUtil.showExplainDialog(context,CAMERA);
        new RxPermissions(context)
                .request(CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PermissionUtil.closeExplainDialog();
                            File file = new File(CommonUtil.getFaceFilePath(faceToken));
                            if (!file.exists() && registerType == ArcFaceIdentifyActivity.IDENTIFY_TYPE) {
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_face_00001"));
                                return;
                            }
                            Intent intent = new Intent(context, ArcFaceIdentifyActivity.class);
                            intent.putExtra("type", registerType);
                            // The absolute path is passed even when the file is missing, which is
                            // allowed here only for REGISTER_TYPE.
                            intent.putExtra("faceName", file.getAbsolutePath());
                            intent.putExtra("mode", mode);
                            context.startActivity(intent);
                        } else {
                            CommonUtil.requestPermissionNotify(context, null,
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PermissionUtil.closeExplainDialog();
                        ToastUtil.showToast(throwable);
                    }
                });
    }


    /**
     * The camera was opened on the main thread in onResume, so frames arrive here on the main
     * thread. Each frame is first drawn through setFaceDetectRect and then emitted, and the
     * throttle passes selected frames on to compareResult within the same call.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // In register mode, frames are ignored for one second after each restart. For example, a
        // frame 800 ms after restartArcFace is dropped, while one at 1000 ms is processed.
        if (faceType == REGISTER_TYPE && CommonUtil.getCurrentMillisTime() - restartLongTime < 1000) {
            return;
        }

        //人脸追踪范围
        setFaceDetectRect(data);
        //抛出要计算的数据
        mEmitter.onNext(data);
    }
}
