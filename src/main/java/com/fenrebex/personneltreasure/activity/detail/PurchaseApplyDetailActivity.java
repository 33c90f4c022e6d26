/*
 * Shows applicants their own purchase application and gives the base class what it needs to act on
 * it. onCreate inflates the purchase detail layout, keeps its views, sets the labels and loads the
 * detail for the applyId extra. bindPurchaseDetail then binds the order, proposer and approval
 * list independently of each other. The serial number, time, description, copy list, goods, images
 * and setUploadVisible call are reached only when the order has goods. The overrides give the base
 * class the id, a reload after cancel, and a request to the hasten endpoint.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.GoodsAdapter2;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.PurchaseDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class PurchaseApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Id from the applyId extra; sent to the detail endpoint, returned by getDetailId, and sent as
     * applicationId in the hasten request.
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
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.VISIBLE);
        descriptionLabel = (TextView) contentView.findViewById(R.id.tv_description_label);
        // The separator color resource is drawn as the divider between goods rows.
        goodsListView.setDivider(context.getResources().getDrawable(R.color.ios7_cell_separator));
        serialLayout = (LinearLayout) contentView.findViewById(R.id.ll_purchase_serial_no);
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.ll_purchase_goods);
        descriptionLayout = (LinearLayout) contentView.findViewById(R.id.ll_description);
        descriptionText = (TextView) contentView.findViewById(R.id.description_field_value_tv);
        ccLayout = (LinearLayout) contentView.findViewById(R.id.ll_cc);
        ccText = (TextView) contentView.findViewById(R.id.cc_peoples_tv);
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
        // Each part is bound only when its key is in the parsed map, and the proposer and approval
        // list do not depend on the order entry.
        if (result.containsKey("purchaseApplyDetail")) {
            bindPurchaseOrder((PurchaseOrderEntity) result.get("purchaseApplyDetail"),
                    joinEmployeeNames((List) result.get("carbonCopyList")));
        }
        if (result.containsKey("proposer")) {
            showProposer((ProposerEntity) result.get("proposer"));
        }
        if (result.containsKey("approveList")) {
            showApprovalList((List) result.get("approveList"));// 审批人员列表
        }
    }

    private void bindPurchaseOrder(PurchaseOrderEntity order, String joinedNames) {
        // Attachments and status are shown for any non-null order, even one without goods.
        if (order == null) return;
        showAttachments(order.getAccessoryList());
        updateStatusImage(order.getStatus());

        // Without goods, the rest of the order, including the setUploadVisible call, is skipped
        // and those views keep their layout state.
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

        showImageGrid(super.convertPaths(order.getImgIdList()));

        // Visibility follows the order's isCouldHastened flag.
        super.setUploadVisible(order.getIsCouldHastened());

    }

    @Override
    protected String getDetailId() {
        // Gives the base class the id of this application.
        return applyId;
    }

    @Override
    protected void refreshAfterCancel() {
        // After a cancel the whole detail is fetched again, so the status and sections are rebound
        // from the server.
        loadPurchaseDetail();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Sends the id as applicationId and reads the "message" field of the reply as a string.
        return new ApiRequest(baseUrl + "api/hasten/application/hasten/v1", context,
                super.createParamMap("applicationId", applyId),
                new StringParser("message"));
    }

    protected void setLabels() {
        // The shared layout's label views get the purchase texts: apply time and goods name and
        // quality description.
        applyTimeLabel.setText(AppHelper.getString(R.string.apply_manage_apply_time));
        descriptionLabel.setText(AppHelper.getString(R.string.purchase_apply_goods_name_and_quality_description));
    }
}
