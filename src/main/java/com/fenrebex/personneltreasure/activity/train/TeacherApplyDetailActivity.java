/*
 * Shows a single trainer application with its proposer, course fields, attachments and approval
 * flow. The id comes from push_detail_id, loadDetail fetches the detail, and bindDetail sends each
 * part of the parsed map to the base class display methods by key. buildCancelRequest and
 * buildApplyRequest supply the cancel and hasten requests to the base class, and
 * refreshAfterCancel reloads the detail after a cancel.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.TeacherApplyEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.train.TeacherApplyDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeacherApplyDetailActivity extends BaseBusinessApplyDetailActivity {
    /**
     * Read from the intent's push_detail_id and null if that extra is absent. It serves the detail
     * request, getDetailId and the hasten request.
     */
    private String applicationId;

    @Override
    protected String getDetailId() {
        return applicationId;
    }

    @Override
    protected ApiRequest buildCancelRequest(String businessId) {
        String url = baseUrl + "api/hasten/application/cancel/v1";

        // The cancel request uses the businessId passed in, not applicationId, and reads a boolean
        // reply.
        return new ApiRequest(url, context, super.createParamMap("dataId", businessId),
                new BooleanParser("booleanValue"));
    }

    @Override
    protected void refreshAfterCancel() {
        loadDetail();
    }

    private void loadDetail() {
        String url = baseUrl + "api/trainingApp/trainer/detail/v1";

        ApiRequest request = new ApiRequest(url, context,
                super.createParamMap("dataId", applicationId), new TeacherApplyDetailParser());

        super.executeRequest(request, false, new ResultCallback<Map<String,Object>>() {

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                bindDetail(result);
            }

            @Override
            public void onError(ErrorEntity e, boolean isFromCache) {
                showError(e);
            }
        });
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        // There is no check for the extra here. A missing extra leaves the id null, and the
        // request is still sent.
        applicationId = intent.getStringExtra("push_detail_id");

        loadDetail();
    }

    private void bindDetail(Map<String,Object> result) {
        if (isMapEmpty(result)) {
            return;
        }

        // Each part is optional. A missing key simply skips that section, so a partial response
        // still shows what it has.
        if (result.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity proposer = (EmployeeEntity) result.get(EmployeeEntity.class.getName());

            super.showProposer(toProposer(proposer));
        }

        if (result.containsKey(TeacherApplyEntity.class.getName())) {
            TeacherApplyEntity applyDetail = (TeacherApplyEntity) result.get(TeacherApplyEntity.class.getName());

            fillTeacherApply(applyDetail);
        }

        if (result.containsKey("approveList")) {
            List flowRecords = (List) result.get("approveList");

            super.showApprovalList(flowRecords);
        }
    }

    private void fillTeacherApply(TeacherApplyEntity apply) {
        if (apply == null) {
            return;
        }

        super.showAttachments(apply.getAccessoryList());
        updateStatusImage(apply.getStatus());

        List contentSet = new ArrayList<>();

        // The apply time and course name rows are always added. Content, length and remark are
        // added only when they are not null.
        contentSet.add(super.buildParamMap(AppHelper.getString2(R.string.apply_time),
                TimeUtil.longToYearMonthDayTime(apply.getApplyTime())));
        contentSet.add(super.buildParamMap(AppHelper.getString2(R.string.course_name), apply.getName()));

        if (apply.getCourseContent() != null) {
            contentSet.add(super.buildParamMap(AppHelper.getString2(R.string.course_content),
                    apply.getCourseContent() + ""));
        }

        if (apply.getLength() != null) {
            contentSet.add(super.buildParamMap(AppHelper.getString2(R.string.course_length),
                    apply.getLength() + (AppHelper.isChinese() ? "小时" : "h")));
        }

        if (apply.getDescription() != null) {
            contentSet.add(super.buildParamMap(AppHelper.getString2(R.string.label_remark),
                    apply.getDescription() + ""));
        }

        mainListView.setAdapter(new LocationFieldAdapter(context, contentSet));

        // Hides the image grid, the upload control and the right menu for this detail view.
        super.showImageGrid(null);

        super.setUploadVisible(Boolean.FALSE);
        super.hideRightMenu();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        String url = baseUrl + "api/hasten/application/hasten/v1";

        StringParser parser = new StringParser("message");

        // The hasten request sends applicationId and reads its reply as the message string.
        return new ApiRequest(url, context, super.createParamMap("applicationId", applicationId), parser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.teacher_apply_detail));
        // Loading starts only after the base onCreate has run and the title has been set.
        readIntentAndLoad();
    }
}
