/*
 * Shows an office-supplies application from the applicant's side, using fixed views from an extra
 * layout instead of a row list. onCreate inflates that layout, binds its views, adds it to the
 * base detail area, and sets the title and labels; initData then reads applyId and loads the
 * detail. showDetail hides the description block and then fills the order fields, proposer and
 * approvals from whichever keys the parser returned. The base class calls buildApplyRequest for
 * the urge request, and also getDetailId and refreshAfterCancel, which reloads everything.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.GoodsAdapter2;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.OfficeSuppliesDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class OfficeSuppliesApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    private TextView descriptionView;
    private TextView remarkView;
    private NoScrollListView goodsListView;
    private LinearLayout goodsSection;
    private LinearLayout attachmentSection;
    private LinearLayout headerSection;
    private TextView applyTimeView;
    private LinearLayout remarkSection;
    private LinearLayout descriptionSection;
    private TextView serialNumberView;
    /**
     * Comes from the intent extra "applyId". It is used for the detail query and, as
     * applicationId, for the urge request.
     */
    private String applyId;
    private TextView applyTimeLabelView;
    private TextView descriptionLabelView;

    /**
     * 初始化application数据
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest(
                this.baseUrl + "api/office-equipment/detail/v6",
                this.context,
                super.createParamMap("applyId", this.applyId),
                new OfficeSuppliesDetailParser());

        // Errors go to showError. A null result is ignored, so the views keep their current
        // content.
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                OfficeSuppliesApplyDetailActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean isFromCache) {
                if (result != null) {
                    showDetail(result);
                }
            }
        });
    }

    private void initData() {
        applyId = this.getIntent().getStringExtra("applyId");
        loadDetail();
    }

    /**
     * 展示详情
     */
    private void showDetail(Map<String, Object> result) {
        // Hidden on every bind so that a reload without a description does not keep an old one.
        // showOrderInfo shows it again only for a non-blank description.
        descriptionSection.setVisibility(View.GONE);

        if (result.containsKey("officeSuppliesApplyDetail")) {
            // The carbon-copy names are joined only when the order key is present, and are passed
            // in for the remark view.
            showOrderInfo((OfficeSuppliesOrderEntity) result.get("officeSuppliesApplyDetail"),
                    super.joinEmployeeNames((List) result.get("carbonCopyList")));
        }

        if (result.containsKey("proposer")) {
            super.showProposer((ProposerEntity) result.get("proposer"));
        }
        if (result.containsKey("approveList")) {
            super.showApprovalList((List) result.get("approveList"));
        }

    }

    private void showOrderInfo(OfficeSuppliesOrderEntity officeSuppliesApplyDetail, String userNameStr) {
        if (officeSuppliesApplyDetail == null) {
            return;
        }

        this.showAttachments(officeSuppliesApplyDetail.getAccessoryList());

        this.updateStatusImage(officeSuppliesApplyDetail.getStatus());

        // When isListEmpty reports no goods, only the attachments and status are updated. The
        // serial number, time, carbon copy, description, goods list and urge control are all left
        // as they were.
        if (super.isListEmpty(officeSuppliesApplyDetail.getGoodsList())) {
            return;
        }

        // The goods list, remark section and goods section become visible together once goods
        // exist.
        super.setViewsVisibility(View.VISIBLE, this.goodsListView, this.remarkSection, this.goodsSection);

        // 单号
        this.serialNumberView.setVisibility(View.VISIBLE);
        // Made visible before it is filled, because the serial number view's visibility is set
        // separately from the sections above.
        this.serialNumberView.setText(officeSuppliesApplyDetail.getApplicationSerialNo());
        // 申请时间
        this.applyTimeView.setText(TimeUtil.longToYearMonthDayTime(officeSuppliesApplyDetail.getApplyTime()));
        // 分享人
        if (StringMoneyUtils.isNotBlank(userNameStr)) {
            // 有分享人
            this.remarkView.setText(userNameStr);
            // The carbon-copy text and its section are shown only for non-blank names and are
            // never hidden again here.
            super.setViewsVisibility(View.VISIBLE, this.attachmentSection, this.remarkView);
        }

        // 申请描述
        if (StringMoneyUtils.isNotBlank(officeSuppliesApplyDetail.getDescription())) {
            descriptionView.setText(officeSuppliesApplyDetail.getDescription());
            descriptionSection.setVisibility(View.VISIBLE);
        }

        // 物品列表
        goodsListView.setAdapter(new GoodsAdapter2(this.context, officeSuppliesApplyDetail.getGoodsList(), R.layout.office_supplies_goods_item_online2));

        // 针对催单的操作
        super.setUploadVisible(officeSuppliesApplyDetail.getIsCouldHastened());

        // 显示附件
        this.showImageGrid(convertPaths(officeSuppliesApplyDetail.getImgIdList()));
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // The urge request sends applyId as applicationId and reads the "message" string from the
        // reply.
        return new ApiRequest(this.baseUrl + "api/hasten/application/hasten/v1",
                this.context,
                super.createParamMap("applicationId", this.applyId),
                new StringParser("message"));
    }

    @Override
    protected String getDetailId() {
        return this.applyId;
    }

    @Override
    protected void refreshAfterCancel() {
        // After a cancel the detail is loaded again, which re-hides the description and rebinds
        // every field.
        loadDetail();
    }

    /**
     * 设置相关标签
     */
    protected void setLabels() {
        // The label views in the inflated layout get their text from shared string resources.
        applyTimeLabelView.setText(AppHelper.getString2(R.string.general_announcement_time));
        descriptionLabelView.setText(AppHelper.getString2(R.string.group_supplies_apply_desp));
    }


    //----------------------------以下为抽取布局代码----------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and attached later through addDetailView. All the lookups below
        // search this view, not the activity's own layout.
        View cloud = inflater.inflate(R.layout.activity_office_supplies_apply_detail2, null);

        goodsSection = (LinearLayout) cloud.findViewById(R.id.section_4);
        serialNumberView = (TextView) cloud.findViewById(R.id.tv_4_4);
        applyTimeView = (TextView) cloud.findViewById(R.id.tv_4_5);
        applyTimeLabelView = (TextView) cloud.findViewById(R.id.tv_4_3);
        remarkSection = (LinearLayout) cloud.findViewById(R.id.ll_4_remark_section);
        descriptionLabelView = (TextView) cloud.findViewById(R.id.tv_4_6);
        goodsListView = (NoScrollListView) cloud.findViewById(R.id.lv_5);
        headerSection = (LinearLayout) cloud.findViewById(R.id.section_3);
        attachmentSection = (LinearLayout) cloud.findViewById(R.id.section_6);
        descriptionSection = (LinearLayout) cloud.findViewById(R.id.ll_4_5);
        descriptionView = (TextView) cloud.findViewById(R.id.tv_4_7);
        remarkView = (TextView) cloud.findViewById(R.id.tv_5_1);

        // The goods list divider comes from a colour resource.
        goodsListView.setDivider(context.getResources().getDrawable(R.color.white_eeeef2));

        // The header section is forced visible. The other sections are shown only by
        // showOrderInfo.
        headerSection.setVisibility(View.VISIBLE);

        // The views are already bound, so adding the layout here only affects display. setLabels
        // and initData run after it.
        super.addDetailView(cloud);

        // 设置标题
        super.setToolbarMiddleText(AppHelper.getString2(R.string.group_supplies_apply_goods));

        // Labels are set before data loads, so they show even if the request fails.
        setLabels();

        initData();
    }
}
