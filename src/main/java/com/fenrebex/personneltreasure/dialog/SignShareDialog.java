/*
 * Displays a sign-in card with a bitmap, a title, a subtitle and today's date. From the card, the
 * user can save it to the pictures folder, share it through ShareSDK to WeChat, Moments or Weibo,
 * or toggle a no-remind preference. Callers set the bitmap, title and subtitle with the chained
 * setters before showing, because onCreate reads them once. Saving and sharing both render
 * captureLayout to a bitmap at tap time, write it to a JPEG with a fixed name, then use that file.
 * Share results come back through shareListener as toasts.
 */
package com.fenrebex.personneltreasure.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class SignShareDialog
        extends android.support.v7.app.AppCompatDialog implements View.OnClickListener {

    /**
     * Must be a FragmentActivity when saving below API R, since onClick casts it for the
     * permission request.
     */
    private Context context;

    /**
     * Shown in the image view only if non-null when onCreate runs.
     */
    private Bitmap bitmap;
    private String title;
    private String subtitle;

    public FrameLayout backView;
    public ImageView imageView;
    public TextView titleText;
    public TextView dateText;

    /**
     * The region rendered to a bitmap when saving or sharing, so what appears inside it is what
     * gets saved.
     */
    public LinearLayout captureLayout;
    public ImageView saveButton;
    public ImageView wechatButton, momentsButton, weiboButton;
    public LinearLayout noRemindLayout;
    public TextView subtitleText;
    public CheckBox noRemindCheckBox;

    public SignShareDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
    }

    /**
     * Renders captureLayout, writes it under a fixed name in the picture directory from
     * DeviceUtil, and compresses the file in place. It then hands the bitmap to
     * FileUtil.insertImage. The fixed name means each save targets the same path.
     */
    private File saveToPicturesFile() {
        String saveFileName = "签到.jpg";
        Bitmap saveBitmap = BitmapUtil.covertViewToBitmap(captureLayout);
        File file = new File(DeviceUtil.getSavePicturePath() + saveFileName);
        FileUtil.saveBitmap(file, saveBitmap);
        FileUtil.compressImage(file, file);
        FileUtil.insertImage(saveFileName, saveBitmap);
        return file;
    }

    /**
     * Same steps as the pictures save, but the file goes in the temp path and is the one passed to
     * ShareSDK.
     */
    private File saveToTempFile() {
        Bitmap saveBitmap = BitmapUtil.covertViewToBitmap(captureLayout);
        File file = new File(DeviceUtil.getTempPath() + "签到.jpg");
        FileUtil.saveBitmap(file, saveBitmap);
        FileUtil.compressImage(file, file);
        FileUtil.insertImage("签到.jpg", saveBitmap);
        return file;
    }

    /**
     * Every view found here except the text labels is dereferenced to attach listeners, so the
     * layout must contain them all.
     */
    private void initViews() {
        backView = (FrameLayout) findViewById(R.id.back_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        titleText = (TextView) findViewById(R.id.title_text);
        subtitleText = (TextView) findViewById(R.id.subtitle_text);
        dateText = (TextView) findViewById(R.id.date_text);

        captureLayout = (LinearLayout) findViewById(R.id.capture_layout);
        saveButton = (ImageView) findViewById(R.id.save_button);
        wechatButton = (ImageView) findViewById(R.id.wechat_button);
        momentsButton = (ImageView) findViewById(R.id.moments_button);
        weiboButton = (ImageView) findViewById(R.id.weibo_button);
        noRemindLayout = (LinearLayout) findViewById(R.id.no_remind_layout);
        noRemindCheckBox = (CheckBox) findViewById(R.id.no_remind_checkbox);

        backView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        momentsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        noRemindLayout.setOnClickListener(this);

        TextView noTipText = (TextView) findViewById(R.id.no_tip_text);
        DynamicLanguageManager.getInstance().setTranslatedText(noTipText, "ihr360_app_home_sign_00029");
    }

    /**
     * This and the other chained setters only store values. Calls made after onCreate do not
     * update the views.
     */
    public SignShareDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public SignShareDialog setDialogTitle(String title) {
        this.title = title;
        return this;
    }

    public SignShareDialog setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * 保存图片到应用图片文件夹
     */
    private void saveImage() {
        File file = saveToPicturesFile();
        if (file != null) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00052"));
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00053"));
        }
    }

    /**
     * 分享微信朋友圈
     */
    private void shareToWechatMoments() {
        // The share comment is the title currently displayed, trimmed. The file path is converted
        // by FileUtil.getUriFilePath before being passed in.
        File file = saveToTempFile();
        if (file != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            String imagePath = FileUtil.getUriFilePath(file.getAbsolutePath());
            shareParams.setImagePath(imagePath);
            shareParams.setShareType(2);
            shareParams.setContentType(3);
            shareParams.setComment(titleText.getText().toString().trim());
            Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            wechatMoments.setPlatformActionListener(shareListener);
            wechatMoments.share(shareParams);
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
        }
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo() {
        File file = saveToTempFile();
        if (file != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            // Weibo gets the title as text rather than a comment, and no share or content type is
            // set.
            shareParams.setText(titleText.getText().toString().trim());
            String imagePath = FileUtil.getUriFilePath(file.getAbsolutePath());
            shareParams.setImagePath(imagePath);
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.setPlatformActionListener(shareListener);
            weibo.share(shareParams);
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
        }
    }

    /**
     * 分享到微信
     */
    private void shareToWechat() {
        File file = saveToTempFile();
        if (file != null) {
            Platform.ShareParams shareParams = new Platform.ShareParams();
            String imagePath = FileUtil.getUriFilePath(file.getAbsolutePath());
            shareParams.setImagePath(imagePath);
            shareParams.setComment(titleText.getText().toString().trim());
            shareParams.setShareType(2);
            shareParams.setContentType(3);

            // share returns right away, and the outcome arrives later through shareListener.
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.setPlatformActionListener(shareListener);
            wechat.share(shareParams);
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
        }
    }

    // 第三方分享的回调接口
    private final PlatformActionListener shareListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int arg1, Throwable t) {
            if (platform.getName().contains("Wechat") && t.toString().contains("NotExist")) {
                ToastUtil.showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
            } else if (platform.getName().contains("Weibo") && t.toString().contains("NotExist")) {
                ToastUtil.showToast("目前您的微博版本过低或未安装微博，需要安装微博才能使用");
            } else {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
            }
            KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        }

        @Override
        public void onComplete(Platform arg0, int arg1,
                               HashMap<String, Object> arg2) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00055"));
            KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
            KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                // Acts like the back key, which cancels the dialog.
                onBackPressed();
                break;
            case R.id.save_button:
                // Below API R, WRITE_EXTERNAL_STORAGE is requested through RxPermissions with an
                // explanation dialog shown first. On grant, the explanation closes and the image
                // is saved. On refusal, a translated notice is shown. On error, the explanation
                // just closes. From API R onward, the save runs directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    PermissionUtil.showExplainDialog(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    new RxPermissions((FragmentActivity) context)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        PermissionUtil.closeExplainDialog();
                                        saveImage();
                                    } else {
                                        CommonUtil.requestPermissionNotify((FragmentActivity) context, null, "ihr360_app_public_00022");
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    PermissionUtil.closeExplainDialog();
                                }
                            });
                } else {
                    saveImage();
                }
                break;
            case R.id.wechat_button:
                shareToWechat();
                break;
            case R.id.moments_button:
                shareToWechatMoments();
                break;
            case R.id.weibo_button:
                shareToWeibo();
                break;
            case R.id.no_remind_layout:
                // The preference is stored as the opposite of the new box state: checking the box
                // stores false, and unchecking it stores true.
                if (noRemindCheckBox.isChecked()) {
                    noRemindCheckBox.setChecked(false);
                    AppPreferences.getInstance().setSignImage(true);
                } else {
                    noRemindCheckBox.setChecked(true);
                    AppPreferences.getInstance().setSignImage(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign_share);
        initViews();

        // The bitmap and texts are applied only here, so the setters must be called before the
        // first show.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
        if (subtitleText != null) {
            subtitleText.setText(subtitle);
        }
        // The English locale keeps weekday and month abbreviations in English whatever the device
        // language. The pattern gives weekday, day of month, month, then four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("EEE.dd MMM.yyyy", Locale.ENGLISH);
        if (dateText != null) {
            // Uses the time the dialog is created, not any sign-in time.
            dateText.setText(format.format(System.currentTimeMillis()));
        }

        Window w = getWindow();
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.getDecorView().setPadding(DeviceUtil.dp2px(context, 30F), 0, DeviceUtil.dp2px(context, 30F), 0);
            w.setAttributes(lp);
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height is the display width minus the two 30dp paddings. For example, a 1080 px display
        // at density 3 gives 1080 − 90×2 = 900 px, matching the window's inner width.
        params.height = DeviceUtil.getDisplayWidth(context) - DeviceUtil.dp2px(context, 30F) * 2;
        imageView.setLayoutParams(params);
    }
}
