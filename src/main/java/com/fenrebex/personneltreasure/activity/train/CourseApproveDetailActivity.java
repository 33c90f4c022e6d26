/*
 * Shows one training application to an approver and sends the approval decision. It calls the same
 * detail endpoint and parser as the applicant's detail screen, binds the application rows,
 * proposer and approval chain, and keeps the attachment layout and file container hidden.
 * buildApproveRequest packs the chosen action and the typed opinion into the approve call. The
 * showApprovalList override sets the action buttons' visibility from whether the current user is
 * among the filtered approvals, then lets the base class draw the full list.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.train.CourseApplyDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训申请审批详情
 */
public class CourseApproveDetailActivity extends BaseBusinessApproveDetailActivity {
    /**
     * Application id from the push_detail_id extra; sent as dataId when loading and as id when
     * approving.
     */
    private String applyId;

    private void loadDetail() {
        HashMap<String, Object> params = super.createParamMap("dataId", applyId);
        CourseApplyDetailParser parser = new CourseApplyDetailParser();
        ApiRequest request = new ApiRequest(baseUrl + "api/trainingApp/training/detail/v2", context, params, parser);
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                CourseApproveDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                // A null result is skipped here, since bindDetail calls containsKey on the map
                // without checking it.
                if (result != null) {
                    CourseApproveDetailActivity.this.bindDetail(result);
                }
            }
        });
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        // Stored before loadDetail because the request parameters read it.
        applyId = intent.getStringExtra("push_detail_id");
        loadDetail();
    }

    /**
     * Binds the application rows first, then the proposer, then approvals; keys missing from the
     * map are skipped. It ends by hiding the file container, which onCreate also hides.
     */
    private void bindDetail(Map<String, Object> dataMap) {
        if (dataMap.containsKey(CourseApplyEntity.class.getName())) {
            CourseApplyEntity applyEntity = (CourseApplyEntity) dataMap.get(CourseApplyEntity.class.getName());
            bindApplyEntity(applyEntity);
        }
        if (dataMap.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) dataMap.get(EmployeeEntity.class.getName());
            super.showProposer(toProposer(employee));
        }

        if (dataMap.containsKey("approveList")) {
            List<ApproveEntity> approvals = (List<ApproveEntity>) dataMap.get("approveList");
            // This calls the override in this class, not super's, so the action-button visibility
            // is recomputed on each load.
            showApprovalList(approvals);
        }

        setFileContainerVisible(false);
    }

    /**
     * Same rows and order as the applicant screen: apply time, name and time range always, then
     * fee, location, teacher and description only when non-null. No upload visibility is set here.
     */
    private void bindApplyEntity(CourseApplyEntity applyEntity) {
        if (applyEntity == null) {
            return;
        }

        super.showAttachments(applyEntity.getAccessoryList());

        super.updateStatusImage(applyEntity.getStatus());

        List<Map<String, String>> fieldList = new ArrayList<Map<String, String>>();

        fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.approve_applyTime), TimeUtil.longToYearMonthDayTime(applyEntity.getApplyTime())));
        fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.training_name), applyEntity.getName()));
        fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_choose_time), TimeUtil.longToYearMonthDayTime(applyEntity.getBeginTime()) + " " + AppHelper.getString2(R.string.between) + " " + TimeUtil.longToYearMonthDayTime(applyEntity.getEndTime())));
        if (applyEntity.getTrainFee() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_fee), StringMoneyUtils.formatMoney(applyEntity.getTrainFee())));
        }
        if (applyEntity.getLocation() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_location), applyEntity.getLocation()));
        }
        if (applyEntity.getTeacher() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_teacher), applyEntity.getTeacher()));
        }
        if (applyEntity.getDescription() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.description), applyEntity.getDescription()));
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(context, fieldList);
        // A fresh adapter replaces any rows from an earlier bind.
        mainListView.setAdapter(adapter);

        super.showImageGrid(super.convertPaths(applyEntity.getImgIdList()));
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // Sends id, the action's type as approveType and the opinion field's current text as
        // approveResult, then passes the map through buildApproveParams; an empty opinion goes out
        // as an empty string.
        HashMap<String, Object> params = super.createParamMap("id", applyId);
        params.put("approveType", action.getType());
        params.put("approveResult", opinionInput.getText().toString());
        // The reply is read as an integer under responseCode.
        IntParser parser = new IntParser("responseCode");
        return new ApiRequest(baseUrl + "api/trainingApp/training/approve/v1", context, super.buildApproveParams(params), parser);
    }

    @Override
    protected void showApprovalList(List<ApproveEntity> approveList) {
        // Only the filtered list is searched for the current user; setActionsVisible receives the
        // negation of that result.
        List<ApproveEntity> approvers = super.filterVisibleApprovals(approveList);
        boolean isCurrentApprover = containsCurrentUser(approvers);
        setActionsVisible(!isCurrentApprover);
        setAttachLayoutVisible(false);
        setRejectReasonVisible(false);
        // The full, unfiltered list is what gets drawn, with Boolean.FALSE as the second argument.
        super.bindApprovers(approveList, Boolean.FALSE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.approve_training));

        initFromIntent();
        // Both are hidden right after the fetch starts; bindDetail hides the file container again
        // once data arrives.
        super.setAttachLayoutVisible(false);
        super.setFileContainerVisible(false);
    }
}
