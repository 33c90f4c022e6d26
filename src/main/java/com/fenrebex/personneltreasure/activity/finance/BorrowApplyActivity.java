/*
 * Runs the advance application form. onSubmit validates the amount, repayment date, reason and
 * approvers, then asks for confirmation. Confirming clears the old ids, starts uploading
 * attachments and photos, and counts each upload callback down in pendingUploadCount. When the
 * count reaches zero, or straight away when there is nothing to upload, sendApply posts the
 * amount, date, reason, photo ids and the approval-process flag.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Applies for an advance: amount, repayment date, reason and photos. The approvers follow the
 * amount as the approval process sets them. A sent application returns RESULT_OK.
 */
public class BorrowApplyActivity extends BaseApplyActivity {

    private EditText cashEdit;
    private EditText reasonEdit;
    private TextView endDateText;
    private Date endDate;
    /**
     * Server ids of the uploaded photos, filled by onUploadResult and sent as imgIdList.
     */
    private List<String> imageIdList = new ArrayList<>();
    /** Photos and attachments still uploading; the form is sent when it reaches 0. */
    private int pendingUploadCount;

    /**
     * Called only once validateExtra has passed, which guarantees endDate is set; the date goes
     * out as epoch milliseconds. The map is passed through the base class's buildSubmitParams, and
     * its result is what gets sent.
     */
    private HashMap<String, Object> buildBorrowParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cash", readText(cashEdit));
        params.put("endTime", endDate.getTime());
        params.put("reason", readText(reasonEdit));
        params.put("imgIdList", imageIdList);
        params.put("isFixedApprovalProcess", processApproversActive);
        return super.buildSubmitParams(params);
    }

    private void sendApply() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_BORROW_MONEY_APPLY, context,
                buildBorrowParams(), new IntParser("responseCode"));
        super.submitRequest(request);
    }

    private void submitApply() {
        // Both id lists are cleared first, so a second submission doesn't resend ids from an
        // earlier attempt.
        imageIdList.clear();
        attachmentIds.clear();
        int total = attachmentAdapter.getCount() + photoAdapter.getPhotoCount();
        // The count covers both kinds and is set before any upload starts, so an early callback
        // still counts down from the full total. For example, 2 attachments and 3 photos give 5,
        // and the fifth callback sends the form.
        pendingUploadCount = total;
        showProgress(AppHelper.getString2(R.string.sending_form));
        super.uploadAttachments();
        super.submitPhotos(ConstantUtil.HTTP_BORROW_IMAGE_UPLOAD);
        // With nothing to upload no callback fires, so the form goes out here.
        if (total == 0) {
            sendApply();
        }
    }

    @Override
    protected boolean validateForm() {
        // Form validation is exactly validateExtra.
        return validateExtra();
    }

    @Override
    protected boolean validateExtra() {
        // The checks stop at the first failure, so only one toast shows.
        if (parseAmount(cashEdit) <= 0) {
            showToast(AppHelper.getString2(R.string.finance_toast_input_borrow_cash));
            return false;
        }
        if (endDate == null) {
            showToast(AppHelper.getString2(R.string.finance_toast_select_borrow_end_time));
            return false;
        }
        if (StringMoneyUtils.isBlank(readText(reasonEdit))) {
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
        // Photo upload callback; the attachment callback, onUploadFinished, shares the same
        // counter.
        imageIdList.add(id);
        pendingUploadCount--;
        if (pendingUploadCount == 0) {
            sendApply();
        }
    }

    @Override
    protected void onUploadFinished(String id) {
        attachmentIds.add(id);
        pendingUploadCount--;
        if (pendingUploadCount == 0) {
            sendApply();
        }
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint hint) {
        // Kept as a Date for the request and shown as a day string.
        endDate = date;
        endDateText.setText(TimeUtil.dateToDay(date));
    }

    @Override
    protected void onSubmit() {
        // When validation fails, only its toast shows. Otherwise nothing uploads until the
        // dialog's listener calls submitApply.
        if (validateForm()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(AppHelper.getString2(R.string.submit_form_confirm));
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitApply();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected BusinessType getDefaultProcessType() {
        // Selects the advance-payment approval process by default.
        return BusinessType.ADVANCE_PAYMENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.borrow_application));
        super.setupBackNavigation();
        // Photos can be added through the add button in the grid.
        photoAdapter.setShowAddButton(true);
        maxDays = Integer.MAX_VALUE;

        // The form is inflated without a parent and added to actionLayout with fullWidthParams.
        View formView = inflater.inflate(R.layout.include_apply_form_borrow, null);
        actionLayout.addView(formView, fullWidthParams);
        cashEdit = (EditText) formView.findViewById(R.id.et_cash);
        reasonEdit = (EditText) formView.findViewById(R.id.et_reason);
        endDateText = (TextView) formView.findViewById(R.id.tv_end_date);
        // The approvers follow the amount as it is typed.
        cashEdit.addTextChangedListener(new AmountWatcher(cashEdit));
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(AppHelper.getString2(R.string.borrow_end_date), DateFormatType.DATE, DateTimeHint.END_DATE);
            }
        });

        NoScrollGridView imageGrid = (NoScrollGridView) formView.findViewById(R.id.gv_image);
        // Photos are laid out four per row.
        imageGrid.setNumColumns(4);
        imageGrid.setAdapter(photoAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(photoAdapter, position);
            }
        });
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press toggles a photo's checked state; the adapter's return value tells
                // the grid whether the press was handled.
                return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
            }
        });
    }
}
