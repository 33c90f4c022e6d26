/*
 * Collects a new training application and submits it once its photos and files are uploaded.
 * initCourseApplyForm inflates the form and wires the date pickers, photo grid and file list;
 * onSubmit validates and opens a confirm dialog whose listener calls resetAndUpload. That method
 * counts the pending photos and files and starts both uploads; each upload callback stores its
 * returned id and decrements the shared count, and the one that brings it to zero sends the
 * request, while with nothing to upload the request goes out at once. validateExtra fills
 * applyParams, and buildRequestParams adds the collected image ids just before sending.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 创建培训申请。
 */
public class CreateCourseApplyActivity extends BaseApplyActivity {
    /**
     * Form values gathered by validateExtra; cleared at the start of each validation and completed
     * with imgIdList by buildRequestParams.
     */
    private HashMap<String, Object> applyParams;

    private ClearEditText feeEdit;
    private ClearEditText locationEdit;
    private ClearEditText teacherEdit;
    private ClearEditText nameEdit;
    private EditText descriptionEdit;
    private TextView beginTimeView;
    private TextView endTimeView;
    /**
     * Uploads still outstanding, shared by photos and files; set in resetAndUpload and decremented
     * by both upload callbacks.
     */
    private int pendingUploadCount;
    /**
     * Ids returned for uploaded photos, sent as imgIdList.
     */
    private List<String> imageIdList;
    private NoScrollGridView imageGridView;
    private NoScrollListView fileListView;

    private void resetAndUpload() {
        // With canShowProgress false, onSubmit's check fails, so another tap cannot start a second
        // upload round.
        canShowProgress = false;
        // Ids from an earlier attempt are cleared so a retry does not send them twice.
        attachmentIds.clear();
        imageIdList.clear();
        int photoCount = photoAdapter.getPhotoCount();
        int fileCount = attachmentAdapter.getCount();
        // Example: 2 photos and 1 file give 3; the third callback brings the count to 0 and
        // submits.
        pendingUploadCount = photoCount + fileCount;
        super.showProgress(AppHelper.getString2(R.string.uploading));
        super.uploadAttachments();
        super.submitPhotos("api/common/uploadImage/v1");
        // With nothing to upload, the request is sent here directly instead of from an upload
        // callback.
        if (photoCount + fileCount <= 0) {
            submitApply();
        }
    }

    private void submitApply() {
        // Posts to the v2 apply endpoint with the validated fields plus image ids; the reply is
        // read as an int under responseCode.
        ApiRequest request = new ApiRequest(baseUrl + "api/trainingApp/training/apply/v2", context, buildRequestParams(),
                new IntParser("responseCode"));
        super.submitRequest(request);
    }

    private List<ActionSheetDialog.ActionItem> buildAttachmentOptions() {
        // Photo options are built from the photos already picked and the adapter's maximum; the
        // file option is built from the current file count and the constant 3, and is appended
        // last.
        List<ActionSheetDialog.ActionItem> actionItems =
                createPickOptions(photoAdapter.getPhotoCount(), photoAdapter.getMaxCount());
        ActionSheetDialog.ActionItem attachItem = createRemainingFileDialog(attachmentAdapter.getCount(), 3);
        actionItems.add(attachItem);
        return actionItems;
    }

    private void initCourseApplyForm() {
        // Created here, before any upload callback can add to it.
        imageIdList = new ArrayList<>();
        View contentView = inflater.inflate(R.layout.activity_course_apply, null);
        // The form is inflated without a parent and added to actionLayout, so the views below are
        // found through contentView.
        actionLayout.addView(contentView, fullWidthParams);

        // maxDays is set to the largest int, and isWithinMaxDays in onDateSelected checks dates
        // against that limit.
        maxDays = Integer.MAX_VALUE;

        super.setToolbarMiddleText(AppHelper.getString2(R.string.create));
        super.setupBackNavigation();

        super.hideCarbonCopyContainer();

        descriptionEdit = contentView.findViewById(R.id.edit_description);

        View locationLayout = contentView.findViewById(R.id.layout_course_location);
        View teacherLayout = contentView.findViewById(R.id.layout_course_apply_teacher);
        View feeLayout = contentView.findViewById(R.id.layout_course_apply_fee);
        View timeLayout = contentView.findViewById(R.id.layout_choose_time);
        View nameLayout = contentView.findViewById(R.id.layout_course_apply_name);

        // Each row layout reuses the same child ids, so titles and edits are looked up inside each
        // row rather than from the activity.
        TextView locationField = locationLayout.findViewById(R.id.common_title_text);
        TextView teacherField = teacherLayout.findViewById(R.id.common_title_text);
        TextView feeField = feeLayout.findViewById(R.id.common_title_text);
        TextView nameField = nameLayout.findViewById(R.id.common_title_text);

        locationField.setText(AppHelper.getString2(R.string.course_location_title));
        teacherField.setText(AppHelper.getString2(R.string.course_teacher_title));
        feeField.setText(AppHelper.getString2(R.string.course_fee_title));
        nameField.setText(AppHelper.getString2(R.string.course_name_title));

        beginTimeView = timeLayout.findViewById(R.id.tv_near_begin_time);
        endTimeView = timeLayout.findViewById(R.id.tv_near_end_time);

        feeEdit = feeLayout.findViewById(R.id.common_content_edit);
        // Digits with a decimal point are allowed; the fee text is sent as typed.
        feeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        locationEdit = locationLayout.findViewById(R.id.common_content_edit);
        teacherEdit = teacherLayout.findViewById(R.id.common_content_edit);
        nameEdit = nameLayout.findViewById(R.id.common_content_edit);

        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dialogTitle = AppHelper.getString2(R.string.dialog_title_choose_begin_time);
                showDatePicker(dialogTitle, DateFormatType.BOTH, DateTimeHint.BEGIN_DATETIME);
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dialogTitle = AppHelper.getString2(R.string.dialog_title_choose_end_time);
                showDatePicker(dialogTitle, DateFormatType.BOTH, DateTimeHint.END_DATETIME);
            }
        });
        // Both time fields start with empty text until a date is picked.
        setDateText(beginTimeView, DateTimeHint.BEGIN_DATETIME, "");
        setDateText(endTimeView, DateTimeHint.END_DATETIME, "");

        feeEdit.setHint(AppHelper.getString2(R.string.course_apply_fee_hint));
        locationEdit.setHint(AppHelper.getString2(R.string.course_apply_location_hint));
        teacherEdit.setHint(AppHelper.getString2(R.string.course_apply_teacher_hint));
        nameEdit.setHint(AppHelper.getString2(R.string.course_apply_name_hint));

        imageGridView = contentView.findViewById(R.id.gv_images);
        View fileLayout = contentView.findViewById(R.id.layout_file_reimbursement);
        fileLayout.findViewById(R.id.layout_employee_file_hint).setVisibility(View.GONE);
        fileListView = fileLayout.findViewById(R.id.lv_images);
        fileListView.setAdapter(attachmentAdapter);

        // The grid shows no add cell; new photos and files are picked through the tv_add_file
        // options dialog.
        photoAdapter.setShowAddButton(false);
        imageGridView.setAdapter(photoAdapter);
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
                // Long-press toggles the photo's checked state through the adapter backing the
                // grid, and its return value decides whether the press is consumed.
                PhotoGridAdapter photoGridAdapter = (PhotoGridAdapter) parent.getAdapter();
                return photoGridAdapter.toggleChecked(parent, view, position, id);
            }
        });

        View addFileView = findViewById(R.id.tv_add_file);
        addFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Returning true consumes the long press so the item click above does not also
                // fire; 10021 is passed to showChoiceDialog along with the position.
                showChoiceDialog(position, 10021);
                return true;
            }
        });
    }

    private HashMap<String, Object> buildRequestParams() {
        // imageIdList is put in after the uploads have filled it; buildSubmitParams then builds
        // the final map.
        applyParams.put("imgIdList", imageIdList);
        return super.buildSubmitParams(applyParams);
    }

    @Override
    protected boolean validateExtra() {
        // Checks run in the order name, fee, teacher, location; the first blank one shows a toast
        // and stops, leaving only the earlier keys in applyParams.
        applyParams.clear();
        String name = super.readText(nameEdit);
        if (StringMoneyUtils.isBlank(name)) {
            super.showToast(AppHelper.getString2(R.string.course_apply_name_hint));
            return false;
        }
        applyParams.put("name", name);
        String fee = super.readText(feeEdit);
        if (StringMoneyUtils.isBlank(fee)) {
            super.showToast(AppHelper.getString2(R.string.create));
            return false;
        }
        applyParams.put("trainFee", fee);

        String teacher = super.readText(teacherEdit);
        if (StringMoneyUtils.isBlank(teacher)) {
            super.showToast(AppHelper.getString2(R.string.course_apply_teacher_hint));
            return false;
        }
        applyParams.put("teacher", teacher);

        String location = super.readText(locationEdit);
        if (StringMoneyUtils.isBlank(location)) {
            super.showToast(AppHelper.getString2(R.string.course_apply_location_hint));
            return false;
        }
        applyParams.put("location", location);

        // Dates are put as Date objects without a check in this method; either is null if never
        // picked or rejected in onDateSelected.
        applyParams.put("beginTime", beginDateTime);
        applyParams.put("endTime", endDateTime);

        String description = super.readText(descriptionEdit);
        // Description is optional; its text is sent as read, even when blank.
        applyParams.put("description", description);

        return true;
    }

    @Override
    protected void onUploadResult(String imageId) {
        // Stores the photo id and submits when the shared count reaches exactly 0.
        imageIdList.add(imageId);
        pendingUploadCount--;
        if (pendingUploadCount == 0) {
            submitApply();
        }
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint type) {
        // A null date or type leaves both stored dates unchanged.
        if (date == null || type == null) {
            return;
        }

        String textValue = "";
        switch (type) {
            case BEGIN_DATETIME:
                beginDateTime = date;
                // An out-of-range date shows validationMessage, clears the stored date and leaves
                // textValue empty, so the field shows nothing.
                if (isWithinMaxDays(beginDateTime)) {
                    textValue = TimeUtil.dateToYearMonthDayTime(beginDateTime);
                } else {
                    super.showToast(validationMessage);
                    beginDateTime = null;
                }
                super.setDateText(beginTimeView, type, textValue);
                break;

            case END_DATETIME:
                endDateTime = date;
                if (isWithinMaxDays(endDateTime)) {
                    textValue = TimeUtil.dateToYearMonthDayTime(endDateTime);
                } else {
                    super.showToast(validationMessage);
                    endDateTime = null;
                }
                super.setDateText(endTimeView, type, textValue);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onUploadFinished(String fileId) {
        // Stores the file id and submits when the shared count drops to 0 or below.
        attachmentIds.add(fileId);
        pendingUploadCount--;
        if (pendingUploadCount <= 0) {
            submitApply();
        }
    }

    @Override
    protected void onAttachmentsChanged() {
        // The file list is shown only while the adapter holds at least one file.
        int visibility = attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(visibility, fileListView);
    }

    @Override
    protected void onSubmit() {
        // The dialog shows only when validateForm passes and no upload round is running; its
        // negative-button listener starts the upload and submit.
        if (validateForm() && canShowProgress) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(AppHelper.getString2(R.string.submit_apply));
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreateCourseApplyActivity.this.resetAndUpload();
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The context must be set, and applyParams created, before initCourseApplyForm and any validation
        // use them.
        context = this;
        applyParams = new HashMap<>();

        initCourseApplyForm();
    }
}
