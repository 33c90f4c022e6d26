/*
 * Shows one borrow (advance payment) application to an approver and sends the approver's decision.
 * onCreate sets the title, reads the application id from the Intent and starts the detail request,
 * then inflates the repayment header. The detail callback feeds bindDetail, which splits the
 * parsed map into the order's field rows, the proposer, the approver chain and the repayment list.
 * applyId is read once from the Intent and reused as the detail query's "dataId" and as the
 * approve request's "id", so it must be set before either request is built. buildApproveRequest is
 * an override that the base approve screen calls to get the decision request.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.finance.RepayListAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RepayEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.BorrowDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 借款审批详情界面。
 */
public class BorrowApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Application id from the "applyId" Intent extra. It is sent as "dataId" when loading and as
     * "id" when approving.
     */
    private String applyId;
    /**
     * Nested list inside headerView that holds the repayment rows. It is assigned in
     * initHeaderView.
     */
    private NoScrollListView repayListView;
    /**
     * Repayment section header, inflated with no parent. bindRepayList adds it to the screen only
     * when there are repayments.
     */
    private View headerView;

    private void loadDetail() {
        // Posts applyId as "dataId" to the advance-payment detail endpoint. BorrowDetailParser
        // turns the reply into the keyed map that bindDetail reads.
        ApiRequest request = new ApiRequest(
                super.baseUrl + "api/finance/advancePayment/detail/v1",
                context,
                super.createParamMap("dataId", this.applyId),
                new BorrowDetailParser());

        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Object> response, boolean isCache) {
                // A null map is dropped without showing an error, so the screen keeps what it
                // already shows.
                if (response != null) {
                    bindDetail(response);
                }
            }
        });
    }

    private void initHeaderView() {
        // Inflated with no parent so that it can be passed to addCustomView later, rather than
        // attached here.
        this.headerView = this.inflater.inflate(R.layout.attachment_approval_layout, null);

        // The carbon-copy area of this shared layout is hidden because bindOrder shows carbon
        // copies as a field row.
        this.headerView.findViewById(R.id.cc_wrapper).setVisibility(View.GONE);

        TextView titleView = (TextView) this.headerView.findViewById(R.id.line_title);
        titleView.setText(AppHelper.getString2(R.string.tv_repay_details_info));

        this.repayListView = (NoScrollListView) this.headerView.findViewById(R.id.nested_listView);
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        this.applyId = intent.getStringExtra("applyId");
        loadDetail();
    }

    private void bindDetail(Map<String, Object> detail) {
        List<EmployeeEntity> carbonCopies;
        String carbonCopyName;

        // Proposer, approvers and repayments are all nested under "borrowDetail", so a reply
        // without that key shows nothing. The approver binding also reads the order's
        // fixed-process flag.
        if (detail.containsKey("borrowDetail")) {
            BorrowOrderEntity borrowOrderEntity = (BorrowOrderEntity) detail.get("borrowDetail");
            // The carbon-copy list is read without a containsKey check. If the joined name string
            // is blank, bindOrder leaves out the carbon-copy row.
            carbonCopies = (List<EmployeeEntity>) detail.get("carbonCopyList");
            carbonCopyName = super.joinEmployeeNames(carbonCopies);
            bindOrder(borrowOrderEntity, carbonCopyName);

            if (detail.containsKey("proposer")) {
                EmployeeEntity proposer = (EmployeeEntity) detail.get("proposer");
                // Here the proposer arrives as an EmployeeEntity and goes through toProposer
                // before it is shown.
                showProposer(toProposer(proposer));
            }

            if (detail.containsKey("approveList")) {
                super.bindApprovers((List) detail.get("approveList"), borrowOrderEntity.getIsFixedApprovalProcess());
            }

            if (detail.containsKey("repayList")) {
                List<RepayEntity> repayList = (List<RepayEntity>) detail.get("repayList");
                bindRepayList(repayList);
            }
        }
    }

    /**
     * @param order             借款单
     * @param carbonCopyNameStr 抄送人
     */
    private void bindOrder(BorrowOrderEntity order, String carbonCopyNameStr) {
        // A null order skips the field list, the attachments, the status image and the image grid.
        if (order == null) {
            return;
        }

        showAttachments(order.getAccessoryList()); // 显示后台传回的附件
        super.updateStatusImage(order.getStatus()); // 更新状态图片

        // Rows are added in display order: serial number, optional project, apply time, end time,
        // amount, reason and optional carbon copies. With neither optional value there are five
        // rows; with both there are seven.
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        items.add(super.buildParamMap(AppHelper.getString2(R.string.leave_application_serial_no), order.getApplicationSerialNo()));
        if (StringMoneyUtils.isNotBlank(order.getProjectName())) {
            items.add(super.buildParamMap(AppHelper.getString2(R.string.hint_borrow_project), order.getProjectName()));
        }
        items.add(super.buildParamMap(AppHelper.getString2(R.string.title_approve_detail_apply_time), TimeUtil.longToYearMonthDayTime(order.getApplyTime())));
        items.add(super.buildParamMap(AppHelper.getString2(R.string.item_filed_borrow_end_time), TimeUtil.longToYearMonthDayTime(order.getEndTime())));
        // The formatted amount is concatenated with "" so the row value is a String.
        items.add(super.buildParamMap(AppHelper.getString2(R.string.hint_borrow_money), StringMoneyUtils.formatMoney(order.getCash()) + ""));
        items.add(super.buildParamMap(AppHelper.getString2(R.string.hint_borrow_reason), order.getReason()));

        if (StringMoneyUtils.isNotBlank(carbonCopyNameStr)) {
            items.add(super.buildParamMap(AppHelper.getString2(R.string.carbon_copy_person), carbonCopyNameStr));
        }

        this.mainListView.setAdapter(new LocationFieldAdapter(context, items));
        List<String> paths = super.convertPaths(order.getImgIdList());
        super.showImageGrid(paths);
    }

    private void bindRepayList(List<RepayEntity> repayList) {
        // With an empty repayment list the header is never added, so the repayment section stays
        // off screen.
        if (!super.isListEmpty(repayList)) {
            RepayListAdapter adapter = new RepayListAdapter(context, repayList, R.color.body_text);
            this.repayListView.setAdapter(adapter);
            super.addCustomView(this.headerView);
        }
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The decision type comes from the chosen action and the opinion text is sent as typed.
        // The map passes through buildApproveParams before it becomes the request body, and the
        // reply's "responseCode" is parsed as an int.
        HashMap<String, Object> params = super.createParamMap("id", this.applyId);
        params.put("approveType", action.getType());
        params.put("approveResult", this.opinionInput.getText().toString());

        ApiRequest request = new ApiRequest(
                super.baseUrl + "api/finance/advancePayment/approve/v3",
                context,
                super.buildApproveParams(params),
                new IntParser("responseCode"));
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.borrow_application));
        // The detail request starts before the header is inflated. repayListView and headerView
        // exist only after initHeaderView, and bindRepayList needs both.
        readIntentAndLoad();
        initHeaderView();
    }
}
