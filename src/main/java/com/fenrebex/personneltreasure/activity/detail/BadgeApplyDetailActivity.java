/*
 * Shows a badge application to the person who applied for it. readIntentAndLoad takes "applyId"
 * from the intent, and loadDetail fetches the detail, which BadgeDetailParser returns as a map.
 * bindDetail passes the order to bindBadgeOrder, which builds label/value rows, status,
 * attachments and images; it also shows the proposer and approval list when those keys exist. The
 * base class reaches applyId through getDetailId. It calls refreshAfterCancel after a cancellation
 * and buildApplyRequest to send the hasten request.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.BadgeDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BadgeApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Holds the intent's "applyId" value and serves as the id for the detail request, getDetailId
     * and the hasten request.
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
        // No hasExtra check is made here, so a missing extra leaves applyId null and the detail
        // request is still sent.
        applyId = super.getIntent().getStringExtra("applyId");
        loadDetail();
    }

    private void bindDetail(Map<String, Object> detail) {
        if (detail.containsKey("badgeApplyDetail")) {
            BadgeOrderEntity order = (BadgeOrderEntity) detail.get("badgeApplyDetail");
            // Carbon copy names are joined only when the badge detail is present, because
            // bindBadgeOrder is their only consumer.
            String carbonCopy = super.joinEmployeeNames((List) detail.get("carbonCopyList"));
            bindBadgeOrder(order, carbonCopy);
        }
        if (detail.containsKey("proposer")) {
            super.showProposer((ProposerEntity) detail.get("proposer"));
        }
        if (detail.containsKey("approveList")) {
            List approvalProcesses = (List) detail.get("approveList");
            super.showApprovalList(approvalProcesses);
        }
    }

    private void bindBadgeOrder(BadgeOrderEntity badgeOrder, String carbonCopy) {
        // A null order leaves the attachments, status, rows and images untouched, while the
        // proposer and approval list in bindDetail are still shown.
        if (badgeOrder == null) {
            return;
        }
        super.showAttachments(badgeOrder.getAccessoryList());
        super.updateStatusImage(badgeOrder.getStatus());
        List<Map<String, String>> badgeParams = new ArrayList<Map<String, String>>();
        // The rows always appear in this order: serial number, apply time, badge name and reason,
        // followed by the carbon copy row when it is not blank.
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.serial_no), badgeOrder.getApplicationSerialNo()));
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.apply_time_text), TimeUtil.longToYearMonthDayTime(badgeOrder.getApplyTime())));
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.badge_name), badgeOrder.getBadgeName()));
        badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.apply_reason), badgeOrder.getReason()));
        if (StringMoneyUtils.isNotBlank(carbonCopy)) {
            badgeParams.add(super.buildParamMap(AppHelper.getString2(R.string.carbon_copy_hint), carbonCopy));
        }
        // A new adapter replaces the old one on each bind, so a reload after cancel rebuilds the
        // rows instead of adding to them.
        this.mainListView.setAdapter(new LocationFieldAdapter(context, badgeParams));

        List<String> fileIds = badgeOrder.getImgIdList();
        List<String> paths = super.convertPaths(fileIds);
        super.showImageGrid(paths);
        // The order's isCouldHastened flag decides visibility through setUploadVisible.
        super.setUploadVisible(badgeOrder.getIsCouldHastened());
    }

    @Override
    protected String getDetailId() {
        // The base class receives the id read from the intent; it is null if the intent had no
        // "applyId".
        return applyId;
    }

    @Override
    protected void refreshAfterCancel() {
        // Fetches the same detail again so that the status and rows reflect the cancellation.
        loadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.menu_apply_badge));
        readIntentAndLoad();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Sends the application id under "applicationId". StringParser("message") makes the result
        // the response's "message" field.
        ApiRequest request = new ApiRequest(baseUrl + "api/hasten/application/hasten/v1", context, super.createParamMap("applicationId", applyId),
                new StringParser("message"));
        return request;
    }
}
