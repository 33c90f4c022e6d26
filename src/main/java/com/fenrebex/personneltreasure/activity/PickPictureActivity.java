/*
 * Lets the user pick images from device storage, up to a configurable limit, and hands their
 * addresses back to the caller. onCreate injects views, builds the grid, adapter and folder
 * fragment, and starts loadImages once the storage permission is available. loadImages scans the
 * media store on a background thread and groups results by parent folder name into maps shared by
 * the whole activity. It then posts message 1 to the handler, which shows the grid on the main
 * thread through onImagesLoaded and updateGridAsync. Picking a folder in the fragment re-runs
 * updateGridAsync, and confirming returns the selection in a result bundle.
 */
package com.fenrebex.personneltreasure.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.ImageSelectAdapter;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.fragment.SelectableImageGroupFragment;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.LogUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 多图选择器
 */
public class PickPictureActivity extends NativeBaseFenrebexActivity implements SelectableImageGroupFragment.OnSelectableImageGroupClickListener {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.btn_select_confirm)
    private Button confirmButton;
    @ViewInject(R.id.tv_folder_name)
    private TextView folderNameView;
    @ViewInject(R.id.iv_arrow_view)
    private ImageView folderArrow;
    @ViewInject(R.id.fl_image_group_container)
    private FrameLayout folderContainer;

    /**
     * Created while the activity is constructed on the main thread, so it uses that looper:
     * message 1 sent from the scanning thread in loadImages is handled here, where views may be
     * touched; any other code goes to the default handling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                super.handleMessage(msg);
            } else {
                onImagesLoaded();
            }
        }
    };

    /**
     * Selection limit, 9 unless the launching intent carries maxPictureCount; Integer.MAX_VALUE
     * makes the confirm button show no counter.
     */
    private int maxCount;
    /**
     * The same list instance is handed to the adapter, so updateGridAsync clears and refills it
     * rather than replacing it.
     */
    private List<String> gridItems;
    private ImageSelectAdapter pictureAdapter;
    /**
     * Keyed only by the parent directory's name, so two directories with the same name share one
     * entry; filled on every Android version.
     */
    private Map<String, List<File>> folderFiles;
    /**
     * Folder name to content URI strings, filled only on Android 11 and later; updateGridAsync
     * reads it for a chosen folder.
     */
    private Map<String, List<String>> folderUris;
    /**
     * Flat list of all scanned files, filled only below Android 11.
     */
    private List<File> imageFiles;
    /**
     * Flat list of content URI strings, filled only on Android 11 and later and used for the
     * all-images view.
     */
    private List<String> imageUris;

    /**
     * Shown inside fl_image_group_container; it receives folderFiles each time the panel is
     * toggled.
     */
    private SelectableImageGroupFragment groupFragment;

    private void finishWithResult() {
        Intent intent = new Intent();
        // The caller reads the selection from the bundle stored under ConstantUtil.BUNDLE_KEY,
        // with RESULT_OK as the result code.
        intent.putExtra(ConstantUtil.BUNDLE_KEY, buildResultBundle());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 构建并返回选择好的图片地址
     */
    private Bundle buildResultBundle() {
        Bundle bundle = new Bundle();

        ArrayList<String> selectedImages = pictureAdapter.getSelectedImages();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ArrayList<String> list = new ArrayList<>();
            for (String uri : selectedImages) {
                String imagePath = FileUtil.getImagePath(Uri.parse(uri));
                if (CheckUtils.isNotEmpty(imagePath)) {
                    list.add("file:///" + imagePath);
                }
            }
            bundle.putStringArrayList("selectedImgUrl", list);
        } else {
            bundle.putStringArrayList("selectedImgUrl", selectedImages);
        }
        return bundle;
    }

    private void loadImages() {
        // New collections on every call, so a second load after a permission grant starts empty
        // instead of adding to an earlier scan.
        folderFiles = new HashMap<>();
        folderUris = new HashMap<>();
        imageFiles = new ArrayList<>();
        imageUris = new ArrayList<>();
        showProgressDialog();
        // The query runs off the main thread; its results reach the UI only through message 1 to
        // the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // 指定要查询的uri资源
                    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // 获取ContentResolver
                    ContentResolver contentResolver = getContentResolver();
                    // 条件
                    String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
                    // 条件值
                    String[] selectionArgs = {"image/jpeg", "image/png", "image/jpg"};
                    // 排序
                    String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
                    // 查询sd卡上的图片
                    cursor = contentResolver.query(imageUri, null, selection, selectionArgs, sortOrder);
                    // With no cursor the thread returns without sending message 1, so the grid
                    // stays empty; the finally block still closes the dialog.
                    if (cursor == null) {
                        return;
                    }
                    // Rows come newest-modified first and match any of the three MIME types; rows
                    // whose file no longer exists, or has no parent directory, are skipped.
                    while (cursor.moveToNext()) {
                        // 获取图片的路径
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File parentFile = new File(path);
                        if (!parentFile.exists()) {
                            continue;
                        }
                        // 获取父目录
                        parentFile = parentFile.getParentFile();
                        if (parentFile == null) {
                            continue;
                        }
                        String folderName = parentFile.getName();
                        // 如果没有包含这个文件的时候
                        if (!folderFiles.containsKey(folderName)) {
                            // 添加进去
                            List<File> list = new ArrayList<>();
                            list.add(new File(path));
                            folderFiles.put(folderName, list);
                        } else {
                            List<File> fileList = folderFiles.get(folderName);
                            fileList.add(new File(path));
                        }

                        // On Android 11 and later each row's _ID is turned into a content URI;
                        // imageUris keeps each URI once, and the same URI is added to its folder's
                        // list.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cursor.getInt(columnIndex);
                            Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            if (!imageUris.contains(withAppendedId.toString())) {
                                imageUris.add(withAppendedId.toString());
                            }

                            if (!folderUris.containsKey(folderName)) {
                                ArrayList<String> uriList = new ArrayList<>();
                                uriList.add(withAppendedId.toString());
                                folderUris.put(folderName, uriList);
                            } else {
                                List<String> uriList = folderUris.get(folderName);
                                uriList.add(withAppendedId.toString());
                            }
                        } else if (!imageFiles.contains(new File(path))) {
                            imageFiles.add(new File(path));
                        }

                    }
                    // Sent only after every row is read; an exception skips it and is only logged.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    LogUtil.i(e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Runs on success, early return and exception alike, so the progress dialog is
                    // dismissed on every path.
                    closeProgressDialog();
                }

            }
        }).start();
    }

    private void onImagesLoaded() {
        // The arrow is shown only with at least two folders; with one or none, the click listener
        // set up in initView ignores taps because it checks the arrow's visibility.
        folderArrow.setVisibility(isMapEmpty(folderFiles) || folderFiles.size() <= 1 ? View.GONE : View.VISIBLE);
        // On Android 11 and later imageFiles is empty, but updateGridAsync then shows imageUris
        // instead.
        updateGridAsync(imageFiles);
        closeProgressDialog();
    }

    /**
     * 想要加载本地图片,需要请求内存读取权限
     * 当android版本大于等于android 6.0
     * 就需要动态申请了
     * <p>
     * android 13及以上直接返回true
     */
    @TargetApi(23)
    private boolean checkStoragePermission() {
        // From Android 13 no permission check is made and the caller loads images at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

        //检查申请权限
        boolean isOk = checkAndRequestPermission(permission, 103, false);

        if (!isOk) {
            if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this)
                        .setMessage(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00028"))
                        .setPositiveButton(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00004"), new DialogInterface.OnClickListener() {
                            @Override
                            @TargetApi(23)
                            public void onClick(DialogInterface dialog, int i) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        103);
                            }
                        })
                        .setNegativeButton(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"), null)
                        .create()
                        .show();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        103);
            }
            return false;
        }
        return true;
    }

    /**
     * 异步更新gridview数据集
     */
    private void updateGridAsync(final List<File> imageFiles) {
        // A null list, for example a folder with no entry, leaves the grid as it is.
        if (imageFiles == null) {
            return;
        }

        // The list is mapped to display strings on an io thread and the result is delivered on the
        // main thread.
        Observable.just(Collections.synchronizedList(imageFiles))
                .subscribeOn(Schedulers.io())
                .map(new Function<List<File>, List<String>>() {

                    @Override
                    public List<String> apply(List<File> files) throws Exception {
                        // On Android 11 and later with scanned URIs, the file list is ignored and
                        // the folder label decides the content: if it still holds the text
                        // initView set with the same key, every URI is shown, else the folderUris
                        // entry for that label. If the label has no entry, map returns null, which
                        // RxJava 2 turns into an error that the empty onError drops, leaving the
                        // grid unchanged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && CheckUtils.isNotEmpty(imageUris)) {
                            //如果是全部照片,显示imageUris,否则显示folderUris.get(folderNameView.getText().toString())
                            if (TextUtils.equals(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00086"), folderNameView.getText().toString())) {
                                return imageUris;
                            } else {
                                return folderUris.get(folderNameView.getText().toString());
                            }
                        }
                        List<String> list = new ArrayList<>();
                        List<File> imagesList = new ArrayList<>();
                        if (!isListEmpty(files)) {
                            for (File f : files) {
                                if (f.exists() && f.canRead()) {
                                    imagesList.add(f);
                                }
                            }
                        }

                        if (!CheckUtils.isEmpty(imagesList)) {
                            for (File f : imagesList) {
                                list.add("file:///" + f.getPath());
                            }
                            imagesList.clear();
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<String> items) {
                        // Clearing and refilling keeps the list instance the adapter holds; an
                        // empty or null result leaves the grid empty.
                        gridItems.clear();
                        if (!CheckUtils.isEmpty(items)) {
                            gridItems.addAll(items);
                        }
                        pictureAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void toggleFolderPanel() {
        if (folderContainer.getVisibility() == View.VISIBLE) {
            folderContainer.setVisibility(View.GONE);
        } else {
            folderContainer.setVisibility(View.VISIBLE);
        }
        if (groupFragment != null) {
            // Hands over the latest folderFiles on every toggle, so the fragment reflects the most
            // recent scan.
            groupFragment.setImageGroups(folderFiles);
        }
    }

    private void initView() {
        DynamicLanguageManager.getInstance().setTranslatedText(folderNameView, "ihr360_app_public_00086");
        confirmButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00005"));
        maxCount = 9;
        Intent intent = super.getIntent();
        if (intent.hasExtra("maxPictureCount")) {
            maxCount = intent.getIntExtra("maxPictureCount", 9);
        }
        gridItems = new ArrayList<>();
        // The adapter keeps the selection itself and enforces maxCount; it sees gridItems by
        // reference.
        pictureAdapter = new ImageSelectAdapter(context, gridItems, maxCount);
        pictureAdapter.setSelectionListener(new BaseListAdapter.SelectAllListener() {

            @Override
            public void onSelectAll() {

            }

            @Override
            public void onDeselectAll() {
                // Integer.MAX_VALUE counts as no limit, so no counter is shown; otherwise two
                // selected with a limit of 9 gives the label followed by (2/9).
                if (Integer.MAX_VALUE == maxCount) {
                    confirmButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00005"));
                } else {
                    confirmButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00005") + String.format("(%d/%d)", pictureAdapter.getSelectedCount(), maxCount));
                }

                // With a limit of one, reaching one selection returns the result at once without
                // the confirm button.
                if (maxCount == 1 && 1 == pictureAdapter.getSelectedCount()) {
                    finishWithResult();
                }
            }
        });
        gridView.setAdapter(pictureAdapter);
        // Image loading pauses during flings but not during ordinary scrolling.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pictureAdapter.toggleSelection(position, view, parent);
            }
        });

        // Added before the scan ends; it receives folder data only when the panel is toggled.
        addGroupFragment();

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // Shared by the folder label and the arrow, and toggles only while the arrow is visible.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (folderArrow.getVisibility() == View.VISIBLE) {
                    toggleFolderPanel();
                }
            }
        };

        folderNameView.setOnClickListener(listener);
        folderArrow.setOnClickListener(listener);
    }

    protected void addGroupFragment() {
        groupFragment = new SelectableImageGroupFragment();
        FragmentTransaction fragmentTransaction = super.getSupportFragmentManager().beginTransaction();
        // The fragment is placed in the container that toggleFolderPanel shows and hides.
        fragmentTransaction.add(R.id.fl_image_group_container, groupFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onImageGroupSelected(String name, List<File> files) {
        // The label is set first because updateGridAsync reads it on Android 11 and later to pick
        // the folderUris entry.
        folderNameView.setText(name);
        updateGridAsync(files);
    }

    @Override
    public void onSelectionFinished() {
        folderContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_picture);
        // Fills the @ViewInject fields; it must run before initView, which uses them.
        org.xutils.x.view().inject(this);
        context = this;

        initView();
        // Loads now only when permission is already held; otherwise loading waits for
        // onRequestPermissionsResult.
        if (checkStoragePermission()) {
            loadImages();
        }

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00085"));
        setupBackNavigation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 103:
                // Only one permission is requested, so each answer starts loadImages at most once
                // or shows a toast on denial; an empty result array does nothing.
                for (int i = 0; i < permissions.length; i++) {
                    //用户授予读取存储权限
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        loadImages();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00028"));
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
