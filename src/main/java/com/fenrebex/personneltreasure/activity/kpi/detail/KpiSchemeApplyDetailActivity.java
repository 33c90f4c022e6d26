/*
 * Shows an assessment scheme application loaded from the server by the "push_detail_id" extra, and
 * lets the applicant send a hasten request for it. onCreate binds the views, then readPushDetailId
 * starts the template-detail request. handleTemplateResponse hands each entry of the parsed map to
 * the scheme info rows, the category list, the attachments, the approval list and the proposer.
 * bindContentInfo stores applicationId, which getDetailId and buildApplyRequest send, so hastening
 * has an id only after a load that included content info. Picking a category item opens
 * KpiContentDetailActivity with that item's contents, the proposer built from the response and the
 * calculation type.
 */
package com.fenrebex.personneltreasure.activity.kpi.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KpiCategoryAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KpiCategoryPickAdapter;
import com.fenrebex.personneltreasure.approve.ReportPeriod;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiCategoryEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiCatogoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KpiSchemeApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    private NoScrollListView infoListView;
    private NoScrollListView categoryListView;
    private TextView accessoryLabel;

    private KpiCategoryAdapter categoryAdapter;

    /**
     * Id from the launch Intent; stays null when the extra is absent, and then nothing is
     * requested.
     */
    private String pushDetailId;
    private List<KpiCategoryEntity> categoryList;

    /**
     * 人员信息
     */
    private ProposerEntity builtProposer;
    /**
     * Null until a response carrying content info is bound.
     */
    private String applicationId;

    /**
     * Also stores the built proposer in builtProposer so openContentDetail can pass it on; returns
     * null, leaving the field unchanged, when the worker is missing.
     */
    private ProposerEntity buildProposer(WorkerEntity w) {
        if (w == null) {
            return null;
        }

        builtProposer = new ProposerEntity();
        builtProposer.setDept(w.getDepartmentName());
        builtProposer.setImgUrl(w.getStaffImgUrl());
        builtProposer.setStaffId(w.getStaffId());
        builtProposer.setPosition(w.getPositionName());
        builtProposer.setHasReward(w.getHasReward());
        builtProposer.setSex(w.getSex());
        builtProposer.setName(w.getStaffName());
        return builtProposer;
    }

    /**
     * Returns null for an empty source, so setAdapter leaves the category list without an adapter.
     * Otherwise it copies the source into categoryList and builds a pick adapter whose selection
     * callback opens the content detail screen, but only while isStarted is true. calculationType
     * is captured when the adapter is built, so every pick passes the type from that response.
     */
    private KpiCategoryAdapter createCategoryAdapter(ArrayList<KpiCategoryEntity> source, final String calculationType) {
        if (isListEmpty(source)) {
            return null;
        }

        categoryList = new ArrayList<KpiCategoryEntity>(source);
        categoryAdapter = new KpiCategoryPickAdapter(context, 2131099759,
                source, new KpiCategoryPickAdapter.SelectionCallback() {
            @Override
            public void onSelectionChanged(int position, List<AssessContentEntity> items) {
                if (isStarted) {
                    // The cast requires the adapter to hand over an ArrayList, which putExtra then
                    // accepts as a Serializable.
                    openContentDetail(position, (ArrayList<AssessContentEntity>) items, calculationType);
                }
            }
        });
        return categoryAdapter;
    }

    @Override
    protected String getDetailId() {
        return applicationId;
    }

    @Override
    protected void refreshAfterCancel() {
        // Reloads the same detail by reusing pushDetailId.
        requestTemplateDetail();
    }

    private void requestTemplateDetail() {
        String path = "api/kpi/templateCategoryDetail/v1";
        // pushDetailId goes out as "dataId"; KpiCatogoryParser's result reaches onSuccess as the
        // map that handleTemplateResponse reads.
        ApiRequest apiRequest = new ApiRequest(baseUrl + path, context,
                createParamMap("dataId", pushDetailId), new KpiCatogoryParser());
        executeRequest(apiRequest, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean cached) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean cached) {
                handleTemplateResponse(result);
            }
        });
    }

    /**
     * The extra keys here must match the ones KpiContentDetailActivity.readIntentExtras reads;
     * builtProposer is null when no worker has been received.
     */
    private void openContentDetail(int position, ArrayList<AssessContentEntity> contentList, String calculationType) {
        Intent intent = new Intent(context, KpiContentDetailActivity.class);
        intent.putExtra("list_view_position", position);
        intent.putExtra(ProposerEntity.class.getName(), builtProposer);
        intent.putExtra("kpiCalculationType", calculationType);
        intent.putExtra("kpi_content_shared_key", contentList);
        startActivity(intent);
    }

    private void readPushDetailId() {
        Intent intent = getIntent();
        // Without the extra no request is made, and the screen keeps its inflated, empty state.
        if (!intent.hasExtra("push_detail_id")) {
            return;
        }

        pushDetailId = intent.getStringExtra("push_detail_id");
        requestTemplateDetail();
    }

    /**
     * Reads five optional keys: the content info and worker class names, "assessItemList",
     * "accessoryList" and "approveList". Content info is handled first because its calculation
     * type feeds the category adapter. When that key is missing, calcType is null, so the content
     * detail screen later shows no weight rows.
     */
    private void handleTemplateResponse(Map<String, Object> payload) {
        if (isMapEmpty(payload)) {
            return;
        }

        KpiContentInfoEntity contentInfo = null;
        if (payload.containsKey(KpiContentInfoEntity.class.getName())) {
            contentInfo = (KpiContentInfoEntity) payload.get(KpiContentInfoEntity.class.getName());
            bindContentInfo(contentInfo);
        }

        if (payload.containsKey("assessItemList")) {
            ArrayList<KpiCategoryEntity> items = (ArrayList<KpiCategoryEntity>) payload.get("assessItemList");
            if (!isListEmpty(items)) {
                String calcType = contentInfo != null ? contentInfo.getKpiCalculationType() : null;
                categoryListView.setAdapter(createCategoryAdapter(items, calcType));
                categoryListView.setVisibility(View.VISIBLE);
            }
        }

        // The label is hidden first and shown only for a non-empty attachment list, so a reload
        // without attachments does not keep an earlier label visible.
        accessoryLabel.setVisibility(View.GONE);
        if (payload.containsKey("accessoryList")) {
            List attachments = (List) payload.get("accessoryList");
            if (!isListEmpty(attachments)) {
                showAttachments(attachments);
                accessoryLabel.setVisibility(View.VISIBLE);
            }
        }

        if (payload.containsKey("approveList")) {
            List<ApproveEntity> approvals = (List<ApproveEntity>) payload.get("approveList");
            showApprovalList(approvals);
        }

        if (payload.containsKey(WorkerEntity.class.getName())) {
            WorkerEntity worker = (WorkerEntity) payload.get(WorkerEntity.class.getName());
            // A null worker yields a null proposer, which is still passed to showProposer.
            showProposer(buildProposer(worker));
        }
    }

    /**
     * Builds the info rows: the scheme name, the period only when ReportPeriod.fromType recognises
     * the cycle type, then the calculation rows. Example: WEIGHTED with a known cycle gives four
     * rows, including a fixed 100% total weight; any other type, null included, with an unknown
     * cycle gives two.
     */
    private void bindContentInfo(KpiContentInfoEntity entity) {
        if (entity == null) {
            return;
        }

        applicationId = entity.getApplicationId();

        updateStatusImage(entity.getStatus());

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(buildParamMap(AppHelper.getString2(R.string.appraisal_scheme_name), entity.getAssessTitle()));

        ReportPeriod period = ReportPeriod.fromType(entity.getCycleType());
        if (period != null) {
            rows.add(buildParamMap(AppHelper.getString2(R.string.appraisal_period), period.getName()));
        }

        if ("WEIGHTED".equals(entity.getKpiCalculationType())) {
            rows.add(buildParamMap(CommonUtil.getString(R.string.scenarios_text), AppHelper.getString2(R.string.weighted_operation)));
            rows.add(buildParamMap(CommonUtil.getString(R.string.total_weight_text), "100%"));
        } else {
            rows.add(buildParamMap(CommonUtil.getString(R.string.scenarios_text), AppHelper.getString2(R.string.addition)));
        }

        infoListView.setAdapter(new LocationFieldAdapter(context, rows));

        // categoryList is reset here; createCategoryAdapter fills it from the source items.
        categoryList = new ArrayList<KpiCategoryEntity>();

        // The upload control's visibility follows the entity's hasten flag.
        setUploadVisible(entity.getIsCouldHastened());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setToolbarMiddleText(AppHelper.getString2(R.string.appraisal_info));
        setupBackNavigation();

        View view = inflater.inflate(R.layout.layout_kpi_scheme_approve_detail, null);
        categoryListView = (NoScrollListView) view.findViewById(R.id.lv_kpi_category);
        infoListView = (NoScrollListView) view.findViewById(R.id.lv_kpi_info);
        accessoryLabel = (TextView) view.findViewById(R.id.tv_attachment);
        showContentView(view);

        // Runs last, once the views that the response handler fills are bound.
        readPushDetailId();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Sends the stored applicationId, which is null if no content info has been bound yet, and
        // parses the reply with a StringParser on "message".
        HashMap<String, Object> params = createParamMap("applicationId", applicationId);
        return new ApiRequest(baseUrl + "api/hasten/application/hasten/v1", context, params,
                new StringParser("message"));
    }
}
