/*
 * Shows a badge application to an approver and builds the request that records the decision. It
 * calls the same detail endpoint and parser as the applicant's badge screen. bindDetail binds
 * nothing unless the map holds a badge order; it then shows the rows, proposer and approvers. The
 * approvers are bound with the order's fixed-approval-process flag. buildApproveRequest is the
 * base class's hook for the approve step and depends on applyId having been read from the intent.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.BadgeDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BadgeApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Holds the intent's "applyId" value. The detail request sends it as "applyId", while the
     * approve request sends it as "id".
     */
    private String applyId;

    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + "api/badge/detail/v4", context,
                super.createParamMap("applyId", applyId), new BadgeDetailParser());
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> response, boolean fromCache) {
                if (response != null) {
                    bindDetail(response);
                }
            }
        });
    }

    private void readIntentAndLoad() {
        applyId = super.getIntent().getStringExtra("applyId");
        loadDetail();
    }

    private void bindDetail(Map<String, Object> detail) {
        BadgeOrderEntity order = (BadgeOrderEntity) detail.get("badgeApplyDetail");
        // A missing or null badge order stops the binding here, so the proposer and approvers are
        // not shown either.
        if (order == null) {
            return;
        }
        String carbonCopy = super.joinEmployeeNames((List) detail.get("carbonCopyList"));
        bindBadgeOrder(order, carbonCopy);
        // The proposer is read without a containsKey check; when the key is absent, null is passed
        // to showProposer.
        this.showProposer((ProposerEntity) detail.get("proposer"));

        List approvalList = (List) detail.get("approveList");
        // Passing the order's isFixedApprovalProcess flag lets bindApprovers treat fixed and
        // non-fixed approval chains differently.
        this.bindApprovers(approvalList, order.getIsFixedApprovalProcess());
    }

    private void bindBadgeOrder(BadgeOrderEntity badgeOrder, String carbonCopy) {
        if (badgeOrder == null) {
            return;
        }
        super.showAttachments(badgeOrder.getAccessoryList());

        super.updateStatusImage(badgeOrder.getStatus());

        // The rows are serial number, apply time, badge name and reason, plus a carbon copy row
        // only when the joined names are not blank.
        List<Map<String, String>> badgeParams = new ArrayList<Map<String, String>>();
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.serial_no), badgeOrder.getApplicationSerialNo()));
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.apply_time_text), TimeUtil.longToYearMonthDayTime(badgeOrder.getApplyTime())));
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.badge_name), badgeOrder.getBadgeName()));
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.apply_reason), badgeOrder.getReason()));
        if (StringMoneyUtils.isNotBlank(carbonCopy)) {
            badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.carbon_copy_hint), carbonCopy));
        }
        this.mainListView.setAdapter(new LocationFieldAdapter(context, badgeParams));

        List<String> fileIds = badgeOrder.getImgIdList();
        List<String> paths = super.convertPaths(fileIds);
        super.showImageGrid(paths);
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The approve endpoint takes the application id under "id", not the "applyId" key used by
        // the detail request.
        HashMap<String, Object> parameter = super.createParamMap("id", applyId);
        parameter.put("approveType", action.getType());
        // The approver's opinion text is sent exactly as typed, which may be empty, together with
        // the chosen action type.
        parameter.put("approveResult", opinionInput.getText().toString());

        ApiRequest request = new ApiRequest(baseUrl + "api/badge/application/approve/v5", context,
                super.buildApproveParams(parameter),
                new IntParser("responseCode"));
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.menu_apply_badge));
        readIntentAndLoad();
    }

}
