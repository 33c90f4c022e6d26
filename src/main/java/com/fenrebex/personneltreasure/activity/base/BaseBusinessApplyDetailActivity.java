/*
 * An abstract detail screen for a business application that adds a footer where the user writes a
 * comment, attaches photos and files and submits them with the current location, plus a menu
 * action that cancels the application. Submitting stores the number of photos and files in
 * pendingCount and starts their uploads. Each completion callback (onUploadFinished for files
 * already on the server, onUploadResult for new uploads) decrements the counter, and the one that
 * reaches zero calls finishSubmit, which passes the collected fileIds to doSubmit. The status
 * given to updateStatusImage decides whether the cancel menu item is shown. sendCancelRequest
 * records a result status that finishWithResult returns to the calling screen when the page is
 * closed with back.
 */
package com.fenrebex.personneltreasure.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 业务申请详情里面会有“确定”、“取消”按钮，确定按钮的点击后会进入提交申请流程 */

public abstract class BaseBusinessApplyDetailActivity extends BaseBusinessDetailActivity {
	
	private ImageView commentButton;
	protected ImageView uploadIcon;
	private ImageView uploadButton;
	private Button confirmButton, cancelButton;
	private RelativeLayout attachmentContainer, uploadContainer;
	private LinearLayout inputContainer, actionContainer, extraContainer;
	protected NoScrollListView attachmentList;
	private EditText commentInput;
	private ImageView pickButton;
	private TextView locationText;
	
	private NoScrollGridView imageGrid;
	private NoScrollListView fileList;
	
	protected FileListAdapter fileAdapter;
	protected PhotoGridAdapter imageAdapter;
	protected List<ShowedFileEntity> files = new ArrayList<>();
	
	/** 服务器端已存在的文件的fileId */
	protected List<String> existingFileIds = new ArrayList<String>();
	/** 图片文件被选中时保存的图片资源路径 */
	protected List<String> imagePaths = new ArrayList<String>();
	
	/**
	 * Number of uploads still outstanding in the current submit; it is set in submitApply and
	 * decremented by both upload callbacks.
	 */
	protected int pendingCount;
	
	/** 是否已经取消此申请，此标签用于finish()调用时设置activity执行结果用 */
	private boolean cancelRequested = false;
	/** 保存当次提交过程中上传的所有文件列表的fileId */
	private List<String> newFileIds = new ArrayList<String>();
	/**
	 * Stays null until updateStatusImage is first called; canCancel treats null as cancellable,
	 * but the menu also waits for statusReceived.
	 */
	private PaymentStatus approveStatus = null;
	
	/**
	 * Shared press effect that grows a view from 85% to 100% of its size around its centre;
	 * duration, delay and fill are set in setupAnimation.
	 */
	private final ScaleAnimation clickAnimation = new ScaleAnimation(0.85f, 1.0f, 0.85f, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);
	
	@Override
	protected void initContent() {
		View addedView = inflater.inflate(R.layout.base_business_process_apply_item_detail, null);
		
		uploadButton = (ImageView) addedView
				.findViewById(R.id.upload_button);
		uploadContainer = (RelativeLayout) addedView.findViewById(R.id.upload_container);
		extraContainer = addedView.findViewById(R.id.extra_container);
		attachmentContainer = (RelativeLayout) addedView.findViewById(R.id.attachment_container);
		commentButton = (ImageView) addedView
				.findViewById(R.id.comment_button);
		uploadIcon = (ImageView) addedView.findViewById(R.id.upload_icon);
		attachmentList = (NoScrollListView) addedView.findViewById(R.id.attachment_list);
		pickButton = (ImageView) addedView.findViewById(R.id.pick_button);
		confirmButton = (Button) addedView.findViewById(R.id.confirm_button);
		cancelButton = (Button) addedView.findViewById(R.id.cancel_button);
		commentInput = (EditText) addedView.findViewById(R.id.comment_input);
		locationText = (TextView) addedView.findViewById(R.id.location_text);
		inputContainer = (LinearLayout) addedView.findViewById(R.id.input_container);
		actionContainer = (LinearLayout) addedView.findViewById(R.id.action_container);
		
		// The row whose employee-count editor is hidden here is reused to host the attachment file
		// list.
		View attachmentRow = addedView.findViewById(R.id.editEmployeeCountRow);
		attachmentRow.findViewById(R.id.editEmployeeCount).setVisibility(View.GONE);
		
		imageGrid = addedView.findViewById(R.id.attachmentGridView);
		fileList = attachmentRow.findViewById(R.id.attachmentListView);
		fileAdapter = new FileListAdapter(context, files);
		fileList.setAdapter(fileAdapter);
		
		// Up to 9 photos; the adapter's own add cell is hidden because photos are added through
		// pickButton instead.
		imageAdapter = new PhotoGridAdapter(
				context, imagePaths, 9);
		imageAdapter.setShowAddButton(false);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setNumColumns(4);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handleItemClick(imageAdapter, position);
			}
		});
		// A long press toggles the photo's checked state in the adapter; uploadImagePaths later
		// uploads the adapter's selected items.
		imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoGridAdapter adapter = (PhotoGridAdapter) parent.getAdapter();
				return adapter.toggleChecked(parent, view, position, id);
			}
		});

		// Upload controls and the attachment list start hidden; subclasses reveal them through
		// setUploadVisible and setAttachmentVisible.
		super.setViewsVisibility(View.GONE, uploadButton, uploadContainer,
				attachmentList);

		setupAnimation();
		
		super.addFooterView(addedView);
		
		setUploadVisible(Boolean.FALSE);
		uploadButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadButton.startAnimation(clickAnimation);
				
				uploadImages();
			}
		});
		// Tapping the icon animates uploadButton, just as the button itself does, and then sends
		// the same request.
		uploadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadButton.startAnimation(clickAnimation);
				
				uploadImages();
			}
		});
		commentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleInput(true);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleInput(false);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitApply();
			}
		});
		pickButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<ActionSheetDialog.ActionItem> actionItems = new ArrayList<ActionSheetDialog.ActionItem>();
				// 添加“拍照”
				actionItems.add(createCameraPickDialog(imageAdapter.getPhotoCount(), imageAdapter.getMaxCount()));
				showOptionsDialog(actionItems);
			}
		});
		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openShowedFile(fileAdapter.getItem(position));
			}
		});
		fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens a choice dialog under request code 10021; returning true consumes the long
				// press, so no item click follows it.
				showChoiceDialog(position, 10021);
				return true;
			}
		});
	}
	
	private void setupAnimation() {
		// 1.5 s scale with a 100 ms delay; fillAfter keeps the full-size end state after the
		// animation finishes.
		clickAnimation.setDuration(1500);
		clickAnimation.setFillAfter(true);
		clickAnimation.setStartOffset(100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
	}

	/**
	 * Shows or hides only the upload button and its container; the attachment list is handled
	 * separately by setAttachmentVisible.
	 */
	protected void setUploadVisible(Boolean show) {
		super.setViewsVisibility(isTrue(show) ? View.VISIBLE : View.GONE, uploadButton,
				uploadContainer);
	}
	
	protected void setAttachmentVisible(boolean show) {
		super.setViewsVisibility(show ? View.VISIBLE : View.GONE, attachmentContainer,
				attachmentList);
	}
	
	@Override
	protected void setupBackNavigation() {
		// Makes the on-screen back go through finishWithResult, the same as the hardware back key
		// in onKeyDown, so a completed cancel is still reported to the caller.
		super.backClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		};
		
		super.setupBackNavigation();
	}
	
	/**
	 * Cancel is offered for every status except CANCEL_PROCESSING, CANCEL and REJECTED.
	 */
	private boolean canCancel() {
		return approveStatus != PaymentStatus.CANCEL_PROCESSING 
				&& approveStatus != PaymentStatus.CANCEL
				&& approveStatus != PaymentStatus.REJECTED;
	}

	@Override
	protected void showApprovalList(List<ApproveEntity> list) {
		// Entries chosen by filterVisibleApprovals are shown as approvals, and whatever remains in
		// the passed list is shown as the process list; removeAll changes the caller's list.
		final List<ApproveEntity> waitingList = filterVisibleApprovals(list);
		if (!isListEmpty(list)) {
			list.removeAll(waitingList);
		}
		super.showApprovalList(waitingList);
		
		super.showProcessList(list);
	}

	/** “确定”按钮点击时调用的方法 */
	private void submitApply() {
		// Submitting needs a located place name; without one, a GPS error toast is shown and
		// nothing is uploaded.
		if (currentLocation == null || StringMoneyUtils.isBlank(currentLocation.getLocationName())) {
			super.showToast(CommonUtil.getString(R.string.gps_error));
			return;
		}
		
		// clear last records
		existingFileIds.clear();
		newFileIds.clear();
		// Example: 2 photos and 3 files give pendingCount 5, and the fifth completion callback
		// triggers finishSubmit.
		int total = imageAdapter.getPhotoCount() + fileAdapter.getCount();
		// Set before any upload starts, because uploadFileList calls onUploadFinished
		// synchronously for files already on the server.
		pendingCount = total;
		super.showProgress(CommonUtil.getString(R.string.bl_submitting));
		uploadFileList();
		uploadImagePaths("api/badge/application/image/upload/v1");
		// 如果没有需要上传的文件，则直接进入提交流程
		if (total == 0) {
			finishSubmit();
		}
	}
	
	/** 将输入区域数据恢复到初始状态 */
	private void resetInput() {
		// Clears the comment, both id lists and the picked photos and files, then refreshes both
		// adapters.
		commentInput.setText("");
		existingFileIds.clear();
		newFileIds.clear();
		imagePaths.clear();
		files.clear();
		fileAdapter.notifyDataSetChanged();
		imageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends the subclass's apply request behind a progress dialog; on a non-null response it shows
	 * that text as a toast and hides both the upload button and icon.
	 */
	private void uploadImages() {
		ApiRequest request = buildApplyRequest();
		request.setNode(createTextRequest(CommonUtil.getString(R.string.bl_submitting)));
		executeRequest(request, true, new ResultCallback<String>() {

			@Override
			public void onSuccess(String content, boolean isFromCache) {
				closeProgressDialog();
				if (content != null) {
					showToast(content);
					if (uploadButton.getVisibility() == View.VISIBLE) {
						uploadButton.setVisibility(View.GONE);
					}
					if (uploadIcon.getVisibility() == View.VISIBLE) {
						uploadIcon.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onError(ErrorEntity error, boolean isFromCache) {
				showError(error);
			}
		});
	}
	
	private void finishSubmit() {
		// The comment is trimmed; after doSubmit runs, the input area is hidden again through
		// toggleInput(false).
		String comment = commentInput.getText().toString().trim();
		
		doSubmit(currentLocation, comment, newFileIds, existingFileIds);
		
		toggleInput(false);
	}
	
	protected ApiRequest buildCancelRequest(String detailId) {
		return new ApiRequest(baseUrl + "api/hasten/application/cancel/v1", context,
				super.createParamMap("dataId", detailId), new BooleanParser("booleanValue"));
	}
	
	/** 关闭页面；若已取消申请，则带回执行结果 */
	protected void finishWithResult() {
		// Only after a cancel response has arrived, whether success or failure, does the caller
		// receive RESULT_OK with the status type and the detail id; otherwise the page just
		// closes.
		if (cancelRequested) {
			Intent i = new Intent();
			i.putExtra(PaymentStatus.class.getName(), resultStatus);
			i.putExtra("push_detail_id", getDetailId());
			
			setResult(Activity.RESULT_OK, i);
			finish();
		}
		else {
			finish();
		}
	}
	
	/** 当前申请的ID */
	protected abstract String getDetailId();

	/** used in {@link BaseBusinessApplyDetailActivity#finishWithResult()} for set activity result */
	private String resultStatus;

	/**
	 * Local files are uploaded by their fileId; files that are not local count as finished at
	 * once, so their ids go straight into existingFileIds; an empty list does nothing.
	 */
	protected void uploadFileList() {
		if (!isListEmpty(files)) {
			for (ShowedFileEntity file : files) {
				if (isTrue(file.getIsLocalFile())) {
					// 如果是新添加的文件，需要上传
					uploadAttachment(file.getFileId());
				}
				else {
					// 如果是已经上传了的文件，则直接放到需要传递给后台的fileId列表中
					onUploadFinished(file.getFileId());
				}
			}
		}
	}

	/** 逐个上传选中的图片 */
	protected void uploadImagePaths(String actionPath) {
		// Each selected photo is uploaded separately to the given action path.
		if (imageAdapter.getPhotoCount() > 0) {
			Iterator<String> iterator = imageAdapter.getSelectedItems().iterator();
			while (iterator.hasNext()) {
				super.uploadPicture(iterator.next(), actionPath);
			}
		}
	}

	protected abstract ApiRequest buildApplyRequest();
	
	@Override
	protected void onUploadFinished(String fileId) {
		existingFileIds.add(fileId);
		// Pre-decrement, so finishSubmit runs once, when the last outstanding item reports back.
		if (--pendingCount == 0) {
			finishSubmit();
		}
	}
	
	protected void doSubmit(LocationEntity locationEntity, String comment,
			List<String> uploadedFileIds, List<String> existingFileIds) {
		// The default implementation throws, so any subclass whose confirm button can be pressed
		// must override this.
		throw new RuntimeException("Not implemented.");
	}
	
	@Override
	protected void onUploadResult(String fileId) {
		newFileIds.add(fileId);
		if (--pendingCount == 0) {
			finishSubmit();
		}
	}
	
	@Override
	protected void onPhotoTaken(String imagePath) {
		imagePaths.addAll(super.mergeSelectedItem(imagePaths, imageAdapter, "file:///" + imagePath));
		imageAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onPicturesPicked(List<String> pathList) {
		imagePaths.addAll(super.mergeSelectedItems(imagePaths, imageAdapter, pathList));
		imageAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onFilesPicked(List<ShowedFileEntity> fileEntityList) {
		// An empty pick is ignored; otherwise the files are appended and the list is shown once it
		// has entries.
		if (!super.isListEmpty(fileEntityList)) {
			files.addAll(fileEntityList);
			fileAdapter.notifyDataSetChanged();
			updateFileListVisibility();
		}
	}
	
	@Override
	protected void onChoiceSelected(int actionId, int position, int requestCode) {
		// 10021 is the same request code that the file list's long-click passes to showChoiceDialog;
		// the position is checked because the list may have changed while the dialog was open.
		if (requestCode == 10021 && super.isValidListPosition(files, position)) {
			files.remove(position);
			fileAdapter.notifyDataSetChanged();
			updateFileListVisibility();
		}
	}
	
	private void toggleInput(boolean show) {
		// Resets only when the input is opened from hidden, so showing it again while open keeps
		// the text already typed.
		if (commentInput.getVisibility() == View.GONE && show) {
			// 如果显示输入框，则首先重置控件状态
			resetInput();
		}
		
		// The comment box, its containers, the location line and the photo grid are shown or
		// hidden together.
		super.setViewsVisibility(show ? View.VISIBLE : View.GONE,
				commentInput, inputContainer, actionContainer,
				locationText, imageGrid);
		commentInput.requestFocus();
	}
	
	@Override
	protected boolean updateLocation(BDLocation location) {
		// Prefixes the address label; a null location shows the GPS error text instead of an
		// address.
		String message = CommonUtil.getString(R.string.lp_address);
		if (location == null) {
			locationText.setText(message + CommonUtil.getString(R.string.gps_error));
		}
		else {
			locationText.setText(message + location.getAddrStr());
		}

		return super.updateLocation(location);
	}
	
	private void updateFileListVisibility() {
		// The file list is visible only while the adapter holds at least one file.
		super.setViewsVisibility(fileAdapter.getCount() > 0
				? View.VISIBLE : View.GONE, fileList);
	}

	protected void showCancelDialog() {
		// The cancel request is sent from the dialog's negative listener, built for the current
		// detail id.
		ConfirmDialog dialog = new ConfirmDialog(BaseBusinessApplyDetailActivity.this);
		dialog.setTitle(CommonUtil.getString(R.string.bl_cancel_all_confirm));
		dialog.setNegativeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCancelRequest(buildCancelRequest(getDetailId()));
			}
		});
		dialog.show();
	}
	
	protected abstract void refreshAfterCancel();
	
	/**
	 * Send cancel command for this business application.
	 * <strong>Attention please</strong> to call only for cancel action.
	 *
	 * @param request request parameter used for cancel this business application.
	 */
	protected void sendCancelRequest(ApiRequest request) {
		if (request != null) {
			request.setNode(createTextRequest(
					CommonUtil.getString(R.string.bl_submitting)));
			super.executeRequest(request, true, new ResultCallback<Boolean>() {

				@Override
				public void onSuccess(Boolean content, boolean isFromCache) {
					closeProgressDialog();
					// A false response keeps the status as CANCEL_PROCESSING and shows the failure
					// toast; a true response marks it CANCEL.
					if (!content) {
						resultStatus = PaymentStatus.CANCEL_PROCESSING.getType();
						showToast(CommonUtil.getString(R.string.apply_cancel_failed));
					}
					else if (content) {
						showToast(CommonUtil.getString(R.string.cancel_success));
						resultStatus = PaymentStatus.CANCEL.getType();
					}
					
					// Set in both cases, so closing the page now returns resultStatus; the
					// subclass then refreshes its content.
					cancelRequested = true;
					refreshAfterCancel();
				}

				@Override
				public void onError(ErrorEntity error, boolean isFromCache) {
					showError(error);
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_cancel, menu);
        cancelMenuItem = menu.findItem(R.id.menu_cancel);
        // A status that came in before the menu existed decides at once.
        cancelMenuItem.setVisible(statusReceived && canCancel());
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Null until onCreateOptionsMenu runs, which is why updateStatusImage checks it before
	 * changing visibility.
	 */
	private MenuItem cancelMenuItem;

	/** Whether a status has been shown (updateStatusImage), so the menu can tell whether to offer the cancel. */
	private boolean statusReceived;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the cancel item has an action, yet the method returns true for every item without
		// calling super.
		switch (item.getItemId()) {
		case R.id.menu_cancel :
			showCancelDialog();
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes through finishWithResult, so a finished cancel still
		// reports its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected int getMaxPictureCount() {
		// Remaining photo slots; for example, a maximum of 9 with 4 already picked leaves 5.
		return imageAdapter.getMaxCount() - imageAdapter.getPhotoCount();
	}
	
	@Override
	protected void updateStatusImage(String status) {
		super.updateStatusImage(status);
		
		// Store the new status and refresh the cancel item at once if the menu already exists.
		approveStatus = PaymentStatus.fromType(status);
		statusReceived = true;
		if (cancelMenuItem != null) {
			cancelMenuItem.setVisible(canCancel());
		}
		
		Bitmap grayPic = null;
		// The comment icon is decoded in RGB_565; a decoding failure is swallowed and leaves
		// grayPic null.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();   
	          
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
		    grayPic = BitmapFactory.decodeResource(getResources(), 
		    		R.drawable.bl_icon_comment, options);
		} catch (Exception e) {
		}
		
		// A cancelled application gets a disabled comment button with a grayscale icon; every
		// other status re-enables it with the normal icon.
		if (approveStatus == PaymentStatus.CANCEL) {
			commentButton.setEnabled(false);
			
			Bitmap bitmap = BitmapUtil.getGrayBitmap(grayPic);
			if (bitmap != null) {
				commentButton.setImageBitmap(bitmap);
			}
		}
		else {
			commentButton.setEnabled(true);
			if (grayPic != null) {
				commentButton.setImageBitmap(grayPic);
			}
		}
	}
	
	/** 在可扩展区域添加视图 */
	protected void addExtraView(View view) {
		// Null views are ignored; each added view fills the width, and the container is shown once
		// it has content.
		if (view != null) {
			extraContainer.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			extraContainer.setVisibility(View.VISIBLE);
		}
	}
}
