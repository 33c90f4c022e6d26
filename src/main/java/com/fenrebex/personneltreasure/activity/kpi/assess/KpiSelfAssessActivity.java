/*
 * Runs the self-assessment detail screen for one KPI item: it shows the appraisers, lets the user
 * attach up to three files and submits the result to the server. When the base class reports
 * loaded content, onContentInfoLoaded fills the appraiser grid and decides whether the editing
 * controls show, based on the isHasAssessed intent extra. Submitting first uploads any local
 * attachments and collects every attachment id in accessoryIds. submitResult sends the save
 * request only after pendingFileCount reaches zero. Long-press removals go through
 * showChoiceDialog and come back in onChoiceSelected. Picked files come back through
 * onActivityResult.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.activity.filemanager.PickFileListActivity;
import com.fenrebex.personneltreasure.adapter.ApproverAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KpiSelfAssessActivity extends BaseKpiAssessActivity {

    /**
     * Holds the grid's data; approverAdapter wraps this same list, so changes must be followed by
     * notifyDataSetChanged to show.
     */
    protected List<AppraisalPersonEntity> appraiserList;
    private NoScrollGridView gridView;
    private ApproverAdapter approverAdapter;
    /**
     * Ids gathered during a submit; cleared at the start of each submit so a retry does not send
     * ids twice.
     */
    private List<String> accessoryIds;
    /**
     * Read from the intent; true turns the screen read-only by hiding the add, attach and submit
     * controls.
     */
    private boolean isHasAssessed = false;
    /**
     * Counts attachments still to report an id; submitResult fires when it drops to zero.
     */
    private int pendingFileCount;
    private List<ShowedFileEntity> fileList;

    private FileListAdapter fileListAdapter;

    private RelativeLayout emptyLayout;
    private ImageView approverAddView;

    private NoScrollListView fileListView;
    private LinearLayout bottomLayout;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void refreshFileList() {
        // An empty list hides the file list view rather than showing an empty area.
        int visible = (fileList.size() > 0) ? View.VISIBLE : View.GONE;
        fileListView.setVisibility(visible);
        fileListAdapter.notifyDataSetChanged();
    }

    private void submitAssess() {
        accessoryIds.clear();
        // The count is set before any file is handled, because files that need no upload decrement
        // it at once inside the loop.
        pendingFileCount = fileListAdapter.getCount();
        super.showProgress(AppHelper.getString2(R.string.load_submit_text));
        // With no attachments nothing will call onUploadFinished, so the save is sent directly.
        if (pendingFileCount == 0) {
            submitResult();
            return;
        }
        // Local files are uploaded first; files already on the server pass their existing id
        // straight on. Example: three files with one local leaves the count at 1 until that upload
        // reports back.
        for (ShowedFileEntity entity : fileList) {
            if (isTrue(entity.getIsLocalFile())) {
                uploadAttachment(entity.getFileId());
                continue;
            }
            onUploadFinished(entity.getFileId());
        }
    }

    private void submitResult() {

        super.executeRequest(createSaveRequest(), true, new ResultCallback<Integer>() {

            @Override
            public void onSuccess(Integer result, boolean fromCache) {
                closeProgressDialog();
                // Only a response code of 0 closes the screen with RESULT_OK; any other code just
                // dismisses the progress dialog and leaves the screen open.
                if (0 == result.intValue()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(ErrorEntity error, boolean empty) {
                showError(error);
            }
        });
    }

    /**
     * Turns a picked employee into a grid entry, always marked as not yet assessed.
     */
    private AppraisalPersonEntity toAppraisalPerson(EmployeeEntity info) {
        AppraisalPersonEntity appraisal = new AppraisalPersonEntity();
        appraisal.setIsHasAssessed(Boolean.FALSE);
        appraisal.setDepartmentName(info.getDepartmentName());
        appraisal.setPositionName(info.getPositionName());
        appraisal.setStaffId(info.getStaffId());
        appraisal.setStaffImgUrl(info.getStaffImgUrl());
        appraisal.setStaffName(info.getStaffName());
        return appraisal;
    }

    private void initViews() {

        appraiserList = new ArrayList<>();
        approverAdapter = new ApproverAdapter(context, appraiserList);

        accessoryIds = new ArrayList<>();
        fileList = new ArrayList<>();
        fileListAdapter = new FileListAdapter(context, fileList);

        // All of the controls are in a footer added to the base list, so each of them is looked up
        // from the footer.
        View footer = inflater.inflate(R.layout.activity_kpi_assess_footer, null);
        addFooterView(footer);

        bottomLayout = (LinearLayout) footer.findViewById(R.id.common_approve_additional_bottom_layout);
        View attachmentAdd = bottomLayout.findViewById(R.id.common_approve_attachment_add);
        attachmentAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three attachments at most: with one file attached the picker allows two more.
                openFilePicker(3 - fileListAdapter.getCount());
            }
        });

        fileListView = (NoScrollListView) bottomLayout.findViewById(R.id.common_approve_attached_file_lv);
        fileListView.setAdapter(fileListAdapter);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(fileListAdapter.getItem(position));
            }
        });
        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 26015);
                return true;
            }
        });

        gridView = (NoScrollGridView) footer.findViewById(R.id.gridview);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Removal is offered only while the add button shows, which requires staff choice
                // and no earlier assessment; returning false leaves the long press unhandled.
                if (approverAddView.getVisibility() == View.VISIBLE) {
                    showChoiceDialog(position, 26016);
                    return true;
                }
                return false;
            }
        });

        emptyLayout = (RelativeLayout) footer.findViewById(R.id.common_approve_employee_choice_empty_layout);
        approverAddView = (ImageView) footer.findViewById(R.id.approver_add);
        approverAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SelectableApproverActivity.class);
                intent.putExtra("searchEmployeeType",
                        SharedRecentlyType.APPRAISER.name());

                // Unassessed appraisers go to the picker as the preselection and assessed ones as
                // entries it must not select, both passed through JsonCache rather than the
                // intent.
                List<EmployeeEntity> list = approverAdapter.getUnassessedEmployees();
                List<EmployeeEntity> alreadySelectedlist = approverAdapter.getAssessedPersons();

                JsonCache.putList(true, "selectedEmployeeList", list);
                JsonCache.putList(true, "cant_selectedEmployeeList", alreadySelectedlist);

                startActivityForResult(intent, 26014);
            }
        });
        gridView.setAdapter(approverAdapter);

        submitButton = (Button) footer.findViewById(R.id.button1);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNoPendingItems()) {
                    submitAssess();
                }
            }
        });
    }

    @Override
    protected void loadDetailIdAndRequest() {
        // This flag must be read before the base request starts, because onContentInfoLoaded and
        // hasCurrentUserAssessed depend on it.
        isHasAssessed = getIntent().getBooleanExtra("isHasAssessed", false);
        super.loadDetailIdAndRequest();
    }

    @Override
    protected void onContentInfoLoaded(KpiContentInfoEntity info) {
        super.onContentInfoLoaded(info);
        if (info != null) {
            setApprovers(info.getLineAppraisalList());
            // Appraisers may be added only when the appraiser type is STAFF_CHOOSE, compared
            // case-insensitively, and the user has not assessed yet.
            setApproverSelectVisible(("STAFF_CHOOSE".equalsIgnoreCase(info.getAppraiserType())) && !isHasAssessed);
        }
        // Runs even when info is null, so the submit controls still follow isHasAssessed.
        setViewsVisibility(isHasAssessed ? View.GONE : View.VISIBLE, new View[]{bottomLayout, submitButton});
    }

    @Override
    protected void onEmployeesSelected(List<EmployeeEntity> employees) {
        // Drops the previous unassessed picks before adding the new ones, so the picker's result
        // replaces that selection and leaves assessed appraisers in place.
        List<EmployeeEntity> currentSelected = approverAdapter.getUnassessedEmployees();
        if (!isListEmpty(currentSelected)) {
            appraiserList.removeAll(currentSelected);
        }
        if (!isListEmpty(employees)) {
            for (EmployeeEntity info : employees) {
                appraiserList.add(toAppraisalPerson(info));
            }
        }
        gridView.setVisibility((isListEmpty(appraiserList)) ? View.GONE : View.VISIBLE);
        approverAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasCurrentUserAssessed(KpiContentInfoEntity entity) {
        return isHasAssessed;
    }

    protected ApiRequest createSaveRequest() {
        return new ApiRequest(this.baseUrl + "api/kpi/saveKpiStaffResult/v2", context,
                buildSaveParams(), new IntParser("responseCode"));
    }

    // Collects the id of each finished attachment; the result is saved once all are done
    @Override
    public void onUploadFinished(String attachmentId) {
        // The id is recorded before the count drops, so the last id is already in accessoryIds
        // when the save request is built.
        accessoryIds.add(attachmentId);
        pendingFileCount--;
        if (0 == pendingFileCount) {
            submitResult();
        }
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        // Only action id 10001 is handled here. The request code tells a file removal
        // (26015) from an appraiser removal (26016).
        if (10001 == actionId) {
            switch (requestCode) {
                case 26015:
                    if (super.isValidListPosition(this.fileList, position)) {
                        this.fileList.remove(position);
                        refreshFileList();
                    }
                    break;
                case 26016:
                    if (super.isValidListPosition(this.appraiserList, position)) {
                        this.appraiserList.remove(position);
                        this.gridView.setVisibility(this.appraiserList.size() > 0 ? View.VISIBLE : View.GONE);
                        this.approverAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        super.onChoiceSelected(actionId, position, requestCode);
    }

    /**
     * Builds the save body: assessId always, assigneeIdList only when at least one staff id
     * exists, and accessoryIdList always, even when empty.
     */
    protected HashMap<String, Object> buildSaveParams() {
        HashMap<String, Object> params = super.createParamMap("assessId", getDetailId());
        if (this.approverAdapter.getStaffIds().size() > 0) {
            params.put("assigneeIdList", this.approverAdapter.getStaffIds());
        }
        params.put("accessoryIdList", this.accessoryIds);
        return params;
    }

    protected void openFilePicker(int remainedSize) {
        Intent intent = new Intent(this.context, PickFileListActivity.class);
        int maxSelected = 0;
        // A zero or negative remainder is sent as 0.
        if (remainedSize > 0) {
            maxSelected = remainedSize;
        }
        intent.putExtra("maxSelected", maxSelected);
        startActivityForResult(intent, PickFileListActivity.REQUEST_PICK_FILE);
    }

    protected void setApprovers(List<AppraisalPersonEntity> approvers) {
        this.appraiserList.clear();
        if (!super.isListEmpty(approvers)) {
            this.appraiserList.addAll(approvers);
            this.approverAdapter.notifyDataSetChanged();
        }
        // The grid hides when no appraisers remain.
        this.gridView.setVisibility(this.appraiserList.size() > 0 ? View.VISIBLE : View.GONE);

        // The empty-state layout is hidden only for an already assessed item with no appraisers;
        // in every other case it shows.
        this.emptyLayout.setVisibility(
                ((this.isHasAssessed) && (this.appraiserList.size() == 0)) ? View.GONE : View.VISIBLE);
    }

    protected void setApproverSelectVisible(boolean visible) {
        setViewsVisibility((visible) ? View.VISIBLE : View.GONE, this.approverAddView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked files arrive through JsonCache, not through the intent.
        if ((resultCode == RESULT_OK) && (requestCode == PickFileListActivity.REQUEST_PICK_FILE)) {
            ArrayList list = (ArrayList) JsonCache.getList(false,
                    "selectedFileList", ShowedFileEntity.class);
            if (!super.isListEmpty(list)) {
                // New files are appended to what is already attached.
                this.fileList.addAll(list);
                refreshFileList();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
