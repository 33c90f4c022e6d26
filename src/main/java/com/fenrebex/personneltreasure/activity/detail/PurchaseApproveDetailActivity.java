/*
 * Shows an approver a purchase application with its goods and lets them approve it. onCreate
 * inflates the same purchase detail layout as the applicant screen, looks up its views, sets the
 * labels and loads the detail for the applyId extra. The proposer and approvers are bound only
 * inside the purchaseApplyDetail branch, and bindApprovers receives the order's own fixed-approval
 * flag. buildApproveRequest turns the chosen action and opinion text into the purchase approve
 * request.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.GoodsAdapter2;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.PurchaseDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Id from the applyId extra; used for the detail request and sent as "id" when approving.
     */
    private String applyId;
    private TextView serialText;
    private TextView applyTimeText;
    private TextView applyTimeLabel;
    private TextView ccText;
    private TextView descriptionText;
    private TextView descriptionLabel;
    private NoScrollListView goodsListView;
    private LinearLayout contentLayout;
    private LinearLayout ccLayout;
    private LinearLayout goodsLayout;
    private LinearLayout serialLayout;
    private LinearLayout descriptionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = inflater.inflate(R.layout.widget_purchase_detail, null);
        serialText = (TextView) contentView.findViewById(R.id.serial_no_tv);
        applyTimeText = (TextView) contentView.findViewById(R.id.apply_time_tv);
        applyTimeLabel = (TextView) contentView.findViewById(R.id.tv_apply_time_label);
        goodsListView = (NoScrollListView) contentView.findViewById(R.id.goods_list_view);
        serialLayout = (LinearLayout) contentView.findViewById(R.id.ll_purchase_serial_no);
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.ll_purchase_goods);
        descriptionLabel = (TextView) contentView.findViewById(R.id.tv_description_label);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        // The separator color resource is drawn as the divider between goods rows.
        goodsListView.setDivider(context.getResources().getDrawable(R.color.ios7_cell_separator));
        descriptionLayout = (LinearLayout) contentView.findViewById(R.id.ll_description);
        descriptionText = (TextView) contentView.findViewById(R.id.description_field_value_tv);
        ccLayout = (LinearLayout) contentView.findViewById(R.id.ll_cc);
        ccText = (TextView) contentView.findViewById(R.id.cc_peoples_tv);
        contentLayout.setVisibility(View.VISIBLE);
        showContentView(contentView);

        super.setToolbarMiddleText(AppHelper.getString(R.string.purchase_apply_approve_detail_title));
        // Labels need the views looked up above, so this runs after the lookups and before the
        // detail loads.
        setLabels();
        initFromIntent();
    }

    private void loadPurchaseDetail() {
        final ApiRequest request = new ApiRequest(baseUrl + "api/purchase/detail/v6", context,
                super.createParamMap("applyId", applyId), new PurchaseDetailParser());
        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isCache) {
                if (result != null) {
                    bindPurchaseDetail(result);
                }
            }
        });
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent; the detail is requested either way.
        applyId = intent.getStringExtra("applyId");

        loadPurchaseDetail();
    }

    private void bindPurchaseDetail(Map<String, Object> result) {
        // Unlike the applicant screen, the proposer and approvers are bound only when the order
        // entry is present.
        if (result.containsKey("purchaseApplyDetail")) {
            PurchaseOrderEntity order = (PurchaseOrderEntity) result.get("purchaseApplyDetail");
            bindPurchaseOrder(order, joinEmployeeNames((List) result.get("carbonCopyList")));
            if (result.containsKey("proposer")) {
                ProposerEntity proposer = (ProposerEntity) result.get("proposer");
                showProposer(proposer);
            }
            if (result.containsKey("approveList")) {
                List approverList = (List) result.get("approveList");
                // Passes the order's isFixedApprovalProcess flag, where the contract screen always
                // passes false outside its self-assessment case.
                bindApprovers(approverList, order.getIsFixedApprovalProcess());
            }
        }
    }

    private void bindPurchaseOrder(PurchaseOrderEntity order, String joinedNames) {
        // Attachments and status are shown for any non-null order, even one without goods.
        if (order == null) return;
        showAttachments(order.getAccessoryList());
        updateStatusImage(order.getStatus());
        // Without goods, the serial number, time, description, copies, goods and images are
        // skipped and keep their layout state.
        if (super.isListEmpty(order.getGoodsList())) return;

        // Shows the goods list, its section and the serial-number row.
        setViewsVisibility(View.VISIBLE, goodsListView, goodsLayout, serialLayout);
        serialText.setVisibility(View.VISIBLE);
        serialText.setText(order.getApplicationSerialNo());
        applyTimeText.setText(TimeUtil.longToYearMonthDayTime(order.getApplyTime()));
        // 描述可能为空
        if (StringMoneyUtils.isNotBlank(order.getDescription())) {
            descriptionText.setText(order.getDescription());
            descriptionLayout.setVisibility(View.VISIBLE);
        }
        // The copy row is shown only when some names were joined.
        if (StringMoneyUtils.isNotBlank(joinedNames)) {
            ccText.setText(joinedNames);
            setViewsVisibility(View.VISIBLE, ccLayout, ccText);
        }

        goodsListView.setAdapter(new GoodsAdapter2(context, order.getGoodsList(),
                R.layout.widget_detail_goods_item));

        // Image ids are converted to paths before the grid shows them.
        showImageGrid(super.convertPaths(order.getImgIdList()));
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The application id goes under "id", the approve type and opinion text are added, and
        // buildApproveParams then wraps them.
        HashMap<String, Object> targetParams = super.createParamMap("id", applyId);

        targetParams.put("approveType", action.getType());
        targetParams.put("approveResult", opinionInput.getText().toString());

        HashMap<String, Object> params = super.buildApproveParams(targetParams);

        // The reply's responseCode field is parsed as an integer result.
        return new ApiRequest(baseUrl + "api/purchase/application/approve/v5", context,
                params, new IntParser("responseCode"));
    }

    protected void setLabels() {
        // The shared layout's label views get the purchase texts: apply time and goods name and
        // quality description.
        applyTimeLabel.setText(AppHelper.getString(R.string.apply_manage_apply_time));
        descriptionLabel.setText(AppHelper.getString(R.string.purchase_apply_goods_name_and_quality_description));
    }
}
