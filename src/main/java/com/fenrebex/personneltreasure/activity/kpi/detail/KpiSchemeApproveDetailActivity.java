/*
 * Shows an assessment scheme awaiting approval and builds the approve request from the chosen
 * action and the opinion text. The scheme is loaded by the "push_detail_id" extra through the same
 * template-detail request and response handling as the apply screen. The proposer is kept in the
 * inherited proposer field, which openContentDetail passes to KpiContentDetailActivity when a
 * category item is picked. Carbon copy and the file container are hidden, the latter again after
 * each load. showApprovalList sends the approval entries either to the detail list or to the
 * approver grid, depending on whether the current user appears among the filtered entries.
 */
package com.fenrebex.personneltreasure.activity.kpi.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.ApproveDetailAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KpiCategoryAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KpiCategoryPickAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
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
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiCatogoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KpiSchemeApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    private NoScrollListView infoListView;
    private NoScrollListView categoryListView;
    private TextView accessoryLabel;

    private KpiCategoryAdapter categoryAdapter;

    /**
     * Id from the launch Intent; also the "id" that the approve request sends.
     */
    private String pushDetailId;
    private List<KpiCategoryEntity> categoryList;

    /**
     * Fills the inherited proposer field that openContentDetail passes on; a null worker returns
     * null and leaves the field as it was.
     */
    private ProposerEntity buildProposer(WorkerEntity w) {
        if (w == null) {
            return null;
        }

        proposer = new ProposerEntity();
        proposer.setDept(w.getDepartmentName());
        proposer.setImgUrl(w.getStaffImgUrl());
        proposer.setStaffId(w.getStaffId());
        proposer.setPosition(w.getPositionName());
        proposer.setHasReward(w.getHasReward());
        proposer.setSex(w.getSex());
        proposer.setName(w.getStaffName());
        return proposer;
    }

    /**
     * Null for an empty source. Otherwise it copies the source into categoryList and returns a
     * pick adapter whose callback opens the content detail only while isStarted is true, using the
     * calculation type captured here.
     */
    private KpiCategoryAdapter createCategoryAdapter(List<KpiCategoryEntity> source, final String calculationType) {
        if (isListEmpty(source)) {
            return null;
        }

        categoryList = new ArrayList<KpiCategoryEntity>(source);
        categoryAdapter = new KpiCategoryPickAdapter(context, 2131099759,
                source, new KpiCategoryPickAdapter.SelectionCallback() {
            @Override
            public void onSelectionChanged(int position, List<AssessContentEntity> items) {
                if (isStarted) {
                    // The cast requires the adapter to supply an ArrayList, which putExtra accepts
                    // as a Serializable.
                    openContentDetail(position, (ArrayList<AssessContentEntity>) items, calculationType);
                }
            }
        });
        return categoryAdapter;
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // Sends pushDetailId as "id", the action's type as "approveType" and the opinion text read
        // at this moment as "approveResult", wrapped by buildApproveParams; the reply is parsed
        // for "responseCode".
        HashMap<String, Object> payload = createParamMap("id", pushDetailId);
        payload.put("approveType", action.getType());
        payload.put("approveResult", opinionInput.getText().toString());
        return new ApiRequest(baseUrl + "api/kpi/approve/v1", context, buildApproveParams(payload), new IntParser("responseCode"));
    }

    private void requestTemplateDetail() {
        String path = "api/kpi/templateCategoryDetail/v1";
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
     * Extra keys must match KpiContentDetailActivity.readIntentExtras; proposer is null until a
     * worker has been received.
     */
    private void openContentDetail(int position, ArrayList<AssessContentEntity> contentList, String calculationType) {
        Intent intent = new Intent(context, KpiContentDetailActivity.class);
        intent.putExtra("list_view_position", position);
        intent.putExtra(ProposerEntity.class.getName(), proposer);
        intent.putExtra("kpiCalculationType", calculationType);
        intent.putExtra("kpi_content_shared_key", contentList);
        startActivity(intent);
    }

    private void readPushDetailId() {
        Intent intent = getIntent();
        // Without the extra nothing is requested.
        if (!intent.hasExtra("push_detail_id")) {
            return;
        }

        pushDetailId = intent.getStringExtra("push_detail_id");
        requestTemplateDetail();
    }

    /**
     * Content info is bound first so its calculation type reaches the category adapter. A missing
     * content info key leaves calcType null, so no weight rows appear on the content detail
     * screen.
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
            List<KpiCategoryEntity> items = (List<KpiCategoryEntity>) payload.get("assessItemList");
            if (!isListEmpty(items)) {
                String calcType = contentInfo != null ? contentInfo.getKpiCalculationType() : null;
                categoryListView.setAdapter(createCategoryAdapter(items, calcType));
                categoryListView.setVisibility(View.VISIBLE);
            }
        }

        // Hidden first, so a reload without attachments clears the label.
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
            showProposer(buildProposer(worker));
        }

        // Hides the file container after every load, as onCreate does.
        setFileContainerVisible(false);
    }

    /**
     * Builds the same info rows as the apply screen, for example four for WEIGHTED with a known
     * cycle, but stores no application id and sets no upload visibility.
     */
    private void bindContentInfo(KpiContentInfoEntity entity) {
        if (entity == null) {
            return;
        }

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
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setToolbarMiddleText(AppHelper.getString2(R.string.kpi_approve_scheme));

        View view = inflater.inflate(R.layout.layout_kpi_scheme_approve_detail, null);
        categoryListView = (NoScrollListView) view.findViewById(R.id.lv_kpi_category);
        infoListView = (NoScrollListView) view.findViewById(R.id.lv_kpi_info);
        accessoryLabel = (TextView) view.findViewById(R.id.tv_attachment);
        showContentView(view);

        // Carbon copy is not offered on this screen.
        setCarbonCopyVisible(false);

        // The request starts only after the views its response fills are bound.
        readPushDetailId();
        setFileContainerVisible(false);
    }

    /**
     * Filters the entries, then shows the approve actions only when the current user is not among
     * the filtered ones. If the user is present, the filtered entries go to approvalListView and
     * are removed from items, which, when called from handleTemplateResponse, also changes the
     * list held in the response map. Otherwise all of items replaces getApproveList's contents for
     * the approver grid.
     */
    @Override
    protected void showApprovalList(List<ApproveEntity> items) {
        List<ApproveEntity> filtered = filterVisibleApprovals(items);
        boolean currentUserInList;
        // The assignment keeps the membership result for the branch below.
        setActionsVisible(!(currentUserInList = containsCurrentUser(filtered)));

        setAttachLayoutVisible(false);
        setRejectReasonVisible(false);

        if (currentUserInList) {
            if (isListEmpty(filtered)) {
                // An empty filtered list hides the detail list instead of showing an empty
                // adapter.
                approvalListView.setVisibility(View.GONE);
            } else {
                setViewsVisibility(View.VISIBLE, statusImage, approvalListView);
                approvalListView.setAdapter(new ApproveDetailAdapter(context, filtered));
            }
            items.removeAll(filtered);
        } else {
            // Refills getApproveList in place before notifying the grid's adapter; the grid is
            // hidden when the list ends up empty.
            getApproveList().clear();
            getApproveList().addAll(items);
            ((BaseAdapter) approverGrid.getAdapter()).notifyDataSetChanged();
            approverGrid.setVisibility(isListEmpty(getApproveList()) ? View.GONE : View.VISIBLE);
        }
    }
}
