/*
 * Shows a live camera scanner with an option to pick an image, and routes each decoded text either
 * back to the caller or through a chain of handlers. The static starters request camera permission
 * before opening the screen, and startScanForResult also sets the needResult flag. onCreate reads
 * that flag and builds the chain LoginScanHandler, CompanyBindScanHandler, ScanCodeResultHandler,
 * UrlScanHandler. It then starts a single decode through CaptureHelper. Camera hits and images
 * decoded off the main thread by ImageDecodeTask both end in handleScanResult. Lifecycle callbacks
 * are forwarded to CaptureHelper, which onCreate must create before any of them run.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.PickPictureActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HtscCodeScanningUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ScanCodeActivity extends ToolbarActivity {

    private DecoratedBarcodeView barcodeView;
    /**
     * Created in initCapture. The lifecycle methods below dereference it without a null check, so
     * it has to be set during onCreate.
     */
    private CaptureHelper captureHelper;
    /**
     * Used by both the system photo picker and PickPictureActivity, so onActivityResult tells
     * their replies apart only by API level.
     */
    private static final int REQ_CODE_CHOOSE_IMAGE = 1001;
    /**
     * Head of the handler chain: each handler either consumes the text or passes it on.
     */
    private ScanHandler scanHandler;
    /**
     * When true, the scanned text is returned to the caller instead of being handled, and no
     * instructions are shown.
     */
    private boolean needResult;

    /**
     * Shows the explanation dialog, requests CAMERA and opens the scanner only when access is
     * granted. A denial shows the permission notice, and an error closes the dialog and toasts the
     * throwable.
     */
    public static void startScan(final FragmentActivity activity) {
        PermissionUtil.showExplainDialog(activity, Manifest.permission.CAMERA);
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PermissionUtil.closeExplainDialog();
                            Intent intent = new Intent(activity, ScanCodeActivity.class);
                            activity.startActivity(intent);
                        } else {
                            CommonUtil.requestPermissionNotify(activity, null,
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00023"));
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
     * Uses the same permission flow as startScan, but starts the scanner for a result with
     * needResult set, so the caller receives the text under scan_result in onActivityResult.
     */
    public static void startScanForResult(final FragmentActivity activity, final int requestCode) {
        PermissionUtil.showExplainDialog(activity, Manifest.permission.CAMERA);
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PermissionUtil.closeExplainDialog();
                            Intent intent = new Intent(activity, ScanCodeActivity.class);
                            intent.putExtra("needResult", true);
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            CommonUtil.requestPermissionNotify(activity, null,
                                    DynamicLanguageManager.getInstance().translate("ihr360_app_public_00023"));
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

    private void initView() {
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00001"));
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.tv), "ihr360_app_setting_company1_00005");
        barcodeView = (DecoratedBarcodeView)findViewById(R.id.decoratedBarcodeView);
        // Order matters: login codes are tried first, then company binding, then
        // ScanCodeResultHandler, then generic URLs. The last handler gets no next, so text it
        // rejects ends with the generic toast and finish.
        ScanHandler loginHandler = new LoginScanHandler();
        ScanHandler enterCompanyHandler = new CompanyBindScanHandler();
        loginHandler.setNext(enterCompanyHandler);
        ScanHandler scanResultHandler = new ScanCodeResultHandler();
        enterCompanyHandler.setNext(scanResultHandler);
        ScanHandler urlResultHandler = new UrlScanHandler();
        scanResultHandler.setNext(urlResultHandler);
        scanHandler = loginHandler;
        findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 33 the system photo picker is used, with no permission request. Older
                // versions request WRITE_EXTERNAL_STORAGE and open the in-app picker limited to
                // one picture.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQ_CODE_CHOOSE_IMAGE);
                } else {
                    // 选择相册中的图片
                    PermissionUtil.showExplainDialog(ScanCodeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    new RxPermissions(ScanCodeActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        PermissionUtil.closeExplainDialog();
                                        Intent intent = new Intent(ScanCodeActivity.this, PickPictureActivity.class);
                                        intent.putExtra("maxPictureCount", 1);
                                        startActivityForResult(intent, REQ_CODE_CHOOSE_IMAGE);
                                    } else {
                                        CommonUtil.requestPermissionNotify(ScanCodeActivity.this, null, "ihr360_app_public_00022");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    PermissionUtil.closeExplainDialog();
                                    ToastUtil.showToast(DynamicLanguageManager.getInstance().
                                            translate("ihr360_app_public_00027"));
                                }
                            });
                }
            }
        });
    }

    private void initCapture(Bundle savedInstanceState) {
        // The status view may be absent, hence the null check. When present, its text is centred
        // with 100 pixels of bottom padding.
        TextView statusView = barcodeView.getStatusView();
        if(statusView != null)  {
            statusView.setGravity(Gravity.CENTER);
            statusView.setPadding(0,0,0,100);
        }
        // In result mode the instructions are hidden, because the text will not go through the
        // handler chain.
        if (needResult) {
            barcodeView.setStatusText("");
        } else {
            barcodeView.setStatusText("1. " +
                    DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00002") + "\n2. " +
                    DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00003"));
        }
        captureHelper = new CaptureHelper(this, barcodeView);
        // The intent and any saved state are read first, and only then is the single decode
        // started.
        captureHelper.initializeFromIntent(getIntent(), savedInstanceState);
        captureHelper.startScanning();
    }

    /**
     * Both result sources call this on the main thread. In result mode it returns even a null
     * text. Otherwise a null text is dropped and the screen stays open.
     */
    private void handleScanResult(String result) {
        if (needResult) {
            Intent intent = new Intent();
            intent.putExtra("scan_result", result);
            setResult(RESULT_OK, intent);
            finish();
        } else if (scanHandler != null && result != null) {
            scanHandler.handle(result, ScanCodeActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, and the camera view is left as it is.
        if (RESULT_OK != resultCode) {
            return;
        }

        if (requestCode == REQ_CODE_CHOOSE_IMAGE) {
            //如果未选择照片则不需要
            if (data == null) {
                return;
            }

            ArrayList<String> imgUrl = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (CheckUtils.isNotEmpty(data.getClipData())) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        imgUrl.add("file:///" + FileUtil.getImagePath(data.getClipData().getItemAt(i).getUri()));
                    }
                } else if (CheckUtils.isNotEmpty(data.getData())) {
                    imgUrl.add("file:///" + FileUtil.getImagePath(data.getData()));
                }
            } else {
                Bundle bundle = data.getBundleExtra(ConstantUtil.BUNDLE_KEY);
                if (bundle != null && bundle.containsKey("selectedImgUrl")) {
                    imgUrl = bundle.getStringArrayList("selectedImgUrl");
                }
            }
            // Only the first selected image is decoded, even when several came back.
            if (CheckUtils.isNotEmpty(imgUrl)) {
                // 图片解析
                ImageDecodeTask imageDecodeTask = new ImageDecodeTask(Uri.parse(imgUrl.get(0)), new ImageDecodeTask.ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        // A null result means no code was found. The screen stays open after the
                        // toast so the user can try again.
                        if (null != result) {
                            handleScanResult(result.getText());
                        } else {
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company1_00004"));
                        }
                    }
                });
                imageDecodeTask.execute();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend under the system bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        mAddWatermark = false;
        setContentView(R.layout.activity_scan_code);
        // Read before initCapture, which chooses the status text from it.
        needResult = getIntent().getBooleanExtra("needResult", false);

        StatusBarCompat.setStatusBarColor(this, CommonUtil.getColor(R.color.black), false);

        // initView must run before initCapture, because it looks up barcodeView, which initCapture
        // uses.
        initView();

        initCapture(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle events are forwarded to the capture manager so the camera is resumed, paused,
        // released and its state saved together with the activity.
        captureHelper.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureHelper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1005, the picker opens as soon as any one listed permission is granted.
        // If none is granted, a toast is shown instead.
        if (1005 == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(ScanCodeActivity.this, PickPictureActivity.class);
                    // 最多选择一张
                    intent.putExtra("maxPictureCount", 1);
                    startActivityForResult(intent, REQ_CODE_CHOOSE_IMAGE);
                    return;
                }
            }
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00028"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureHelper.onSaveInstanceState(outState);
    }

    /**
     * Subclass of CaptureManager whose returnResult sends the decoded text to handleScanResult.
     * Its startScanning asks the view for one decode through resultListener.
     */
    private class CaptureHelper extends CaptureManager {

        private BeepManager beepManager;
        private Handler handler;
        private DecoratedBarcodeView barcodeView;
        /**
         * After a hit it pauses the camera, beeps and vibrates, then posts returnResult to the
         * handler so it runs after this callback returns.
         */
        private BarcodeCallback resultListener = new BarcodeCallback() {
            @Override
            public void barcodeResult(final BarcodeResult result) {
                barcodeView.pause();
                beepManager.playBeepSoundAndVibrate();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        returnResult(result);
                    }
                });
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };

        @Override
        protected void returnResult(BarcodeResult rawResult) {
            handleScanResult(rawResult.getText());
        }

        /**
         * Asks for a single decode. After a hit the listener pauses the view, so no second code is
         * delivered from this call.
         */
        public void startScanning() {
            barcodeView.decodeSingle(resultListener);
        }

        private CaptureHelper(Activity activity, DecoratedBarcodeView barcodeView) {
            super(activity, barcodeView);
            this.barcodeView = barcodeView;
            beepManager = new BeepManager(activity);
            // Handler() binds to the looper of the constructing thread, which is the main thread,
            // since this is built during onCreate.
            handler = new Handler();
        }
    }

    /**
     * Decodes a picked image on a background thread and hands the result to its callback on the
     * main thread.
     */
    public static class ImageDecodeTask extends AsyncTask<Uri, Void, Result> {

        private Uri imageUri;
        private ResultCallback callback;

        public ImageDecodeTask(Uri imageUri, ResultCallback callback) {
            this.imageUri = imageUri;
            this.callback = callback;
        }

        @Override
        protected Result doInBackground(Uri... uris) {
            // The varargs are ignored, because the image comes from the constructor, which is why
            // execute() is called with no arguments.
            return HtscCodeScanningUtil.scanImage(imageUri);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // Runs on the main thread, and a null decode result is passed through unchanged.
            callback.onResult(result);
        }

        public interface ResultCallback {
            void onResult(Result result);
        }
    }
}
