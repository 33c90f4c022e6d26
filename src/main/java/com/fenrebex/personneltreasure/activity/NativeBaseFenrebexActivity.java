/*
 * Base activity that gives the app's native screens shared request, attachment and location
 * plumbing. executeRequest gives a request a default node if it has none, records that node in
 * requestContext so the next created nodes take it as parent, and then either runs the request on
 * the thread pool or sends its validation error to a ResultHandler. Attachments are opened from a
 * file-id-to-path cache, which is loaded from JsonCache in onCreate, or they are downloaded first.
 * The download callback posts to messageHandler, which opens the file and records its path.
 * Location updates are registered in onStart and removed in onStop, and each fix is copied into
 * currentLocation.
 */
package com.fenrebex.personneltreasure.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.fenrivex.mapsdk.LocationCallback;
import com.fenrivex.mapsdk.LocationHelper;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.approve.Gender;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.d.FileClickListener;
import com.fenrebex.personneltreasure.dialog.ListDialog;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.json.parser.EmployeeListParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.net.RequestRunnable;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.ResultHandler;
import com.fenrebex.personneltreasure.net.ThreadPoolManager;
import com.fenrebex.personneltreasure.net.wrapper.AllParentsRequestNode;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.net.wrapper.DefaultRequestNode;
import com.fenrebex.personneltreasure.net.wrapper.FileUploadRequest;
import com.fenrebex.personneltreasure.net.wrapper.NoParentRequestNode;
import com.fenrebex.personneltreasure.net.wrapper.RequestNode;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.FileUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.xutils.common.util.LogUtil;

/**
 * Subclasses get fragment HTTP calls, attachment clicks and location fixes through the three
 * interfaces, and override hooks such as onRefreshRequested, onChoiceSelected and onUploadFinished
 * to react.
 */
public abstract class NativeBaseFenrebexActivity extends FenrebexBaseActivity implements BaseHttpFragment
		.HttpCallback, FileClickListener,LocationCallback {

	/**
	 * Fully qualified activity class names queued for jumpToNextActivity, which removes the head
	 * on each hop.
	 */
	protected ArrayList<String> jumpActivityList = null;

	/**
	 * Attached under ConstantUtil.BUNDLE_KEY to every activity started by jumpToNextActivity.
	 */
	protected Bundle extraBundle = null;
	// 5：错误信息，6：文件下载完成，10010：刷新
	private final Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Code 10010 carries no payload and only triggers the overridable refresh hook.
				case 10010:
					onRefreshRequested();
					break;
				case ConstantUtil.SERVER_FILE_DOWNLOAD_SUCCESS:
					// The download callback always posts a map with "fileUrl" and "filePath" keys
					// under this code.
					onFileDownloaded((Map<String, String>) msg.obj);
					break;

				// Code 5 is acted on only when its payload is an ErrorEntity; any other object
				// under this code is dropped.
				case 5:
					Object obj = msg.obj;
					if (obj instanceof ErrorEntity){
						showError((ErrorEntity) obj);
					}
					break;

				default:
					super.handleMessage(msg);
					break;
			}
		}};

	/**
	 * Empty by default; a subclass overrides it to react to code 10010 posted to messageHandler.
	 */
	protected void onRefreshRequested() {}

	/**
	 * 本地存文件路径
	 */
	protected HashMap<String, String> localFilePaths;

	/**
	 * 是否显示进度条
	 */
	protected boolean canShowProgress = true;
	protected boolean isStarted = true;
	/**
	 * Stopped and dropped in onDestroy through shutdownScheduler.
	 */
	private ScheduledExecutorService scheduler;

	/**
	 * Called by ChoiceDialogListener with action id 10001 plus the position and request code given
	 * to showChoiceDialog; does nothing unless overridden.
	 */
	protected void onChoiceSelected(int actionId, int position, int requestCode) {
	}

	/**
	 * shutdownNow interrupts running tasks and discards queued ones, and setting the field to null
	 * makes a second call do nothing.
	 */
	private void shutdownScheduler() {
		if (scheduler != null) {
			scheduler.shutdownNow();
			scheduler = null;
		}
	}

	/**
	 * Receives the fileId parsed from a successful uploadAttachment response; a subclass that
	 * uploads must override it, because this version throws.
	 */
	protected void onUploadFinished(String fileId) {
		throw new RuntimeException("Not implemented.");
	}

	/**
	 * Null until the first non-null fix arrives; after that the same object is updated in place.
	 */
	protected LocationEntity currentLocation = null;

	@Override
	public void onFileShown(ShowedFileEntity attachment) {
		openShowedFile(attachment);
	}

	public void openShowedFile(final ShowedFileEntity attachment) {
		if ( attachment == null ) {
			return;
		}
		// Nothing is opened or downloaded until the storage write permission is granted; the check
		// uses request code 255.
		if (checkAndRequestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,255,true)) {
			// For a local attachment the file id is passed to openFile as is, the same way a
			// cached path is.
			if (super.isTrue(attachment.getIsLocalFile())) {
				openFile(attachment.getFileId());
				return;
			}
			// A blank id, an empty cache or an unknown id gives null here, and the file is then
			// downloaded.
			final String localPath = getLocalFilePath(attachment.getFileId());
			if (FileUtil.isExistFile(localPath)) {
				openFile(localPath);
				return;
			}
			// The callback rebuilds the same prefixed URL so onFileDownloaded can strip it back to
			// the id, and it posts to messageHandler instead of opening the file itself, so
			// opening and caching run on the handler's thread.
			H5ApiClient.createInstance().downloadFile("api/file/get?fileId=" + attachment.getFileId(), attachment
					.getFileName(), new com.fenrebex.personneltreasure.http.ResultCallback<File>() {
				@Override
				public void onResponse(File file) {
					Map<String, String> map = new HashMap<>();
					map.put("fileUrl", "api/file/get?fileId=" + attachment.getFileId());
					map.put("filePath", file.getAbsolutePath());
					Message msg = new Message();
					msg.what = ConstantUtil.SERVER_FILE_DOWNLOAD_SUCCESS;
					msg.obj = map;
					messageHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Returns false and leaves currentLocation unchanged for a null fix; otherwise it overwrites
	 * coordinates, radius and address and returns true.
	 */
	protected boolean updateLocation(BDLocation location) {
		LogUtil.d("定位：" + this.getClass().getName());
		if (location == null) {
			return false;
		}
		if (currentLocation == null) {
			currentLocation = new LocationEntity();
		}
		currentLocation.setLongitude(location.getLongitude());
		currentLocation.setLatitude(location.getLatitude());
		currentLocation.setRadius(location.getRadius());
		currentLocation.setLocationName(location.getAddrStr());
		// Every occurrence of 中国 is removed from a non-blank address, so an address that starts
		// with the country name keeps only the part after it.
		if (StringMoneyUtils.isNotBlank(currentLocation.getLocationName())) {
			currentLocation.setLocationName(currentLocation.getLocationName().replace("中国", ""));
		}
		return true;
	}

	/**
	 * The span covers index 0 to text.length(), so the whole string is coloured, and an empty text
	 * gets a zero-length span.
	 */
	protected SpannableString createColoredText(String text, int colorId, boolean highlight) {
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(colorId));
		SpannableString spanString = new SpannableString(text);
		spanString.setSpan(span, 0, text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}

	/**
	 * Returns without loading when either the target view or the display options are null; the
	 * photo path goes through AppHelper.getImageUrl before display.
	 */
	protected void loadImage(ImageViewAware headView, String photoUrl, boolean isRoot, DisplayImageOptions options) {
		if (headView == null || options == null) {
			return;
		}
		ImageLoader.getInstance().displayImage(isRoot ? AppHelper.getImageUrl(photoUrl) : AppHelper.getImageUrl(photoUrl), headView,
				options);


	}

	/**
	 * Copies id, department, image URL, name and position into a new proposer; a null employee
	 * gives null.
	 */
	protected ProposerEntity toProposer(EmployeeEntity employee) {
		if (employee == null) {
			return null;
		}
		ProposerEntity proposer = new ProposerEntity();
		proposer.setStaffId(employee.getStaffId());
		proposer.setDept(employee.getDepartmentName());
		proposer.setImgUrl(employee.getStaffImgUrl());
		proposer.setName(employee.getStaffName());
		proposer.setPosition(employee.getPositionName());
		return proposer;
	}


	/**
	 * Node of the last request sent through executeRequest; the three create methods pass it to
	 * each new node, and onStart resets it to null.
	 */
	private RequestNode requestContext = null;


	protected AllParentsRequestNode createTextRequest(String message) {
		return new AllParentsRequestNode(message, requestContext);
	}

	protected NoParentRequestNode createIdRequest(String message) {
		return new NoParentRequestNode(message, requestContext);
	}

	/**
	 * Used by executeRequest for a request that arrives without a node; it has no message.
	 */
	protected DefaultRequestNode createDefaultRequest() {
		return new DefaultRequestNode(null,requestContext);
	}




	protected String getBaseUrl() {
		return AppHelper.getBaseUrl();
	}

	/**
	 * A null request returns before any progress is shown. The default node is set before
	 * requestContext is updated, so the context points at the node of the request just sent. An
	 * invalid request never reaches the thread pool: its error goes through the same ResultHandler
	 * with what = 1, so callers receive validation and network failures the same way.
	 */
	protected void executeRequest(ApiRequest apiRequest, boolean showProgress,final ResultCallback<?> callback){
		if (apiRequest == null) {
			return;
		}
		if (showProgress) {
			showProgress(AppHelper.getString2(R.string.loading_tips));
		}
		if (apiRequest.getNode()==null){
			apiRequest.setNode(createDefaultRequest());
		}
		requestContext = apiRequest.getNode();

		Handler handler = new ResultHandler(callback,apiRequest);
		if (apiRequest.isValid()){
			RequestRunnable r = new RequestRunnable(apiRequest, handler);
			ThreadPoolManager.getInstance().execute(r);
		}else {
			Message message = handler.obtainMessage();
			message.obj = apiRequest.getError();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Returns null only for a null widget; the text is not trimmed.
	 */
	protected String readText(EditText widget) {
		return widget == null ? null : widget.getEditableText().toString();
	}

	protected String getLocalFilePath(String fileId) {
		return  StringMoneyUtils.isNotBlank(fileId) && !isMapEmpty(localFilePaths) ? localFilePaths.get(fileId) : null;
	}

	@Override
	public void sendRequest(ApiRequest apiRequest, boolean showProgress, ResultCallback<?> callback) {
		executeRequest(apiRequest,showProgress,callback);
	}

	@Override
	public void hideProgress() {
		closeProgressDialog();
	}

	/**
	 * A blank key gives an empty map, never an entry under that key.
	 */
	protected HashMap<String, Object> createParamMap(String key, Object value) {
		HashMap<String, Object> params = new HashMap<>();
		if (!StringMoneyUtils.isBlank(key)) {
			params.put(key, value);
		}
		return params;
	}

	/**
	 * A blank value counts as not female before Gender.fromType is consulted.
	 */
	protected boolean isFemale(String gender) {
		if (StringMoneyUtils.isBlank(gender)) {
			return false;
		}
		return Gender.FEMALE == Gender.fromType(gender);
	}

	/**
	 * A null staff counts as the current user; otherwise the stored staff id is compared to the
	 * staff's id with equals.
	 */
	protected boolean isCurrentUser(EmployeeEntity staff) {
		return staff == null || AppPreferences.getInstance().getStaffId().equals(staff.getStaffId());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the map written by saveLocalFilePaths; a missing or empty entry is replaced by a
		// new map so that onFileDownloaded always has a map to put into.
		localFilePaths = JsonCache.getObject(false, "down_file_id_key_local_path", HashMap.class);
		if (isMapEmpty(localFilePaths)) {
			localFilePaths = new HashMap<>();
		}
	}

	@Override
	protected void onDestroy() {
		shutdownScheduler();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		isStarted = true;
		// Clearing the context means the first request after the screen comes back starts a new
		// node chain.
		requestContext = null;
		// Location fixes arrive through onLocation only between onStart and onStop.
		registerLocationListener();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterLocationListener();
	}

	protected void jumpToNextActivity() {
		if (isListEmpty(jumpActivityList)) {
			return;
		}
		try {
			// Pops the first class name, starts it and passes the rest on; the last one gets no
			// list.
			Intent intent = new Intent(context, Class.forName(jumpActivityList.remove(0)));
			if (!jumpActivityList.isEmpty()) {
				intent.putStringArrayListExtra("jumpActivityList", jumpActivityList);
			}
			intent.putExtra(ConstantUtil.BUNDLE_KEY, extraBundle);
			startActivity(intent);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches a staff list without a progress dialog and mirrors it into the JsonCache slot of the
	 * given type: a non-empty result replaces the slot, an empty one deletes it, and an error
	 * leaves it as it was.
	 */
	protected void loadEmployees(final SharedRecentlyType type, String urlPath, String jsonKey) {
		ApiRequest request = new ApiRequest(baseUrl + urlPath, context, null,
				new EmployeeListParser(jsonKey));
		executeRequest(request, false, new ResultCallback<List<EmployeeEntity>>() {

			@Override
			public void onError(ErrorEntity error, boolean notModified) {
				// empty code block
			}

			@Override
			public void onSuccess(List<EmployeeEntity> result, boolean fromCache) {
				if (!isListEmpty(result)) {
					JsonCache.putList(true, type.getLocalSharedKey(), result);
				} else {
					JsonCache.remove(true, type.getLocalSharedKey());
				}
			}
		});
	}

	/**
	 * Saves the whole map under the same key that onCreate reads it from.
	 */
	protected void saveLocalFilePaths() {
		JsonCache.put(false, "down_file_id_key_local_path", localFilePaths);
	}

	/**
	 * Offers one entry, local file access; when it is tapped, ChoiceDialogListener reports action
	 * 10001 with the position and request code given here.
	 */
	@SuppressWarnings("SameParameterValue")
	protected void showChoiceDialog(final int position,final int requestCode) {
		ArrayList<String> choices = new ArrayList<>();
		String item = AppHelper.getString2(R.string.local_file_access);
		choices.add(item);
		ListDialog listDialog = new ListDialog(context);
		listDialog.setItems(choices);
		listDialog.setItemSelectListener(new ChoiceDialogListener(position, requestCode));
		listDialog.show();

	}

	@Override
	public void onLocation(BDLocation location) {
		updateLocation(location);
	}

	protected void registerLocationListener() {
		LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(),this);
	}

	protected void unregisterLocationListener() {
		LocationHelper.getInstance().stopLocation(this);
	}

	/**
	 * Blank paths are ignored. On failure canShowProgress is set back to true and any progress
	 * dialog is closed before the error is shown; on success the response's fileId goes to
	 * onUploadFinished.
	 */
	protected void uploadAttachment(String filePath) {
		if (StringMoneyUtils.isNotBlank(filePath)) {

			executeRequest(new FileUploadRequest(baseUrl + "api/common/upload/attachment/v1",
					context,createParamMap("filePath", filePath), new StringParser("fileId")),false,new ResultCallback<String>() {
				@Override
				public void onError(ErrorEntity error, boolean notModified) {
						canShowProgress = true;
						closeProgressDialog();
						showError(error);
				}

				@Override
				public void onSuccess(String result, boolean fromCache) {
					onUploadFinished(result);
				}
			});
		}
	}

	/**
	 * Both keys must be non-blank. The file is opened first. The id is then recovered by stripping
	 * the download prefix, e.g. api/file/get?fileId=42 gives 42, and the id-to-path pair is saved
	 * so openShowedFile can reuse the file.
	 */
	protected void onFileDownloaded(Map<String, String> map) {
		if (isMapEmpty(map)) {
			return;
		}
		String fileUrl = map.get("fileUrl");
		String filePath = map.get("filePath");
		if (!StringMoneyUtils.isNotBlank(filePath)) {
			return;
		}
		if (!StringMoneyUtils.isNotBlank(fileUrl)) {
			return;
		}
		openFile(filePath);
		String fileId = fileUrl.replace("api/file/get?fileId=", "");
		localFilePaths.put(fileId, filePath);
		saveLocalFilePaths();
	}

	@Override
	public void onRequestError(BaseHttpFragment fragment, ErrorEntity error) {
		showError(error);
	}

	/**
	 * Holds the position and request code from showChoiceDialog; onItemSelected sends these stored
	 * values, not the index of the tapped item.
	 */
	private class ChoiceDialogListener implements ListDialog.ItemSelectListener {
		private final int position;
		private final int requestCode;
		ChoiceDialogListener(int position, int requestCode) {
			this.position = position;
			this.requestCode = requestCode;
		}
		@Override
		public void onItemSelected(int position) {
			NativeBaseFenrebexActivity.this.onChoiceSelected(10001, this.position, requestCode);
		}
	}
}
