/*
 * Provides the shared picture and file picking flow for activities that attach images or files.
 * Action-sheet items request a runtime permission through RxPermissions and then launch the
 * camera, a gallery picker or a file picker under request codes 2, 1 or 26401. onActivityResult
 * turns each result into paths or file entities and hands them to the matching abstract callback.
 * The fields cameraRequested, selectedPictures and cameraImagePath carry state from the launching
 * call to its result, and pictureResolver, created in onCreate, backs the URL and upload helpers.
 * Further helpers merge new picks into a PhotoGridAdapter list and keep its add tile last.
 */
package com.fenrebex.personneltreasure.activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.activity.PickPictureActivity;
import com.fenrebex.personneltreasure.activity.filemanager.PickFileListActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.picture.PictureResolver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 提交图片的父类
 * 暴露接口让子类实现
 *
 */
public abstract class BaseAddPictureActivity extends NativeBaseFenrebexActivity {

    /**
     * Created in onCreate. getPictureUrl, isLocalPath and therefore uploadFile dereference it, so
     * they must not run before onCreate.
     */
    private PictureResolver pictureResolver;
    /**
     * Set to true by the camera action and to false by the gallery and file actions.
     * onRequestPermissionsResult reads it under request code 108 to decide whether to retry
     * takePhoto or pickPictures.
     */
    private boolean cameraRequested;

    /**
     * 本地选择图片返回的参数
     */
    private List<String> selectedPictures;
    /**
     * 拍照的图片路径
     */
    private String cameraImagePath;

    /**
     * 选择本地图片成功的回调
     */
    protected abstract void onPicturesPicked(List<String> selectedPictures);

    /**
     * Upper bound handed to the picture picker in pickPictures; the system photo picker only
     * receives it when it is above 1.
     */
    protected abstract int getMaxPictureCount();

    /**
     * 拍照获取图片成功的回调
     */
    protected abstract void onPhotoTaken(String resultImagePath);

    /**
     * 选择文件的回调
     */
    protected abstract void onFilesPicked(List<ShowedFileEntity> selectedFiles);

    /**
     * 生成选择文件的菜单数据
     *
     * @param selectedImgCount  已选数量
     * @param maxPictureCount   最大数量
     * @return 展示菜单的数据
     */
    protected ActionSheetDialog.ActionItem createRemainingFileDialog(int selectedImgCount, final int maxPictureCount) {
        // The action picks files up to the remaining count, maxPictureCount - selectedImgCount;
        // with 3 of 9 already chosen, the file picker is opened for 6. The remainder is passed on
        // unchecked, and only the pre-Android 11 branch of pickFiles shows a toast for a count of
        // zero or less.
        return new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance().
                translate("ihr360_app_public_00078"), selectedImgCount, maxPictureCount), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                cameraRequested = false;
                pickFiles(maxPictureCount - selectedImgCount);
            }
        });
    }

    /**
     * 生成默认的相机图片的 菜单数据
     *
     * 这个方法每次生成一个新的对象，所有使用的时候应该防止重复调用
     *
     * @param photoCount      已选数量
     * @param maxPictureCount 最大数量
     * @return 展示菜单的数据
     */
    protected ActionSheetDialog.ActionItem createCameraPickDialog(final int photoCount, final int maxPictureCount) {
        // The action does nothing once photoCount has reached maxPictureCount. Otherwise it marks
        // a camera request before calling takePhoto, so a later permission result under code 108
        // retries the camera.
        return new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance().
                translate("ihr360_app_public_00080"), photoCount, maxPictureCount), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                if (photoCount < maxPictureCount) {
                    cameraRequested = true;
                    takePhoto();
                }
            }
        });
    }

    /**
     * 生成 默认的 选择本地图片的 菜单数据
     *
     * 这个方法每次生成一个新的对象，所有使用的时候应该防止重复调用
     *
     * @param selectedImgCount 已选数量
     * @param maxPictureCount  最大数量
     * @return 展示菜单的数据
     */
    protected ActionSheetDialog.ActionItem createGalleryPickDialog(final int selectedImgCount, final int maxPictureCount) {
        // As with the camera item, the action is ignored once the limit is reached. It clears
        // cameraRequested, so a retried permission result under code 108 reopens the gallery and
        // not the camera.
        return new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance().
                translate("ihr360_app_public_00079"), selectedImgCount, maxPictureCount), new ActionSheetDialog.ActionCallback() {
            @Override
            public void onAction() {
                if (selectedImgCount < maxPictureCount) {
                    cameraRequested = false;
                    pickPictures();
                }
            }
        });
    }

    /**
     * 相对路径转成网络路径
     *
     * @param imgList 图片相对路径集合
     * @return 网络图片路径集合
     */
    protected List<String> convertPaths(List<String> imgList) {
        // An empty or null list yields null, not an empty list, so callers must null-check.
        // Otherwise each relative path is mapped through AppHelper.getImageUrl, keeping the
        // original order.
        if (super.isListEmpty(imgList)) {
            return null;
        } else {
            List<String> pics = new ArrayList<String>();
            for (String img : imgList) {
                pics.add(AppHelper.getImageUrl(img));
            }
            return pics;
        }
    }

    /**
     * 默认的action数据
     *
     * @param imgCount    已选数量
     * @param maxImgCount 最大数量
     * @return action数据
     */
    protected List<ActionSheetDialog.ActionItem> createPickOptions(int imgCount, int maxImgCount) {
        // Camera comes first and gallery second, which is the order the sheet shows them. Both
        // items capture the counts when they are created, so the list has to be rebuilt after the
        // selection changes.
        List<ActionSheetDialog.ActionItem> actions = new ArrayList<>();
        actions.add(createCameraPickDialog(imgCount, maxImgCount));
        actions.add(createGalleryPickDialog(imgCount, maxImgCount));
        return actions;
    }


    /**
     * 获取网络图片路径
     *
     * @param path 相对路径
     * @return 网络路径
     */
    protected String getPictureUrl(String path) {
        return pictureResolver.resolveUrl(path);
    }

    /**
     * 是否本地图片
     *
     * @param imagePath 图片地址（本地地址或者相对地址）
     * @return 是否本地图片
     */
    protected boolean isLocalPath(String imagePath) {
        return pictureResolver.isLocalFile(imagePath);
    }

    /**
     * 执行显示大图操作
     *
     * @param path 图片路径
     */
    protected void showBigPicture(String path) {
        // Blank paths are ignored; a single path opens the viewer on a one-item list at index 0.
        if (!StringMoneyUtils.isBlank(path)) {
            ArrayList<String> pathList = new ArrayList<>();
            int currentPosition = 0;
            pathList.add(path);
            openBigPicture(pathList, currentPosition);
        }
    }

    /**
     * 打开大图
     *
     * @param pathList 图片列表
     * @param position 开始位置
     */
    protected void openBigPicture(ArrayList<String> pathList, int position) {
        BigPictureActivity.startPictureViewer(this, pathList, position);
    }

    /**
     * 选择文件
     *
     * @param maxCount 最大数量
     */
    protected void pickFiles(int maxCount) {
        // From Android 11 the file picker opens at once without a storage permission request.
        // Below that, WRITE_EXTERNAL_STORAGE is requested first: the explanation dialog is shown
        // before the prompt and closed when the permission is granted or the request errors. The
        // picker's result returns under 26401.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PickFileListActivity.startFilePicker(this, 26401, false, maxCount);
        } else {
            PermissionUtil.showExplainDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                PermissionUtil.closeExplainDialog();
                                // Only a positive count opens the picker; zero or less shows a
                                // toast formatted with that count.
                                if (maxCount > 0) {
                                    PickFileListActivity.startFilePicker(BaseAddPictureActivity.this, 26401, false, maxCount);
                                } else {
                                    ToastUtil.showToast(String.format(DynamicLanguageManager.getInstance().
                                            translate("ihr360_app_public_00077"), maxCount));
                                }
                            } else {//没成功授权
                                CommonUtil.requestPermissionNotify(BaseAddPictureActivity.this, null, "ihr360_app_public_00022");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            //权限请求出错
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00027"));
                        }
                    });
        }
    }

    /**
     * 选择图片
     */
    protected void pickPictures() {
        // Makes sure the result list exists before any picker returns; onActivityResult for code 1
        // also creates it if needed.
        if (this.selectedPictures == null) {
            selectedPictures = new ArrayList<>();
        }
        // On Android 13 and later the system photo picker is used and no storage permission is
        // asked for. EXTRA_PICK_IMAGES_MAX is only added for limits above 1, so a limit of 1
        // launches a single-selection picker. Both branches use request code 1, so
        // onActivityResult has to read both result shapes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            if (getMaxPictureCount() > 1) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, getMaxPictureCount());
            }
            startActivityForResult(intent, 1);
        } else {
            PermissionUtil.showExplainDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RxPermissions permissions = new RxPermissions(this);
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                PermissionUtil.closeExplainDialog();
                                // The in-app picker receives the limit as the maxPictureCount
                                // extra and sends its paths back in a bundle, which
                                // onActivityResult reads.
                                int maxPictureCount = getMaxPictureCount();
                                Intent intent = new Intent(BaseAddPictureActivity.this, PickPictureActivity.class);
                                intent.putExtra("maxPictureCount", maxPictureCount);
                                startActivityForResult(intent, 1);
                            } else {//没成功授权
                                CommonUtil.requestPermissionNotify(BaseAddPictureActivity.this, null, "ihr360_app_public_00022");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PermissionUtil.closeExplainDialog();
                            //权限请求出错
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00027"));
                        }
                    });
        }

    }

    /**
     * 立刻上传图片
     * <p>
     * 立刻上传图片，并且执行 {@link #onUploadResult(String)}
     *
     * @param picturePath 图片路径
     * @param url         图片服务器
     */
    protected void uploadPicture(String picturePath, String url) {
        // Uses imgServerId as the response field that holds the stored picture's id.
        uploadFile(picturePath, url, "imgServerId");
    }

    /**
     * @param filePath  文件路径
     * @param url       网络路径
     * @param serverKey 服务端获取的存储key
     */
    protected void uploadFile(String filePath, final String url, final String serverKey) {
        // A path that is not local is treated as already uploaded: no request is made, and
        // onUploadResult gets its resolved network URL at once. A local path is uploaded, and the
        // value under serverKey in the response goes to onUploadResult instead. The callback
        // therefore receives either a URL or a server id, depending on the input.
        if (!this.isLocalPath(filePath)) {
            this.onUploadResult(this.getPictureUrl(filePath));
        } else {
            File file = new File(FileUtil.getUriFilePath(filePath));
            // The outcome arrives through ResultCallback.onResponse and is not returned, so
            // callers must handle it in onUploadResult.
            H5ApiClient.createInstance().uploadFile(url, file, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    String fileIdString = HttpParseUtil.parseString(response, serverKey);
                    onUploadResult(fileIdString);
                }
            });
        }
    }

    /**
     * 处理上传结果
     *
     * @param result 服务器返回的结果
     */
    protected void onUploadResult(String result) {
    }

    /**
     * Hides the soft keyboard before showing the sheet; a null or empty option list shows nothing.
     */
    protected void showOptionsDialog(List<ActionSheetDialog.ActionItem> option) {
        super.hideKeyboard();

        if (!super.isListEmpty(option)) {
            new ActionSheetDialog(context, option).show();
        }
    }

    /**
     * Shows the explanation dialog before the CAMERA prompt. On grant it launches the camera under
     * request code 2, where onActivityResult reads the same cameraImagePath set here.
     */
    protected void takePhoto() {
        PermissionUtil.showExplainDialog(context, Manifest.permission.CAMERA);
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PermissionUtil.closeExplainDialog();
                            // The capture path is the image cache directory plus the current time
                            // in milliseconds and .jpg. It is stored in the field before
                            // launching, because the camera result carries no path of its own, and
                            // is passed as EXTRA_OUTPUT through a URI from FileUtil.
                            cameraImagePath = DeviceUtil.getImageCachePath() + System.currentTimeMillis() + ".jpg";

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = FileUtil.getFileUri(BaseAddPictureActivity.this,
                                    (new File(cameraImagePath)));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 2);
                        } else {
                            CommonUtil.requestPermissionNotify(BaseAddPictureActivity.this, null, "ihr360_app_public_00023");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PermissionUtil.closeExplainDialog();
                        //权限请求出错
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are processed; cancelled or failed pickers fall straight through
        // to super, which runs for every result.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 26401: {
                    // The in-app file picker leaves its selection in JsonCache under
                    // selectedFileList. When present, it is handed to onFilesPicked and then
                    // removed, so a later result cannot reuse it.
                    List<ShowedFileEntity> fileEntityList = (ArrayList<ShowedFileEntity>) JsonCache.getList(false, "selectedFileList", ShowedFileEntity.class);
                    if (CheckUtils.isNotEmpty(fileEntityList)) {
                        onFilesPicked(fileEntityList);
                        JsonCache.remove(false, "selectedFileList");
                    } else {
                        String fileStr = OpenFileUtil.getPath(this, data.getData());
                        if (CheckUtils.isNotEmpty(fileStr)) {
                            File file = new File(fileStr);
                            String fileType = OpenFileUtil.getMIMEType(file);
                            if ("*/*".equals(fileType)) {
                                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00081"));
                            } else {
                                // 文件需小于10MB
                                if (file.length() >= 0 && file.length() < 10485760L) {
                                    // Accepted files must be under 10485760 bytes, that is 10 ×
                                    // 1024 × 1024, so a file of exactly 10,485,760 bytes is
                                    // rejected. The entity uses the absolute path as its file id
                                    // and is flagged as local.
                                    ShowedFileEntity showedFileEntity = new ShowedFileEntity();
                                    showedFileEntity.setFileLength(file.length());
                                    showedFileEntity.setFileName(file.getName());
                                    showedFileEntity.setFileId(file.getAbsolutePath());
                                    showedFileEntity.setLastModifyTime(file.lastModified());
                                    showedFileEntity.setIsLocalFile(true);
                                    List<ShowedFileEntity> fileEntities = new ArrayList<>();
                                    fileEntities.add(showedFileEntity);
                                    onFilesPicked(fileEntities);
                                } else {
                                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00082"));
                                }
                            }
                        } else {
                            ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00083"));
                        }
                    }
                }
                break;
                case 1: {// 返回选择本地图片的结果
                    if (this.selectedPictures == null) {
                        this.selectedPictures = new ArrayList<>();
                    }
                    // Cleared on every gallery result, so it holds only the latest pick. The same
                    // instance goes to onPicturesPicked each time, so a subclass that keeps the
                    // reference sees it emptied and refilled by the next pick.
                    this.selectedPictures.clear();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (CheckUtils.isNotEmpty(data.getClipData())) {
                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                Uri uri = data.getClipData().getItemAt(i).getUri();
                                selectedPictures.add("file:///" + FileUtil.getImagePath(uri));
                            }
                        } else if (CheckUtils.isNotEmpty(data.getData())) {
                            selectedPictures.add("file:///" + FileUtil.getImagePath(data.getData()));
                        }
                    } else {
                        Bundle bundle;
                        // The in-app picker returns a bundle under ConstantUtil.BUNDLE_KEY with
                        // the paths under selectedImgUrl. If either is absent, the callback still
                        // runs with an empty list.
                        if ((bundle = data.getBundleExtra(ConstantUtil.BUNDLE_KEY)) != null && bundle.containsKey("selectedImgUrl")) {
                            this.selectedPictures.addAll(bundle.getStringArrayList("selectedImgUrl"));
                        }
                    }
                    this.onPicturesPicked(this.selectedPictures);
                }
                break;
                case 2:// 拍照结果
                    // The photo is compressed in place, with the same file as source and target,
                    // before onPhotoTaken receives its path. If no path was recorded, the callback
                    // still runs with that empty or null value.
                    if (CheckUtils.isNotEmpty(cameraImagePath)) {
                        FileUtil.compressImage(new File(cameraImagePath), new File(cameraImagePath));
                    }
                    onPhotoTaken(cameraImagePath);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        pictureResolver = new PictureResolver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // As soon as any one permission in the result is granted, code 108 reruns whichever picker
        // cameraRequested points to, and 118 always reruns takePhoto. If none is granted, a toast
        // is shown. Other codes go to the superclass.
        switch (requestCode) {
            case 108:

                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        if (cameraRequested) {
                            takePhoto();
                        } else {
                            pickPictures();
                        }
                        return;
                    }
                }
                this.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00028"));
                break;
            case 118:

                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                        return;
                    }
                }
                this.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00029"));
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    /**
     * 分多次选择的时候 合并图片
     *
     * @param picItems         已有数据集合
     * @param adapter          adapter
     * @param newSelectedPaths 新增的数据集合
     * @return 合并后图片集合
     */
    protected List<String> mergeSelectedItem(List<String> picItems, PhotoGridAdapter adapter, String newSelectedPaths) {
        // A blank path returns a copy of the current items unchanged and leaves the original list
        // alone. Otherwise the single path is merged as a one-item list.
        if (StringMoneyUtils.isBlank(newSelectedPaths)) {
            List<String> old = new ArrayList<>(picItems);
            return old;
        } else {
            List<String> newData = new ArrayList<>();
            newData.add(newSelectedPaths);
            return mergeSelectedItems(picItems, adapter, newData);
        }
    }

    /**
     * 分多次选择的时候 合并图片列表
     *
     * @param originPicItems      已有数据集合
     * @param adapter             adapter
     * @param newSelectedPathList 新增的数据集合
     * @return 合并后图片集合
     */
    protected List<String> mergeSelectedItems(List<String> originPicItems, PhotoGridAdapter adapter, List<String> newSelectedPathList) {
        // Works on a copy. If any argument is null, that copy is returned and the original list is
        // left as it was.
        List<String> picItems = originPicItems == null ? new ArrayList<String>() : new ArrayList<>(originPicItems);
        if (originPicItems == null || adapter == null || newSelectedPathList == null) {
            return picItems;
        }
        //之前包含了'+'
        if (adapter.hasAddItem()) {
            // The add tile is taken out first so new paths land after the existing pictures and
            // not after the tile; remove drops only its first occurrence.
            picItems.remove(adapter.getAddItemTag());
        }
        picItems.addAll(newSelectedPathList);
        // 添加'+'之后还够数
        if (adapter.canAddFrom(picItems)) {
            // The tile is appended again only if the adapter accepts more from the merged list,
            // which keeps it last. For example, two pictures plus the tile, merged with one new
            // path, become three pictures followed by the tile when canAddFrom allows it.
            picItems.add(adapter.getAddItemTag());
        }
        // On this path the caller's original list is emptied, so the returned list is the one to
        // keep.
        originPicItems.clear();
        return picItems;
    }

    /**
     * 激活拍照，或者查看大图
     * <p>
     * 内部实现：如果点击的是“+”，显示拍照，或者相册选择图片 如果点击的是图片，显示大图
     *
     * @param adapter  图片适配器
     * @param position 点击的位置
     */
    protected void handleItemClick(PhotoGridAdapter adapter, int position) {
        if (adapter == null) {
            return;
        }
        // The add tile opens the camera and gallery sheet with the adapter's current photo count
        // and limit. An unchecked picture opens the viewer over the adapter's selected items at
        // the clicked position, and a checked one is removed from the adapter instead.
        if (adapter.isAddItem(position)) {
            showOptionsDialog(createPickOptions(adapter.getPhotoCount(), adapter.getMaxCount()));
        } else {
            if (!adapter.isChecked(position)) {
                openBigPicture(adapter.getSelectedItems(), position);
            } else {
                adapter.removeItem(position);
            }
        }
    }
}
