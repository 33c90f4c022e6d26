/*
 * Builds a trainer application form on the shared apply screen, adding course name, content,
 * length, remark and up to three attachments. validateExtra checks the required inputs and fills
 * formData, and the request body is later built from formData, so the request relies on the latest
 * validation pass. Confirming the dialog sets pendingUploadCount and starts uploading each local
 * file, while files already on the server are counted at once. Each finished attachment adds its
 * id and lowers the counter, and the request is posted only when the counter reaches zero. The
 * approver and copy areas are hidden, and the date hooks do nothing.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.Date;
import java.util.HashMap;

/**
 * Activity for creating a teacher apply form.
 */
public class CreateTeacherApplyActivity extends BaseApplyActivity {

    private EditText courseNameInput;
    private EditText courseContentInput;
    private EditText courseLengthInput;
    private EditText descriptionInput;

    private ImageView addAttachmentButton;
    private NoScrollListView attachmentList;

    /**
     * Fields of the request body. It is cleared at the start of every validateExtra, so its values
     * come only from the latest validation pass.
     */
    private HashMap<String, Object> formData;

    /**
     * Count of attachments still waiting for an id. uploadAttachmentsAndSubmit sets it, and
     * onUploadFinished counts it down until it reaches zero.
     */
    private int pendingUploadCount;

    private void initTeacherApplyViews() {
        // hide un-needed view.
        super.setApproverVisible(false);
        super.hideCarbonCopyArea();

        // The course fields come from a separate layout, added at full width into the base
        // screen's action area.
        View extraView = inflater.inflate(R.layout.fragment_create_teacher_apply, null);

        actionLayout.addView(extraView, fullWidthParams);

        attachmentList = extraView.findViewById(R.id.listview_preview_of_attachment);
        attachmentList.setAdapter(attachmentAdapter);
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(attachmentAdapter.getItem(position));
            }
        });
        attachmentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click that opens the file
                // does not also fire.
                showChoiceDialog(position, 10021);
                return true;
            }
        });

        descriptionInput = extraView.findViewById(R.id.et_remark);

        addAttachmentButton = extraView.findViewById(R.id.iv_add_attachment);

        TextView titleView = extraView.findViewById(R.id.tv_title);
        // The length and name rows reuse one item layout, so each row's tv_title and et_content
        // are looked up inside its own container rather than from extraView.
        View lengthItem = extraView.findViewById(R.id.layout_course_length);
        TextView lengthTitle = lengthItem.findViewById(R.id.tv_title);
        lengthTitle.setText(AppHelper.getString2(R.string.course_length_title));
        courseLengthInput = lengthItem.findViewById(R.id.et_content);
        courseLengthInput.setHint(AppHelper.getString2(R.string.please_input_course_length));
        // Digits and a decimal point are accepted, so a value such as 1.5 can be typed. The value
        // is still sent as the raw string.
        courseLengthInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        courseContentInput = extraView.findViewById(R.id.et_main_content);

        View nameItem = extraView.findViewById(R.id.layout_course_name);
        TextView carrierTitle = nameItem.findViewById(R.id.tv_title);
        carrierTitle.setText(AppHelper.getString2(R.string.course_name_title));
        courseNameInput = nameItem.findViewById(R.id.et_content);
        courseNameInput.setHint(AppHelper.getString2(R.string.please_input_course_name));
        addAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the total at three attachments: with one file attached, pickFiles(2) is
                // requested, and with three attached it requests 0.
                pickFiles(3 - attachmentAdapter.getCount());
            }
        });
    }

    private HashMap<String, Object> buildApplyParams() {
        // Ids are collected by uploadAttachmentsAndSubmit and onUploadFinished, so this map is
        // complete only once every upload has reported back.
        formData.put("accessoryIdList", attachmentIds);

        return super.buildSubmitParams(formData);
    }

    private void submitApply() {
        String requestUrl = baseUrl + "api/trainingApp/trainer/apply/v1";

        // The reply is read as an integer from its responseCode field.
        super.submitRequest(new ApiRequest(requestUrl, context, buildApplyParams(),
                new IntParser("responseCode")));
    }

    private void uploadAttachmentsAndSubmit() {
        pendingUploadCount = attachmentAdapter.getCount();
        // Ids are cleared so that a second submit after an earlier attempt does not send the
        // earlier ids again.
        attachmentIds.clear();

        // With no attachments, onUploadFinished would never run to bring the counter to zero, so
        // the request is sent directly.
        if (pendingUploadCount == 0) {
            submitApply();
        } else {
            for (ShowedFileEntity attachment : attachedFiles) {
                if (super.isTrue(attachment.getIsLocalFile())) {
                    super.uploadAttachment(attachment.getFileId());
                } else {
                    // Files that are not local skip the upload and go through the same callback.
                    // For example, with one remote and one local file the count starts at 2, this
                    // call lowers it to 1, and the upload callback lowers it to 0, which sends the
                    // request.
                    onUploadFinished(attachment.getFileId());
                }
            }
        }
    }

    /**
     * Entry point of create teacher apply.
     */
    public static void start(Activity activity) {
        int requestCode = 27001;

        Intent toCreate = new Intent(activity, CreateTeacherApplyActivity.class);

        activity.startActivityForResult(toCreate, requestCode);
    }

    /**
     * Fixed answers for the base screen's hooks. hasNoApprovers reports false, and validateDates
     * always passes because the form has no date fields.
     */
    @Override
    protected boolean hasNoApprovers() {
        return false;
    }

    @Override
    protected boolean validateDates() {
        return true;
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint target) {
        // No-op.
    }

    @Override
    protected boolean validateExtra() {
        // Checks run in the order name, content, length. The first blank value shows its own
        // prompt as a toast and stops validation. The remark is optional and is stored even when
        // blank.
        formData.clear();

        String courseNameString = super.readText(courseNameInput);
        if (StringMoneyUtils.isBlank(courseNameString)) {
            String warning = AppHelper.getString2(R.string.please_input_course_name);
            super.showToast(warning);

            return false;
        }

        formData.put("courseName", courseNameString);
        String courseContentString = super.readText(courseContentInput);
        if (StringMoneyUtils.isBlank(courseContentString)) {
            String warning = AppHelper.getString2(R.string.please_input_course_content);
            super.showToast(warning);

            return false;
        }

        formData.put("courseContent", courseContentString);

        String courseLengthString = super.readText(courseLengthInput);
        if (StringMoneyUtils.isBlank(courseLengthString)) {
            String warning = AppHelper.getString2(R.string.please_input_course_length);
            super.showToast(warning);

            return false;
        }

        formData.put("courseLength", courseLengthString);

        String remarkString = super.readText(descriptionInput);
        formData.put("description", remarkString);

        return true;
    }

    @Override
    protected void onUploadFinished(String attachId) {
        attachmentIds.add(attachId);

        pendingUploadCount--;

        if (pendingUploadCount == 0) {
            submitApply();
        }
    }

    @Override
    protected void onAttachmentsChanged() {
        attachmentAdapter.notifyDataSetChanged();
        // Hides the attachment list when it is empty and shows it as soon as one file is present.
        int maxVisibility = attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(maxVisibility, attachmentList);
    }

    @Override
    protected void onSubmit() {
        if (validateForm()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            String title = AppHelper.getString2(R.string.apply_action_chinese);
            confirmDialog.setTitle(title);
            // The upload-and-submit path is bound to the dialog's negative listener, and nothing
            // else in this class starts it.
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadAttachmentsAndSubmit();
                }
            });

            confirmDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // formData must exist before validateExtra or buildApplyParams runs, which is why it is
        // created here in onCreate.
        formData = new HashMap<>();

        initTeacherApplyViews();

        super.setToolbarMiddleText(AppHelper.getString2(R.string.create_teacher_title));
        super.setupBackNavigation();
    }
}
