/*
 * Shows one training application on the applicant side and lets the user cancel it or send a
 * hasten request. onCreate reads the id from the intent and loadDetail fetches the detail; the
 * parsed result is a map keyed by entity class names plus "approveList", and bindDetail routes
 * each entry present to the base class's proposer, field list, attachment, image and approval
 * views. The overrides buildCancelRequest, buildApplyRequest and refreshAfterCancel supply the
 * base class with the cancel and hasten requests and with the reload after a cancel, which reruns
 * the same detail fetch.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.train.CourseApplyDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 培训申请详情。
 */
public class CourseApplyDetailActivity extends BaseBusinessApplyDetailActivity {
    /**
     * Id of the application shown, taken from the push_detail_id extra; sent as dataId when
     * loading and as applicationId for the hasten request.
     */
    private String applyId;

    /**
     * Posts dataId to the v2 detail endpoint; CourseApplyDetailParser turns the response into the
     * map bindDetail reads. On error, showError is called and nothing is bound.
     */
    private void loadDetail() {
        HashMap<String, Object> params = super.createParamMap("dataId", applyId);
        CourseApplyDetailParser parser = new CourseApplyDetailParser();
        ApiRequest request = new ApiRequest(baseUrl + "api/trainingApp/training/detail/v2", context, params, parser);
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                CourseApplyDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                CourseApplyDetailActivity.this.bindDetail(result);
            }
        });
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        // The id must be stored before loadDetail, which reads it into the request parameters.
        applyId = intent.getStringExtra("push_detail_id");
        loadDetail();
    }

    private void bindDetail(Map<String, Object> detailMap) {
        // When isMapEmpty reports the map empty, nothing is bound and the screen stays as it was.
        if (isMapEmpty(detailMap)) {
            return;
        }

        // The cast runs before the key check; a missing key yields null, which the cast allows,
        // and showProposer is reached only when the key exists.
        EmployeeEntity employee = (EmployeeEntity) detailMap.get(EmployeeEntity.class.getName());
        if (detailMap.containsKey(EmployeeEntity.class.getName())) {
            super.showProposer(toProposer(employee));
        }

        if (detailMap.containsKey(CourseApplyEntity.class.getName())) {
            CourseApplyEntity entity = (CourseApplyEntity) detailMap.get(CourseApplyEntity.class.getName());
            bindApplyEntity(entity);
        }

        // The approval chain is stored under the literal key approveList and cast unchecked to
        // List<ApproveEntity>.
        if (detailMap.containsKey("approveList")) {
            List<ApproveEntity> approvals = (List<ApproveEntity>) detailMap.get("approveList");
            super.showApprovalList(approvals);
        }
    }

    /**
     * Fills the detail rows from one application in display order: apply time, name and time range
     * always; fee, location, teacher and description only when non-null, so a null fee drops that
     * row instead of showing it blank.
     */
    private void bindApplyEntity(CourseApplyEntity apply) {
        if (apply == null) {
            return;
        }

        super.showAttachments(apply.getAccessoryList());

        updateStatusImage(apply.getStatus());

        List<Map<String, String>> fieldList = new ArrayList<Map<String, String>>();

        fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.approve_applyTime), TimeUtil.longToYearMonthDayTime(apply.getApplyTime())));
        fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.training_name), apply.getName()));
        // The range row is begin text, a space, the between string, a space, then end text.
        fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_choose_time), TimeUtil.longToYearMonthDayTime(apply.getBeginTime()) + " " + AppHelper.getString2(R.string.between) + " " + TimeUtil.longToYearMonthDayTime(apply.getEndTime())));
        if (apply.getTrainFee() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_fee), StringMoneyUtils.formatMoney(apply.getTrainFee())));
        }
        if (apply.getLocation() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_location), apply.getLocation()));
        }
        if (apply.getTeacher() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.course_apply_teacher), apply.getTeacher()));
        }
        if (apply.getDescription() != null) {
            fieldList.add(super.buildParamMap(AppHelper.getString2(R.string.description), apply.getDescription()));
        }

        // A new adapter is set on each bind, so a reload after cancel replaces the rows instead of
        // adding to them.
        LocationFieldAdapter adapter = new LocationFieldAdapter(context, fieldList);
        mainListView.setAdapter(adapter);

        super.showImageGrid(super.convertPaths(apply.getImgIdList()));
        // setUploadVisible receives the entity's getIsCouldHastened value on every bind; the
        // approver screen has no such step.
        super.setUploadVisible(apply.getIsCouldHastened());
    }

    /**
     * Gives the base class the same id used for loading.
     */
    @Override
    protected String getDetailId() {
        return applyId;
    }

    @Override
    protected ApiRequest buildCancelRequest(String signature) {
        // The id here comes from the signature argument, not from applyId, and is sent as dataId;
        // the reply is read as a boolean under booleanValue.
        HashMap<String, Object> params = super.createParamMap("dataId", signature);
        BooleanParser parser = new BooleanParser("booleanValue");

        return new ApiRequest(baseUrl + "api/hasten/application/cancel/v1", context, params, parser);
    }

    @Override
    protected void refreshAfterCancel() {
        // Reloads with the stored applyId so status and approvals reflect the cancel.
        loadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.course_apply_detail));
        // Reads the id and starts the fetch; binding happens later, in the request callback.
        initFromIntent();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Posts applicationId to the hasten endpoint; StringParser reads the message field from
        // the reply.
        HashMap<String, Object> params = super.createParamMap("applicationId", applyId);
        StringParser parser = new StringParser("message");
        return new ApiRequest(baseUrl + "api/hasten/application/hasten/v1", context, params, parser);
    }
}
