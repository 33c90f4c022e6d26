/*
 * Shows a general administrative application to an approver and sends the approver's decision.
 * onCreate sets the toolbar title and calls initData, which reads applyId from the launching
 * intent and requests the detail. On success, showDetail passes the parsed map on to the order
 * rows, the proposer block and the approver chain. The base class calls buildApproveRequest when a
 * decision is made, and it reuses the same applyId, so the intent must carry that extra before any
 * approval can be sent.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.GeneralDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Comes from the intent extra "applyId". It is sent as "applyId" when loading the detail and
     * as "id" when approving.
     */
    private String applyId;

    /**
     * 初始化数据
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest(
                this.baseUrl + "api/administrative/common/detail/v4",
                this.context,
                super.createParamMap("applyId", this.applyId),
                new GeneralDetailParser());
        // The false flag goes to the base request helper unchanged. Errors go to showError, and a
        // null result is ignored, so the screen keeps whatever it showed before.
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                GeneralApproveDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                if (result != null) {
                    GeneralApproveDetailActivity.this.showDetail(result);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        applyId = this.getIntent().getStringExtra("applyId");
        loadDetail();
    }

    /**
     * 绑定数据
     */
    private void showDetail(Map<String, Object> result) {
        // The parser stores its parts under fixed keys. Without the order entity nothing is bound
        // at all, not even the proposer or the approvers.
        GeneralOrderEntity generalApplyDetail = (GeneralOrderEntity) result.get("generalApplyDetail");

        if (generalApplyDetail == null) {
            return;
        }

        // The carbon-copy employees are joined into one string. When that string is blank,
        // showOrderInfo drops the carbon-copy row.
        String userNameStr = joinEmployeeNames((List) result.get("carbonCopyList"));

        // 1. 显示订单详情
        showOrderInfo(generalApplyDetail, userNameStr);
        // 2. 显示申请人信息
        showProposer((ProposerEntity) result.get("proposer"));
        // 4. 绑定审批人数据
        bindApprovers((List) result.get("approveList"),
                generalApplyDetail.getIsFixedApprovalProcess());
    }

    private void showOrderInfo(GeneralOrderEntity generalApplyDetail, String userNameStr) {
        if (generalApplyDetail == null) {
            return;
        }

        this.showAttachments(generalApplyDetail.getAccessoryList());

        this.updateStatusImage(generalApplyDetail.getStatus());

        // Rows are label/value maps in display order: serial number, apply time formatted from its
        // long value, reason, and then carbon-copy names only when they are non-blank. Each call
        // builds a fresh list and a fresh adapter, so a reload replaces the rows instead of
        // appending to them.
        List<Map<String, String>> data = new ArrayList<>();

        // 订单编号
        data.add(buildParamMap(AppHelper.getString2(R.string.generel_all_id), generalApplyDetail.getApplicationSerialNo()));
        // 申请时间
        data.add(buildParamMap(AppHelper.getString2(R.string.general_announcement_time), TimeUtil.longToYearMonthDayTime(generalApplyDetail.getApplyTime())));
        // 申请原因
        data.add(buildParamMap(AppHelper.getString2(R.string.general_announcement_reason), generalApplyDetail.getReason()));
        // 抄送人
        if (StringMoneyUtils.isNotBlank(userNameStr)) {
            data.add((buildParamMap(AppHelper.getString2(R.string.group_supplies_send_person), userNameStr)));
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(this.context, data);
        mainListView.setAdapter(adapter);

        // 显示附件
        this.showImageGrid(convertPaths(generalApplyDetail.getImgIdList()));

    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The approval payload holds the application id under "id", approveType from the chosen
        // action, and the opinion text as typed. buildApproveParams then receives the map, and the
        // map it returns is the one sent.
        HashMap<String, Object> params = super.createParamMap("id", this.applyId);
        params.put("approveType", action.getType());
        params.put("approveResult", this.opinionInput.getText().toString());

        params = super.buildApproveParams(params);

        // The server reply is reduced to its integer "responseCode" field.
        return new ApiRequest(this.baseUrl + "api/administrative/common/application/approve/v5", this.context, params, new IntParser("responseCode"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.general_all_compose));

        // initData runs last, after the title is set, so the detail request only starts once the
        // screen has been set up.
        initData();
    }
}
