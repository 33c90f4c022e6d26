/*
 * Shows a field-work application to an approver and sends the approver's decision. It uses the
 * same detail endpoint and parser as the apply screen, keyed by gooutId from the intent.
 * showDetail binds the order rows first, then the proposer, the approver chain and the sign-in
 * rows. The sign-in rows are appended to the same detailRows list that the order adapter displays,
 * so they appear below the order fields. buildApproveRequest is the base-class hook that sends the
 * decision for that same gooutId.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.GooutDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooutApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Comes from the intent extra "gooutId". It is sent as "gooutId" for the detail and as "id"
     * for approval.
     */
    private String gooutId;
    private LocationFieldAdapter infoAdapter;
    /**
     * Replaced with a new list on each showOrderInfo call and then extended with sign-in rows, so
     * a reload starts from the order fields again.
     */
    private ArrayList<Map<String, String>> detailRows;

    /**
     * 初始化数据
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest(
                this.baseUrl + "api/attendance/fieldwork/application/detail/v6",
                this.context,
                super.createParamMap("gooutId", this.gooutId),
                new GooutDetailParser());
        // Errors go to showError. A null result is ignored and the current rows stay.
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                GooutApproveDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                if (result != null) {
                    showDetail(result);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        this.gooutId = this.getIntent().getStringExtra("gooutId");
        loadDetail();
    }

    /**
     * 绑定数据
     */
    private void showDetail(Map<String, Object> result) {
        if (result == null) {
            return;
        }

        // Everything here depends on the order key: without it, the proposer, approvers and
        // sign-ins are not shown even when their keys are present.
        if (result.containsKey("gooutDetail")) {
            GooutOrderEntity generalApplyDetail = (GooutOrderEntity) result.get("gooutDetail");
            String userNameStr =
                    super.joinEmployeeNames((List) result.get("carbonCopyList"));

            // 1. 显示信息
            showOrderInfo(generalApplyDetail, userNameStr);

            // 2. 显示申请人信息
            if (result.containsKey("proposer")) {
                this.showProposer((ProposerEntity) result.get("proposer"));
            }
            // 4. 绑定审批人数据
            if (result.containsKey("approveList") && generalApplyDetail != null) {
                // Skipped if gooutDetail is mapped to null, because the flag is read directly from
                // the entity.
                this.bindApprovers((List) result.get("approveList"),
                        generalApplyDetail.getIsFixedApprovalProcess());
            }
            // 3. 签到信息
            if (result.containsKey("signLocationList") && generalApplyDetail != null) {
                // Sign-in items are appended after the order rows, and infoAdapter wraps this same
                // list. For example, 5 order rows plus 2 sign-ins display as 7 rows. The non-null
                // entity check means showOrderInfo has just created both the list and the adapter.
                detailRows.addAll(super.buildLocationItems(
                        (List) result.get("signLocationList")));
                infoAdapter.notifyDataSetChanged();
            }

        }
    }

    private void showOrderInfo(GooutOrderEntity generalApplyDetail, String userNameStr) {
        if (generalApplyDetail == null) {
            return;
        }

        this.showAttachments(generalApplyDetail.getAccessoryList());

        this.updateStatusImage(generalApplyDetail.getStatus());

        // A fresh list, so rows from an earlier load, including appended sign-ins, are dropped.
        detailRows = new ArrayList<>();

        // 订单编号
        detailRows.add(buildParamMap(AppHelper.getString2(R.string.generel_all_id),
                generalApplyDetail.getApplicationSerialNo()));
        // 申请时间
        detailRows.add(buildParamMap(AppHelper.getString2(R.string.general_announcement_time),
                TimeUtil.longToYearMonthDayTime(generalApplyDetail.getApplyTime())));
        // 外出时段
        String goout_time = TimeUtil.longToYearMonthDayTime(generalApplyDetail.getStartTime())
                + " " + AppHelper.getString2(R.string.goout_at) + " "
                + TimeUtil.longToYearMonthDayTime(generalApplyDetail.getEndTime())
                + "\n" + AppHelper.getString2(R.string.goout_length) + generalApplyDetail.getLength();
        detailRows.add(buildParamMap(AppHelper.getString2(R.string.goout_time), goout_time));
        // 外出地点
        detailRows.add(buildParamMap(AppHelper.getString2(R.string.goout_location), generalApplyDetail.getLocation()));
        // 申请原因
        detailRows.add(buildParamMap(AppHelper.getString2(R.string.group_supplies_reason), generalApplyDetail.getReason()));
        // 抄送人
        if (StringMoneyUtils.isNotBlank(userNameStr)) {
            detailRows.add(buildParamMap(AppHelper.getString2(R.string.group_supplies_send_person), userNameStr));
        }

        // setApplyInfo with the "FIELD_WORK" type and the go-out id is applied only when
        // isHasDetail is true.
        infoAdapter = new LocationFieldAdapter(this.context, detailRows);
        if (generalApplyDetail.isHasDetail()) {
            this.infoAdapter.setApplyInfo("FIELD_WORK",
                    generalApplyDetail.getGooutId());
        }

        // 显示附件
        this.showImageGrid(convertPaths(generalApplyDetail.getImgIdList()));

        this.mainListView.setAdapter(infoAdapter);
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The approval payload holds the go-out id under "id", approveType from the action, and
        // the typed opinion. The map returned by buildApproveParams is the one sent.
        HashMap<String, Object> params = super.createParamMap("id", this.gooutId);
        params.put("approveType", action.getType());
        params.put("approveResult", this.opinionInput.getText().toString());

        params = super.buildApproveParams(params);

        // The reply is read as its integer "responseCode".
        return new ApiRequest(this.baseUrl + "api/attendance/fieldwork/application/approve/v5",
                this.context,
                params,
                new IntParser("responseCode"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.goout_all_compose));

        // The detail request starts after the title is set.
        initData();
    }
}
