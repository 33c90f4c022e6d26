/*
 * Shows a company QR code in a dialog, lets the user pick a template or entry code, and saves or
 * shares a snapshot of the code card. Callers chain the setters before the dialog is shown,
 * because onCreate reads title, icon, type and entry codes once when it builds the views.
 * initViews sets up the tabs and spinner, and their callbacks call loadQrCode. loadQrCode builds a
 * server URL from qrType and the query fragments, and sets imageName. Saving and sharing both
 * render captureView to a JPEG named after imageName, so the file always matches the code last
 * loaded.
 */
package com.fenrebex.personneltreasure.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.EntryCodeEntity;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.nostra13.universalimageloader.core.ImageLoader;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QrCodeDialog extends AppCompatDialog implements View.OnClickListener {

    public FrameLayout backContainer;
    public ImageView iconImage;
    public ImageView qrCodeImage;
    public TextView hintText;
    public TextView titleText;
    public RelativeLayout captureView;
    public ImageView saveButton;
    public ImageView shareWechatButton;
    public ImageView shareMomentsButton;
    /**
     * Selects the QR variant: "entry", "recruit" or "recruitV2", while "all" shows tabs to switch
     * between the two recruit kinds. Any other value loads as "recruitV2".
     */
    private String qrType = "";
    private Context context;
    public SegmentTabLayout tabLayout;
    private String title = "二维码";
    public Spinner templateSpinner;
    public RelativeLayout spinnerLayout;
    /**
     * Query fragments that start with "&" and are appended to the request URL. They stay empty
     * until a spinner item is selected. codeQuery is used only by "entry" and templateQuery only
     * by "recruitV2".
     */
    public String codeQuery = "";
    public String templateQuery = "";
    public List<EntryCodeEntity> entryCodes;
    /**
     * Base name of the saved JPEG. loadQrCode replaces it for each type, so this default is used
     * only before a code has loaded.
     */
    private String imageName = "二维码";
    /**
     * A value of 0 means no icon was set, and onCreate then leaves the layout's image in place.
     */
    private int iconRes;

    public QrCodeDialog(Context context) {
        super(context, R.style.NoTitleNoAnimDialog);
        this.context = context;
    }

    public QrCodeDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public QrCodeDialog setQrType(String qrType) {
        this.qrType = qrType;
        return this;
    }

    public QrCodeDialog setEntryCodes(List<EntryCodeEntity> entryCodes) {
        this.entryCodes = entryCodes;
        return this;
    }

    public QrCodeDialog setIconRes(int res) {
        this.iconRes = res;
        return this;
    }

    /**
     * Renders captureView to a bitmap and writes it under the picture save path as imageName plus
     * ".jpg". It compresses the file in place and also inserts the bitmap into the media store.
     * Saving twice with the same type reuses the same path.
     */
    private File saveToPictures() {
        File mediaFile;
        Bitmap bitmap = BitmapUtil.covertViewToBitmap(captureView);
        mediaFile = new File(DeviceUtil.getSavePicturePath() + imageName + ".jpg");
        // 保存图片
        FileUtil.saveBitmap(mediaFile, bitmap);
        FileUtil.compressImage(mediaFile, mediaFile);
        FileUtil.insertImage(imageName + ".jpg", bitmap);
        return mediaFile;
    }

    /**
     * Works like saveToPictures but writes to the temp path, which gives the share methods a local
     * file to pass on.
     */
    private File saveToTempFile() {
        File mediaFile;
        Bitmap bitmap = BitmapUtil.covertViewToBitmap(captureView);
        mediaFile = new File(DeviceUtil.getTempPath() + imageName + ".jpg");
        // 保存图片
        FileUtil.saveBitmap(mediaFile, bitmap);
        FileUtil.compressImage(mediaFile, mediaFile);
        FileUtil.insertImage(imageName + ".jpg", bitmap);
        return mediaFile;
    }

    private void initViews() {
        backContainer = findViewById(R.id.dialog_qr_back_container);
        iconImage = findViewById(R.id.dialog_qr_icon_image);
        qrCodeImage = findViewById(R.id.dialog_qr_code_image);
        hintText = findViewById(R.id.dialog_qr_hint_text);
        titleText = findViewById(R.id.dialog_qr_title_text);
        LinearLayout layout = findViewById(R.id.dialog_qr_operation_layout);
        captureView = findViewById(R.id.dialog_qr_capture_view);
        saveButton = findViewById(R.id.dialog_qr_save_button);
        shareWechatButton = findViewById(R.id.dialog_qr_share_wechat_button);
        shareMomentsButton = findViewById(R.id.dialog_qr_share_moments_button);
        tabLayout = findViewById(R.id.dialog_qr_tab_layout);
        templateSpinner = findViewById(R.id.dialog_qr_spinner);
        spinnerLayout = findViewById(R.id.dialog_qr_spinner_layout);

        // In "all" mode the first tab is selected and shown by default, so qrType is switched to
        // "recruitV2" at once. The switch must happen before any load.
        if ("all".equals(qrType)) {
            tabLayout.setVisibility(View.VISIBLE);
            String[] tabArray
                    = {DynamicLanguageManager.getInstance().translate("ihr360_app_home_00024"), DynamicLanguageManager.getInstance().translate("ihr360_app_home_00025")};
            tabLayout.setTabData(tabArray);
            qrType="recruitV2";
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Tab 0 is the template-based code and is the only tab that uses the spinner.
                    // Tab 1 hides the spinner, and templateQuery has no effect on its URL.
                    if (position == 0) {
                        qrType="recruitV2";
                        spinnerLayout.setVisibility(CheckUtils.isNotEmpty(entryCodes)? View.VISIBLE: View.GONE);
                    } else{
                        qrType="recruit";
                        spinnerLayout.setVisibility(View.GONE);
                    }
                    loadQrCode(qrType);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // If entry codes exist, this branch makes no direct load. The first load comes from
        // onItemSelected when the spinner reports its initial selection. With no entry codes the
        // code loads at once with empty query fragments.
        if (CheckUtils.isNotEmpty(entryCodes)) {
            spinnerLayout.setVisibility(View.VISIBLE);
            // With more than 10 entries the dropdown would grow tall, so the Spinner's private
            // mPopup field is read by reflection and its height is capped at 300dp. If the field
            // is absent or of another type, the exception is printed and the popup keeps its
            // default height.
            if (entryCodes.size() > 10) {
                try {
                    Field field = Spinner.class.getDeclaredField("mPopup");
                    field.setAccessible(true);
                    ListPopupWindow window = (ListPopupWindow) field.get(templateSpinner);
                    window.setHeight(DeviceUtil.dp2px(context, 300));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The LinkedHashMap keeps insertion order, so spinner rows follow the list order. One
            // entity can add two rows: one mapping its template name to its code, and one mapping
            // its value to its key. A repeated label replaces the earlier mapping but keeps that
            // row's first position.
            Map<String, String> codeMap = new LinkedHashMap<>();
            for (EntryCodeEntity codeEntity : entryCodes) {
                if (CheckUtils.isNotEmpty(codeEntity.getTemplateName())) {
                    codeMap.put(codeEntity.getTemplateName(), codeEntity.getCode());
                }
                if (CheckUtils.isNotEmpty(codeEntity.getValue())) {
                    codeMap.put(codeEntity.getValue(), codeEntity.getKey());
                }
            }
            // The adapter positions match this list, and onItemSelected relies on that to map a
            // position back to its map key.
            List<String> keys = new ArrayList<>(codeMap.keySet());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_spinner_items, keys);
            templateSpinner.setAdapter(adapter);
            templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Both fragments take the same selected value. For example, rows {"A"→"c1",
                    // "B"→"k1"} with position 1 selected give "&code=k1" and
                    // "&resumeTemplateId=k1", and the code reloads for the current qrType.
                    codeQuery = "&code=" + codeMap.get(keys.get(position));
                    templateQuery = "&resumeTemplateId=" + codeMap.get(keys.get(position));
                    loadQrCode(qrType);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            loadQrCode(qrType);
        }

        backContainer.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareWechatButton.setOnClickListener(this);
        shareMomentsButton.setOnClickListener(this);
    }

    /**
     * Takes the type as a parameter, so the tab callback can pass the value it has just set. The
     * tId parameter carries the current time in milliseconds, which makes each request URL differ.
     * hintText is null-checked because the hint update runs apart from the image load.
     */
    private void loadQrCode(String qrType) {
        String url;
        switch (qrType) {
            case "entry":
                url = "/authcenter/delegate/company/getQrCode?tId=" + CommonUtil.getCurrentMillisTime() + "&qrCodeType=ENTRY" + codeQuery;
                if (hintText != null) {
                    hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00021"));
                }
                imageName = "入职";
                break;
            case "recruit":
                url = "/authcenter/delegate/company/getQrCode?tId=" + CommonUtil.getCurrentMillisTime() + "&qrCodeType=COMPANY";
                if (hintText != null) {
                    hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00022"));
                }
                imageName = "基础招聘";
                break;
            case "recruitV2":
            // Unknown types share the recruitV2 branch, so the switch always assigns url.
            default:
                url = "recruit/api/qr_code/new_recruit?tId=" + CommonUtil.getCurrentMillisTime()+ templateQuery;
                if (hintText != null) {
                    hintText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00023"));
                }
                imageName = "招聘";
                break;
        }
        // The relative path is joined to the stored base URL, and the image loader fetches the
        // image into qrCodeImage with the white display options.
        ImageLoader.getInstance().displayImage(AppPreferences.getInstance().getBaseUrl() + url, qrCodeImage, ImageLoaderOptionsUtil.getWhiteOptions());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_qr_back_container:
                onBackPressed();
                break;
            case R.id.dialog_qr_share_wechat_button:
                shareToWechat();
                break;
            case R.id.dialog_qr_share_moments_button:
                shareToMoments();
                break;
            case R.id.dialog_qr_save_button:
                // Storage permission is requested only below Android 11. From Android 11 onward
                // the save goes ahead directly. The cast requires the dialog's context to be a
                // FragmentActivity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // The explanation dialog opens before the system prompt. Each outcome below
                    // has to close it, or it stays on screen.
                    PermissionUtil.showExplainDialog(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    RxPermissions permissions = new RxPermissions((FragmentActivity) context);
                    permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        PermissionUtil.closeExplainDialog();
                                        saveImageToGallery();
                                    } else {
                                        // On denial the explanation is not closed here. The user
                                        // gets the permission notice instead of a save.
                                        CommonUtil.requestPermissionNotify((FragmentActivity) context, null, DynamicLanguageManager.getInstance().translate("ihr360_app_public_00022"));
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    PermissionUtil.closeExplainDialog();
                                }
                            });
                } else {
                    saveImageToGallery();
                }
                break;
        }
    }

    private void saveImageToGallery() {
        File file = saveToPictures();
        if (file != null) {
            // The scanner broadcast uses the same path that saveToPictures built, so the new image
            // shows in gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + DeviceUtil.getSavePicturePath() + imageName + ".jpg")));
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00052"));
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00053"));
        }
    }

    /**
     * The content type is set to 3 and the trimmed hint text goes in as the share comment. The
     * result is reported through shareListener.
     */
    private void shareToMoments() {
        File file = saveToTempFile();
        if (file != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImagePath(FileUtil.getUriFilePath(file.getAbsolutePath()));
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setContentType(3);
            sp.setComment(hintText.getText().toString().trim());
            Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
            platform.setPlatformActionListener(shareListener); // 设置分享事件回调
            platform.share(sp); // 执行图文分享
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
        }
    }

    /**
     * Has the same share parameters as shareToMoments but targets the Wechat platform, so the
     * image goes to a chat rather than to Moments.
     */
    private void shareToWechat() {
        File file = saveToTempFile();
        if (file != null) {
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setImagePath(FileUtil.getUriFilePath(file.getAbsolutePath()));
            sp.setComment(hintText.getText().toString().trim());
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setContentType(3);

            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.setPlatformActionListener(shareListener); // 设置分享事件回调
            platform.share(sp); // 执行图文分享
        } else {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
        }
    }

    /**
     * One listener serves both share targets. Each callback shows a toast and then hides the soft
     * keyboard for whatever view has focus.
     */
    private final PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00055"));
            KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // Checks the platform name and the throwable's text for "NotExist" to tell a missing
            // or outdated client apart from other failures. Every other error gets the generic
            // failure message.
            if (platform.getName().contains("Wechat") && throwable.toString().contains("NotExist")) {
                ToastUtil.showToast("目前您的微信版本过低或未安装微信，需要安装微信才能使用");
            } else if (platform.getName().contains("Weibo") && throwable.toString().contains("NotExist")) {
                ToastUtil.showToast("目前您的微博版本过低或未安装微博，需要安装微博才能使用");
            } else {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00054"));
            }
            KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
            KeyBoardUtil.hideKeyBoard(getCurrentFocus());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.dialog_qr_code);
        initViews();
        // Runs after initViews so the setter values apply to the views that were just found. An
        // iconRes of 0 is skipped.
        if (iconImage != null && iconRes != 0) {
            iconImage.setImageResource(iconRes);
        }
        if (titleText != null) {
            titleText.setText(title);
        }
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 获取对话框当前的参数值
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The decor view gets 30dp of padding on each side, so the MATCH_PARENT width still
            // leaves side margins.
            dialogWindow.getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            dialogWindow.setAttributes(lp);
        }
        ViewGroup.LayoutParams iconLayoutParams = iconImage.getLayoutParams();
        // Makes the icon area square to the visible card: display width minus twice the 30dp
        // window padding. For example, on a 1080px-wide display with 3x density this gives 1080 −
        // 180 = 900px.
        iconLayoutParams.height = DeviceUtil.getDisplayWidth(context) - (DeviceUtil.dp2px(context, 30) * 2);
        iconImage.setLayoutParams(iconLayoutParams);
    }

}
