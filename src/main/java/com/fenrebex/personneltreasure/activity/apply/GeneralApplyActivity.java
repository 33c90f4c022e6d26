/*
 * Collects a general administrative application: a required reason, photos, file attachments and
 * the approvers handled by BaseApplyActivity. After validation and a confirm dialog, submitApply
 * empties both id lists, sets pendingUploadCount to the number of attachments plus photos, and
 * starts their uploads. Each finished upload reports an id through onUploadResult or
 * onUploadFinished. Each callback stores its id and decrements the shared counter. The callback
 * that brings the counter to zero posts the form with all ids to the apply endpoint. When there is
 * nothing to upload, submitApply posts the form at once.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GeneralApplyActivity extends BaseApplyActivity {

    private EditText reasonEditText;
    /**
     * Server ids of uploaded photos, filled by onUploadResult and sent as imgIdList. It is cleared
     * at each submit, so a repeated submission starts from an empty list.
     */
    private List<String> imageIdList;
    private NoScrollGridView imageGridView;
    private ImageView addImageButton;
    /**
     * Shows the attachments. It sits inside the rl_video view and is visible only while
     * attachmentAdapter holds at least one item (see onAttachmentsChanged).
     */
    private NoScrollListView fileListView;
    /** 图片id和附件id的计数器. */
    private int pendingUploadCount;

    /**
     * Adds the trimmed reason, the collected photo ids and the fixed-process flag, then lets the
     * base class add its shared fields. The shown callers build these params only after every
     * upload has reported back, or when there was nothing to upload.
     */
    private HashMap<String, Object> buildSubmitParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reason", reasonEditText.getText().toString().trim());
        params.put("imgIdList", imageIdList);
        params.put("isFixedApprovalProcess", processApproversActive);
        return super.buildSubmitParams(params);
    }

    private void submitApply() {
        imageIdList.clear();
        attachmentIds.clear();
        // Example: two attachments and three photos give a total of 5, so five upload callbacks
        // must arrive before the form is posted.
        int total = attachmentAdapter.getCount() + photoAdapter.getPhotoCount();
        // Set before any upload starts, so every completion callback decrements the full total.
        pendingUploadCount = total;
        showProgress(AppHelper.getString2(R.string.sending_form));
        super.uploadAttachments();
        super.submitPhotos("api/administrative/common/application/image/upload/v1");
        // With no files, no upload callback ever fires, so the form has to be posted directly
        // here.
        if (0 == total) {
            String url = baseUrl + "api/administrative/common/apply/v5";
            ApiRequest request = new ApiRequest(url, context, buildSubmitParams(),
                    new IntParser("responseCode"));
            super.submitRequest(request);
        }
    }

    /**
     * Builds the action sheet for the add button. It holds the photo-picking items, sized by the
     * current and maximum photo counts, plus one file item built from the current attachment count
     * and the constant 3.
     */
    private List<ActionSheetDialog.ActionItem> buildAttachmentOptions() {
        List<ActionSheetDialog.ActionItem> result =
                createPickOptions(photoAdapter.getPhotoCount(),
                        photoAdapter.getMaxCount());
        result.add(
                createRemainingFileDialog(attachmentAdapter.getCount(),
                        3));
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turned off before initAdapters gives the adapter to the grid; photos are added through
        // addImageButton's action sheet instead.
        photoAdapter.setShowAddButton(false);
        initView();
        // initView must run first, because initAdapters uses imageGridView, which initView looks
        // up.
        initAdapters();
    }

    private void initView() {
        context = this;
        View actionView = inflater.inflate(R.layout.include_apply_form_general, null);
        actionLayout.addView(actionView, fullWidthParams);
        reasonEditText = (EditText) actionView.findViewById(R.id.et_reason);
        imageIdList = new ArrayList<String>();
        imageGridView = (NoScrollGridView) actionView.findViewById(R.id.gv_image);
        View videoView = actionView.findViewById(R.id.rl_video);
        videoView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        // Looked up on the activity's whole view tree, not only on the inflated form view.
        addImageButton = (ImageView) findViewById(R.id.iv_add_img);
        fileListView = (NoScrollListView) videoView.findViewById(R.id.tv_file_name);
        fileListView.setAdapter(attachmentAdapter);
        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(buildAttachmentOptions());
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(attachmentAdapter.getItem(position));
            }
        });
        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-pressing a file opens the choice dialog for that position with request code
                // 10021. This class does not override onChoiceSelected, so the base class handles
                // the answer.
                showChoiceDialog(position, 10021);
                return true;
            }
        });
    }

    private void initAdapters() {
        maxDays = Integer.MAX_VALUE;
        super.setToolbarMiddleText(AppHelper.getString2(R.string.home_general_apply));
        super.setupBackNavigation();

        imageGridView.setAdapter(photoAdapter);
        // Four photos per row.
        imageGridView.setNumColumns(4);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(photoAdapter, position);
            }
        });
        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The returned flag tells Android whether the long press was consumed; the adapter
                // decides this in toggleChecked.
                return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
            }
        });
    }

    @Override
    protected boolean validateForm() {
        // This form has no checks beyond those in validateExtra.
        return validateExtra();
    }

    @Override
    protected boolean validateExtra() {
        // A reason made only of whitespace counts as blank. The checks stop at the first failure,
        // and each failure shows its own toast.
        if (StringMoneyUtils.isBlank(reasonEditText.getText().toString().trim())) {
            showToast(AppHelper.getString2(R.string.please_input_reason));
            return false;
        }
        if (hasNoApprovers()) {
            showToast(AppHelper.getString2(R.string.please_fill_checker_hint));
            return false;
        }
        return true;
    }

    @Override
    protected void onUploadResult(String id) {
        // Photo ids and attachment ids share pendingUploadCount, so whichever upload finishes last
        // posts the form. Example: with a total of 2, the first callback leaves 1 and does not
        // post; the second leaves 0 and posts.
        imageIdList.add(id);
        pendingUploadCount--;
        if (0 == pendingUploadCount) {
            String url = baseUrl + "api/administrative/common/apply/v5";
            ApiRequest request = new ApiRequest(url, context, buildSubmitParams(),
                    new IntParser("responseCode"));
            super.submitRequest(request);
        }
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint dateTimeHint) {
    }

    @Override
    protected void onUploadFinished(String id) {
        // Attachment ids go into the inherited attachmentIds list, not into imageIdList.
        attachmentIds.add(id);
        pendingUploadCount--;
        if (0 == pendingUploadCount) {
            String url = baseUrl + "api/administrative/common/apply/v5";
            ApiRequest request = new ApiRequest(url, context, buildSubmitParams(),
                    new IntParser("responseCode"));
            super.submitRequest(request);
        }
    }

    @Override
    protected void onAttachmentsChanged() {
        // With zero attachments the file list is set to GONE; otherwise it is VISIBLE.
        super.setViewsVisibility((attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE),
                fileListView);
    }

    @Override
    protected void onSubmit() {
        // Nothing is uploaded until the user confirms the dialog; a failed validation only shows a
        // toast.
        if (validateForm()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(AppHelper.getString2(R.string.submit_form_confirm));
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submit step is attached through setNegativeListener, so it runs from
                    // that dialog button.
                    submitApply();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void sendRequest(ApiRequest request, boolean showLoading, ResultCallback<?> callBack) {
        // Each non-null request gets a node from createIdRequest, labelled with the sending-form
        // text. A null request is still passed on to executeRequest unchanged.
        if (null != request) {
            request.setNode(super.createIdRequest(AppHelper.getString2(R.string.sending_form)));
        }
        super.executeRequest(request, showLoading, callBack);
    }

    @Override
    protected BusinessType getDefaultProcessType() {
        // The approval business type the base class uses by default for this form.
        return BusinessType.ADMINISTRATIVECOMMON;
    }
}
