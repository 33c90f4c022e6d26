/*
 * Shows an advance-payment application and its repayments to the person who applied. onCreate sets
 * the title, starts readIntentAndLoad, and inflates the footer that holds the repayment list.
 * bindDetail fills order rows, proposer and approvals; when repayments exist, bindRepayList fills
 * the footer and attaches it through addExtraView. The class also overrides the base class's
 * cancel and hasten requests, and swaps the status image when the payment status is PAYED.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.finance.RepayListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RepayEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.BorrowDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorrowApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    private String applyId;

    /**
     * Created by inflateFooter; bindRepayList needs it, so it must exist by the time a response is
     * bound.
     */
    private NoScrollListView repayListView;

    /**
     * Inflated once in onCreate and attached to the screen only when the repayment list has
     * entries.
     */
    private View detailFooterView;

    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + "api/finance/advancePayment/detail/v1", context,
                super.createParamMap("dataId", applyId), new BorrowDetailParser());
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

    private void inflateFooter() {
        detailFooterView = inflater.inflate(R.layout.layout_listview_container, null);
        TextView titleText = (TextView) detailFooterView.findViewById(R.id.text_title);

        // Hides the footer's divider line above the repayment section.
        detailFooterView.findViewById(R.id.line).setVisibility(View.GONE);
        titleText.setText(AppHelper.getString2(R.string.borrow_repay_label));
        repayListView = (NoScrollListView) detailFooterView.findViewById(R.id.list_view);
    }

    private void readIntentAndLoad() {
        applyId = super.getIntent().getStringExtra("applyId");
        loadDetail();
    }

    private void bindDetail(Map<String, Object> detail) {
        if (detail.containsKey("borrowDetail")) {
            BorrowOrderEntity borrowOrder = (BorrowOrderEntity) detail.get("borrowDetail");
            // Carbon copy names are joined only when the borrow detail exists, because
            // bindBorrowOrder is their only consumer.
            String carbonCopy = super.joinEmployeeNames((List) detail.get("carbonCopyList"));
            bindBorrowOrder(borrowOrder, carbonCopy);
        }
        if (detail.containsKey("proposer")) {
            EmployeeEntity employee = (EmployeeEntity) detail.get("proposer");
            // The proposer is parsed as an EmployeeEntity and must be converted by toProposer
            // before showProposer can use it.
            super.showProposer(toProposer(employee));
        }
        if (detail.containsKey("approveList")) {
            List approvalProcesses = (List) detail.get("approveList");
            super.showApprovalList(approvalProcesses);
        }
        if (detail.containsKey("repayList")) {
            // The cast relies on BorrowDetailParser storing RepayEntity items under "repayList".
            bindRepayList((List<RepayEntity>) detail.get("repayList"));
        }
    }

    private void bindBorrowOrder(BorrowOrderEntity borrowOrder, String carbonCopy) {
        if (borrowOrder == null) {
            return;
        }
        super.showAttachments(borrowOrder.getAccessoryList());
        // Calling through this reaches the override below, so a PAYED order gets the paying image
        // and a hidden right menu.
        this.updateStatusImage(borrowOrder.getStatus());

        List<Map<String, String>> leaveParams = new ArrayList<Map<String, String>>();
        leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.serial_no), borrowOrder.getApplicationSerialNo()));
        // The project row is added only when a project name is present. The rows that always
        // appear are serial number, apply time, estimated repay time, amount and reason; a carbon
        // copy row is added when names exist.
        if (StringMoneyUtils.isNotBlank(borrowOrder.getProjectName())) {
            leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.leave_project_label), borrowOrder.getProjectName()));
        }
        leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.apply_time_text), TimeUtil.longToYearMonthDayTime(borrowOrder.getApplyTime())));
        // The estimated repayment row shows the order's endTime with date and time.
        leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.estimate_repay_text), TimeUtil.longToYearMonthDayTime(borrowOrder.getEndTime())));
        // The cash value is formatted as it is, with no scaling.
        leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.borrow_money), StringMoneyUtils.formatMoney(borrowOrder.getCash())));
        leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.apply_reason), borrowOrder.getReason()));
        if (StringMoneyUtils.isNotBlank(carbonCopy)) {
            leaveParams.add(super.buildParamMap(AppHelper.getString2(R.string.carbon_copy_hint), carbonCopy));
        }
        this.mainListView.setAdapter(new LocationFieldAdapter(context, leaveParams));

        List<String> fileIds = borrowOrder.getImgIdList();
        List<String> paths = super.convertPaths(fileIds);
        super.showImageGrid(paths);
        super.setUploadVisible(borrowOrder.getIsCouldHastened());
    }

    private void bindRepayList(List<RepayEntity> records) {
        // A null or empty list leaves the footer detached, so no repayment section appears.
        if (!super.isListEmpty(records)) {
            RepayListAdapter adapter = new RepayListAdapter(context, records, R.color.cusError);
            this.repayListView.setAdapter(adapter);
            addExtraView(detailFooterView);
        }
    }

    @Override
    protected String getDetailId() {
        return applyId;
    }

    @Override
    protected ApiRequest buildCancelRequest(String applyId) {
        return new ApiRequest(baseUrl + "api/finance/application/cancel/v1", context,
                super.createParamMap("dataId", applyId), new BooleanParser("booleanValue"));
    }

    @Override
    protected void refreshAfterCancel() {
        // Fetches the detail again after a cancellation so that the status, rows and repayments
        // are re-bound.
        loadDetail();
    }

    @Override
    protected void updateStatusImage(String status) {
        // The base class sets its image first; for PAYED, this method then replaces that image and
        // hides the right menu.
        super.updateStatusImage(status);
        if (PaymentStatus.fromType(status) == PaymentStatus.PAYED) {
            statusImage.setImageResource(R.drawable.bg_status_paying);
            hideRightMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.menu_apply_borrow));
        readIntentAndLoad();
        // The footer is inflated right after the load request is sent, because only the response
        // binding uses it.
        inflateFooter();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Sends the id under "applicationId" to the finance hasten endpoint; the result is the
        // response's "message" field.
        ApiRequest request = new ApiRequest(baseUrl + "api/finance/application/hasten/v1", context, super.createParamMap("applicationId", applyId),
                new StringParser("message"));
        return request;
    }
}
