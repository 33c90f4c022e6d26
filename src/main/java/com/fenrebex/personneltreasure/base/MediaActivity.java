/*
 * Base activity that lets subclasses collect images from the camera or gallery and files from
 * storage, then hands the results back through overridable hooks. The request methods and pick
 * dialogs ask for the needed runtime permission where the platform level requires it, then start a
 * picker or the camera. Denials and errors are reported through onPickCanceled. onActivityResult
 * reads results for code 1001 (images), 1002 (camera) and PickFileListActivity.REQUEST_PICK_FILE
 * into the shared selectedImagePaths or selectedFiles lists, then calls onImagesSelected,
 * onPhotoTaken or onFilesSelected. The camera output path is kept in the saved instance state so
 * the capture result can still be found after the activity is recreated.
 */
package com.fenrebex.personneltreasure.base;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fenrebex.personneltreasure.activity.PickPictureActivity;
import com.fenrebex.personneltreasure.activity.filemanager.PickFileListActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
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
 * 图片、拍照、文件选择的通用页面
 *
 */
public abstract class MediaActivity extends BaseActivity {

	//已选择的图片路径
	protected ArrayList<String> selectedImagePaths = new ArrayList<>();
	//已选择的文件
	protected ArrayList<ShowedFileEntity> selectedFiles = new ArrayList<>();
	//子类实现，图片选择的最大数量
	public int maxPickCount;
	//子类实现，文件大小限制
	public long maxFileSize = 20971520L;

	/**
	 * Number of images already chosen. Only showPickDialog sets it, and requestImagePick subtracts
	 * it from maxPickCount to get how many more may be picked.
	 */
	private int pickedCount;
	/**
	 * Target file for the camera output, generated in takePhoto and read back when the 1002 result
	 * arrives.
	 */
	private String cameraImagePath;

	/**
	 * 选择文件
	 *
	 * @param fileSelectType 文件选择模式
	 * @param maxCount 文件最大个数
	 */
	protected void requestFilePick(final boolean fileSelectType, final int maxCount) {
		// On Android 11 (R) and later the file list is started without a storage permission
		// request; below that, WRITE_EXTERNAL_STORAGE must be granted first.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
			PickFileListActivity.start(this, fileSelectType, maxCount);
		} else {
			PermissionUtil.showExplainDialog(MediaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			//读写权限
			RxPermissions rxPermissions = new RxPermissions(this);
			// The result arrives asynchronously; the denial and error paths both end in
			// onPickCanceled so subclasses can reset their state.
			rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
				@Override
				public void accept(Boolean success) throws Exception {
					if (success) {
						PermissionUtil.closeExplainDialog();
						// maxCount is passed through unchanged; showPickDialog passes the
						// remaining slots, so maxFileCount 5 with fileCount 2 gives 3.
						PickFileListActivity.start(MediaActivity.this, fileSelectType, maxCount);
					} else {
						CommonUtil.requestPermissionNotify(MediaActivity.this, null, "ihr360_app_public_00022");
						onPickCanceled();
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					PermissionUtil.closeExplainDialog();
					ToastUtil.showToast(DynamicLanguageManager.getInstance()
							.translate("ihr360_app_public_00027"));
					onPickCanceled();
				}
			});
		}
	}

	/**
	 * 图片选择
	 */
	protected void requestImagePick() {
		// On Android 13 (TIRAMISU) and later the system photo picker is used with no storage
		// permission; older versions open PickPictureActivity after WRITE_EXTERNAL_STORAGE is
		// granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// Integer.MAX_VALUE, set by showFullPickDialog, and non-positive values become 9 here;
			// the field itself is overwritten, so later calls keep 9.
			if (maxPickCount <= 0 || maxPickCount >= Integer.MAX_VALUE) {
				maxPickCount = 9;
			}
			Intent pickMultipleMedia = new Intent(MediaStore.ACTION_PICK_IMAGES);
			pickMultipleMedia.setType("image/*");
			// Example: maxPickCount 9 and pickedCount 3 give remaining 6, so the picker allows up
			// to 6. The extra is set only for values above 1; without it the picker returns a
			// single image.
			int remaining = maxPickCount - pickedCount;
			if (remaining > 1) {
				pickMultipleMedia.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, remaining);
			}
			// Both picker paths use code 1001, so onActivityResult handles them in one case and
			// tells them apart by platform level.
			startActivityForResult(pickMultipleMedia, 1001);
		} else {
			PermissionUtil.showExplainDialog(MediaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			//读写权限
			RxPermissions rxPermissions = new RxPermissions(this);
			rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
				@Override
				public void accept(Boolean success) throws Exception {
					if (success) {
						PermissionUtil.closeExplainDialog();
						Intent intent = new Intent(MediaActivity.this, PickPictureActivity.class);
						// With pickedCount 0 this is the whole maxPickCount, which may still be
						// Integer.MAX_VALUE after showFullPickDialog because the clamp to 9
						// applies only on the newer branch.
						intent.putExtra("maxPictureCount", maxPickCount - pickedCount);
						startActivityForResult(intent, 1001);
					} else {
						CommonUtil.requestPermissionNotify(MediaActivity.this, null, "ihr360_app_public_00022");
						onPickCanceled();
					}
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					PermissionUtil.closeExplainDialog();
					ToastUtil.showToast(DynamicLanguageManager.getInstance()
							.translate("ihr360_app_public_00027"));
					onPickCanceled();
				}
			});
		}
	}

	/**
	 * 拍照、选图、选文件弹窗
	 */
	protected void showFullPickDialog() {
		// Removes the image limit for this sheet. pickedCount keeps whatever value an earlier
		// showPickDialog left.
		maxPickCount = Integer.MAX_VALUE;
		ActionSheetDialog.ActionItem takePhoto = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00065"),
				new ActionSheetDialog.ActionCallback() {
					@Override
					public void onAction() {
						takePhoto();
					}
				});
		ActionSheetDialog.ActionItem pickImage = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00066"),
				new ActionSheetDialog.ActionCallback() {
					@Override
					public void onAction() {
						requestImagePick();
					}
				});

		ActionSheetDialog.ActionItem pickFile = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00067"),
				new ActionSheetDialog.ActionCallback() {
					@Override
					public void onAction() {
						// Uses fileSelectType false with no count limit, unlike showPickDialog,
						// which passes true and the remaining file slots.
						requestFilePick(false, Integer.MAX_VALUE);
					}
				});

		ArrayList<ActionSheetDialog.ActionItem> items = new ArrayList<>();
		items.add(takePhoto);
		items.add(pickImage);
		items.add(pickFile);
		if (CheckUtils.isNotEmpty(items)) {
			ActionSheetDialog dialog = new ActionSheetDialog(this, items);
			// The soft keyboard is hidden before the sheet appears. Cancelling the sheet reports
			// onPickCanceled just as a permission denial does.
			KeyBoardUtil.hideKeyBoard(getCurrentFocus());
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					onPickCanceled();
				}
			});
			dialog.show();
		}
	}

	protected void showImageSourceDialog() {
		// A limit of 0 is treated as unset and becomes unlimited; any limit a subclass has already
		// set is kept.
		if (maxPickCount == 0) {
			maxPickCount = Integer.MAX_VALUE;
		}
		ActionSheetDialog.ActionItem takePhoto = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00065"),
				new ActionSheetDialog.ActionCallback() {
					@Override
					public void onAction() {
						takePhoto();
					}
				});
		ActionSheetDialog.ActionItem pickImage = new ActionSheetDialog.ActionItem(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00066"),
				new ActionSheetDialog.ActionCallback() {
					@Override
					public void onAction() {
						requestImagePick();
					}
				});

		ArrayList<ActionSheetDialog.ActionItem> items = new ArrayList<>();
		items.add(takePhoto);
		items.add(pickImage);
		if (CheckUtils.isNotEmpty(items)) {
			ActionSheetDialog dialog = new ActionSheetDialog(this, items);
			KeyBoardUtil.hideKeyBoard(getCurrentFocus());
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					onPickCanceled();
				}
			});
			dialog.show();
		}
	}

	/**
	 * @param picked 已选择的图片个数
	 * @param maxPickCount 最大图片个数
	 */
	protected void showCountPickDialog(int picked, int maxPickCount) {
		showPickDialog(picked, maxPickCount, 0, 0);
	}

	/**
	 * @param picked 已选择的图片个数
	 * @param maxPickCount 最大图片个数
	 * @param fileCount 已选文件个数
	 * @param maxFileCount 最大文件个数
	 */
	protected void showPickDialog(final int picked, final int maxPickCount, final int fileCount, final int maxFileCount) {
		// Stored on the fields so requestImagePick can compute the remaining slots after the user
		// picks an action.
		pickedCount = picked;
		this.maxPickCount = maxPickCount;
		// Each label is a format string filled with the current and maximum counts, for example 2
		// and 9.
		ActionSheetDialog.ActionItem takePhoto = new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance()
				.translate("ihr360_app_public_00080"), picked, maxPickCount),
				new ActionSheetDialog.ActionCallback() {

					@Override
					public void onAction() {
						// Once the limit is reached the item is still listed, but tapping it
						// starts nothing.
						if (picked < maxPickCount) {
							takePhoto();
						}
					}
				});

		ActionSheetDialog.ActionItem pickImage = new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance()
						.translate("ihr360_app_public_00079"), picked, maxPickCount),
				new ActionSheetDialog.ActionCallback() {

					@Override
					public void onAction() {
						if (picked < maxPickCount) {
							requestImagePick();
						}
					}
				});

		ActionSheetDialog.ActionItem pickFile = new ActionSheetDialog.ActionItem(String.format(DynamicLanguageManager.getInstance()
						.translate("ihr360_app_public_00078"), fileCount, maxFileCount),
				new ActionSheetDialog.ActionCallback() {
					@Override
					public void onAction() {
						// Asks only for the remaining file slots: maxFileCount 5 with fileCount 2
						// allows 3 more.
						requestFilePick(true, maxFileCount - fileCount);
					}
				});

		ArrayList<ActionSheetDialog.ActionItem> items = new ArrayList<>();
		items.add(takePhoto);
		items.add(pickImage);
		// The file item is added only for a positive file limit, so showCountPickDialog, which
		// passes 0, shows just the two image items.
		if (maxFileCount > 0) {
			items.add(pickFile);
		}
		if (CheckUtils.isNotEmpty(items)) {
			ActionSheetDialog dialog = new ActionSheetDialog(this, items);
			KeyBoardUtil.hideKeyBoard(getCurrentFocus());
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					onPickCanceled();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Requests CAMERA, then starts the system camera with an output file in the image cache
	 * directory, named by the current time in milliseconds plus .jpg.
	 */
	protected void takePhoto() {
		PermissionUtil.showExplainDialog(MediaActivity.this, Manifest.permission.CAMERA);
		RxPermissions rxPermissions = new RxPermissions(this);
		rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean success) throws Exception {
				if (success) {
					PermissionUtil.closeExplainDialog();
					cameraImagePath = DeviceUtil.getImageCachePath() + System.currentTimeMillis() + ".jpg";
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to this Uri and the result Intent carries no image, so
					// cameraImagePath is the only link to the photo.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(MediaActivity.this, new File(cameraImagePath)));
					startActivityForResult(intent, 1002);
				} else {
					CommonUtil.requestPermissionNotify(MediaActivity.this, null, "ihr360_app_public_00023");
					onPickCanceled();
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				PermissionUtil.closeExplainDialog();
				ToastUtil.showToast(DynamicLanguageManager.getInstance()
						.translate("ihr360_app_public_00029"));
				onPickCanceled();
			}
		});
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity may be destroyed while the camera is in front; without this the path would
		// be null when the 1002 result arrives.
		outState.putString("cameraImagePath", cameraImagePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A path already set on this instance is not replaced by the saved one.
		if (cameraImagePath == null) {
			cameraImagePath = savedInstanceState.getString("cameraImagePath");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results return here without calling onPickCanceled.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		// Cleared for every successful result, including file picks, so it holds only the latest
		// batch.
		selectedImagePaths.clear();
		switch (requestCode) {
			case PickFileListActivity.REQUEST_PICK_FILE:
				selectedFiles.clear();
				// PickFileListActivity passes its selection through JsonCache rather than the
				// Intent; the entry is removed after use so a later result cannot see it again.
				List<ShowedFileEntity> selectedFileList = JsonCache.getList(false, "selectedFileList", ShowedFileEntity.class);
				if (CheckUtils.isNotEmpty(selectedFileList)) {
					selectedFiles.addAll(selectedFileList);
					onFilesSelected(selectedFiles);
					JsonCache.remove(false, "selectedFileList");
				} else {
					//获取文件绝对路径
					String fileName = OpenFileUtil.getPath(this, data.getData());
					//读取sd卡下的文件
					if (CheckUtils.isNotEmpty(fileName)) {
						File file = new File(fileName);
						//判断文件的类型
						String fileType = OpenFileUtil.getMIMEType(file);
						if ("*/*".equals(fileType)) {
							onPickCanceled();
							ToastUtil.showToast(DynamicLanguageManager.getInstance()
									.translate("ihr360_app_public_00081"));
							return;
						}
						//文件限制
						if (file.length() >= 0 && file.length() < maxFileSize) {
							// Reached only when the size is below maxFileSize; with the default
							// limit, a file of exactly 20971520 bytes is rejected.
							ShowedFileEntity entity = new ShowedFileEntity();
							entity.setFileLength(file.length());
							entity.setFileName(file.getName());
							// For local files the absolute path serves as the file id.
							entity.setFileId(file.getAbsolutePath());
							entity.setLastModifyTime(file.lastModified());
							entity.setIsLocalFile(true);
							selectedFiles.add(entity);
							onFilesSelected(selectedFiles);
						} else {
							onPickCanceled();
							ToastUtil.showToast(DynamicLanguageManager.getInstance()
									.translate("ihr360_app_public_00082"));
						}
					} else {
						onPickCanceled();
						ToastUtil.showToast(DynamicLanguageManager.getInstance()
								.translate("ihr360_app_public_00083"));
					}
				}
				break;
			case 1002:
				// The captured image is compressed in place, overwriting the file the camera
				// wrote.
				if (CheckUtils.isNotEmpty(cameraImagePath)) {
					File file = new File(cameraImagePath);
					FileUtil.compressImage(file, file);
				}
				selectedImagePaths.add("file:///" + cameraImagePath);
				onPhotoTaken("file:///" + cameraImagePath);
				LogUtil.i("file:///" + cameraImagePath);
				break;
			case 1001:
				// Without data there is nothing to read, and no hook is called.
				if (data == null) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					if (CheckUtils.isNotEmpty(data.getClipData())) {
						for (int i = 0; i < data.getClipData().getItemCount(); i++) {
							Uri uri = data.getClipData().getItemAt(i).getUri();
							String path = FileUtil.getImagePath(uri);
							selectedImagePaths.add("file:///" + path);
						}
					} else if (CheckUtils.isNotEmpty(data.getData())) {
						String path = FileUtil.getImagePath(data.getData());
						selectedImagePaths.add("file:///" + path);
					}
				} else {
					Bundle bundle = data.getBundleExtra(ConstantUtil.BUNDLE_KEY);
					if (bundle != null && bundle.containsKey("selectedImgUrl")) {
						ArrayList<String> list = bundle.getStringArrayList("selectedImgUrl");
						if (CheckUtils.isNotEmpty(list)) {
							selectedImagePaths.addAll(list);
						}
					}
				}
				// Called even when nothing was found, and then it receives an empty list.
				onImagesSelected(selectedImagePaths);
				LogUtil.i(selectedImagePaths.toString());
				break;
			default:
				break;
		}
	}

	/**
	 * Receives the selectedFiles field itself, which the next successful result clears; copy it if
	 * it must be kept.
	 */
	protected void onFilesSelected(List<ShowedFileEntity> selectedFiles) {

	}

	/**
	 * Receives the selectedImagePaths field itself, which is cleared on every successful result.
	 */
	protected void onImagesSelected(List<String> selectedImagePaths) {

	}

	protected void onPhotoTaken(String path) {

	}

	/**
	 * Called on a denied or failed permission request, a cancelled pick sheet, or a rejected file;
	 * empty by default.
	 */
	protected void onPickCanceled() {
	}

}
