/*
 * Lets the user take a photo, pick images or pick files, and reports the results through four
 * overridable hooks. The dialog methods build an action sheet whose items call takePhoto,
 * pickPicture or pickFile; these request runtime permissions through RxPermissions where needed
 * and launch the camera, the system picker or an in-app picker. Results return to onActivityResult
 * under request codes 1001 for images, 1002 for the camera and 1003 for files, and are gathered
 * into imagePaths or selectedFiles before the matching hook runs. maxCount and selectedCount, set
 * by the dialogs, bound how many images a pick allows.
 */
package com.fenrebex.personneltreasure.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenrebex.personneltreasure.activity.PickPictureActivity;
import com.fenrebex.personneltreasure.activity.filemanager.PickFileListActivity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多媒体资源选择和获取
 */
public abstract class MediaFragment extends BaseFragment {

    /**
     * Upper bound on images; pickPicture on API 33+ replaces 0 or less with 9, and showPickDialog
     * replaces exactly 0 with Integer.MAX_VALUE.
     */
    public int maxCount;
    /**
     * Exclusive size limit for a file taken from the fallback URI path: 1024 * 1024 * 20 =
     * 20,971,520 bytes.
     */
    public long maxFileSize = 1024 * 1024 * 20;

    /**
     * Kept as a field because the camera writes here and the path is only read back later, for
     * result 1002.
     */
    private String capturePath;
    /**
     * Images already chosen, set by showPhotoPickDialog; pickPicture subtracts it from maxCount to
     * get the remaining slots.
     */
    private int selectedCount;
    // 临时存放选中图片的url，回调接口统一发送
    protected ArrayList<String> imagePaths = new ArrayList<>();
    // 选中的文件
    protected ArrayList<ShowedFileEntity> selectedFiles = new ArrayList<>();

    /**
     * On API 30+ the file list opens without a storage permission request; below that
     * WRITE_EXTERNAL_STORAGE is requested first, and denial or a request error calls
     * onPickCanceled.
     */
    protected void pickFile(int remainCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PickFileListActivity.start(getActivity(), false,remainCount);
        } else {
            PermissionUtil.showExplainDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                PermissionUtil.closeExplainDialog();
                                PickFileListActivity.start(getActivity(), false, remainCount);
                            } else {
                                CommonUtil.requestPermissionNotify(getActivity(), null, "ihr360_app_public_00022");
                                onPickCanceled();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00027"));
                            onPickCanceled();
                        }
                    });
        }
    }


    /**
     * On API 33+ the system photo picker needs no permission. The multi-select extra is added only
     * when more than one slot remains, capped by MediaStore.getPickImagesMaxLimit(); e.g. maxCount
     * 9 and selectedCount 7 allow at most 2, while one slot left gives a single-select picker
     * whose result arrives in data.getData().
     */
    protected void pickPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (maxCount <= 0) {
                maxCount = 9;
            }
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            if (maxCount - selectedCount > 1) {
                intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", Math.min(maxCount - selectedCount, MediaStore.getPickImagesMaxLimit()));
            }
            startActivityForResult(intent, 1001);
        } else {
            // Older versions need storage permission and use PickPictureActivity with the
            // remaining count as maxPictureCount. Unlike pickFile, denial here does not call
            // onPickCanceled.
            PermissionUtil.showExplainDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                PermissionUtil.closeExplainDialog();
                                Intent intent = new Intent(getActivity(), PickPictureActivity.class);
                                intent.putExtra("maxPictureCount", maxCount- selectedCount);
                                startActivityForResult(intent, 1001);
                            } else {
                                CommonUtil.requestPermissionNotify(getActivity(), null, "ihr360_app_public_00022");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00027"));
                        }
                    });
        }
    }

    /**
     * 拍摄照片
     */
    protected void takePhoto() {
        // The camera writes the full image to capturePath, named by the current time in
        // milliseconds, through the URI from FileUtil.getFileUri; nothing reaches imagePaths until
        // result 1002 arrives.
        PermissionUtil.showExplainDialog(getActivity(), Manifest.permission.CAMERA);
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PermissionUtil.closeExplainDialog();
                            capturePath = DeviceUtil.getImageCachePath() + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(getActivity(), new File(capturePath)));
                            startActivityForResult(intent, 1002);
                        } else {
                            CommonUtil.requestPermissionNotify(getActivity(), null, "ihr360_app_public_00023");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PermissionUtil.closeExplainDialog();
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
                    }
                });
    }


    /**
     * Any result other than RESULT_OK returns before the switch, so a canceled camera or picker
     * never calls onPickCanceled from here. imagePaths is never cleared in this class, so
     * onImagesPicked receives every path collected so far, captured photos included, while
     * selectedFiles is cleared for each file result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1002: // 拍照
                // Skips a camera result when no capture path was recorded in this fragment
                // instance.
                if (CheckUtils.isNotEmpty(capturePath)) {
                    File file = new File(capturePath);
                    // Compresses in place, with source and destination being the same file, before
                    // the path is published.
                    FileUtil.compressImage(file, file);
                    imagePaths.add("file:///" + capturePath);
                    onPhotoTaken("file:///" + capturePath);
                    LogUtil.i("file:///" + capturePath);
                }
                break;
            case 1001: // 选照片
                if (data == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (CheckUtils.isNotEmpty(data.getClipData())) {
                        for (int index = 0; index < data.getClipData().getItemCount(); index++) {
                            Uri uri = data.getClipData().getItemAt(index).getUri();
                            imagePaths.add("file:///" + FileUtil.getImagePath(uri));
                        }
                    } else if (CheckUtils.isNotEmpty(data.getData())) {
                        imagePaths.add("file:///" + FileUtil.getImagePath(data.getData()));
                    }
                } else {
                    Bundle bundle = data.getBundleExtra(ConstantUtil.BUNDLE_KEY);
                    if (bundle != null && bundle.containsKey("selectedImgUrl")) {
                        ArrayList<String> imgUrls = bundle.getStringArrayList("selectedImgUrl");
                        if (CheckUtils.isNotEmpty(imgUrls)) {
                            imagePaths.addAll(imgUrls);
                        }
                    }
                }
                onImagesPicked(imagePaths);
                LogUtil.i(imagePaths.toString());
                break;
            // The file list is read from JsonCache under selectedFileList; only when that is empty
            // does the code fall back to the single URI in the Intent.
            case 1003:
                selectedFiles.clear();
                List<ShowedFileEntity> selected = JsonCache.getList(false, "selectedFileList", ShowedFileEntity.class);
                if (CheckUtils.isNotEmpty(selected)) {
                    selectedFiles.addAll(selected);
                    onFilesPicked(selectedFiles);
                    JsonCache.remove(false, "selectedFileList");
                } else {
                    Uri uri = data.getData();
                    String filePath = OpenFileUtil.getPath(getActivity(), uri);
                    if (CheckUtils.isNotEmpty(filePath)) {
                        File file = new File(filePath);
                        String mimeType = OpenFileUtil.getMIMEType(file);
                        if ("*/*".equals(mimeType)) {
                            onPickCanceled();
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00081"));
                        } else if (file.length() >= 0 && file.length() < maxFileSize) { // 文件大小在限制之内
                            ShowedFileEntity fileEntity = new ShowedFileEntity();
                            fileEntity.setFileLength(file.length());
                            fileEntity.setFileName(file.getName());
                            fileEntity.setFileId(file.getAbsolutePath());
                            fileEntity.setLastModifyTime(file.lastModified());
                            // Marked local, with its absolute path as the id, so
                            // AttachmentUploader uploads it as a file instead of sending the id.
                            fileEntity.setIsLocalFile(true);
                            selectedFiles.add(fileEntity);
                            onFilesPicked(selectedFiles);
                        } else {
                            onPickCanceled();
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00082"));
                        }
                    } else {
                        onPickCanceled();
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00083"));
                    }
                }
                // Removes the cache entry on every branch, fallback ones included, so the next
                // file result cannot read a stale list.
                JsonCache.remove(false, "selectedFileList");
                break;
            default:
                break;
        }
    }

    /**
     * For request codes 1004 and 1005, one granted entry is enough to retry takePhoto or
     * pickPicture; if none is granted, or the arrays are empty, a toast is shown instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1004 == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                    return;
                }
            }
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
        } else if (1005 == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    pickPicture();
                    return;
                }
            }
            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00028"));
        }
    }

    /**
     * 仅限选照片
     */
    protected void showPhotoDialog(int selectedCount, int maxCount) {
        // Passing 0 for maxFiles leaves out the file item.
        showPhotoPickDialog(selectedCount, maxCount, 0, 0);
    }

    /**
     * The int parameters shadow the fields of the same names, the selectedFiles list included; the
     * first two are copied to fields for pickPicture, while the inner callbacks use the
     * parameters. The camera and picture items do nothing once selectedCount reaches maxCount. The
     * file item appears only when maxFiles is above 0 and passes the remaining count, e.g. 5 - 2 =
     * 3. Unlike the other dialogs, canceling does not call onPickCanceled.
     */
    protected void showPhotoPickDialog(int selectedCount, int maxCount, int selectedFiles, int maxFiles) {
        this.selectedCount = selectedCount;
        this.maxCount = maxCount;

        ActionSheetDialog.ActionItem takePhotoItem = new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00080"), selectedCount, maxCount), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                if (selectedCount < maxCount) {
                    takePhoto();
                }
            }
        });

        ActionSheetDialog.ActionItem pickPictureItem = new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00079"), selectedCount, maxCount), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                if (selectedCount < maxCount) {
                    pickPicture();
                }
            }
        });

        ActionSheetDialog.ActionItem pickFileItem = new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00078"), selectedFiles, maxFiles), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                pickFile(maxFiles- selectedFiles);
            }
        });

        ArrayList<ActionSheetDialog.ActionItem> actionItems = new ArrayList<>();
        actionItems.add(takePhotoItem);
        actionItems.add(pickPictureItem);
        if (maxFiles > 0) {
            actionItems.add(pickFileItem);
        }
        if (CheckUtils.isNotEmpty(actionItems)) {
            ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), actionItems);
            KeyBoardUtil.hideKeyBoard(getActivity().getCurrentFocus());
            dialog.show();
        }
    }

    /**
     * A maxCount of exactly 0 means no limit and becomes Integer.MAX_VALUE; selectedCount keeps
     * its previous value. Canceling the sheet calls onPickCanceled.
     */
    protected void showPickDialog() {
        if (maxCount == 0) {
            maxCount = Integer.MAX_VALUE;
        }

        ActionSheetDialog.ActionItem takePhotoItem = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00065"), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                takePhoto();
            }
        });

        ActionSheetDialog.ActionItem pickPictureItem = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00066"), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                pickPicture();
            }
        });

        ArrayList<ActionSheetDialog.ActionItem> actionItems = new ArrayList<>();
        actionItems.add(takePhotoItem);
        actionItems.add(pickPictureItem);
        if (CheckUtils.isNotEmpty(actionItems)) {
            ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), actionItems);
            KeyBoardUtil.hideKeyBoard(getActivity().getCurrentFocus());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onPickCanceled();
                }
            });
            dialog.show();
        }
    }

    /**
     * Always lifts the image limit and passes Integer.MAX_VALUE as the file count, so on API 33+
     * only the system picker's own maximum bounds a pick.
     */
    protected void showFullPickDialog() {
        maxCount = Integer.MAX_VALUE;

        ActionSheetDialog.ActionItem takePhotoItem = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00065"), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                takePhoto();
            }
        });

        ActionSheetDialog.ActionItem pickPictureItem = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00066"), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                pickPicture();
            }
        });

        ActionSheetDialog.ActionItem pickFileItem = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00067"), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                pickFile(Integer.MAX_VALUE);
            }
        });

        ArrayList<ActionSheetDialog.ActionItem> actionItems = new ArrayList<>();
        actionItems.add(takePhotoItem);
        actionItems.add(pickPictureItem);
        actionItems.add(pickFileItem);
        if (CheckUtils.isNotEmpty(actionItems)) {
            ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), actionItems);
            KeyBoardUtil.hideKeyBoard(getActivity().getCurrentFocus());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onPickCanceled();
                }
            });
            dialog.show();
        }
    }

    /**
     * Empty hooks for subclasses to override as needed. onPickCanceled runs on a denied or failed
     * file permission; on a file that is unsupported, too large or unresolved; and when the pick
     * or full pick sheet is canceled.
     */
    protected void onPickCanceled() {

    }

    protected void onPhotoTaken(String photoUrl) {

    }

    protected void onImagesPicked(List<String> paths) {

    }

    protected void onFilesPicked(List<ShowedFileEntity> files) {

    }
}
