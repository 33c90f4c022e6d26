/*
 * Shows one office-supplies application to an approver and sends the approver's decision. onCreate
 * inflates the detail layout into the inherited content area and sets the titles, then reads the
 * application id from the intent and fetches the detail. The parsed map flows through showDetail
 * into bindDetail, the proposer view and the approver list. The base class calls
 * buildApproveRequest with the chosen action, and it reuses the same applyId, so a decision
 * targets the application loaded on this screen.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.GoodsAdapter2;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.OfficeSuppliesDetailParser;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.fenrebex.personneltreasure.helper.AppHelper.getString2;

public class OfficeSuppliesApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Taken from the "applyId" intent extra and sent as "applyId" in the detail request and as
     * "id" in the approve request.
     */
    private String applyId;

    private TextView serialNoView;
    private TextView applyTimeView;
    private TextView applyTimeLabelView;
    private TextView titleLabelView;
    private NoScrollListView goodsListView;
    private LinearLayout goodsLayout;
    private LinearLayout goodsHeaderLayout;
    private LinearLayout attachmentLayout;
    private LinearLayout carbonCopyLayout;
    private TextView carbonCopyView;

    private LinearLayout descriptionLayout;
    private TextView descriptionView;

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The decision request carries the id, the action's type and the typed opinion, passed
        // through the inherited buildApproveParams; the reply is parsed for its integer
        // "responseCode".
        final String api = baseUrl + "api/office-equipment/application/approve/v5";
        final HashMap params = createParamMap("id", applyId);
        params.put("approveType", action.getType());
        // Read when the request is built, so it sends whatever the approver has typed at that
        // moment; an empty box sends an empty string.
        params.put("approveResult", opinionInput.getText().toString());
        return new ApiRequest(api, context, buildApproveParams(params), new IntParser("responseCode"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and handed to showContentView below, so every lookup here goes
        // through contentView rather than the activity.
        View contentView = inflater.inflate(R.layout.activity_office_supplies_apply_detail, null);
        serialNoView = (TextView) contentView.findViewById(R.id.tv_order_no);
        applyTimeView = (TextView) contentView.findViewById(R.id.tv_apply_time);
        applyTimeLabelView = (TextView) contentView.findViewById(R.id.tv_apply_time_lable);
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.ll_order_content);
        goodsHeaderLayout = (LinearLayout) contentView.findViewById(R.id.ll_1);
        titleLabelView = (TextView) contentView.findViewById(R.id.tv_detail_title);
        goodsListView = (NoScrollListView) contentView.findViewById(R.id.listView);
        attachmentLayout = (LinearLayout) contentView.findViewById(R.id.ll_attachment);
        carbonCopyLayout = (LinearLayout) contentView.findViewById(R.id.ll_copy_receiver);
        carbonCopyView = (TextView) contentView.findViewById(R.id.tv_carbon_copy);

        goodsListView.setDivider(context.getResources().getDrawable(R.drawable.selector_listview_divider));
        // The attachment block is made visible up front, whatever the loaded application turns out
        // to hold.
        attachmentLayout.setVisibility(View.VISIBLE);

        descriptionLayout = (LinearLayout) contentView.findViewById(R.id.ll_desc);
        descriptionView = (TextView) contentView.findViewById(R.id.tv_description);

        showContentView(contentView);
        setToolbarMiddleText(getString2(R.string.title_office_equipment_detail));
        // Labels are set before the request starts, so they are in place even if loading fails.
        setTitleTexts();
        loadFromIntent();
    }

    /**
     * Protected so a subclass can supply its own apply-time and goods-section headings.
     */
    protected void setTitleTexts() {
        applyTimeLabelView.setText(getString2(R.string.apply_time));
        titleLabelView.setText(getString2(R.string.goods_message));
    }

    private void loadFromIntent() {
        // Read without a hasExtra check, so the detail request is sent even when the extra is
        // absent.
        applyId = getIntent().getStringExtra("applyId");
        requestDetail();
    }

    private void requestDetail() {
        final String api = baseUrl + "api/office-equipment/detail/v6";
        final HashMap<String, Object> params = createParamMap("applyId", applyId);
        // The false flag is passed straight to the inherited executeRequest;
        // OfficeSuppliesDetailParser returns a map keyed by section, and a null map on success is
        // ignored, leaving the screen unchanged.
        super.executeRequest(new ApiRequest(api, context, params, new OfficeSuppliesDetailParser()), false,
                new ResultCallback<Map<String, Object>>() {

                    @Override
                    public void onError(ErrorEntity errorEntity, boolean isCache) {
                        showError(errorEntity);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> resultMap, boolean isCacheData) {
                        if (resultMap != null) {
                            showDetail(resultMap);
                        }
                    }
                });
    }

    private void showDetail(Map<String, Object> result) {
        // Hidden first so a description from an earlier bind does not linger; bindDetail shows it
        // again only for a non-blank description.
        descriptionLayout.setVisibility(View.GONE);
        // Proposer and approvers are shown only when the detail key is present, because the
        // approver list needs the entity's fixed-approval-process flag.
        if (result.containsKey("officeSuppliesApplyDetail")) {
            OfficeSuppliesOrderEntity orderEntity = (OfficeSuppliesOrderEntity) result.get("officeSuppliesApplyDetail");
            bindDetail(orderEntity, joinEmployeeNames((List) result.get("carbonCopyList")));
            if (result.containsKey("proposer")) {
                ProposerEntity entity = (ProposerEntity) result.get("proposer");
                showProposer(entity);
            }
            if (result.containsKey("approveList")) {
                List approveEntityList = (List) result.get("approveList");
                bindApprovers(approveEntityList, orderEntity.getIsFixedApprovalProcess());
            }
        }
    }

    private void bindDetail(OfficeSuppliesOrderEntity entity, String carbonCopyNames) {
        if (entity == null) {
            return;
        }

        // 附件
        showAttachments(entity.getAccessoryList());

        // 公章
        updateStatusImage(entity.getStatus());

        // 详情项
        boolean isEmpty = isListEmpty(entity.getGoodsList());
        // With no goods, the attachments and status stamp are still shown, but the serial number,
        // apply time, copy receivers, description, goods list and image grid are all left unset.
        if (isEmpty) {
            return;
        }

        setViewsVisibility(View.VISIBLE, goodsListView, goodsHeaderLayout, goodsLayout);

        serialNoView.setVisibility(View.VISIBLE);
        serialNoView.setText(entity.getApplicationSerialNo());
        // applyTime is unboxed here and formatted as year, month, day and time.
        applyTimeView.setText(TimeUtil.longToYearMonthDayTime(entity.getApplyTime().longValue()));

        // The copy-receiver row and its text stay hidden unless the joined names are not blank.
        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            carbonCopyView.setText(carbonCopyNames);
            setViewsVisibility(View.VISIBLE, carbonCopyLayout, carbonCopyView);
        }

        if (StringMoneyUtils.isNotBlank(entity.getDescription())) {
            descriptionView.setText(entity.getDescription());
            descriptionLayout.setVisibility(View.VISIBLE);
        }


        // Each goods entry is drawn with the adapter_order_goods row layout inside the
        // non-scrolling list.
        goodsListView.setAdapter(new GoodsAdapter2(context, entity.getGoodsList(), R.layout.adapter_order_goods));
        // Image ids from the entity are converted to paths before the grid is filled.
        showImageGrid(convertPaths(entity.getImgIdList()));
    }

}
