/*
 * Base screen for application forms. It collects a date range, photos, file attachments, approvers
 * and carbon-copy recipients, validates them and sends the request. onCreate builds the adapters,
 * then the views, then fetches the recent approver and carbon-copy lists and, for any type other
 * than INVALIDATE, the approval process list. Once that list is loaded, amount and day edits go
 * through updateApproversByRange, which can replace the approver grid with a process's fixed
 * approvers and lock manual editing through processApproversActive. The contact pickers exchange
 * selections through JsonCache keys that are written before startActivityForResult and read back
 * in onActivityResult.
 */
package com.fenrebex.personneltreasure.activity.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProcessEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.ProcessListParser;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.AllParentsRequestNode;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class BaseApplyActivity extends BaseAddPictureActivity {

    /**
     * Backs the approver grid. Its selected items and staff ids drive validation, the picker
     * hand-off and the assigneeIdList sent on submit.
     */
    private ApproveSelectAdapter approverAdapter;

    /**
     * Set by subclasses in onDateSelected. getPickerDate reopens the BEGIN_DATETIME picker on it,
     * and validateDates requires it to be strictly before endDateTime.
     */
    protected Date beginDateTime;

    protected Date endDateTime;

    /**
     * Pickers for BEGIN_DATE and END_DATE reopen on these values. An unset endDate falls back to
     * beginDate.
     */
    protected Date beginDate;

    protected Date endDate;

    /**
     * Same role as the date fields, for the time-only hints.
     */
    protected Date beginTime;

    protected Date endTime;

    /**
     * showDatePicker's callback writes these itself, choosing the field with isBeginField. A
     * reopened HALF_DAY picker reuses them.
     */
    protected DateTimeDialog.DateTimeValue beginHalfDay;

    protected DateTimeDialog.DateTimeValue endHalfDay;

    protected List<EmployeeEntity> carbonCopyEmployees;

    protected EmployeeNameAdapter carbonCopyAdapter;

    protected ImageView carbonCopyAddButton;

    protected RelativeLayout attachmentLayout;

    protected TextView tipView;

    protected List<ShowedFileEntity> attachedFiles;

    protected FileListAdapter attachmentAdapter;

    /**
     * buildSubmitParams sends these as accessoryIdList, and only when the list is non-empty.
     */
    protected List<String> attachmentIds;

    protected LinearLayout bottomBar;

    protected Button leftButton;

    protected Button rightButton;

    private RelativeLayout approverContainer;

    private NoScrollGridView carbonCopyGrid;

    private NoScrollGridView approverGrid;

    protected List<ApproveEntity> approvers;

    private RelativeLayout carbonCopyContainer;

    private ImageView approverAddButton;

    protected Button submitButton;

    protected RelativeLayout actionLayout;

    protected List<String> photoPaths;

    protected PhotoGridAdapter photoAdapter;

    /**
     * isWithinMaxDays writes this only when its check fails, and validateDates shows it.
     */
    protected String validationMessage;

    protected final ActionBar.LayoutParams fullWidthParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Upper bound, in whole days from server time, that isWithinMaxDays accepts for the end date.
     */
    protected int maxDays = 10;

    /**
     * Set by calling getDefaultProcessType, which returns INVALIDATE unless overridden. onCreate
     * skips loading the process list for INVALIDATE.
     */
    protected BusinessType applicationType = this.getDefaultProcessType();

    /**
     * True while the approvers come from a process. It hides the add button and blocks long-press
     * removal of approvers.
     */
    protected boolean processApproversActive = false;

    /**
     * handleProcessList fills this with only the processes that still have approvers.
     * updateApproversByRange scans it.
     */
    protected List<ProcessEntity> processList = new ArrayList();

    /**
     * Set once the process list request succeeds or fails. Until then updateApproversByRange does
     * nothing.
     */
    protected boolean processListLoaded = false;

    /**
     * Replaces the entries the adapter reports as selected with the given employees, each
     * converted by toApprove, then refreshes the grid. Entries the adapter does not report as
     * selected stay in the list. Null or empty input only removes the selected ones.
     */
    private void refreshApprovers(List<EmployeeEntity> approverList) {
        List<ApproveEntity> approveEntities = this.approverAdapter.getSelectedItems();
        if (!super.isListEmpty(approveEntities)) {
            this.approvers.removeAll(approveEntities);
        }

        if (!super.isListEmpty(approverList)) {
            Iterator iterator = approverList.iterator();

            while (iterator.hasNext()) {
                EmployeeEntity one = (EmployeeEntity) iterator.next();
                this.approvers.add(this.approverAdapter.toApprove(one));
            }
        }

        this.approverAdapter.notifyDataSetChanged();
        // The grid is hidden when no approvers remain.
        this.approverGrid.setVisibility(this.isListEmpty(this.approvers) ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the carbonCopyIdList parameter. Null employees and blank staff ids are skipped, and
     * an empty list, never null, is returned.
     */
    private List<String> collectCarbonCopyIds() {
        List<String> idList = new ArrayList();
        if (!super.isListEmpty(this.carbonCopyEmployees)) {
            Iterator iterator = this.carbonCopyEmployees.iterator();

            while (iterator.hasNext()) {
                EmployeeEntity one = (EmployeeEntity) iterator.next();
                if (one != null && StringMoneyUtils.isNotBlank(one.getStaffId())) {
                    idList.add(one.getStaffId());
                }
            }
        }

        return idList;
    }

    /**
     * Picks where a picker opens: the stored value for the hint, or for an end hint its begin
     * value, and otherwise the current server hour. Example: END_DATE with endDate null and
     * beginDate set opens on beginDate.
     */
    private Date getPickerDate(DateTimeHint hint) {
        Date current = new Date(AppHelper.getServerTime());
        Calendar today = Calendar.getInstance();
        today.setTime(current);
        // Fields 12, 13 and 14 are Calendar.MINUTE, SECOND and MILLISECOND, so the time is cut to
        // the whole hour: 09:41:27.500 becomes 09:00:00.000.
        today.set(12, 0);
        today.set(13, 0);
        today.set(14, 0);
        current = today.getTime();
        if (hint == null) {
            return current;
        } else {
        switch (hint) {
            case BEGIN_DATE:
                if (this.beginDate != null) {
                    current = this.beginDate;
                }

                return current;
            case END_DATE:
                if (this.endDate != null) {
                    current = this.endDate;
                } else if (this.beginDate != null) {
                    current = this.beginDate;
                }

                return current;
            case BEGIN_DATETIME:
                if (this.beginDateTime != null) {
                    current = this.beginDateTime;
                }

                return current;
            case END_DATETIME:
                if (this.endDateTime != null) {
                    current = this.endDateTime;
                } else if (this.beginDateTime != null) {
                    current = this.beginDateTime;
                }

                return current;
            case BEGIN_TIME:
                if (this.beginTime != null) {
                    current = this.beginTime;
                }

                return current;
            // END_TIME has no return of its own and reaches the return after the switch, as does
            // any hint no case matches.
            case END_TIME:
                if (this.endTime != null) {
                    current = this.endTime;
                } else if (this.beginTime != null) {
                    current = this.beginTime;
                }
            }

            return current;
        }
    }

    /**
     * Clears every date and half-day selection and creates the lists with their adapters. It must
     * run before initViews, which attaches carbonCopyAdapter and approverAdapter to the grids.
     */
    private void initAdapters() {
        this.beginDateTime = null;
        this.endDateTime = null;
        this.beginDate = null;
        this.endDate = null;
        this.beginTime = null;
        this.endTime = null;
        this.beginHalfDay = null;
        this.endHalfDay = null;
        this.photoPaths = new ArrayList();
        this.photoAdapter = new PhotoGridAdapter(context, this.photoPaths, 9);
        this.carbonCopyEmployees = new ArrayList();
        this.carbonCopyAdapter = new EmployeeNameAdapter(context, this.carbonCopyEmployees);
        this.attachmentIds = new ArrayList();
        this.attachedFiles = new ArrayList();
        this.attachmentAdapter = new FileListAdapter(this.context, this.attachedFiles);
        this.approvers = new ArrayList();
        this.approverAdapter = new ApproveSelectAdapter(this.context, this.approvers);
    }

    /**
     * Looks up the views of the shared layout, hides the bottom bar and the attachment area by
     * default, and wires the pickers, the submit button and long-press removal.
     */
    private void initViews() {
        this.bottomBar = (LinearLayout) this.findViewById(R.id.submit_cancel_layout);
        this.bottomBar.setVisibility(View.GONE);
        this.leftButton = (Button) this.bottomBar.findViewById(R.id.save_btn);
        this.rightButton = (Button) this.bottomBar.findViewById(R.id.modify_btn);
        this.approverContainer = (RelativeLayout) this.findViewById(R.id.approver_bg_layout);
        this.actionLayout = (RelativeLayout) this.findViewById(R.id.bottom_layout);
        this.submitButton = (Button) this.findViewById(R.id.submit_btn);
        this.carbonCopyContainer = (RelativeLayout) this.findViewById(R.id.carbon_copy_background_layout);
        this.carbonCopyAddButton = (ImageView) this.findViewById(R.id.carbon_copy_more_btn);
        this.carbonCopyGrid = (NoScrollGridView) this.findViewById(R.id.carbon_copy_listview);
        this.carbonCopyGrid.setAdapter(this.carbonCopyAdapter);
        this.approverAddButton = (ImageView) this.findViewById(R.id.approve_more_btn);
        this.attachmentLayout = (RelativeLayout) this.findViewById(R.id.attachment_layout);
        this.attachmentLayout.setVisibility(View.GONE);
        this.approverGrid = (NoScrollGridView) this.findViewById(R.id.approve_listview);
        this.approverGrid.setAdapter(this.approverAdapter);
        this.tipView = (TextView) this.findViewById(R.id.tip);
        this.carbonCopyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplyActivity.this.context, SelectableContactActivity.class);
                // The current carbon-copy list is written to JsonCache before the picker starts.
                // For request code 10017, onActivityResult reads the same key back and replaces
                // the list.
                JsonCache.putList(true, "selectedEmployeeList", BaseApplyActivity.this.carbonCopyEmployees);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.CARBON_COPY.name());
                BaseApplyActivity.this.startActivityForResult(intent, 10017);
            }
        });
        this.approverAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplyActivity.this.context, SelectableApproverActivity.class);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.APPROVER.name());
                // Both the selected and the unselected approvers are cached, the unselected ones
                // under cant_selectedEmployeeList. Both keys are removed when request code 10006
                // returns with RESULT_OK.
                List<EmployeeEntity> selectedList = BaseApplyActivity.this.approverAdapter.getSelectedEmployees();
                List<EmployeeEntity> deleteList = BaseApplyActivity.this.approverAdapter.getUnselectedEmployees();
                JsonCache.putList(true, "selectedEmployeeList", selectedList);
                JsonCache.putList(true, "cant_selectedEmployeeList", deleteList);
                BaseApplyActivity.this.startActivityForResult(intent, 10006);
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplyActivity.this.onSubmit();
            }
        });
        this.carbonCopyGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice dialog reports back through onChoiceSelected with request code 10020,
                // which removes that carbon-copy entry.
                BaseApplyActivity.this.showChoiceDialog(position, 10020);
                return true;
            }
        });
        this.approverGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // An approver can be removed by long press only when no process set the approvers
                // and the adapter reports that position as unapproved. Returning false leaves the
                // event unconsumed.
                if (!BaseApplyActivity.this.processApproversActive && BaseApplyActivity.this.approverAdapter.isUnapproved(position)) {
                    BaseApplyActivity.this.showChoiceDialog(position, 10006);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Decides whether a half-day value goes to beginHalfDay or to endHalfDay.
     */
    private boolean isBeginField(DateTimeHint hint) {
        return DateTimeHint.BEGIN_DATE == hint || DateTimeHint.BEGIN_DATETIME == hint || DateTimeHint.BEGIN_TIME == hint;
    }

    /**
     * For these types, handleProcessList applies the first loaded process's approvers right away.
     */
    private boolean isProcessApprovalType() {
        return this.applicationType == BusinessType.QUIT || BusinessType.APPEAL == this.applicationType
                || BusinessType.OUT_SIGN == this.applicationType || this.applicationType == BusinessType.BADGE
                || this.applicationType == BusinessType.OFFICE_EQUIPMENT
                || this.applicationType == BusinessType.PURCHASE
                || this.applicationType == BusinessType.VACATION
                || this.applicationType == BusinessType.ADMINISTRATIVECOMMON;
    }

    /**
     * Checks in this order: both ends set, begin strictly before end, end within maxDays. Each
     * failure shows its own toast and stops. An equal begin and end fail the third check.
     */
    protected boolean validateDates() {
        if (this.beginDateTime == null) {
            this.showToast(AppHelper.getString2(R.string.new_lve_msg_1));
            return false;
        } else if (this.endDateTime == null) {
            this.showToast(AppHelper.getString2(R.string.new_lve_msg_2));
            return false;
        } else if (!this.beginDateTime.before(this.endDateTime)) {
            this.showToast(AppHelper.getString2(R.string.new_out_msg_4));
            return false;
        } else if (!this.isWithinMaxDays(this.endDateTime)) {
            this.showToast(this.validationMessage);
            return false;
        } else {
            return true;
        }
    }

    protected abstract boolean validateExtra();

    /**
     * Counts whole days from server time to eDate, cut toward zero by the long division. With
     * maxDays 10, an end 10.9 days ahead gives 10 and passes, while 11 days ahead gives 11 and
     * fails. Any end in the past gives zero or less and passes.
     */
    protected boolean isWithinMaxDays(Date eDate) {
        long endTime1 = eDate.getTime();
        long serverTime = AppHelper.getServerTime();
        long diff = endTime1 - serverTime;
        // 24 × 60 × 60 × 1000 milliseconds in a day.
        long dayTime = 86400000L;
        int total = (int) (diff / dayTime);
        if (total > this.maxDays) {
            this.validationMessage = String.format(AppHelper.getString2(R.string.new_evt_msg_19), this.maxDays);
            return false;
        } else {
            return true;
        }
    }

    protected boolean hasNoApprovers() {
        List<ApproveEntity> selectedList = this.approverAdapter.getSelectedItems();
        return super.isListEmpty(selectedList);
    }

    /**
     * Runs the date checks first, then the subclass's validateExtra, then requires at least one
     * selected approver. Each step shows its own toast on failure.
     */
    protected boolean validateForm() {
        if (!this.validateDates()) {
            return false;
        } else if (!this.validateExtra()) {
            return false;
        } else if (this.hasNoApprovers()) {
            this.showToast(AppHelper.getString2(R.string.select_approve_betime_error));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null or empty input turns processApproversActive off, shows the add button and leaves the
     * grid empty and hidden. A non-empty list locks in exactly those approvers. The list is
     * cleared first, so refreshApprovers only adds.
     */
    protected void applyApproverList(List<EmployeeEntity> approverList) {
        this.processApproversActive = !this.isListEmpty(approverList);
        this.approverAddButton.setVisibility(this.processApproversActive ? View.GONE : View.VISIBLE);
        this.approvers.clear();
        this.refreshApprovers(approverList);
    }

    protected abstract void onSubmit();

    /**
     * The processList parameter shadows the field, and handleProcessList fills whichever list is
     * passed. On failure the list still counts as loaded, and applyApproverList(null) clears the
     * approvers so manual selection stays possible.
     */
    protected void loadProcessList(BusinessType businessType, final List<ProcessEntity> processList) {
        HashMap<String, Object> params = new HashMap();
        params.put("applicationType", businessType.name());
        ApiRequest request = new ApiRequest(baseUrl + "api/common-application/getProcessList/v1", this.context, params,
                new ProcessListParser("processList"));
        this.executeRequest(request, false, new ResultCallback<List<ProcessEntity>>() {
                @Override
                public void onError(ErrorEntity error, boolean fromCache) {
                BaseApplyActivity.this.processListLoaded = true;
                BaseApplyActivity.this.applyApproverList((List) null);
                }

                @Override
                public void onSuccess(List<ProcessEntity> response, boolean fromCache) {
                BaseApplyActivity.this.handleProcessList(response, processList);
                    BaseApplyActivity.this.processListLoaded = true;
                }
        });
    }

    @Override
    protected int getMaxPictureCount() {
        return this.photoAdapter.getMaxCount() - this.photoAdapter.getPhotoCount();
    }

    /**
     * Hook with an empty body. AmountWatcher calls it after every text change.
     */
    protected void onDateChanged() {
    }

    /**
     * A null request is ignored. Both outcomes close the progress dialog. On success, a null
     * response leaves the screen open, and any other response resets canShowProgress and leads to
     * finishWithResult.
     */
    protected void submitRequest(ApiRequest request) {
        if (request != null) {
            AllParentsRequestNode loadingText = super.createTextRequest(AppHelper.getString2(R.string.apply_loading));
            request.setNode(loadingText);
            super.executeRequest(request, true, new ResultCallback<Integer>() {
                @Override
                public void onError(ErrorEntity error, boolean fromCache) {
                    BaseApplyActivity.this.closeProgressDialog();
                    BaseApplyActivity.this.canShowProgress = true;
                    BaseApplyActivity.this.showError(error);
                }

                @Override
                public void onSuccess(Integer response, boolean fromCache) {
                    BaseApplyActivity.this.closeProgressDialog();
                    if (response != null) {
                        BaseApplyActivity.this.showErrorToast();
                        BaseApplyActivity.this.canShowProgress = true;
                        BaseApplyActivity.this.finishWithResult();
                    }

                }
            });
        }
    }

    /**
     * Files not marked local go straight to onUploadFinished with their existing file id. Local
     * ones are uploaded through uploadAttachment. An empty list does nothing.
     */
    protected void uploadAttachments() {
        if (!super.isListEmpty(this.attachedFiles)) {
            Iterator iterator = this.attachedFiles.iterator();

            while (iterator.hasNext()) {
                ShowedFileEntity one = (ShowedFileEntity) iterator.next();
                if (!this.isTrue(one.getIsLocalFile())) {
                    this.onUploadFinished(one.getFileId());
                } else {
                    this.uploadAttachment(one.getFileId());
                }
            }
        }

    }

    /**
     * Uploads each selected photo path against businessId. Nothing is sent when the adapter holds
     * no photos.
     */
    protected void submitPhotos(String businessId) {
        if (this.photoAdapter.getPhotoCount() > 0) {
            Iterator iterator = this.photoAdapter.getSelectedItems().iterator();

            while (iterator.hasNext()) {
                String one = (String) iterator.next();
                super.uploadPicture(one, businessId);
            }
        }

    }

    protected void showErrorToast() {
        String errorMessage = AppHelper.getString2(R.string.apply_error);
        this.showToast(errorMessage);
    }

    /**
     * Toggles both the approver container and its grid.
     */
    protected void setApproverVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(visibility, this.approverContainer, this.approverGrid);
    }

    /**
     * Clears the approvers, then adds each given entity after setting its status to an empty
     * string, which changes the caller's objects. The instanceof check is false for null, so null
     * elements are dropped.
     */
    protected void setApproverList(List<ApproveEntity> approverList) {
        this.approvers.clear();
        if (!this.isListEmpty(approverList)) {
            Iterator iterator = approverList.iterator();

            while (iterator.hasNext()) {
                ApproveEntity one = (ApproveEntity) iterator.next();
                if (one instanceof ApproveEntity) {
                    one.setStatus("");
                    this.approvers.add(one);
                }
            }
        }

        this.approverAdapter.notifyDataSetChanged();
        this.approverGrid.setVisibility(this.isListEmpty(this.approvers) ? View.GONE : View.VISIBLE);
    }

    protected void hideCarbonCopyArea() {
        super.setViewsVisibility(View.GONE, this.carbonCopyContainer, this.carbonCopyGrid);
    }

    /**
     * Unlike setApproverVisible, this also hides or shows the submit button.
     */
    protected void setApproverSectionHidden(boolean hidden) {
        int approverVisibility = hidden ? View.GONE : View.VISIBLE;
        this.setViewsVisibility(approverVisibility, this.approverGrid, this.approverContainer, this.submitButton);
    }

    /**
     * Blank text shows the hint's placeholder in gray; any other text is shown in black. A null
     * view or hint does nothing.
     */
    protected void setDateText(TextView dateView, DateTimeHint hint, String startTime) {
        if (dateView != null && hint != null) {
            if (StringMoneyUtils.isBlank(startTime)) {
                dateView.setTextColor(ContextCompat.getColor(this.context, R.color.common_text_gray));
                dateView.setText(hint.getHint());
            } else {
                dateView.setTextColor(ContextCompat.getColor(this.context, R.color.common_text_black));
                dateView.setText(startTime);
            }

        }
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> selectedFiles) {
        if (!super.isListEmpty(selectedFiles)) {
            this.attachedFiles.addAll(selectedFiles);
            this.attachmentAdapter.notifyDataSetChanged();
            this.onAttachmentsChanged();
        }
    }

    /**
     * Only the grid is toggled; the carbon-copy container keeps its visibility.
     */
    protected void refreshCarbonCopyView() {
        int visibility = super.isListEmpty(this.carbonCopyEmployees) ? View.GONE : View.VISIBLE;
        super.setViewsVisibility(visibility, this.carbonCopyGrid);
        this.carbonCopyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPicturesPicked(List<String> selectedPhotos) {
        // Appends what mergeSelectedItems returns, not the raw selection.
        List<String> mergedList = super.mergeSelectedItems(this.photoPaths, this.photoAdapter, selectedPhotos);
        this.photoPaths.addAll(mergedList);
        this.photoAdapter.notifyDataSetChanged();
    }

    /**
     * Called with the picked moment and the hint that opened the picker. Subclasses store it in
     * the matching date field.
     */
    protected abstract void onDateSelected(Date date, DateTimeHint hint);

    /**
     * HALF_DAY pickers open on the stored half-day value for that side, or on getPickerDate with
     * "AM" when none is stored. Other formats open on getPickerDate.
     */
    protected void showDatePicker(String title, final DateFormatType formatType, final DateTimeHint hint) {
        super.hideKeyboard();
        Object picker;
        if (DateFormatType.HALF_DAY == formatType) {
            DateTimeDialog.DateTimeValue timeValue = null;
            if (this.isBeginField(hint)) {
                timeValue = this.beginHalfDay;
            } else {
                timeValue = this.endHalfDay;
            }

            if (timeValue == null) {
                Date pickerDate = this.getPickerDate(hint);
                timeValue = new DateTimeDialog.DateTimeValue(pickerDate, "AM");
            }

            picker = new DateTimeDialog(this.context, title, timeValue);
        } else {
            picker = new DateTimeDialog(this.context, title, formatType, this.getPickerDate(hint));
        }

        ((DateTimeDialog)picker).setDateCallback(new DateSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int day, int hour, int minute, String halfDay) {
                // Half-day picks are saved here, before onDateSelected runs, so a reopened picker
                // shows the same choice. The Date passed on always has its seconds set to 0.
                if (DateFormatType.HALF_DAY == formatType) {
                    Calendar halfCal = TimeUtil.getCalendar();
                    halfCal.set(year, month, day);
                    DateTimeDialog.DateTimeValue newHalfDay = new DateTimeDialog.DateTimeValue(halfCal.getTime(), halfDay);
                    if (BaseApplyActivity.this.isBeginField(hint)) {
                        BaseApplyActivity.this.beginHalfDay = newHalfDay;
                    } else {
                        BaseApplyActivity.this.endHalfDay = newHalfDay;
                    }
                }

                Calendar cal = TimeUtil.getCalendar();
                cal.set(year, month, day, hour, minute, 0);
                Date selectedDate = cal.getTime();
                BaseApplyActivity.this.onDateSelected(selectedDate, hint);
            }
        });
        ((DateTimeDialog)picker).show();
    }

    @Override
    protected void onPhotoTaken(String photoPath) {
        List<String> mergedList = super.mergeSelectedItem(this.photoPaths, this.photoAdapter, "file:///" + photoPath);
        this.photoPaths.addAll(mergedList);
        this.photoAdapter.notifyDataSetChanged();
    }

    /**
     * The base version throws. onFilesPicked and attachment removal both call it, so a subclass
     * that lets attachments change has to override it.
     */
    protected void onAttachmentsChanged() {
        throw new RuntimeException("Not implemented.");
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        if (requestCode != 10006) {
            if (requestCode != 10020) {
                if (requestCode == 10021 && super.isValidListPosition(this.attachedFiles, position)) {
                    this.attachedFiles.remove(position);
                    this.attachmentAdapter.notifyDataSetChanged();
                    this.onAttachmentsChanged();
                }
            } else if (super.isValidListPosition(this.carbonCopyEmployees, position)) {
                this.carbonCopyEmployees.remove(position);
                this.carbonCopyAdapter.notifyDataSetChanged();
            }
        } else if (!this.processApproversActive && super.isValidListPosition(this.approvers, position)) {
            this.approvers.remove(position);
            this.approverAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies params into a new map, so the caller's map is not changed. The approver and
     * carbon-copy id lists are always added, even when empty, and overwrite same-named keys.
     * accessoryIdList is added only when there are attachment ids.
     */
    protected HashMap<String, Object> buildSubmitParams(HashMap<String, Object> params) {
        HashMap<String, Object> newParams = new HashMap();
        newParams.putAll(params);
        newParams.put("assigneeIdList", this.approverAdapter.getSelectedStaffIds());
        newParams.put("carbonCopyIdList", this.collectCarbonCopyIds());
        if (!super.isListEmpty(this.attachmentIds)) {
            newParams.put("accessoryIdList", this.attachmentIds);
        }

        return newParams;
    }

    /**
     * When set on an AmountWatcher in range mode, its values replace those parsed from the two
     * fields.
     */
    public interface AmountCalculator {
        double getStartValue(EditText editText);
        double getEndValue(EditText editText);
    }

    /**
     * Recomputes the process approvers whenever an amount field changes. The only constructor sets
     * single-field mode.
     */
    public class AmountWatcher implements TextWatcher {
        private EditText singleText;
        private boolean rangeMode;
        private EditText startText;
        private EditText endText;
        private BaseApplyActivity.AmountCalculator calculator = null;

        public AmountWatcher(EditText singleText) {
            this.singleText = singleText;
            this.rangeMode = false;
        }

        @Override
        public void afterTextChanged(Editable s) {
            double startValue;
            double endValue;
            if (this.rangeMode) {
                startValue = BaseApplyActivity.this.parseAmount(this.startText);
                endValue = BaseApplyActivity.this.parseAmount(this.endText);
                if (this.calculator != null) {
                    startValue = this.calculator.getStartValue(this.startText);
                    endValue = this.calculator.getEndValue(this.endText);
                }

                // In range mode the approvers update when either value is non-negative. Otherwise
                // an error toast is shown.
                if (startValue >= 0.0D || endValue >= 0.0D) {
                    BaseApplyActivity.this.updateApproversByDayAndAmount(startValue, endValue);
                } else {
                    BaseApplyActivity.this.showToast(BaseApplyActivity.this.getString(R.string.employee_typing_validate_amount_errmsg));
                }
            } else {
                endValue = BaseApplyActivity.this.parseAmount(this.singleText);
                // Single mode accepts zero and positive values, and the small tolerance keeps an
                // exact 0 from failing. Empty or unparseable text parses as 0 and therefore
                // passes.
                if (endValue > -1.0E-8D) {
                    BaseApplyActivity.this.updateApproversByAmount(endValue);
                } else {
                    BaseApplyActivity.this.showToast(BaseApplyActivity.this.getString(R.string.employee_typing_validate_amount_errmsg));
                }
            }

            // Runs after either branch, including after the error toast.
            BaseApplyActivity.this.onDateChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Returns 0 for a null view, for empty or blank text, and for text Double.parseDouble rejects.
     * For example "12.5 " gives 12.5 and "abc" gives 0.
     */
    protected double parseAmount(EditText editText) {
        if (editText == null) {
            return 0.0D;
        } else {
            double value = 0.0D;
            String amount = editText.getText().toString();
            String amountStr = TextUtils.isEmpty(amount) ? "" : amount.trim();
            if (TextUtils.isEmpty(amountStr)) {
                return value;
            } else {
                try {
                    value = Double.parseDouble(amountStr);
                } catch (Exception e) {
                    ;
                }

                return value;
            }
        }
    }

    // Applies the approvers of every process whose day or amount range holds the given value.
    protected void updateApproversByRange(double day, double amount) {
        // oldValue remembers whether process approvers were active before the scan. The flag is
        // then cleared, and each matching process in turn calls applyApproverList, so the last
        // match wins. If nothing matched and approvers had been active, they are cleared so manual
        // selection returns. Double.MIN_VALUE marks an argument that is not in use.
        boolean oldValue = this.processApproversActive;
        if (this.processListLoaded) {
            this.processApproversActive = false;
            Iterator iterator = this.processList.iterator();

            while (iterator.hasNext()) {
                ProcessEntity processEntity = (ProcessEntity) iterator.next();
                // Begin is exclusive and end inclusive, each shifted by 1e-8. With beginDay 0 and
                // endDay 3, day 3 matches (3 <= 3.00000001), while day 0 does not (0 > 0.00000001
                // fails).
                if (day != Double.MIN_VALUE && day > processEntity.getBeginDay() + 1.0E-8D && day <= processEntity.getEndDay() + 1.0E-8D || amount != Double.MIN_VALUE && amount > processEntity.getBeginAmount() + 1.0E-8D && amount <= processEntity.getEndAmount() + 1.0E-8D) {
                    this.applyApproverList(processEntity.processApproval);
                }
            }

            if (oldValue && !this.processApproversActive) {
                this.applyApproverList((List) null);
            }
        }

    }

    protected void updateApproversByAmount(double amount) {
        // Checks the amount ranges only; the day test is switched off.
        this.updateApproversByRange(Double.MIN_VALUE, amount);
    }

    protected void updateApproversByDayAndAmount(double day, double amount) {
        // Only the day ranges are checked; the second value just adds 0.01 to the day when it is
        // positive. Example: day 3 with amount 5 checks 3.01, which matches a process whose
        // beginDay is 3; with amount 0 it checks 3, which does not.
        this.updateApproversByRange(day + (amount > 0.0D ? 0.01D : 0.0D), Double.MIN_VALUE);
    }

    protected void finishWithResult() {
        // Reports RESULT_OK with an empty Intent to the caller, then closes this screen.
        this.setResult(Activity.RESULT_OK, new Intent());
        this.finish();
    }

    /**
     * An empty source leaves dest and the flags untouched. Otherwise dest is refilled with the
     * processes that still have approvers after transferProcessApproval2Employee. For the types in
     * isProcessApprovalType, the first kept process's processApproval is applied and manual adding
     * is turned off.
     */
    protected void handleProcessList(List<ProcessEntity> source, List<ProcessEntity> dest) {
        if (!CheckUtils.isEmpty(source)) {
            dest.clear();
            Iterator iterator = source.iterator();

            while (iterator.hasNext()) {
                ProcessEntity processEntity = (ProcessEntity) iterator.next();
                processEntity.transferProcessApproval2Employee();
                if (CheckUtils.isNotEmpty(processEntity.getApprovalList())) {
                    dest.add(processEntity);
                }
            }

            if (this.isProcessApprovalType() && dest.size() > 0) {
                this.processApproversActive = true;
                this.approverAddButton.setVisibility(View.GONE);
                this.refreshApprovers(dest.get(0).processApproval);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Any other result, and any other request code, goes to the
        // superclass.
        if (-1 == resultCode) {
            List selectedList;
            if (requestCode == 10006) {
                // The returned selection replaces the currently selected approvers, and both cache
                // keys are cleared.
                List<EmployeeEntity> approverList = JsonCache.getList(true, "selectedEmployeeList",
                        EmployeeEntity.class);
                this.refreshApprovers(approverList);
                JsonCache.remove(true, "selectedEmployeeList");
                JsonCache.remove(true, "cant_selectedEmployeeList");
                super.hideKeyboard();
                return;
            }

            if (requestCode == 10017) {
                selectedList = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
                // The carbon-copy list is replaced, not merged.
                this.carbonCopyEmployees.clear();
                if (!super.isListEmpty(selectedList)) {
                    this.carbonCopyEmployees.addAll(selectedList);
                }

                JsonCache.remove(true, "selectedEmployeeList");
                this.refreshCarbonCopyView();
                super.hideKeyboard();
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_base_apply);
        // context is set before initAdapters, which passes it to every adapter; initViews in turn
        // needs those adapters.
        this.context = this;
        this.initAdapters();
        this.initViews();
        // Fetches the recent approver list and then the recent carbon-copy list.
        this.loadEmployees(SharedRecentlyType.APPROVER, "api/common-application/recent-approve-list/v1", "employees");
        this.loadEmployees(SharedRecentlyType.CARBON_COPY, "api/common-application/recent-cc-list/v1", "employees");
        // With the default INVALIDATE, processListLoaded stays false and amount edits never change
        // the approvers.
        if (this.applicationType != BusinessType.INVALIDATE) {
            this.loadProcessList(this.applicationType, this.processList);
        }

    }

    /**
     * Subclasses override this to choose their business type. It runs from a field initializer,
     * during construction.
     */
    protected BusinessType getDefaultProcessType() {
        return BusinessType.INVALIDATE;
    }

    /**
     * Hides only the container, unlike hideCarbonCopyArea.
     */
    protected void hideCarbonCopyContainer() {
        this.carbonCopyContainer.setVisibility(View.GONE);
    }
}
