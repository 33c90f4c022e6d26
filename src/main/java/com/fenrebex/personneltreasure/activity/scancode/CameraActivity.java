/*
 * Takes a check-in photo with the legacy android.hardware.Camera API. startWithPermission asks for
 * camera permission and starts the activity with an optional location; the activity then opens a
 * camera and previews it on a SurfaceView. On capture, the next preview frame becomes a bitmap,
 * which is rotated, optionally watermarked and saved to signImagePath. The capturing flag is
 * shared between the click handler and the preview callback, and setPhotoMode sets it together
 * with the two button panels. onResume opens the camera and starts the preview, surfaceChanged
 * restarts it, onPause stops it, surfaceDestroyed releases it, and onStop finishes the activity.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.OperateEntity;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CameraUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 相机页面
 */
public class CameraActivity extends ToolbarActivity implements SurfaceHolder.Callback {

    /**
     * Built once when the class loads, so every capture overwrites this same file and readers see
     * only the latest photo.
     */
    public static String signImagePath = DeviceUtil.getImageCachePath() + "sign.jpg";

    @BindView(R.id.surface_view)
    SurfaceView mSurfaceView;

    @BindView(R.id.rl_photo)
    RelativeLayout mRlPhoto;

    /**
     * Panel shown while not in photo mode, that is, after capture until the preview is restarted.
     */
    @BindView(R.id.rl_ok)
    RelativeLayout mLlResult;

    @BindView(R.id.tv_location)
    TextView mTvLocation;

    /**
     * Stays hidden unless a non-empty location extra was passed in.
     */
    @BindView(R.id.ll_location)
    LinearLayout mLlLocation;

    /**
     * The open camera, or null before the first onResume and after releaseCamera.
     */
    private Camera camera;

    //默认打开 id 为 1 的摄像头
    private int cameraId = 1;

    /**
     * Armed by setPhotoMode(false) on capture and cleared by the preview callback on the first
     * frame it handles, so one capture saves exactly one frame.
     */
    private boolean capturing = false;

    /**
     * True only when the location given to startWithPermission contained '/'; the watermark is
     * drawn only when this is true.
     */
    private boolean outSign = false;

    private SurfaceHolder holder;
    private CameraUtil cameraUtil;
    /**
     * Screen size in pixels, read in initView and passed to CameraUtil to pick the preview and
     * picture sizes.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Shared by the capture and finish buttons, so a click on either one blocks both for one
     * second.
     */
    private long lastClickTime;

    /**
     * Shows the explanation dialog first, then requests CAMERA through RxPermissions; the activity
     * starts only if permission is granted.
     */
    public static void startWithPermission(final FragmentActivity activity, final String location) {
        PermissionUtil.showExplainDialog(activity, Manifest.permission.CAMERA);
        new RxPermissions(activity).request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            PermissionUtil.closeExplainDialog();
                            Intent intent = new Intent(activity, CameraActivity.class);
                            if (CheckUtils.isNotEmpty(location)) {
                                String realLocation = location;
                                // Every '/' is stripped and outSign is set, e.g. "A/B" is passed
                                // as "AB" with outSign true, while "Office" is passed unchanged
                                // with no outSign extra.
                                if (location.contains("/")) {
                                    realLocation = location.replace("/", "");
                                    intent.putExtra("outSign", true);
                                }
                                intent.putExtra("location", realLocation);
                            }
                            activity.startActivity(intent);
                        } else {
                            CommonUtil.requestPermissionNotify(activity, null, "ihr360_app_public_00023");
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request closes the dialog and shows the throwable as a toast.
                        PermissionUtil.closeExplainDialog();
                        ToastUtil.showToast(throwable);
                    }
                });
    }

    /**
     * true shows the photo controls and disarms capture; false shows the result panel and arms
     * capture of the next preview frame.
     */
    private void setPhotoMode(boolean isPhotoMode) {
        mRlPhoto.setVisibility(isPhotoMode ? View.VISIBLE : View.GONE);
        mLlResult.setVisibility(isPhotoMode ? View.GONE : View.VISIBLE);
        capturing = !isPhotoMode;
    }

    /**
     * Returns null when the device has no camera. Otherwise it opens cameraId, falling back to 0
     * when that id is out of range.
     */
    private Camera getCamera() {
        Camera camera;
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras == 0) {
            return null;
        }
        // Example: on a device with a single camera, the default id 1 fails 1 < 1, so camera 0 is
        // opened and cameraId becomes 0.
        if (cameraId < numberOfCameras) {
            camera = Camera.open(cameraId);
        } else {
            // 该 id 的摄像头不存在时退回到 0
            camera = Camera.open(0);
            cameraId = 0;
        }
        return camera;
    }

    private void initView() {
        setToolbarMiddleText(DynamicLanguageManager.getInstance()
                .translate("ihr360_app_public_00065"));
        String location = getIntent().getStringExtra("location");
        outSign = getIntent().getBooleanExtra("outSign", false);
        if (CheckUtils.isNotEmpty(location)) {
            mTvLocation.setText(location);
            mLlLocation.setVisibility(View.VISIBLE);
        }
        // Registering this activity as the holder callback lets surfaceChanged and
        // surfaceDestroyed restart or release the camera as the surface changes.
        holder = mSurfaceView.getHolder();
        holder.addCallback(this);
        cameraUtil = CameraUtil.getInstance();
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mAddWatermark = false;
        setContentView(R.layout.activity_new_camera);

        StatusBarCompat.setStatusBarColor(this, CommonUtil.getColor(R.color.custom_toolbar_background_color_s2), false);
        initView();
        // Posts an operation record on the event bus with event code 9 when the page is entered.
        OperateEntity operateEntity = new OperateEntity();
        operateEntity.setOperatorModule("考勤");
        operateEntity.setOperatorItem("考勤打卡");
        operateEntity.setOperationContent("进入【拍照打卡】页面");
        EventBusUtil.sendEvent(new Event<>(9, operateEntity));

        AnalyticsLogger.logCameraEvent("openCamera");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the preview stops here; the camera stays open so onResume can restart it without
        // reopening.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // camera is null on the first resume and again after surfaceDestroyed has released it.
        if (camera == null) {
            camera = getCamera();
        }
        if (camera != null && holder != null) {
            startPreview(camera, holder);
        }
    }

    /**
     * The preview callback is removed before stopping and releasing, so no frame reaches a
     * released camera; nulling the field makes onResume reopen it.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    /**
     * Continuous-picture focus is set only for camera 0, and only when it is supported. All
     * settings are applied in a single setParameters call.
     */
    private void setupCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraId == 0) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        // Screen height and width are passed in swapped order here.
        Camera.Size optimalPreviewSize = cameraUtil.getPicPreviewSize(parameters.getSupportedPreviewSizes(), screenHeight,
                screenWidth);
        parameters.setPreviewSize(optimalPreviewSize.width,optimalPreviewSize.height);
        // The picture size is requested with the screen width and half of it, e.g. 1080 and 540 on
        // a screen 1080 pixels wide.
        Camera.Size optimalPictrueSize = cameraUtil.getPropPictureSize(parameters.getSupportedPictureSizes(), screenWidth,
                screenWidth / 2);
        parameters.setPictureSize(optimalPictrueSize.width, optimalPictrueSize.height);
        camera.setParameters(parameters);
    }

    /**
     * Order: apply the parameters, attach the surface, set the display orientation, install the
     * frame callback, start the preview, then return to photo mode. Every caller passes the camera
     * field, so this.camera and the parameter are the same object.
     */
    private void startPreview(final Camera camera, SurfaceHolder holder) {
        try {
            setupCamera(camera);
            camera.setPreviewDisplay(holder);
            cameraUtil.setCameraDisplayOrientation(CameraActivity.this, cameraId, camera);
            this.camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, final Camera camera) {
                    try {
                        // 点击拍照后取下一帧预览图作为照片保存
                        if (capturing) {
                            // Cleared first, so frames arriving while this one is processed are
                            // skipped.
                            capturing = false;
                            // The raw frame is decoded at the preview size, so the saved photo has
                            // preview resolution, not the configured picture size.
                            Camera.Size size = camera.getParameters().getPreviewSize();
                            Bitmap bitmap = BitmapUtil.getPreviewBitmap(data, size);
                            Bitmap rotaBitmap = cameraUtil.setTakePicktrueOrientation(cameraId, bitmap);
                            // The watermark has three parts separated by ';': "name staffNo", then
                            // "yyyy-MM-dd EEEE  HH:mm", then the shown location. The staff number
                            // and its leading space appear only when the number is non-empty.
                            if (AppPreferences.getInstance().getPhotoSignCondition().isWatermarkEnabled()) {
                                if (outSign) {
                                    UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
                                    rotaBitmap = BitmapUtil.addWatermark(rotaBitmap, new StringBuffer()
                                            .append(userInfo.getUsername() + (CheckUtils.isNotEmpty(userInfo.getStaffNo()) ?
                                                    " " + userInfo.getStaffNo() : ""))
                                            .append(";")
                                            .append(TimeUtil.switchUTCTimeLongToStr(CommonUtil.getCurrentMillisTime(), "yyyy-MM-dd EEEE") + "  "
                                                    + TimeUtil.switchUTCTimeLongToStr(CommonUtil.getCurrentMillisTime(), "HH:mm"))
                                            .append(";")
                                            .append(mTvLocation.getText()).toString()
                                    );
                                }
                            }
                            // The progress dialog opened by the capture click is closed here. The
                            // preview is then stopped, leaving the result panel up until
                            // restart_preview is pressed.
                            FileUtil.saveCompressBitmap(new File(signImagePath), rotaBitmap);
                            closeProgressDialog();
                            if (CameraActivity.this.camera != null) {
                                CameraActivity.this.camera.stopPreview();
                            }
                            // The bitmap is recycled only after it has been saved.
                            if (!rotaBitmap.isRecycled()) {
                                rotaBitmap.recycle();
                            }
                        }
                    } catch (Exception e) {
                        // A failure is logged, the dialog is closed and photo mode is restored, so
                        // a bad frame leaves the preview running instead of ending the activity.
                        LogUtil.i("Error:" + e.getMessage());
                        closeProgressDialog();
                        setPhotoMode(true);
                    }
                }
            });

            // After the preview starts, setPhotoMode(true) restores the photo controls and disarms
            // any pending capture.
            camera.startPreview();
            setPhotoMode(true);
        } catch (IOException e) {
            // If setPreviewDisplay fails, the exception is printed and photo mode is not restored.
            e.printStackTrace();
        }
    }

    /**
     * Releases the current camera, then steps to the next id, e.g. with two cameras id 1 becomes 0
     * and id 0 becomes 1.
     */
    public void switchCamera() {
        releaseCamera();
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        this.camera = getCamera();
        if (null != this.camera && null != holder) {
            this.startPreview(this.camera, holder);
        }
    }

    @OnClick({R.id.capture, R.id.restart_preview, R.id.finish, R.id.switch_camera})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.capture:
                // Ignored within 1000 ms of the last capture or finish click.
                if (CommonUtil.getCurrentMillisTime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = CommonUtil.getCurrentMillisTime();
                // The preview callback closes this dialog after saving, or after an error.
                showProgressDialog();
                setPhotoMode(false);
                break;
            // Restarting the preview on the open camera also switches back to photo mode.
            case R.id.restart_preview:
                if (null != camera && null != holder) {
                    startPreview(camera, holder);
                }
                break;
            case R.id.switch_camera:
                switchCamera();
                break;
            case R.id.finish:
                if (CommonUtil.getCurrentMillisTime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = CommonUtil.getCurrentMillisTime();
                // Sends event code 4 on the bus before closing.
                EventBusUtil.sendEvent(new Event<Integer>(4));
                finish();
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
        // Stopping first lets the parameters and display orientation be reapplied for the new
        // surface.
        if(null != camera && null != holder) {
            camera.stopPreview();
            startPreview(camera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera fully, so the next onResume has to open it again.
        releaseCamera();
    }

    @Override
    protected void onStop() {
        // Finishing in onStop means the activity does not survive being sent to the background.
        super.onStop();
        finish();
    }
}
