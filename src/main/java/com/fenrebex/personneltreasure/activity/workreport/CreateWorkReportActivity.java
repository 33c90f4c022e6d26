/*
 * Screen for writing a work report, or for reopening one whose id arrives in the intent, and
 * saving it to the server either as a draft or as a submitted report. initAdapters connects the
 * list fields to their adapters and, for an existing report, loads its detail into the form. The
 * type spinner, text fields, photo grid, attachment list and reported-people grid collect the
 * input. The save and submit buttons set isDraft and show a confirm dialog that starts
 * submitOrUpload; each upload callback decrements pendingUploads, and the last one calls
 * submitDraft or submitReport. fillParams turns the form and the collected server ids into
 * requestParams, and a response code of 0 closes the screen with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.workreport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseAddPictureActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableDepartWithoutSelfActivity;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.adapter.feedback.NameListAdapter;
import com.fenrebex.personneltreasure.approve.ReportType;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.workreport.WorkReportDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateWorkReportActivity extends BaseAddPictureActivity {

    private NoScrollGridView pictureGrid;
    private NoScrollListView attachmentList;
    private EditText contentEdit;
    private NoScrollGridView employeeGrid;

    private FileListAdapter attachmentAdapter;
    private PhotoGridAdapter pictureAdapter;
    private NameListAdapter employeeAdapter;

    /**
     * Reported employees; the grid shows these, and their staff ids are sent as
     * reporterPersonIdList.
     */
    private List<EmployeeEntity> selectedEmployees;
    /**
     * Id/name maps backing employeeAdapter, rebuilt from selectedEmployees by refreshEmployeeGrid,
     * so direct edits to it last only until the next rebuild.
     */
    private List<Map<String, String>> employeeMaps;
    /**
     * Backs attachmentAdapter and holds both local files still to upload and files already on the
     * server.
     */
    private List<ShowedFileEntity> attachments;
    /**
     * imageIds backs pictureAdapter; typeNames holds the spinner's display names in
     * ReportType.getReportList order and is used to find a type's spinner position.
     */
    private List<String> imageIds, typeNames;
    /**
     * Server ids of attachments, filled during submitOrUpload and sent as accessoryIdList; cleared
     * at the start of each save.
     */
    private List<String> attachmentIds;
    /**
     * Server ids returned by picture uploads, sent as imgIdList; cleared at the start of each
     * save.
     */
    private List<String> imageServerIds;
    /**
     * Departments returned by the selector; they are handed back to it and can be removed, but the
     * grid does not show them and fillParams does not send them.
     */
    private List<DepartmentEntity> selectedDepartments;

    /**
     * Set by setDefaultType and then by the spinner listener; validateInput rejects null and
     * fillParams reads its type code.
     */
    private ReportType selectedType = null;

    private Spinner typeSpinner;
    private EditText subjectEdit;

    /**
     * From the push_detail_id extra; when not blank, the detail is loaded and the id is sent as
     * workReportId.
     */
    private String reportId;

    /**
     * True after the save-draft button and false after submit; it picks the confirm text and which
     * request runs once uploads finish.
     */
    private boolean isDraft;
    /**
     * Reused for both save requests; fillParams clears it before each fill.
     */
    private HashMap<String, Object> requestParams;
    /**
     * Uploads still outstanding in the current save; an upload callback that brings it to 0 sends
     * the request.
     */
    private int pendingUploads;

    /**
     * Fills the form from the detail parser's map: the report entity under the WorkReportEntity
     * class name, plus employee and department lists under their keys. The lists are appended to
     * rather than replaced, so a second call adds duplicates.
     */
    private void fillFromReport(Map<String, Object> data) {
        if (super.isMapEmpty(data)) {
            return;
        }
        if (data.containsKey(WorkReportEntity.class.getName())) {
            fillReport((WorkReportEntity) data.get(WorkReportEntity.class.getName()));
        }
        List<EmployeeEntity> employeeEntities = (List<EmployeeEntity>) data.get("reportedPersonList");
        if (!super.isListEmpty(employeeEntities)) {
            selectedEmployees.addAll(employeeEntities);
        }
        List<DepartmentEntity> departmentEntities = (List<DepartmentEntity>) data.get("reportedDepartmentList");
        if (!super.isListEmpty(departmentEntities)) {
            selectedDepartments.addAll(departmentEntities);
        }
        // Rebuilds the name grid so the employees just added are shown.
        refreshEmployeeGrid();
    }

    /**
     * Moves the spinner to the type with this code; a blank code, an unknown code or a name
     * missing from typeNames leaves the selection unchanged. The spinner's selection listener then
     * sets selectedType from the display name.
     */
    private void selectReportType(String typeCode) {
        if (StringMoneyUtils.isNotBlank(typeCode)) {
            ReportType type = ReportType.fromType(typeCode);
            if (type != null) {
                if (typeSpinner.getAdapter() != null) {
                    int pos = typeNames.indexOf(type.getName());
                    if (super.isValidListPosition(typeNames, pos)) {
                        typeSpinner.setSelection(pos, true);
                    }
                }
            }
        }
    }

    /**
     * Checks type, subject, content and at least one employee in that order, and toasts the first
     * failure. Only the submit path calls this; the draft button goes straight to its confirm
     * dialog.
     */
    private boolean validateInput() {
        if (selectedType == null) {
            showToast(AppHelper.getString2(R.string.validate_work_report_type));
            return false;
        }
        if (StringMoneyUtils.isBlank(super.readText(subjectEdit))) {
            showToast(AppHelper.getString2(R.string.validate_work_report_subject));
            return false;
        }
        if (StringMoneyUtils.isBlank(super.readText(contentEdit))) {
            showToast(AppHelper.getString2(R.string.validate_work_report_content));
            return false;
        }
        // Departments do not count here: collectStaffIds reads only selectedEmployees, so a
        // selection of departments alone fails this check.
        if (super.isListEmpty(collectStaffIds())) {
            showToast(AppHelper.getString2(R.string.validate_work_report_reported_people));
            return false;
        }
        return true;
    }

    /**
     * Removes the entry with this id. A department whose departmentId matches is removed first and
     * ends the search; otherwise the first employee with that staffId is removed. The match is
     * found before removal, so no list is changed while it is being iterated.
     */
    private void removeSelectedStaff(String staffId) {
        if (StringMoneyUtils.isBlank(staffId)) {
            return;
        }
        if (!super.isListEmpty(selectedDepartments)) {
            DepartmentEntity tmp = null;
            for (DepartmentEntity one : selectedDepartments) {
                if (one instanceof DepartmentEntity) {
                    if (staffId.equals(one.getDepartmentId())) {
                        tmp = one;
                        break;
                    }
                }
            }
            if (tmp != null) {
                selectedDepartments.remove(tmp);
                return;
            }
        }
        if (!super.isListEmpty(selectedEmployees)) {
            EmployeeEntity tmp = null;
            for (EmployeeEntity one : selectedEmployees) {
                if (one instanceof EmployeeEntity) {
                    if (staffId.equals(one.getStaffId())) {
                        tmp = one;
                        break;
                    }
                }
            }
            if (tmp != null) {
                selectedEmployees.remove(tmp);
            }
        }
    }

    /**
     * Saves the form through the draft endpoint; it runs after all uploads, so imageServerIds and
     * attachmentIds are complete when fillParams reads them.
     */
    private void submitDraft() {
        fillParams();
        super.executeRequest(new ApiRequest(baseUrl + "api/workReportAppController/saveWorkReportDraft/v2", context, requestParams,
                        new IntParser("responseCode")), true,
                new ResultCallback<Integer>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Integer data, boolean isCache) {
                        closeProgressDialog();
                        // Only response code 0 counts as saved; any other code closes the progress
                        // dialog but leaves the screen open.
                        if (data == 0) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }
                });
    }

    /**
     * Selects the daily report entry when names exist, and sets selectedType to DAILY_REPORT in
     * either case, so a type is set before the spinner listener first runs.
     */
    private void setDefaultType(List<String> typeNames) {
        if (typeNames != null && !typeNames.isEmpty()) {
            typeSpinner.setSelection(((SpinnerStringAdapter) typeSpinner.getAdapter()).getPosition(ReportType.DAILY_REPORT.getName()));
        }
        selectedType = ReportType.DAILY_REPORT;
    }

    /**
     * Starts a save: it counts the items to upload and clears ids from any earlier attempt. It
     * then either sends the request at once or starts uploads whose callbacks finish the job.
     */
    private void submitOrUpload() {
        // Example: 2 photos and 1 attachment give 3, and the third upload callback to arrive sends
        // the request.
        pendingUploads = pictureAdapter.getPhotoCount() + attachmentAdapter.getCount();
        imageServerIds.clear();
        attachmentIds.clear();
        // Nothing to upload, so the request goes out at once with empty id lists.
        if (pendingUploads == 0) {
            if (isDraft) {
                submitDraft();
            } else {
                submitReport();
            }
        } else {
            showProgress(AppHelper.getString2(R.string.loading_hint_upload_image));
            // Each selected path is uploaded to the image endpoint, and its result arrives in
            // onUploadResult.
            List<String> selected = pictureAdapter.getSelectedItems();
            if (!super.isListEmpty(selected)) {
                for (String one : selected) {
                    super.uploadFile(one, "api/common/uploadImage/v1", "imgServerId");
                }
            }
            if (!super.isListEmpty(attachments)) {
                for (ShowedFileEntity one : attachments) {
                    // Local files are uploaded and report back through onUploadFinished. Files
                    // already on the server keep their file id and are counted at once by calling
                    // onUploadFinished directly.
                    if (super.isTrue(one.getIsLocalFile())) {
                        super.uploadAttachment(one.getFileId());
                    } else {
                        onUploadFinished(one.getFileId());
                    }
                }
            }
        }
    }

    /**
     * Submits the final report through the save endpoint; code 0 returns RESULT_OK to the caller
     * and closes the screen.
     */
    private void submitReport() {
        fillParams();
        super.executeRequest(new ApiRequest(baseUrl + "api/workReportAppController/saveWorkReport/v3", context, requestParams,
                        new IntParser("responseCode")), true,
                new ResultCallback<Integer>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Integer data, boolean isCache) {
                        closeProgressDialog();
                        if (data == 0) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }
                });
    }

    /**
     * Derives employeeMaps from selectedEmployees, notifies the adapter once it exists, and hides
     * the grid when no employee remains.
     */
    private void refreshEmployeeGrid() {
        employeeMaps.clear();
        if (!super.isListEmpty(selectedEmployees)) {
            for (EmployeeEntity one : selectedEmployees) {
                if (one instanceof EmployeeEntity) {
                    employeeMaps.add(buildEmployeeMap(one.getStaffId(), one.getStaffName()));
                }
            }
        }
        if (employeeAdapter != null) {
            employeeAdapter.notifyDataSetChanged();
        }
        int visibility = isListEmpty(employeeMaps) ? View.GONE : View.VISIBLE;
        super.setViewsVisibility(visibility, employeeGrid);
    }

    /**
     * Redraws the attachment list and hides it when it has no items; every change to attachments
     * ends here.
     */
    private void refreshAttachmentList() {
        attachmentAdapter.notifyDataSetChanged();
        int visibility = attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(visibility, attachmentList);
    }

    /**
     * Submit path: validation comes first, then a confirm dialog whose negative listener starts
     * submitOrUpload, as with the draft button.
     */
    private void showSubmitDialog() {
        if (!validateInput()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(getSubmitMessage());
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrUpload();
            }
        });
        dialog.show();
    }

    private Map<String, String> buildEmployeeMap(String staffId, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("id", staffId);
        map.put("name", name);
        return map;
    }

    /**
     * The confirm dialog's prompt, chosen by isDraft.
     */
    private String getSubmitMessage() {
        if (isDraft) {
            return AppHelper.getString2(R.string.prompt_save_to_draft);
        }
        return AppHelper.getString2(R.string.prompt_determine_submission);
    }

    /**
     * Picker choices: picture options sized by the current and maximum photo counts, plus a file
     * option given the current attachment count and a limit of 3.
     */
    private List<ActionSheetDialog.ActionItem> buildPhotoOptions() {
        List<ActionSheetDialog.ActionItem> actionItems = createPickOptions(pictureAdapter.getPhotoCount(), pictureAdapter.getMaxCount());
        actionItems.add(createRemainingFileDialog(attachmentAdapter.getCount(), 3));
        return actionItems;
    }

    /**
     * Loads an existing report by reportId and fills the form from the parsed map; a null map
     * leaves the form unchanged.
     */
    private void loadReportDetail() {
        super.executeRequest(new ApiRequest(baseUrl + "api/workReportAppController/queryWorkReportDetail/v3", context, super.createParamMap("dataId", reportId),
                        new WorkReportDetailParser()), false,
                new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> data, boolean isCache) {
                        if (data != null) {
                            fillFromReport(data);
                        }
                    }
                });
    }

    /**
     * Staff ids of the selected employees in selection order; the list is empty when none are
     * selected.
     */
    private List<String> collectStaffIds() {
        List<String> list = new ArrayList<>();
        if (!super.isListEmpty(selectedEmployees)) {
            for (EmployeeEntity one : selectedEmployees) {
                if (one instanceof EmployeeEntity) {
                    list.add(one.getStaffId());
                }
            }
        }
        return list;
    }

    /**
     * Inflates the layout and binds views and click handlers. It must run before initAdapters,
     * which sets adapters on the views found here.
     */
    private void initViews() {
        setContentView(R.layout.activity_create_work_report);
        View view = findViewById(R.id.layout_report_type);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(AppHelper.getString2(R.string.prompt_report_type));
        typeSpinner = (Spinner) view.findViewById(R.id.spinner_report_type);
        TextView timeText = (TextView) findViewById(R.id.txt_content);
        // Shows the server time at screen opening; the request sends a fresh server time as
        // reportDate.
        timeText.setText(TimeUtil.longToYearMonthDayTime(AppHelper.getServerTime()));
        contentEdit = (EditText) findViewById(R.id.et_describe);
        subjectEdit = (EditText) findViewById(R.id.edt_staff);
        pictureGrid = (NoScrollGridView) findViewById(R.id.picture_grid_view);
        View fileShowLayout = findViewById(R.id.file_show_layout);
        fileShowLayout.findViewById(R.id.split_line_1).setVisibility(View.GONE);
        // 点击添加附件时上弹的选项框
        findViewById(R.id.layout_take_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionsDialog(buildPhotoOptions());
            }
        });
        // Opens the people selector. The current employees and departments go through JsonCache
        // under the keys that onActivityResult reads back, at most 50 can be selected, and the
        // result returns with request code 10333.
        findViewById(R.id.layout_report_preson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectableDepartWithoutSelfActivity.class);
                JsonCache.putList(true, "selectedEmployeeList", selectedEmployees);
                JsonCache.putList(true, "temp_selected_depart_list_shared_key", selectedDepartments);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.REPORTED_PERSON.name());
                intent.putExtra("queryType", "workReport");
                intent.putExtra("only_return_employee", true);
                intent.putExtra("maxSelectedNumber", 50);
                startActivityForResult(intent, 10333);
            }
        });
        attachmentList = (NoScrollListView) fileShowLayout.findViewById(R.id.file_list_lv);
        // 点击预览附件
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(attachmentAdapter.getItem(position));
            }
        });
        // A long press on an attachment opens the choice dialog with code 10335, which
        // onChoiceSelected handles.
        attachmentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 10335);
                return true;
            }
        });
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击查看图片
                handleItemClick(pictureAdapter, position);
            }
        });
        pictureGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return pictureAdapter.toggleChecked(parent, view, position, id);
            }
        });
        employeeGrid = (NoScrollGridView) findViewById(R.id.stafflist_grid_view);
        employeeGrid.setNumColumns(4);
        // A long press on a person uses code 10336, so onChoiceSelected can tell it from an
        // attachment.
        employeeGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 10336);
                return true;
            }
        });
        View actionPanel = findViewById(R.id.layout_action_panel);
        Button saveButton = (Button) actionPanel.findViewById(R.id.btn_negative);
        saveButton.setText(AppHelper.getString2(R.string.action_save_draft));
        // Save-draft sets isDraft before the dialog, because the prompt and the request chosen
        // after upload both read it; no input check runs on this path.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDraft = true;
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(getSubmitMessage());
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrUpload();
                    }
                });
                dialog.show();
            }
        });
        Button submitButton = (Button) actionPanel.findViewById(R.id.btn_positive);
        submitButton.setText(AppHelper.getString2(R.string.action_submit));
        // Submit clears isDraft, then validates before confirming.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDraft = false;
                showSubmitDialog();
            }
        });
    }

    /**
     * Creates the lists before the adapters so each adapter shares the same list object; later
     * additions appear after notifyDataSetChanged. The photo adapter is built with 9 and its add
     * button hidden; adding goes through layout_take_picture.
     */
    private void initAdapters() {
        attachments = new ArrayList<>();
        attachmentIds = new ArrayList<>();
        imageIds = new ArrayList<>();
        imageServerIds = new ArrayList<>();
        selectedEmployees = new ArrayList<>();
        employeeMaps = new ArrayList<>();
        selectedDepartments = new ArrayList<>();

        attachmentAdapter = new FileListAdapter(context, attachments);
        pictureAdapter = new PhotoGridAdapter(context, imageIds, 9);
        pictureAdapter.setShowAddButton(false);
        employeeAdapter = new NameListAdapter(context, employeeMaps);
        pictureGrid.setAdapter(pictureAdapter);
        attachmentList.setAdapter(attachmentAdapter);
        employeeGrid.setAdapter(employeeAdapter);
        requestParams = new HashMap<>();
        // initTypeList needs typeSpinner from initViews, and it sets the default type.
        initTypeList();
        // A non-blank id means an existing report is being edited, so its detail is fetched.
        reportId = super.getIntent().getStringExtra("push_detail_id");
        if (StringMoneyUtils.isNotBlank(reportId)) {
            loadReportDetail();
        }
    }

    /**
     * Copies the subject and content when they are not blank, and selects the type. It then merges
     * the image ids into the photo grid and turns the server attachments into showable entries.
     */
    private void fillReport(WorkReportEntity report) {
        if (report == null) {
            return;
        }
        if (StringMoneyUtils.isNotBlank(report.getReportSubject())) {
            subjectEdit.setText(report.getReportSubject());
        }
        if (StringMoneyUtils.isNotBlank(report.getReportContent())) {
            contentEdit.setText(report.getReportContent());
        }
        selectReportType(report.getReportType());
        if (!super.isListEmpty(report.getImgIdList())) {
            // The merged result from the base class is appended to imageIds before the grid is
            // redrawn.
            imageIds.addAll(super.mergeSelectedItems(imageIds, pictureAdapter, super.convertPaths(report.getImgIdList())));
            pictureAdapter.notifyDataSetChanged();
        }
        if (!super.isListEmpty(report.getAccessoryList())) {
            for (ServerFileEntity one : report.getAccessoryList()) {
                attachments.add(ShowedFileEntity.serverFile2ShowedFile(one));
            }
            refreshAttachmentList();
        }
    }

    /**
     * Fills typeNames from ReportType.getReportList, and maps each spinner selection back to a
     * ReportType by its display name.
     */
    private void initTypeList() {
        List<ReportType> list = ReportType.getReportList();
        typeNames = new ArrayList<>();
        for (ReportType one : list) {
            typeNames.add(one.getName());
        }
        typeSpinner.setAdapter(new SpinnerStringAdapter(context, R.layout.item_spinner, typeNames));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The lookup uses the displayed string, so the names in typeNames must match the
                // ReportType names.
                selectedType = ReportType.fromDisplayName((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setDefaultType(typeNames);
    }

    /**
     * Builds the save body from the current form after all uploads are done.
     * selectedType.getType() needs a type to be set, and setDefaultType sets one at startup.
     */
    private void fillParams() {
        requestParams.clear();
        requestParams.put("reportSubject", super.readText(subjectEdit));
        requestParams.put("type", selectedType.getType());
        requestParams.put("reportDate", AppHelper.getServerTime());
        requestParams.put("reportContent", super.readText(contentEdit));
        // The id lists themselves are put into the map rather than copies, so they hold every id
        // added before the request is sent.
        requestParams.put("imgIdList", imageServerIds);
        requestParams.put("accessoryIdList", attachmentIds);
        requestParams.put("reporterPersonIdList", collectStaffIds());
        // workReportId is added only when an existing report is being edited.
        if (StringMoneyUtils.isNotBlank(reportId)) {
            requestParams.put("workReportId", reportId);
        }
    }

    /**
     * How many more pictures may be picked: with a maximum of 9 and 4 photos held, the result is
     * 5.
     */
    @Override
    protected int getMaxPictureCount() {
        return pictureAdapter.getMaxCount() - pictureAdapter.getPhotoCount();
    }

    /**
     * Appends the picked files and redraws; an empty or null pick only redraws.
     */
    @Override
    protected void onFilesPicked(List<ShowedFileEntity> files) {
        if (!super.isListEmpty(files)) {
            attachments.addAll(files);
        }
        refreshAttachmentList();
    }

    /**
     * Adds the picked picture paths through the base merge and redraws the grid.
     */
    @Override
    protected void onPicturesPicked(List<String> paths) {
        imageIds.addAll(super.mergeSelectedItems(imageIds, pictureAdapter, paths));
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Picture upload callback: records the server id and sends the request when this was the last
     * pending upload.
     */
    @Override
    protected void onUploadResult(String imageId) {
        imageServerIds.add(imageId);
        pendingUploads -= 1;
        if (pendingUploads == 0) {
            if (isDraft) {
                submitDraft();
            } else {
                submitReport();
            }
        }
    }

    @Override
    protected void onPhotoTaken(String filePath) {
        imageIds.addAll(super.mergeSelectedItem(imageIds, pictureAdapter, "file:///" + filePath));
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Attachment callback, also called directly for files already on the server; the last one to
     * arrive sends the request.
     */
    @Override
    protected void onUploadFinished(String fileId) {
        attachmentIds.add(fileId);
        pendingUploads -= 1;
        if (pendingUploads == 0) {
            if (isDraft) {
                submitDraft();
            } else {
                submitReport();
            }
        }
    }

    /**
     * Handles the delete choice, action 10001, from long presses: 10336 removes a reported person
     * and 10335 an attachment, each only at a valid position. The base class handles the choice
     * afterwards in every case.
     */
    @Override
    protected void onChoiceSelected(int actionId, final int position, final int requestCode) {
        if (10001 == actionId) {
            if (requestCode == 10336) {
                if (super.isValidListPosition(employeeMaps, position)) {
                    // The id is read before anything is removed, so the matching department or
                    // employee can still be found.
                    String staffId = employeeAdapter.getIdAt(position);
                    removeSelectedStaff(staffId);
                    // refreshEmployeeGrid rebuilds employeeMaps from selectedEmployees right after
                    // this, so this removal matters only until then.
                    employeeMaps.remove(position);
                    refreshEmployeeGrid();
                }
            } else if (requestCode == 10335) {
                if (super.isValidListPosition(attachments, position)) {
                    attachments.remove(position);
                    refreshAttachmentList();
                }
            }
        }
        super.onChoiceSelected(actionId, position, requestCode);
    }

    /**
     * Selector result with code 10333: replaces both selections with the lists the selector left
     * in JsonCache, then removes those keys so old lists are not read next time. Other results go
     * to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode && requestCode == 10333) {
            List<EmployeeEntity> tmpList = JsonCache.getList(true,
                    "selectedEmployeeList", EmployeeEntity.class);
            selectedEmployees.clear();
            if (!super.isListEmpty(tmpList)) {
                selectedEmployees.addAll(tmpList);
            }
            List<DepartmentEntity> departments = JsonCache.getList(true,
                    "temp_selected_depart_list_shared_key", DepartmentEntity.class);
            selectedDepartments.clear();
            if (!super.isListEmpty(departments)) {
                selectedDepartments.addAll(departments);
            }

            JsonCache.remove(true, "selectedEmployeeList",
                    "temp_selected_depart_list_shared_key");
            refreshEmployeeGrid();
            super.hideKeyboard();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * initViews must come before initAdapters, which binds adapters to the views it finds; recent
     * reported people are loaded last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        super.setToolbarMiddleText(AppHelper.getString2(R.string.prompt_work_report_create));
        setupBackNavigation();
        initAdapters();
        loadEmployees(SharedRecentlyType.REPORTED_PERSON, "api/workReportAppController/queryWorkReportRecentManagerList/v1", "reportedPersonList");
    }

}
