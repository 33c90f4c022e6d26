/*
 * Shows an approver a regularization contract application and, when the detail marks it as a
 * self-assessment with none submitted yet, lets the user write a self-assessment with up to three
 * attachments and send it instead of approving. onCreate builds the self-assessment header first,
 * then reads the record id from the intent and loads the detail, and bindDetail fills the fields
 * and decides how the approver section appears. Submitting walks every attachment through
 * onUploadFinished and posts the text, record id and collected ids only when the pending count
 * reaches zero. isSelfAssessment, set while binding the order, decides whether picked files,
 * upload results and choice callbacks are handled here or passed to the base class.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.ApproveSelectAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ContractSelfAssessmentEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.PositiveContractDetailParser;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositiveContractApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Record id taken from the intent; sent with the detail request, as contractRecordId in the
     * self-assessment, and under CONVERT_ID in approve requests.
     */
    private String contractRecordId;
    /**
     * Files added for the self-assessment; the adapter shows this same list, so every change here
     * is followed by notifyDataSetChanged.
     */
    protected List<ShowedFileEntity> assessmentFiles;
    /**
     * Ids collected by onUploadFinished; cleared at the start of each submission and sent whole
     * with the self-assessment.
     */
    protected List<String> accessoryIdList;
    protected FileListAdapter assessmentFileAdapter;
    private NoScrollListView assessmentFileListView;
    private ImageView addFileButton;
    private Button submitButton;
    private EditText selfAssessmentInput;
    private View headerView;
    private TextView titleView;
    private NoScrollGridView approveGridView;
    /**
     * Files not yet reported before the self-assessment can be sent; set to the attachment count
     * at submit and lowered in onUploadFinished.
     */
    private int pendingAssessmentUploads = 0;

    /**
     * Set from the order in bindContractOrder; stays false when the response has no convertDetail,
     * and then picked files, uploads and choices go to the base class.
     */
    private boolean isSelfAssessment = false;
    /**
     * Also set in bindContractOrder; when true in self-assessment mode, neither approver grid is
     * shown.
     */
    private boolean hideApprovalForApplicant = false;
    /**
     * Cleared while a self-assessment is being sent, so a second tap does not send it twice.
     */
    private boolean canSubmit = true;
    /**
     * No detail field sets it, so in self-assessment the approvers are offered for selection.
     */
    private boolean approvalProcessFixed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header and its listeners must exist before the detail arrives, because
        // bindContractOrder may add this header to the page.
        initSelfAssessmentViews();
        super.setToolbarMiddleText(AppHelper.getString(R.string.contract_approve_detail_title));
        initFromIntent();
    }

    private void loadContractDetail() {
        final ApiRequest detailRequest = new ApiRequest(baseUrl + "api/contract/regularization/application/detail/v7", context,
                super.createParamMap(PositiveContractApproveListParser.CONVERT_ID, contractRecordId),
                new PositiveContractDetailParser());
        executeRequest(detailRequest, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isCache) {
                if (result != null) {
                    bindDetail(result);
                }
            }
        });
    }

    private void initFromIntent() {
        // Created here, not in initSelfAssessmentViews, so onUploadFinished always has a list to append to.
        accessoryIdList = new ArrayList<>();
        Intent intent = getIntent();
        // Without the id extra no detail is requested, and the page keeps only what onCreate set
        // up.
        if (!intent.hasExtra(PositiveContractApproveListParser.CONVERT_ID)) return;

        contractRecordId = intent.getStringExtra(PositiveContractApproveListParser.CONVERT_ID);
        loadContractDetail();
    }

    private void initSelfAssessmentViews() {
        assessmentFiles = new ArrayList<>();
        assessmentFileAdapter = new FileListAdapter(context, assessmentFiles);
        // Inflated once but attached only by showSelfAssessmentSection, so its views and listeners
        // exist even when it is never shown.
        headerView = inflater.inflate(R.layout.custom_view_self_assessment, null);
        submitButton = (Button) headerView.findViewById(R.id.btn_submit);
        titleView = (TextView) headerView.findViewById(R.id.confirm_approve_title_tv);
        approveGridView = (NoScrollGridView) headerView.findViewById(R.id.approve_grid_view);
        assessmentFileListView = (NoScrollListView) headerView.findViewById(R.id.file_list_view2);
        assessmentFileListView.setAdapter(assessmentFileAdapter);
        assessmentFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openShowedFile(assessmentFileAdapter.getItem(position));
            }
        });
        assessmentFileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 30001 is matched against requestCode in onChoiceSelected to remove this
                // attachment.
                showChoiceDialog(position, 30001);
                return true;
            }
        });
        selfAssessmentInput = (EditText) headerView.findViewById(R.id.self_assessment_input);
        addFileButton = (ImageView) headerView.findViewById(R.id.iv_add_file);
        addFileButton.setOnClickListener(new View.OnClickListener() {
            // Requests only the room left: with 1 file listed it asks for 2, and with 3 listed it
            // asks for 0.
            @Override
            public void onClick(View view) {
                // at most 3 files in total
                pickFiles(3 - assessmentFileAdapter.getCount());
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canSubmit is set back to true only by the self-assessment request's onError, so
                // taps during uploads or after success send nothing.
                if (validateSelfAssessment() && canSubmit) {
                    canSubmit = false;
                    submitApproval();
                }
            }
        });
    }

    private void showSelfAssessmentSection() {
        // Adds the header to the page and hides the base approve actions, so the submit button
        // takes their place.
        addCustomView(headerView);
        setActionsVisible(false);
    }

    private void bindDetail(Map<String, Object> result) {
        // The order is bound first because it sets isSelfAssessment and hideApprovalForApplicant,
        // which the approver branch below reads.
        if (result.containsKey("convertDetail")) {
            bindContractOrder((PositiveContractOrderEntity) result.get("convertDetail"),
                    joinEmployeeNames((List) result.get("carbonCopyList")),
                    (ContractSelfAssessmentEntity) result.get(ContractSelfAssessmentEntity.class.getName()));
        }
        if (result.containsKey("proposer")) {
            showProposer((ProposerEntity) result.get("proposer"));
        }
        // Hidden first, so they stay hidden unless the selectable-approver branch is reached,
        // including when the approver list is empty.
        setViewsVisibility(View.GONE, approveGridView, titleView);
        List approverList = (List) result.get("approveList");
        if (isListEmpty(approverList)) return;

        // Outside self-assessment, approvers are bound as not fixed; inside it, the base
        // approverGrid is hidden, and unless approval is hidden for the applicant, the selectable
        // grid and its title are shown while approvalProcessFixed stays false.
        if (!isSelfAssessment) {
            bindApprovers(approverList, false);
        } else {
            approverGrid.setVisibility(View.GONE);
            if (!hideApprovalForApplicant) {
                if (approvalProcessFixed) {
                    bindApprovers(approverList, false);
                } else {
                    approveGridView.setAdapter(new ApproveSelectAdapter(context, approverList));
                    setViewsVisibility(View.VISIBLE, approveGridView, titleView);
                }
            }
        }
    }

    private boolean validateSelfAssessment() {
        // Text that is only blanks counts as empty and stops the submission with a toast.
        if (StringMoneyUtils.isBlank(readText(selfAssessmentInput))) {
            showToast(AppHelper.getString(R.string.toast_self_assessment_is_required));
            return false;
        }
        return true;
    }

    private void submitApproval() {
        // Cleared so that ids from an earlier failed attempt are not sent again.
        accessoryIdList.clear();
        showProgress(AppHelper.getString(R.string.loading));
        // Example: two local files and one already on the server give 3; the server file reports
        // at once, leaving 2, and each later onUploadFinished call lowers the count until 0
        // triggers submitSelfAssessment.
        pendingAssessmentUploads = assessmentFileAdapter.getCount();

        if (pendingAssessmentUploads > 0) {
            for (ShowedFileEntity entity : assessmentFiles) {
                // Only local files are uploaded; a file already on the server contributes its
                // existing id directly.
                if (super.isTrue(entity.getIsLocalFile())) {
                    uploadAttachment(entity.getFileId());
                } else {
                    onUploadFinished(entity.getFileId());
                }
            }
        } else {
            // With no attachments the self-assessment is sent at once with an empty id list.
            submitSelfAssessment();
        }
    }

    private void submitSelfAssessment() {
        HashMap<String, Object> params = super.createParamMap(
                "selfAssessmentContent", readText(selfAssessmentInput));
        params.put("contractRecordId", contractRecordId);
        params.put("accessoryIdList", accessoryIdList);
        final ApiRequest selfAssessmentRequest = new ApiRequest(baseUrl + "api/contract/regularization/application/selfAssessment/v1",
                context, params, new IntParser("responseCode"));
        executeRequest(selfAssessmentRequest, false, new ResultCallback<Integer>() {

            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                // Re-enabled only on failure so the user can try again; on success the screen ends
                // through finishWithApproved.
                canSubmit = true;
                showError(error);
            }

            @Override
            public void onSuccess(Integer result, boolean isCache) {
                finishWithApproved();
            }
        });
    }

    private void bindContractOrder(PositiveContractOrderEntity detail, String joinedNames, ContractSelfAssessmentEntity assessment) {
        // With no order nothing is bound, and isSelfAssessment keeps its previous value.
        if (detail == null) return;
        showAttachments(detail.getAccessoryList());
        updateStatusImage(detail.getStatus());

        List<Map<String, String>> datas = new ArrayList<>();
        datas.add(buildParamMap(AppHelper.getString(R.string.apply_approve_serial_no), detail.getApplicationSerialNo()));
        datas.add(buildParamMap(AppHelper.getString(R.string.apply_manage_apply_time), TimeUtil.longToYearMonthDayTime(detail.getApplyTime())));
        datas.add(buildParamMap(AppHelper.getString(R.string.contract_apply_entry_time), TimeUtil.longToDay(detail.getEntryTime())));
        datas.add(buildParamMap(AppHelper.getString(R.string.contract_formal_sign_time), TimeUtil.longToDay(detail.getConvertTime())));
        datas.add(buildParamMap(AppHelper.getString(R.string.contract_approve_formal_reason), detail.getReason()));
        if (StringMoneyUtils.isNotBlank(joinedNames)) {
            datas.add(buildParamMap(AppHelper.getString(R.string.apply_approve_cc_people), joinedNames));
        }
        // An existing self-assessment adds its text row when that text is not blank, and its
        // attachments are shown.
        if (assessment != null) {
            if (StringMoneyUtils.isNotBlank(assessment.getSelfAssessmentContent())) {
                datas.add(buildParamMap(AppHelper.getString(R.string.self_assessment_content),
                        assessment.getSelfAssessmentContent()));
            }
            super.showAttachments(assessment.getAccessoryList());
        }
        isSelfAssessment = super.isTrue(detail.getIsSelfAssessment());
        hideApprovalForApplicant = super.isTrue(detail.getHideApprovalForApplicant());
        // The input section is offered only when the application expects a self-assessment and
        // none exists yet.
        if (isSelfAssessment && assessment == null) {
            showSelfAssessmentSection();
        }

        showImageGrid(convertPaths(detail.getImgIdList()));
        // Rows appear in the order they were added: serial number, apply time, entry date, sign
        // date, reason, then the optional copy list and self-assessment.
        mainListView.setAdapter(new LocationFieldAdapter(context, datas));
    }

    protected void refreshFileSection() {
        if (isSelfAssessment) {
            // Outside self-assessment mode this does nothing; inside it, the file list is shown
            // only while it holds at least one file.
            setViewsVisibility(assessmentFileAdapter.getCount() > 0 ? View.VISIBLE : View.GONE, assessmentFileListView);
        }
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> files) {
        // Picked files join the self-assessment list only in self-assessment mode, and an empty
        // result changes nothing; otherwise the base class handles them.
        if (isSelfAssessment) {
            if (CheckUtils.isNotEmpty(files)) {
                assessmentFiles.addAll(files);
                assessmentFileAdapter.notifyDataSetChanged();
                refreshFileSection();
            }
        } else {
            super.onFilesPicked(files);
        }
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The record id goes under the CONVERT_ID key, the approve type and opinion text are
        // added, and buildApproveParams then wraps them.
        HashMap<String, Object> targetParams = super.createParamMap(PositiveContractApproveListParser.CONVERT_ID, contractRecordId);

        targetParams.put("approveType", action.getType());
        targetParams.put("approveResult", opinionInput.getText().toString());

        HashMap<String, Object> params = super.buildApproveParams(targetParams);

        return new ApiRequest(baseUrl + "api/contract/regularization/application/approve/v4", context,
                params, new IntParser("responseCode"));
    }

    @Override
    protected void onUploadFinished(String fileId) {
        // Every id is collected here, even outside self-assessment, before the base class receives
        // it.
        accessoryIdList.add(fileId);
        if (isSelfAssessment) {
            pendingAssessmentUploads--;
            // Sends once the last pending file has reported.
            if (0 >= pendingAssessmentUploads) {
                submitSelfAssessment();
            }
        } else {
            super.onUploadFinished(fileId);
        }
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        // A file is removed only for action 10001 with request code 30001 and a position inside
        // assessmentFiles; every other choice goes to the base class.
        if (actionId == 10001
                && requestCode == 30001
                && isValidListPosition(assessmentFiles, position)) {
            assessmentFiles.remove(position);
            assessmentFileAdapter.notifyDataSetChanged();
            refreshFileSection();
        } else {
            super.onChoiceSelected(actionId, position, requestCode);
        }
    }

}
