/*
 * Feedback form with a required description, an optional contact field and a grid of up to 9
 * pictures. Submitting first checks that the description is not blank. If no pictures are
 * selected, it sends the feedback at once. Otherwise each selected picture is uploaded on its own,
 * and every returned server path is collected in imagePaths. Once the number of collected paths
 * equals the grid's photo count, the request is built from the description, contact and collected
 * paths. A successful response clears the description and pictures and restores the grid's add
 * cell.
 */
package com.fenrebex.personneltreasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseAddPictureActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈.
 */
public class FeedbackActivity extends BaseAddPictureActivity {

    private PhotoGridAdapter adapter;
    /**
     * The same list is handed to PhotoGridAdapter, so changes here show up in the grid after
     * notifyDataSetChanged.
     */
    private List<String> pictures;
    /**
     * Server-side paths returned by the image uploads. These are sent as imgList.
     */
    private List<String> imagePaths;
    private String description;

    @ViewInject(R.id.description_feedback)
    private EditText descriptionInput;

    @ViewInject(R.id.contact_feedback)
    private EditText contactInput;

    @ViewInject(R.id.feedback_photo_grid)
    private NoScrollGridView pictureGrid;

    @ViewInject(R.id.feedback_tip)
    private TextView tipView;

    @ViewInject(R.id.submit_feedback)
    private Button submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Must run after setContentView so that the @ViewInject fields can be resolved from the
        // inflated layout.
        x.view().inject(this);
        context = this;

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_me_feedback_00002"));
        setupBackNavigation();
        pictures = new ArrayList<>();
        imagePaths = new ArrayList<>();
        // 9 is the picture limit. getMaxPictureCount subtracts the current photo count from it.
        adapter = new PhotoGridAdapter(context, pictures, 9);
        pictureGrid.setAdapter(adapter);
        pictureGrid.setNumColumns(4);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    uploadImages(adapter.getSelectedItems());
                }
            }
        });

        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
                PhotoGridAdapter adapter = (PhotoGridAdapter) parent.getAdapter();
                handleItemClick(adapter, position);
            }
        });
        pictureGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoGridAdapter adapter = (PhotoGridAdapter) parent.getAdapter();
                // The adapter decides whether the long press was consumed.
                return adapter.toggleChecked(parent, view, position, id);
            }
        });

        descriptionInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_me_feedback_00003"));
        contactInput.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_me_feedback_00004"));
        submitButton.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00006"));

        DynamicLanguageManager.getInstance().setTranslatedText(
                tipView,
                "ihr360_app_me_feedback_00005");
    }

    /**
     * Stores the trimmed description in the field as a side effect. It returns false and shows the
     * description hint as a toast when the description is blank.
     */
    private boolean checkInput() {
        description = descriptionInput.getText().toString().trim();
        String phone = contactInput.getText().toString().trim();

        if (StringMoneyUtils.isBlank(description)) {
            showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_me_feedback_00003"));
            return false;
        }

        // Logs the description and contact concatenated into one string, and only for input that
        // passed validation.
        AnalyticsLogger.logFeedbackEvent(description + phone);

        return true;
    }

    private HashMap<String, Object> buildSubmitParams() {
        HashMap<String, Object> params = super.createParamMap("description", descriptionInput.getText().toString().trim());
        if(!StringMoneyUtils.isBlank(contactInput.getText().toString().trim())){
            params.put("contactInfo", contactInput.getText().toString().trim());
        }else{
            // With no contact typed, the application's stored contact info is sent instead.
            params.put("contactInfo", app.getContactInfo());
        }


        // Empty when the feedback has no pictures, because uploadImages then skips uploading.
        params.put("imgList", imagePaths);
        return params;
    }

    private void submitFeedback() {
        String url = AppHelper.getBaseUrl() + "api/feedback/submit/v1";
        // The response is parsed for its integer "responseCode".
        ApiRequest apiRequest = new ApiRequest(url, context, buildSubmitParams(), new IntParser("responseCode"));
        apiRequest.setRequestText(super.createTextRequest(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00038")));

        super.executeRequest(apiRequest, false, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result, boolean fromCache) {
                closeProgressDialog();
                // Any non-null code counts as success here. The contact field is kept while the
                // description and pictures are reset.
                if (result != null) {
                    descriptionInput.setText("");
                    imagePaths.clear();
                    pictures.clear();
                    // Puts the grid's add cell back after pictures was emptied.
                    adapter.addAddItem();
                    adapter.notifyDataSetChanged();
                    showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_me_feedback_00001"));
                }
            }

            @Override
            public void onError(final ErrorEntity error, final boolean isLastPage) {
                closeProgressDialog();
                showError(error);
            }
        });
    }

    private void uploadImages(final ArrayList<String> selectedItems) {
        // Without pictures there is nothing to upload, so the request goes out directly. A
        // progress dialog is shown only on the upload path.
        if (selectedItems == null || selectedItems.isEmpty()) {
            submitFeedback();
        } else {
            // Clears paths from an earlier attempt so that the count checked in onUploadResult
            // starts at zero.
            imagePaths.clear();
            super.showProgress(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00038"));
            for(String path : selectedItems){
                // Uploads start one after another without waiting. Each result arrives through
                // onUploadResult.
                uploadPicture(path, "api/feedback/image/upload/v1");
            }
        }
    }

    @Override
    protected int getMaxPictureCount() {
        // Remaining free slots. For example, a limit of 9 with 3 photos allows 6 more.
        return adapter.getMaxCount()- adapter.getPhotoCount();
    }

    @Override
    protected void onPicturesPicked(List<String> selected) {
        pictures.addAll(mergeSelectedItems(pictures, adapter, selected));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> selected) {

    }

    @Override
    protected void onUploadResult(String path) {
        imagePaths.add(path);
        // Submits once every photo has a returned path. For example, with 3 photos the third
        // result triggers submitFeedback.
        if (imagePaths.size() == adapter.getPhotoCount()) {
            submitFeedback();
        }
    }

    @Override
    protected void onPhotoTaken(String path) {
        pictures.addAll(mergeSelectedItem(pictures, adapter, "file:///" + path));
        adapter.notifyDataSetChanged();
    }

}
