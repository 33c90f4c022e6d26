/*
 * Shows a submitted reimbursement to an approver on top of BaseBusinessApproveDetailActivity and
 * builds the request for an approval action on it. onCreate reads the record id, inflates the body
 * with initContentView and calls loadDetail, which passes the parsed map to bindDetail. From there
 * the proposer, the field list, images, attachments, the consumption and advance sections and the
 * approver chain are filled. Each consumption or advance row opens its own detail screen with
 * has_approved set to true. buildApproveRequest is the base class's hook for the action request,
 * and it reuses detailId and the opinion text.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.finance.BorrowOrderAdapter;
import com.fenrebex.personneltreasure.adapter.finance.ConsumptionAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销单审批详情. The reimbursement ("push_detail_id") with its consumption records and the
 * advances it pays back; with has_approved false the approve and reject controls act on it.
 */
public class ReimbursementApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Read from the "push_detail_id" extra. It is sent as "dataId" to load the record and as "id"
     * when approving.
     */
    private String detailId;

    /**
     * Both sections stay hidden unless the reimbursement has entries for them.
     */
    private LinearLayout consumptionContainer, borrowContainer;
    private NoScrollListView infoListView, consumptionListView, borrowListView;
    private TextView consumptionTotalView, borrowTotalView;

    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_REIMBURSEMENT_DETAIL, context,
                createParamMap("dataId", detailId), new ReimbursementDetailParser());
        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result, boolean cacheData) {
                // A null or empty map binds nothing and leaves the body blank.
                if (!isMapEmpty(result)) {
                    bindDetail(result);
                }
            }

            @Override
            public void onError(ErrorEntity error, boolean cacheData) {
                showError(error);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void bindDetail(Map<String, Object> map) {
        // The parsed map uses class names as keys for the proposer and the reimbursement,
        // "carbonCopyList" for the copied employees, and ReimbursementDetailParser.APPROVE for the
        // approvers.
        EmployeeEntity proposer = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
        if (proposer != null) {
            showProposer(toProposer(proposer));
        }
        ReimbursementEntity entity = (ReimbursementEntity) map.get(ReimbursementEntity.class.getName());
        // This call is made even when entity is null, in which case bindReimbursement returns
        // without drawing anything.
        bindReimbursement(entity, joinEmployeeNames((List<EmployeeEntity>) map.get("carbonCopyList")));
        List<ApproveEntity> approvers = (List<ApproveEntity>) map.get(ReimbursementDetailParser.APPROVE);
        if (!isListEmpty(approvers)) {
            // The approval chain is drawn only when there are approvers, and without a
            // reimbursement entity the fixed-process flag falls back to false.
            bindApprovers(approvers, entity != null ? entity.getIsFixedApprovalProcess() : Boolean.FALSE);
        }
    }

    private String formatPayeeInfo(PayeeEntity entity) {
        if (entity == null) {
            // A missing payee gives an empty row value instead of null text.
            return "";
        }
        // Three lines: payee name, card number and bank name.
        return entity.getPayeeName() + "\n" + entity.getBankCardNo() + "\n" + entity.getBankName();
    }

    private void bindReimbursement(ReimbursementEntity entity, String carbonCopyNames) {
        if (entity == null) {
            return;
        }
        updateStatusImage(entity.getStatus());
        List<Map<String, String>> list = new ArrayList<>();
        list.add(buildParamMap(AppHelper.getString(2131626597), entity.getApplicationSerialNo()));
        list.add(buildParamMap(AppHelper.getString(2131626444), entity.getTitle()));
        // Only the project and carbon-copy rows are skipped when blank; every other row is always
        // added, even with an empty value.
        if (StringMoneyUtils.isNotBlank(entity.getProjectName())) {
            list.add(buildParamMap(AppHelper.getString(2131625760), entity.getProjectName()));
        }
        list.add(buildParamMap(AppHelper.getString(2131626436), entity.getDepartmentName()));
        // The submission time is shown with both date and time, unlike the day-only dates on the
        // consumption screen.
        list.add(buildParamMap(AppHelper.getString(2131626442), TimeUtil.longToYearMonthDayTime(entity.getTime())));
        list.add(buildParamMap(AppHelper.getString(2131626285), formatPayeeInfo(entity.getPayeeInfo())));
        list.add(buildParamMap(AppHelper.getString(2131625576), entity.getDescription()));
        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            list.add(buildParamMap(AppHelper.getString(2131625674), carbonCopyNames));
        }
        // A new adapter is set on each bind, so binding again replaces the rows.
        infoListView.setAdapter(new LocationFieldAdapter(context, list));
        infoListView.setVisibility(View.VISIBLE);
        showImageGrid(convertPaths(entity.getImgIdList()));
        showAttachments(entity.getAccessoryList());

        if (!isListEmpty(entity.getConsumptionList())) {
            setViewsVisibility(View.VISIBLE, consumptionContainer, consumptionListView);
            // The total shown comes from the reimbursement's own total field, not from summing the
            // listed records.
            consumptionTotalView.setText(StringMoneyUtils.formatMoney(entity.getReimburseTotalAmount()));
            consumptionListView.setAdapter(new ConsumptionAdapter(context, entity.getConsumptionList(), false, 2131099759));
        }
        if (!isListEmpty(entity.getBorrowList())) {
            setViewsVisibility(View.VISIBLE, borrowContainer, borrowListView);
            borrowTotalView.setText(StringMoneyUtils.formatMoney(entity.getAdvancedPaymentTotalAmount()));
            borrowListView.setAdapter(new BorrowOrderAdapter(context, entity.getBorrowList(), false, 2131099759));
        }
    }

    private void initContentView() {
        // The same body as the applicant's detail screen; the related-application lists stay
        // hidden here.
        View contentView = inflater.inflate(2131427723, null);
        infoListView = (NoScrollListView) contentView.findViewById(R.id.reimbursement_info_listView);
        consumptionContainer = (LinearLayout) contentView.findViewById(R.id.consumption_container);
        consumptionListView = (NoScrollListView) contentView.findViewById(R.id.consumption_listView);
        consumptionTotalView = (TextView) contentView.findViewById(R.id.consumption_total_textView);
        borrowContainer = (LinearLayout) contentView.findViewById(R.id.borrow_container);
        borrowListView = (NoScrollListView) contentView.findViewById(R.id.borrow_listView);
        borrowTotalView = (TextView) contentView.findViewById(R.id.borrow_total_textView);

        consumptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ConsumptionDetailActivity.class);
                // The id is read through parent's adapter because that adapter is created only in
                // bindReimbursement, after the detail arrives.
                intent.putExtra("push_detail_id", ((ConsumptionAdapter) parent.getAdapter()).getIdAt(position));
                // push_detail_id alone is enough to put ConsumptionDetailActivity in its read-only
                // mode.
                intent.putExtra("has_approved", true);
                startActivity(intent);
            }
        });
        borrowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, BorrowApproveDetailActivity.class);
                intent.putExtra("applyId", ((BorrowOrderAdapter) parent.getAdapter()).getApplyIdAt(position));
                intent.putExtra("has_approved", true);
                startActivity(intent);
            }
        });
        addCustomView(contentView);
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The record id goes as "id" here, not as the "dataId" key the load uses.
        HashMap<String, Object> params = createParamMap("id", detailId);
        params.put("approveType", action.getType());
        // The opinion text is sent as typed and may be empty.
        params.put("approveResult", opinionInput.getText().toString());
        // The map passes through the base class's buildApproveParams before it becomes the request
        // parameters.
        return new ApiRequest(baseUrl + ConstantUtil.HTTP_REIMBURSEMENT_APPROVE, context, buildApproveParams(params),
                new IntParser("responseCode"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString(2131626433));
        // detailId must be set before loadDetail runs, and initContentView must run before the
        // response arrives, because bindReimbursement writes into the views it finds.
        detailId = getIntent().getStringExtra("push_detail_id");
        initContentView();
        loadDetail();
    }
}
