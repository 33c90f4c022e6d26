/*
 * An approval detail screen for approvers: it adds a footer with an opinion box, agree and reject
 * buttons, pickers for next approvers and carbon copies, image and file attachments, and a counter
 * for sending honours to the proposer. Agree or reject goes through confirmApprove and a confirm
 * dialog, then uploadAttachments. Every file and picture result decrements a shared pending
 * counter, and when it reaches zero submitApprove sends the request that the subclass builds in
 * buildApproveRequest. Picker screens pass employee lists back and forth through JsonCache under
 * "selectedEmployeeList". bindApprovers and bindProposer rely on the lists, adapters and views
 * that initContent creates.
 */
package com.fenrebex.personneltreasure.activity.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.adapter.ApproveSelectAdapter;
import com.fenrebex.personneltreasure.adapter.EmployeeNameAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.RewardDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.BitmapUtil;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must build the approve request, usually from buildApproveParams. They may override
 * createRewardRequest, which returns null here.
 */
public abstract class BaseBusinessApproveDetailActivity extends BaseBusinessDetailActivity {
	/**
	 * Starts from the "has_approved" intent extra and becomes true after a successful submit. It
	 * decides whether bindApprovers shows a read-only process list or an editable approver grid,
	 * and which reward layout bindProposer shows.
	 */
	protected      boolean hasApproved;
	/**
	 * Read from the "is_could_reward" extra. bindProposer shows reward views only when this is
	 * true.
	 */
	private        boolean canReward;
	/**
	 * Set from the proposer in bindProposer and set true after a reward request succeeds. Once
	 * true, confirmApprove no longer blocks on reward validation and sends no further reward.
	 */
	private        boolean hasReward;
	/**
	 * A boxed flag kept non-null: bindApprovers maps a null argument to false, so later unboxing
	 * in conditions does not throw.
	 */
	private        Boolean isAutoApprove = false;
	private        List<EmployeeEntity> carbonCopyList;
	private        List<String> imagePaths;
	private        List<ApproveEntity> approverList;
	private        PhotoGridAdapter imageAdapter;
	private        List<String> uploadedImageIds;
	private        List<String> uploadedFileIds;
	/**
	 * Set to the number of files plus photos before uploading. Both upload callbacks decrement it,
	 * and the one that brings it to zero triggers submitApprove.
	 */
	private        int pendingUploadCount;
	private        ApproveAction currentAction;
	private        LinearLayout contentView;
	private        NoScrollListView fileListView;
	/**
	 * The same list object backs fileAdapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	protected      List<ShowedFileEntity> fileList;
	private        NoScrollGridView carbonCopyGrid, imageGrid;
	protected      NoScrollGridView approverGrid;
	private        String targetStaffName;
	private        EmployeeNameAdapter carbonCopyAdapter;
	private        ApproveSelectAdapter approverAdapter;
	protected      EditText opinionInput;
	private        EditText reasonText;
	private        EditText reasonInput;
	private        Button agreeButton, rejectButton;
	private        LinearLayout attachLayout, fileContainer, imageContainer, rewardContainer;
	private        RelativeLayout rewardLayout, approverLayout;
	private        LinearLayout rejectReasonLayout;
	private        ImageView rewardImage;
	private        ImageView subtractRewardButton;
	private        ImageView addRewardButton;
	private        ImageView addCarbonCopyButton;
	private        ImageView addApproverButton;
	private        ImageView addApproverIcon;
	private        ImageView addAttachmentIcon;
	protected      TextView emptyText;
	private        Bitmap rewardBitmap;
	private        Bitmap grayRewardBitmap;
	private        int rewardCount = 0; //赠送荣誉次数
	/**
	 * Image slots left after server images: 9 minus the images already shown. For example, 4
	 * existing images leave 5. refreshRewardCount pushes this value into imageAdapter.
	 */
	private        int maxImageCount = 9;
	/**
	 * File slots left after server attachments: 3 minus the attachments already shown. For
	 * example, 1 existing attachment leaves 2; at 0 the file option is dropped from the attachment
	 * sheet.
	 */
	private        int maxFileCount = 3;
	protected      FileListAdapter fileAdapter;

	@Override
	protected int getMaxPictureCount() {
		// Remaining picker capacity: with an adapter max of 5 and 2 photos picked, the picker may
		// return 3 more.
		return imageAdapter.getMaxCount() - imageAdapter.getPhotoCount();
	}

	@Override
	protected void onFilesPicked(List<ShowedFileEntity> paths) {
		// Empty picks are ignored. Otherwise files are appended and the list view shows once it
		// holds anything.
		if (!super.isListEmpty(paths)) {
			fileList.addAll(paths);
			fileAdapter.notifyDataSetChanged();
			super.setViewsVisibility(!CheckUtils.isEmpty(fileList) ? View.VISIBLE : View.GONE, fileListView);
		}
	}

	@Override
	protected void onPicturesPicked(List<String> pictures) {
		// Only the items that mergeSelectedItems returns for the current list and adapter are
		// appended. The grid is hidden again when no photo is selected.
		imagePaths.addAll(super.mergeSelectedItems(imagePaths, imageAdapter, pictures));
		imageAdapter.notifyDataSetChanged();
		super.setViewsVisibility(imageAdapter.getPhotoCount() > 0 ? View.VISIBLE : View.GONE, imageGrid);
	}

	@Override
	protected void onPhotoTaken(String photo) {
		onPicturesPicked(Collections.singletonList("file:///" + photo));
	}

	@Override
	protected void onUploadResult(String imageUrl) {
		// Image and file uploads share one counter, so they may finish in any order. With 2 files
		// and 1 photo the counter starts at 3, and the third callback submits.
		uploadedImageIds.add(imageUrl);
		pendingUploadCount--;
		if (pendingUploadCount == 0) {
			submitApprove();
		}
	}

	@Override
	protected void onUploadFinished(String fileUrl) {
		uploadedFileIds.add(fileUrl);
		pendingUploadCount--;
		if (pendingUploadCount == 0) {
			submitApprove();
		}
	}

	@Override
	protected void showAttachments(List<ServerFileEntity> attachments) {
		if (!CheckUtils.isEmpty(attachments)) {
			// For example, 2 existing attachments leave 1 file slot. refreshRewardCount then
			// re-evaluates the attachment icon before the base class renders the list.
			maxFileCount = 3 - attachments.size();
		}
		refreshRewardCount();
		super.showAttachments(attachments);
	}

	@Override
	protected void onChoiceSelected(int actionId, int position, int requestCode) {
		// The request code says which list the long-pressed item came from. It matches the code
		// passed to showChoiceDialog in initContent.
		if (10016 == requestCode) {
			// position indexes the list behind the long-pressed item's adapter, so the list and
			// the adapter stay in step.
			carbonCopyList.remove(position);
			carbonCopyAdapter.notifyDataSetChanged();
		} else if (10005 == requestCode) {
			approverList.remove(position);
			approverAdapter.notifyDataSetChanged();
		} else if (requestCode == 55001) {
			fileList.remove(position);
			fileAdapter.notifyDataSetChanged();
			super.setViewsVisibility(!CheckUtils.isEmpty(fileList) ? View.VISIBLE : View.GONE, fileListView);
		}
		// The base handler runs after any local removal, whatever the request code.
		super.onChoiceSelected(actionId, position, requestCode);
	}

	/**
	 * Returns false when there is no proposer; otherwise it returns the base class's isFemale
	 * check of the proposer's sex.
	 */
	private boolean applyProposerSex(ProposerEntity proposer) {
		if (proposer == null) {
			return false;
		} else {
			return super.isFemale(proposer.getSex());
		}
	}

	private void onApproversSelected(List<EmployeeEntity> selects) {
		// The entries that the adapter reports from getSelectedItems are removed first, then each
		// picked employee is converted with toApprove and appended. Re-picking the same people
		// therefore replaces them rather than duplicating them, while the other entries stay.
		List<ApproveEntity> unselects = approverAdapter.getSelectedItems();
		if (!super.isListEmpty(unselects)) {
			approverList.removeAll(unselects);
		}
		if (!super.isListEmpty(selects)) {
			for (EmployeeEntity staff : selects) {
				approverList.add(approverAdapter.toApprove(staff));
			}
		}
		approverAdapter.notifyDataSetChanged();
		approverGrid.setVisibility(isListEmpty(approverList) ? View.GONE : View.VISIBLE);
	}

	private void submitApprove() {
		// A null request from the subclass aborts the submit silently; nothing is sent.
		ApiRequest request = buildApproveRequest(currentAction);
		if (request == null) {
			return;
		}
		request.setNode(super.createTextRequest(AppHelper.getString2(R.string.action_submit)));
		// Only response code 0 counts as success. Any other code leaves the screen open with
		// hasApproved unchanged.
		super.executeRequest(request, true, new ResultCallback<Integer>() {
			@Override
			public void onError(ErrorEntity error, boolean isCache) {
				BaseBusinessApproveDetailActivity.this.showError(error);
			}

			@Override
			public void onSuccess(Integer response, boolean isCache) {
				if (response == 0) {
					hasApproved = true;
					// A one-second delay runs before finishWithApproved closes the screen.
					Observable.timer(1L, TimeUnit.SECONDS)
							.subscribe(new Consumer<Long>() {
								@Override
								public void accept(Long aLong) throws Exception {
									finishWithApproved();
								}
							});
				}
			}
		});
	}

	protected void bindApprovers(List<ApproveEntity> approvals, Boolean isAutoSubmitAutoApprove) {
		// A null flag means not auto-approved. When auto-approved, the icon for adding approvers
		// is hidden.
		isAutoApprove = (isAutoSubmitAutoApprove != null) ? isAutoSubmitAutoApprove : false;
		addApproverIcon.setVisibility(isAutoApprove ? View.GONE : View.VISIBLE);

		// Visible approvals always go to the approval list. After approval, the remaining entries
		// are removed from the caller's list in place and shown as the process list; before
		// approval, the whole list, visible ones included, becomes the editable approverList.
		List<ApproveEntity> visibleApprovals = super.filterVisibleApprovals(approvals);
		super.showApprovalList(visibleApprovals);

		if (hasApproved) {
			approvals.removeAll(visibleApprovals);
			super.showProcessList(approvals);
		} else {
			approverList.clear();
			approverList.addAll(approvals);
			approverAdapter.notifyDataSetChanged();
			approverGrid.setVisibility(isListEmpty(approverList) ? View.GONE : View.VISIBLE);
		}
	}

	private void loadRewardImage() {
		refreshRewardView();
		// The bitmap is cached after the first load, so later calls only refresh the count and
		// swap the image.
		if (rewardBitmap != null) {
			return;
		}
		// displayImage itself puts the loaded image into rewardImage. The colour and gray copies
		// are kept so refreshRewardView can switch between them without reloading.
		ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), rewardImage, ImageLoaderOptionsUtil.getRewardOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					rewardBitmap = loadedImage;
					grayRewardBitmap = BitmapUtil.getGrayBitmap(rewardBitmap);
				}
			}
		});
	}

	private List<String> getCarbonCopyIds() {
		// Null employees and blank staff ids are skipped, so an empty or missing list gives an
		// empty id list.
		List<String> result = new ArrayList<>();
		if (!super.isListEmpty(carbonCopyList)) {
			for (EmployeeEntity employee : carbonCopyList) {
				if (employee != null && StringMoneyUtils.isNotBlank(employee.getStaffId())) {
					result.add(employee.getStaffId());
				}
			}
		}
		return result;
	}


	private List<ActionSheetDialog.ActionItem> buildAttachmentItems() {
		List<ActionSheetDialog.ActionItem> items = new ArrayList<>();
		// Picture options appear only while image slots remain, and the file option only while
		// file slots remain. If both are zero, refreshRewardCount has already hidden the icon that
		// opens this sheet.
		if (maxImageCount > 0) {
			items.addAll(createPickOptions(imageAdapter.getPhotoCount(), imageAdapter.getMaxCount()));
		}
		if (maxFileCount > 0) {
			items.add(createRemainingFileDialog(fileAdapter.getCount(), maxFileCount));
		}
		return items;
	}

	private void initIntentData() {
		Intent data = super.getIntent();
		// A missing extra means not yet approved, so the approval controls stay visible.
		boolean viewed = data.getBooleanExtra("has_approved", false);
		hasApproved = viewed;
		setActionsVisible(!viewed);
		canReward = data.getBooleanExtra("is_could_reward", false);
	}

	private void refreshRewardView() {
		// The count text updates even before the image has loaded; the image swap waits until a
		// bitmap exists.
		reasonInput.setText(String.valueOf(rewardCount));
		if (rewardBitmap == null) {
			return;
		}
		// A positive count shows the colour star and zero shows the gray one. The gray copy is
		// derived lazily if the load listener did not produce it.
		if (rewardCount > 0) {
			rewardImage.setImageBitmap(rewardBitmap);
		} else {
			if (grayRewardBitmap == null) {
				grayRewardBitmap = BitmapUtil.getGrayBitmap(rewardBitmap);
			}
			if (grayRewardBitmap != null) {
				rewardImage.setImageBitmap(grayRewardBitmap);
			}
		}
	}

	private boolean validateReward() {
		// A positive count needs reason text, and a zero count must have none. For example, count
		// 2 with blank text shows a toast and returns false, while count 0 with blank text passes.
		if (rewardCount > 0 && StringMoneyUtils.isBlank(reasonText.getText().toString().trim())) {
			super.showToast(AppHelper.getString2(R.string.message_saycomefirst));
			return false;
		} else if (rewardCount == 0 && StringMoneyUtils.isNotBlank(reasonText.getText().toString().trim())) {
			super.showToast(String.format(AppHelper.getString2(R.string.message_reward_attention), 0));
			return false;
		}
		return true;
	}

	private void uploadAttachments() {
		// The lists are created lazily and cleared on each attempt, so a retry does not resend ids
		// from an earlier run.
		if (uploadedImageIds == null) {
			uploadedImageIds = new ArrayList<>();
		}
		if (uploadedFileIds == null) {
			uploadedFileIds = new ArrayList<>();
		}
		uploadedImageIds.clear();
		uploadedFileIds.clear();
		super.showProgress(AppHelper.getString2(R.string.action_submit));
		// This counts every file, local or already on the server, plus the selected photos. With
		// nothing to upload it submits at once.
		pendingUploadCount = fileAdapter.getCount() + imageAdapter.getPhotoCount();
		if (pendingUploadCount == 0) {
			submitApprove();
			return;
		}
		if (!CheckUtils.isEmpty(fileList)) {
			for (ShowedFileEntity file : fileList) {
				// Server files are not uploaded again: their ids go straight through
				// onUploadFinished. If every item is remote, the submit happens inside this loop.
				if (file.getIsLocalFile()) {
					uploadAttachment(file.getFileId());
				} else {
					onUploadFinished(file.getFileId());
				}
			}
		}
		if (imageAdapter.getPhotoCount() > 0) {
			List<String> pictures = imageAdapter.getSelectedItems();
			for (String picture : pictures) {
				// Each selected picture is uploaded to the common image endpoint, and its id
				// arrives in onUploadResult.
				uploadPicture(picture, "api/common/uploadImage/v1");
			}
		}
	}

	protected void finishWithApproved() {
		// Event code 2 is posted on the event bus, and the caller receives RESULT_OK with
		// "has_approved" set to true.
		EventBusUtil.sendEvent(new Event<>(2));
		Intent intent = new Intent();
		intent.putExtra("has_approved", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	protected void setAttachLayoutVisible(boolean visible) {
		super.setViewsVisibility(visible ? View.VISIBLE : View.GONE, rewardLayout);
	}

	protected void setFileContainerVisible(boolean visible) {
		super.setViewsVisibility(visible ? View.VISIBLE : View.GONE, fileContainer);
	}

	protected void setActionsVisible(boolean visible) {
		// One switch covers the opinion box, both buttons, the approver grid and the attachment
		// and approver layouts, plus the carbon-copy views through setCarbonCopyVisible.
		super.setViewsVisibility(visible ? View.VISIBLE : View.GONE,
				opinionInput, agreeButton, rejectButton, approverGrid, fileContainer, attachLayout, approverLayout);
		setCarbonCopyVisible(visible);
	}

	private void setRewardVisible(boolean visible) {
		super.setViewsVisibility(visible ? View.VISIBLE : View.GONE, rewardContainer, addApproverButton);
	}

	protected void setCarbonCopyVisible(boolean visible) {
		super.setViewsVisibility(visible ? View.VISIBLE : View.GONE, carbonCopyGrid, rewardLayout);
	}

	protected void setRejectReasonVisible(boolean visible) {
		super.setViewsVisibility(visible ? View.VISIBLE : View.GONE, rejectReasonLayout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results for the two picker request codes are handled here. Everything else,
		// including cancelled pickers, falls through to the base class.
		if (RESULT_OK == resultCode) {
			if (requestCode == 10005) {// 选择下一流程的批准人列表
				// The approver picker uses two cache keys, and both are cleared so a later picker
				// does not start from stale data.
				List<EmployeeEntity> selectedApproves = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
				onApproversSelected(selectedApproves);
				JsonCache.remove(true, "selectedEmployeeList");
				JsonCache.remove(true, "cant_selectedEmployeeList");
				super.hideKeyboard();
				return;
			} else if (requestCode == 10016) {// 选择抄送列表
				// Carbon copies are replaced wholesale with the picker's list; an empty result
				// clears them.
				List<EmployeeEntity> carbonCopy = JsonCache.getList(true, "selectedEmployeeList",
						EmployeeEntity.class);
				carbonCopyList.clear();
				if (!super.isListEmpty(carbonCopy)) {
					carbonCopyList.addAll(carbonCopy);
				}
				JsonCache.remove(true, "selectedEmployeeList");
				refreshCarbonCopyView();
				super.hideKeyboard();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initIntentData runs after super.onCreate and calls setActionsVisible, which touches the
		// footer views.
		context = this;
		initIntentData();
	}

	protected HashMap<String, Object> buildRewardParams(String remark, int rewardCount, List<String> urls) {
		HashMap<String, Object> reasonParams = new HashMap<>();
		// senderId is the signed-in user and targetStaffId is the proposer, or an empty string
		// when there is none. number is the honour count.
		reasonParams.put("senderId", app.getUserInfo().getStaffId());
		reasonParams.put("targetStaffId", proposer != null ? proposer.getStaffId() : "");
		reasonParams.put("reason", remark);
		reasonParams.put("number", rewardCount);
		reasonParams.put("honourImageIdList", urls);
		return reasonParams;
	}

	protected abstract ApiRequest buildApproveRequest(ApproveAction action);

	protected ApiRequest createRewardRequest(String remark, int rewardCount, List<String> honourImageIds) {
		return null;
	}

	private void confirmApprove(final ApproveAction action) {
		// Stored so that submitApprove, which runs only after all uploads report back, knows which
		// action to send.
		currentAction = action;
		// This stops only when validation fails and no reward has been given yet. After a reward
		// the reward fields no longer block approval, though validateReward may still show its
		// toast.
		if (!validateReward() && !hasReward) {
			return;
		}

		ConfirmDialog dialog = new ConfirmDialog(context);
		// proposer is non-null here because both button handlers return early without one.
		dialog.setTitle(buildActionTitle(currentAction, proposer.getName()));
		dialog.setNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's negative listener starts the upload and submit chain. If no reward
				// has been given yet and the count is non-zero, it also sends a reward using the
				// reason text and no image ids.
				currentAction = action;
				uploadAttachments();
				if (!hasReward && rewardCount != 0) {
					executeReward(createRewardRequest(reasonText.getText().toString().trim(), rewardCount, null));
				}
			}
		});
		dialog.show();
	}

	protected void executeReward(ApiRequest request) {
		super.executeRequest(request, false, new ResultCallback<Integer>() {
			@Override
			public void onError(ErrorEntity error, boolean isCache) {
				BaseBusinessApproveDetailActivity.this.showError(error);
			}

			@Override
			public void onSuccess(Integer response, boolean isCache) {
				// On code 0 the reward is marked as given and both reward layouts are hidden, so
				// it cannot be sent twice from this screen.
				if (response == 0) {
					BaseBusinessApproveDetailActivity.this.showToast(AppHelper.getString2(R.string.message_reward_success));
					hasReward = true;
					setRewardVisible(false);
					setRejectReasonVisible(false);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant for request code 11 loads the reward image. On a refusal, loadRewardImage
		// is not called, so the count text is not refreshed here.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (requestCode == 11) {
				loadRewardImage();
			}
		}
	}

	private void refreshCarbonCopyView() {
		// Shows the carbon-copy grid only when the list holds entries, then redraws it.
		super.setViewsVisibility(super.isListEmpty(carbonCopyList) ? View.GONE : View.VISIBLE, carbonCopyGrid);
		carbonCopyAdapter.notifyDataSetChanged();
	}

	protected List<Map<String, String>> buildLocationItems(List<OutSignLocationEntity> positions) {
		List<Map<String, String>> items = new ArrayList<>();
		if (!super.isListEmpty(positions)) {
			// Each location yields three rows: time, place and reason. The place row also carries
			// latitude and longitude, so two locations give six items.
			for (int i = 0; i < positions.size(); i++) {
				OutSignLocationEntity location = positions.get(i);
				items.add(buildParamMap(AppHelper.getString2(R.string.time), TimeUtil.longToYearMonthDayTime(location.getSignTime())));
				Map<String, String> map = buildParamMap(AppHelper.getString2(R.string.place), location.getLocationName());
				if (map != null) {// 添加经纬度
					map.put("latitude", location.getLatitude() + "");
					map.put("longitude", location.getLongitude() + "");
				}
				items.add(map);
				items.add(buildParamMap(AppHelper.getString2(R.string.reason), location.getReason()));
			}
		}
		return items;
	}

	protected void bindProposer(ProposerEntity data, String targetStaffName) {
		super.showProposer(data);
		// Reset first so a proposer without the flag counts as not yet rewarded.
		this.hasReward = false;
		if (data != null && data.getHasReward() != null) {
			hasReward = data.getHasReward();
		}
		this.targetStaffName = targetStaffName;
		applyProposerSex(data);
		// Reward views appear only when rewarding is allowed and not yet done. After approval,
		// rewardContainer and addApproverButton show; before it, rejectReasonLayout shows.
		if (!hasReward && canReward) {
			if (hasApproved) {
				setRewardVisible(true);
			} else {
				setRejectReasonVisible(true);
			}
		}
	}

	@Override
	protected void showImageGrid(List<String> pictures) {
		if (!CheckUtils.isEmpty(pictures)) {
			// For example, 3 existing images leave 6 slots.
			maxImageCount = 9 - pictures.size();
		}
		refreshRewardCount();
		super.showImageGrid(pictures);
	}

	@Override
	protected void updateStatusImage(String status) {
		super.updateStatusImage(status);
		// A cancelled record hides every reward and approval control, whatever hasApproved says.
		if (PaymentStatus.isCancelled(status)) {
			setRewardVisible(false);
			setRejectReasonVisible(false);
			setActionsVisible(false);
		}
	}

	protected void addCustomView(View view) {
		if (view != null) {
			// Custom views are appended full width below the images, and the container is made
			// visible.
			imageContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageContainer.setVisibility(View.VISIBLE);
		}
	}

	protected LinearLayout getContentView() {
		return contentView;
	}

	public List<ApproveEntity> getApproveList() {
		return approverList;
	}

	public ImageView getAddApproverIcon() {
		return addApproverIcon;
	}

	protected boolean isAgreeWithoutApprovers(ApproveAction action) {
		// True only for AGREE with no selected employees in the approver adapter.
		return ApproveAction.AGREE == action && approverAdapter.getSelectedEmployees().size() == 0;
	}

	protected String buildActionTitle(ApproveAction action, String staffName) {
		// Reject gets the disagree text. Agree gets the warning about no next approvers only when
		// not auto-approved and none are selected; otherwise it gets the plain agree text.
		// staffName fills the format placeholder.
		if (ApproveAction.REJECT == action) {
			return String.format(AppHelper.getString2(R.string.message_confirm_disagree), staffName);
		} else if (!isAutoApprove && isAgreeWithoutApprovers(action)) {
			return String.format(AppHelper.getString2(R.string.message_confirm_agree_without_next_approvers), staffName);
		} else {
			return String.format(AppHelper.getString2(R.string.message_confirm_agree), staffName);
		}
	}

	protected boolean containsCurrentUser(List<ApproveEntity> positive) {
		if (super.isListEmpty(positive)) {
			return false;
		}
		for (ApproveEntity approve : positive) {
			// Compares the signed-in user's staff id with each entry and stops at the first match.
			if (app.getUserInfo().getStaffId().equals(approve.getStaffId())) {
				return true;
			}
		}
		return false;
	}

	protected HashMap<String, Object> buildApproveParams(HashMap<String, Object> params) {
		// The caller's params are copied first, so these four keys override any with the same
		// name. The uploaded id lists go in as the field objects themselves.
		HashMap<String, Object> approveParams = new HashMap<>();
		approveParams.putAll(params);
		approveParams.put("assigneeIdList", approverAdapter.getPendingStaffIds());
		approveParams.put("carbonCopyIdList", getCarbonCopyIds());
		approveParams.put("imgIdList", uploadedImageIds);
		approveParams.put("accessoryIdList", uploadedFileIds);
		return approveParams;
	}

	@Override
	protected void initContent() {
		// Must come first: every view field used below is assigned in initCommonView.
		initCommonView();

		carbonCopyList = new ArrayList<>();
		approverList = new ArrayList<>();
		imagePaths = new ArrayList<>();
		// The adapter wraps imagePaths with the current image limit. Its own add button is hidden
		// because the attachment icon opens the options sheet.
		imageAdapter = new PhotoGridAdapter(this, imagePaths, maxImageCount);
		imageAdapter.setShowAddButton(false);
		imageGrid.setAdapter(imageAdapter);
		fileList = new ArrayList<>();

		imageGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press toggles the photo's checked state through the adapter.
				return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
			}
		});
		imageGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// After the base click handling, the grid hides itself once no photos are left.
				handleItemClick(imageAdapter, position);
				setViewsVisibility(imageAdapter.getPhotoCount() > 0 ? View.VISIBLE : View.GONE, imageGrid);
			}
		});
		fileAdapter = new FileListAdapter(this, fileList);
		fileListView.setAdapter(fileAdapter);
		fileListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openShowedFile(fileAdapter.getItem(position));
			}
		});
		fileListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showChoiceDialog(position, 55001);
				return true;
			}
		});

		addAttachmentIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptionsDialog(buildAttachmentItems());
			}
		});
		// This runs now that imageAdapter and addAttachmentIcon both exist; its null check on the
		// icon makes earlier calls do nothing.
		refreshRewardCount();

		super.addFooterView(contentView);
		// Both adapters wrap the same list objects that the picker results and long-press removals
		// edit.
		carbonCopyGrid.setAdapter(carbonCopyAdapter = new EmployeeNameAdapter(context, carbonCopyList));
		approverGrid.setAdapter(approverAdapter = new ApproveSelectAdapter(context, approverList));

		addApproverButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button opens a RewardDialog prefilled with the target staff name. On
				// confirm, it sends a reward with the dialog's remark and count.
				RewardDialog dialog = new RewardDialog(BaseBusinessApproveDetailActivity.this);
				dialog.setRemark(targetStaffName);
				// Honour type 1: the limit is the overtime honour number.
				dialog.setHonourType(1);
				dialog.setConfirmListener(new RewardDialog.ConfirmListener() {
					@Override
					public void onConfirm(String remark, int rewardCount) {
						executeReward(createRewardRequest(remark, rewardCount, null));
					}
				});
				dialog.show();
			}
		});

		addCarbonCopyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectableContactActivity.class);
				// The current carbon copies go into the cache under the key from which
				// onActivityResult reads the result.
				JsonCache.putList(true, "selectedEmployeeList", carbonCopyList);
				intent.putExtra("searchEmployeeType", SharedRecentlyType.CARBON_COPY.name());
				startActivityForResult(intent, 10016);
			}
		});

		agreeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proposer == null) {
					return;
				}
				confirmApprove(ApproveAction.AGREE);
			}
		});
		rejectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proposer == null) {
					return;
				}
				confirmApprove(ApproveAction.REJECT);
			}
		});
		addApproverIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectableApproverActivity.class);
				intent.putExtra("searchEmployeeType", SharedRecentlyType.APPROVER.name());
				// The selected and unselected employees go under separate keys, and
				// onActivityResult clears both.
				List<EmployeeEntity> selects = approverAdapter.getSelectedEmployees();
				List<EmployeeEntity> unselects = approverAdapter.getUnselectedEmployees();
				JsonCache.putList(true, "selectedEmployeeList", selects);
				JsonCache.putList(true, "cant_selectedEmployeeList", unselects);
				startActivityForResult(intent, 10005);
			}
		});
		carbonCopyGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showChoiceDialog(position, 10016);
				return true;
			}
		});
		approverGrid.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 自动批准不能对「待批准」操作
				if (!isAutoApprove && approverAdapter.isUnapproved(position)) {
					showChoiceDialog(position, 10005);
					return true;
				}
				return false;
			}
		});
		// The reward image loads now only if storage permission is already held; otherwise it
		// loads from onRequestPermissionsResult with request code 11.
		if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				11, true)) {
			loadRewardImage();
		}
	}

	private void initCommonView() {
		// Inflated without a parent; initContent attaches it as a list footer.
		contentView = (LinearLayout) inflater.inflate(R.layout.common_edittext, null);
		attachLayout = (LinearLayout) contentView.findViewById(R.id.ll_common_edittext_attachment);
		fileContainer = (LinearLayout) contentView.findViewById(R.id.ll_common_edittext_file_container);
		agreeButton = (Button) contentView.findViewById(R.id.action_agree);
		rejectButton = (Button) contentView.findViewById(R.id.action_disagree);
		opinionInput = (EditText) contentView.findViewById(R.id.et_common_edittext_opinion);
		approverLayout = (RelativeLayout) contentView.findViewById(R.id.rl_common_edittext_property_hint);
		imageContainer = (LinearLayout) contentView.findViewById(R.id.ll_common_edittext_image_container);
		carbonCopyGrid = (NoScrollGridView) contentView.findViewById(R.id.gr_common_edittext_carboncopy_list);
		approverGrid = (NoScrollGridView) contentView.findViewById(R.id.gr_common_edittext_approve_list);
		addApproverIcon = (ImageView) contentView.findViewById(R.id.iv_common_edittext_add_object);
		emptyText = (TextView) contentView.findViewById(R.id.tv_common_edittext_approve_list_tips);
		rewardImage = (ImageView) contentView.findViewById(R.id.iv_common_edittext_reward_image);
		rewardLayout = (RelativeLayout) contentView.findViewById(R.id.rl_common_edittext_reward_reason);
		rejectReasonLayout = (LinearLayout) contentView.findViewById(R.id.ll_common_edittext_result);
		reasonInput = (EditText) contentView.findViewById(R.id.et_common_edittext_reward_count);
		addRewardButton = (ImageView) contentView.findViewById(R.id.iv_common_edittext_add);
		subtractRewardButton = (ImageView) contentView.findViewById(R.id.iv_common_edittext_subtract);
		addRewardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit comes from getStarHonourNumber(1). With a limit of 3 and a count of 3,
				// the button shows a toast and does not increment.
				if (AppHelper.getStarHonourNumber(1) < rewardCount + 1) {
					showToast(String.format(AppHelper.getString2(R.string.message_reward_hint),
							AppHelper.getStarHonourNumber(1)));
				} else {
					rewardCount++;
					if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							11, true)) {
						loadRewardImage();
					}
				}
			}
		});
		subtractRewardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count never drops below zero; at zero the button only shows a toast.
				if (rewardCount < 1) {
					showToast(String.format(AppHelper.getString2(R.string.message_reward_attention), 0));
				} else {
					rewardCount--;
					if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							11, true)) {
						loadRewardImage();
					}
				}
			}
		});

		reasonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Tracks the previous focus so the text is parsed only when focus leaves after the
			// field actually had it.
			boolean hasFocused = false;

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && hasFocused) {
					if (CheckUtils.isEmpty(AppHelper.getTrimmedText(reasonInput))) {
						rewardCount = 0;
					} else {
						try {
							// Non-numbers become 0, values above the limit are clamped to it, and
							// negatives become 0. With a limit of 5: "8" gives 5, "-2" gives 0 and
							// "abc" gives 0.
							rewardCount = Integer.parseInt(reasonInput.getText().toString());
						} catch (Exception e) {
							rewardCount = 0;
						}
						if (AppHelper.getStarHonourNumber(1) < rewardCount) {
							showToast(String.format(AppHelper.getString2(R.string.message_reward_hint),
									AppHelper.getStarHonourNumber(1)));
							rewardCount = AppHelper.getStarHonourNumber(1);
						}
						if (rewardCount < 0) {
							showToast(String.format(AppHelper.getString2(R.string.message_reward_attention), 0));
							rewardCount = 0;
						}
					}
					if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							11, true)) {
						loadRewardImage();
					}
				}
				hasFocused = hasFocus;
			}
		});

		reasonText = (EditText) contentView.findViewById(R.id.et_common_edittext_reason);
		addCarbonCopyButton = (ImageView) contentView.findViewById(R.id.iv_common_edittext_carboncopy_add);
		rewardContainer = (LinearLayout) contentView.findViewById(R.id.ll_common_edittext_reward_result);
		addApproverButton = (ImageView) contentView.findViewById(R.id.iv_common_edittext_approve_add);
		imageGrid = (NoScrollGridView) contentView.findViewById(R.id.gr_common_edittext_photo_list);
		fileListView = (NoScrollListView) contentView.findViewById(R.id.ls_common_edittext_file_list);
		addAttachmentIcon = (ImageView) contentView.findViewById(R.id.iv_common_edittext_file);
	}

	private void refreshRewardCount() {
		if (addAttachmentIcon != null) {
			// Pushes the image limit into the adapter. The icon stays visible while any image or
			// file slot remains; for example, 0 image slots and 2 file slots keep it shown.
			imageAdapter.setMaxCount(maxImageCount);
			addAttachmentIcon.setVisibility((maxFileCount + maxImageCount) > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
